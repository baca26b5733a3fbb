/*
 * Command for saving task file parameters that only logs the call and stores nothing.
 */
package com.velvora.scheduler.command;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * task文件参数信息保存
 *
 */
public class TaskFileParameterSaveCommand implements AgentCommand<Integer> {

	private static final long serialVersionUID = 1L;

	@Override
	public Integer exec(Map<String, String> parameter, ObjectInputStream socketIn, ObjectOutputStream socketOut) throws AgentCommandException {
		log.info("保存task文件中的参数");
		// Returns null, not a count, so unboxing the result to int throws.
		return null;
	}

}
