/*
 * Agent command whose exec writes one info log line and returns null, without reading the
 * parameter map or either socket stream.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class TaskFileRecordParameterSaveCommandImpl implements AgentCommand<Integer> {

	private static final long serialVersionUID = 5853478021099584812L;

	@Override
	public Integer exec(Map<String, String> parameter, ObjectInputStream socketIn, ObjectOutputStream socketOut) throws AgentCommandException {
		log.info("保存task文件中的参数");
		// Unboxing this null Integer to an int would throw NullPointerException.
		return null;
	}
	
}
