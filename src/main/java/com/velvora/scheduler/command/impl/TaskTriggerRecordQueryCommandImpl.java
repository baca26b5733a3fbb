/*
 * Returns all trigger records through the injected TaskTriggerRecordDao, ignoring the parameters
 * and socket streams; a DAO failure is rethrown as an AgentCommandException carrying the cause.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.dao.TaskTriggerRecordDao;
import com.velvora.scheduler.entity.TaskTriggerRecord;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

/**
 * 触发器记录查询
 */
public class TaskTriggerRecordQueryCommandImpl implements AgentCommand<List<TaskTriggerRecord>> {

	private static final long serialVersionUID = -4747945462766463039L;

	private TaskTriggerRecordDao taskTriggerRecordDao;
	
	/**
	 * 查询全部触发器记录
	 */
	@Override
	public List<TaskTriggerRecord> exec(Map<String, String> parameter, ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		log.debug("查询触发器记录列表");
		List<TaskTriggerRecord> list = null;
		try {
			// The list reaches the caller exactly as the DAO returns it, with no filtering or
			// sorting here.
			list = taskTriggerRecordDao.queryAll();
		} catch(Exception e) {
			throw new AgentCommandException("查询触发器记录列表出错", e);
		}
		return list;
	}

	public TaskTriggerRecordDao getTaskTriggerRecordDao() {
		return taskTriggerRecordDao;
	}

	public void setTaskTriggerRecordDao(TaskTriggerRecordDao taskTriggerRecordDao) {
		this.taskTriggerRecordDao = taskTriggerRecordDao;
	}

}
