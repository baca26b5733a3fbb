/*
 * Command stub for deleting task files: it only logs the request and deletes nothing.
 */
package com.velvora.scheduler.command;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * 删除文件
 *
 */
public class TaskFileDeleteCommand implements AgentCommand<Integer> {
	/**
	 * Always returns 0. The parameters are never read.
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public Integer exec(Map<String, String> parameter, ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		log.info("删除task文件信息");
		// The constant 0 is not a count of deleted records, since nothing is looked up or removed.
		return 0;
	}

}
