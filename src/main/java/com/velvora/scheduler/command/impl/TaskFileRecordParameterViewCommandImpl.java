/*
 * Agent command typed to return a String-to-String map; exec only logs one info line and returns
 * null, touching neither the parameters nor the streams.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class TaskFileRecordParameterViewCommandImpl implements AgentCommand<Map<String,String>> {

	private static final long serialVersionUID = -6435205400006278320L;

	@Override
	public Map<String, String> exec(Map<String, String> parameter, ObjectInputStream socketIn, ObjectOutputStream socketOut) throws AgentCommandException {
		log.info("查看task文件参数信息");
		// The result is null rather than an empty map, so it needs a null check before iterating.
		return null;
	}

}
