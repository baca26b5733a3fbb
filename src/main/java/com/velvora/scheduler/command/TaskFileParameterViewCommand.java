package com.velvora.scheduler.command;

import java.util.List;

/**
 * 查看TASK文件参数信息
 *
 */
public class TaskFileParameterViewCommand implements AgentCommand<List<String[]>, String> {
	
	private static final long serialVersionUID = 1L;

	@Override
	public List<String[]> exec(String taskFile) throws AgentCommandException {
		// Always returns null. The file name is only logged.
		log.info("查看task文件参数信息");
		return null;
	}

}
