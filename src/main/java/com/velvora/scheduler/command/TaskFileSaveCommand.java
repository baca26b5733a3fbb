package com.velvora.scheduler.command;

import com.velvora.scheduler.entity.TaskFile;

import java.util.List;

/**
 * task文件保存
 * 
 *
 */
public class TaskFileSaveCommand implements AgentCommand<Integer, List<TaskFile>> {
	private static final long serialVersionUID = 1L;

	@Override
	public Integer exec(List<TaskFile> taskFileList)
			throws AgentCommandException {
		// Always returns 1. The list is only logged and never read.
		log.info("保存task文件信息");
		return 1;
	}

}
