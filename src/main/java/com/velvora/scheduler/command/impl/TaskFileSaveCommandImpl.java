/*
 * Command whose exec logs a save message and always returns 1, without reading the parameter map
 * or either stream and without calling any DAO.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class TaskFileSaveCommandImpl implements AgentCommand<Integer> {

	private static final long serialVersionUID = 6466486965569479693L;

	/**
	 * 实现参数各种动作
	 */
	@Override
	public Integer exec(Map<String,String> parameter, ObjectInputStream socketIn, ObjectOutputStream socketOut) throws AgentCommandException {
		log.info("保存task文件信息");
		return 1;
	}

}
