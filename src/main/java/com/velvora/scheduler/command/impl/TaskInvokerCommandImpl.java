/*
 * Drives a child process held by the ProcessManager singleton for a remote caller, choosing the
 * operation from the action parameter. createProcess builds a process from taskExpr and returns
 * its PID as text. start, queryProcessStatus and fetchProcessMessage look the process up by the
 * pid parameter. The result is a string, which is empty when the pid is unknown or the action is
 * not recognised.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.process.ProcessItem;
import com.velvora.scheduler.process.ProcessManager;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * 任务执行命令实例
 */
public class TaskInvokerCommandImpl implements AgentCommand<String> {
	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 4280507260255837867L;

	@Override
	public String exec(Map<String, String> parameter, ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		if (parameter == null) throw new NullPointerException("参数对象parameter为空");
		String taskExpr = parameter.get("taskExpr");
		String action = parameter.get("action");
		String pid = parameter.get("pid");
		if (taskExpr == null) throw new NullPointerException("参数taskExpr为空");
		if (action == null) throw new NullPointerException("参数action为空");
		// pid is required for every action except createProcess, which produces the pid instead of
		// consuming it.
		if (!"createProcess".equals(action) && pid == null) throw new NullPointerException("参数pid为空");
		ProcessManager processManager = ProcessManager.getInstance();
		StringBuilder sb = new StringBuilder();
		if ("createProcess".equals(action)) {
			ProcessItem processItem = null;
			try {
				processItem = processManager.createProcess(taskExpr);
			} catch (Exception e) {
				throw new AgentCommandException(e);
			}
			sb.append(processItem.getPID());
			return sb.toString();
		}
		// Integer.parseInt throws NumberFormatException for a pid that is not a decimal integer,
		// and that exception is passed on unwrapped.
		ProcessItem processItem = processManager.findProcessItem(Integer.parseInt(pid));
		if (processItem == null) return sb.toString(); //服务端未创建进程
		if ("start".equals(action)) {
			processItem.start();
		} else if ("queryProcessStatus".equals(action)) {
			sb.append(processItem.getProcessStatus());
		} else if ("fetchProcessMessage".equals(action)) {
			// Drains the console buffer from the front, so each message is returned once and in
			// order; for example the messages a and b produce ab, since no separator is added
			// here.
			while(processItem.getConsoleMessageList().size() > 0) {
				String s = processItem.getConsoleMessageList().get(0);
				processItem.getConsoleMessageList().remove(0);
				sb.append(s);
			}
		}
		return sb.toString();
	}

}
