/*
 * Drains the console output collected for one process. The ProcessItem is looked up by its numeric
 * pid, then its message list is copied into a new list and cleared. Each line is therefore handed
 * out by this command at most once across calls. An unknown pid yields an empty list.
 */
package com.velvora.scheduler.command.impl.process;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.process.ProcessItem;
import com.velvora.scheduler.process.ProcessManager;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 提取进程控制台信息，提取后清空
 */
public class FetchProcessMessage implements AgentCommand<List<String>> {

	private static final long serialVersionUID = 179553000798646724L;

	@Override
	public List<String> exec(Map<String, String> parameter,
			ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		List<String> messageList = new ArrayList<String>();
		if(parameter == null){
			throw new NullPointerException("参数对象parameter为空");
		}
		String pid = parameter.get("pid");
		if(pid == null){
			throw new NullPointerException("参数pid为空");
		}
		// A pid that is not a decimal integer makes Integer.parseInt throw NumberFormatException,
		// which is not wrapped.
		ProcessItem processItem = ProcessManager.getInstance().findProcessItem(Integer.parseInt(pid));
		if (processItem != null) {
			// 与读取线程互斥，提取和清空之间不丢失新到的信息
			synchronized (processItem.getConsoleMessageList()) {
				messageList.addAll(processItem.getConsoleMessageList());
				processItem.getConsoleMessageList().clear();
			}
		}
		return messageList;
	}

}
