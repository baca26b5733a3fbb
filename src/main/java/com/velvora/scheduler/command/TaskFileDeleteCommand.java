package com.velvora.scheduler.command;

import com.velvora.scheduler.entity.TaskFile;

import java.util.List;

/**
 * 删除文件
 *
 */
public class TaskFileDeleteCommand implements AgentCommand<Integer, List<TaskFile>> {
	/**
	 * Always returns 0. The list is only logged and never read.
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public Integer exec(List<TaskFile> taskFileList)
			throws AgentCommandException {
		log.info("删除task文件信息");
		return 0;
	}

}
