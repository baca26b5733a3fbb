/*
 * Command for viewing task file parameters that only logs the call and reads nothing.
 */
package com.velvora.scheduler.command;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

/**
 * 查看TASK文件参数信息
 *
 */
public class TaskFileParameterViewCommand implements AgentCommand<List<String[]>> {
	
	private static final long serialVersionUID = 1L;

	@Override
	public List<String[]> exec(Map<String, String> parameter, ObjectInputStream socketIn, ObjectOutputStream socketOut) throws AgentCommandException {
		log.info("查看task文件参数信息");
		// Returns null rather than an empty list, so callers must check it before iterating.
		return null;
	}

}
