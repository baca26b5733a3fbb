/*
 * Command stub for saving a task file: it logs the request and stores nothing.
 */
package com.velvora.scheduler.command;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * task文件保存
 * 
 *
 */
public class TaskFileSaveCommand implements AgentCommand<Integer> {
	private static final long serialVersionUID = 1L;

	@Override
	public Integer exec(Map<String, String> parameter, ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		// Always returns 1. The parameters are never read.
		log.info("保存task文件信息");
		// The 1 is fixed and does not depend on any write having happened.
		return 1;
	}

}
