/*
 * Starts a managed process found by numeric pid and returns the status it reports right after
 * start() returns. If no ProcessItem has that pid, PROCESS_STATUS_UNKNOWN is returned instead.
 */
package com.velvora.scheduler.command.impl.process;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.process.ProcessItem;
import com.velvora.scheduler.process.ProcessManager;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * 启动进程并返回其状态，找不到进程时返回-1
 */
public class StartProcess implements AgentCommand<Integer>{

	private static final long serialVersionUID = 4985584874337096502L;

	@Override
	public Integer exec(Map<String, String> parameter,
			ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		if(parameter == null){
			throw new NullPointerException("参数对象parameter为空");
		}
		String pid = parameter.get("pid");
		if(pid == null){
			throw new NullPointerException("参数pid为空");
		}
		// A non-numeric pid makes Integer.parseInt throw NumberFormatException before any lookup.
		ProcessItem processItem = ProcessManager.getInstance().findProcessItem(Integer.parseInt(pid));
		if(processItem != null){
			processItem.start();
			// The status is read after start(), so it reflects whatever state start left the item
			// in.
			return processItem.getProcessStatus();
		}
		return ProcessItem.PROCESS_STATUS_UNKNOWN;
	}

}
