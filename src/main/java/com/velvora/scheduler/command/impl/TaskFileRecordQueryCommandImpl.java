/*
 * Returns every task file record from the injected TaskFileRecordDao as a list, ignoring the
 * parameters and socket streams; the DAO must be set through the setter before exec runs, and any
 * DAO failure is rethrown as an AgentCommandException that keeps the cause.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.dao.TaskFileRecordDao;
import com.velvora.scheduler.entity.TaskFileRecord;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

/**
 * 任务文件查询
 */
public class TaskFileRecordQueryCommandImpl implements AgentCommand<List<TaskFileRecord>> {

	private static final long serialVersionUID = -5726411075553906536L;

	private TaskFileRecordDao taskFileRecordDao;
	
	@Override
	public List<TaskFileRecord> exec(Map<String, String> parameter, ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		log.info("查询文件列表");
		List<TaskFileRecord> list = null;
		try {
			// The list reaches the caller exactly as the DAO returns it, with no filtering or
			// sorting here.
			list = taskFileRecordDao.queryListAll();
		} catch (Exception e) {
			throw new AgentCommandException("查询taskfile列表出错", e);
		}
		return list;
	}

	public TaskFileRecordDao getTaskFileRecordDao() {
		return taskFileRecordDao;
	}

	public void setTaskFileRecordDao(TaskFileRecordDao taskFileRecordDao) {
		this.taskFileRecordDao = taskFileRecordDao;
	}

}
