/*
 * Looks up a managed process by its task expression through the ProcessManager singleton. It
 * returns the PID, or -1 when no ProcessItem matches.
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
 * 查询进程ID，找不到时返回-1
 */
public class QueryProcessID implements AgentCommand<Integer> {

	private static final long serialVersionUID = 941669854402579969L;

	@Override
	public Integer exec(Map<String, String> parameter,
			ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		if(parameter == null){
			throw new NullPointerException("参数对象parameter为空");
		}
		String taskExpr = parameter.get("taskExpr");
		if(taskExpr == null){
			// As with the null map check, a missing taskExpr raises NullPointerException instead
			// of AgentCommandException.
			throw new NullPointerException("参数taskExpr为空");
		}
		// The lookup key here is the task expression string, unlike the commands that parse a
		// numeric pid.
		ProcessItem processItem = ProcessManager.getInstance().findProcessItem(taskExpr);
		if(processItem != null){
			return processItem.getPID();
		}
		return -1;
	}
	
}
