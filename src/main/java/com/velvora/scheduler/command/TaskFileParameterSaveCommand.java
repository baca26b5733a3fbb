package com.velvora.scheduler.command;

import java.util.List;

/**
 * task文件参数信息保存
 *
 */
public class TaskFileParameterSaveCommand implements AgentCommand<Integer, List<String[]>> {

	private static final long serialVersionUID = 1L;

	@Override
	public Integer exec(List<String[]> parameter) throws AgentCommandException {
		// Always returns null. The parameters are only logged.
		log.info("保存task文件中的参数");
		return null;
	}

}
