/*
 * Creates a managed process for a task expression through the ProcessManager singleton and returns
 * the PID of the new ProcessItem.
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
 * 创建进程
 */
public class CreateProcess implements AgentCommand<Integer>{

	private static final long serialVersionUID = -455447521917536788L;

	@Override
	public Integer exec(Map<String, String> parameter,
			ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		if(parameter == null){
			throw new NullPointerException("参数对象parameter为空");
		}
		String taskExpr = parameter.get("taskExpr");
		if(taskExpr == null){
			// A missing taskExpr is reported as NullPointerException, not as
			// AgentCommandException.
			throw new NullPointerException("参数taskExpr为空");
		}
		ProcessItem processItem = null;
		try {
			// Any exception from createProcess is wrapped in AgentCommandException, so getPID is
			// reached only after createProcess returns normally.
			processItem = ProcessManager.getInstance().createProcess(taskExpr);
		} catch (Exception e) {
			throw new AgentCommandException(e);
		}
		return processItem.getPID();
	}

}
