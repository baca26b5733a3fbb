/*
 * Command whose exec ignores its parameter map and both socket streams, logs one message and
 * returns null, so callers must handle a null List<String[]> result.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

public class TaskFileParameterViewCommandImpl implements AgentCommand<List<String[]>> {

	private static final long serialVersionUID = -6435205400006278320L;

	/**
	 * 实现参数各种动作
	 */
	@Override
	public List<String[]> exec(Map<String,String> parameter, ObjectInputStream socketIn, ObjectOutputStream socketOut) throws AgentCommandException {
		log.info("查看task文件参数信息");
		return null;
	}

}
