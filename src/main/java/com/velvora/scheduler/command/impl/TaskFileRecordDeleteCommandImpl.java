/*
 * Deletes a task file record by name through the injected TaskFileRecordDao and returns the DAO's
 * result.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.dao.TaskFileRecordDao;
import com.velvora.scheduler.entity.TaskFileRecord;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class TaskFileRecordDeleteCommandImpl implements AgentCommand<Integer> {

	private static final long serialVersionUID = -7011525846716582171L;
	private TaskFileRecordDao taskFileRecordDao;
	
	public TaskFileRecordDao getTaskFileRecordDao() {
		return taskFileRecordDao;
	}

	public void setTaskFileRecordDao(TaskFileRecordDao taskFileRecordDao) {
		this.taskFileRecordDao = taskFileRecordDao;
	}

	public Integer exec(Map<String, String> parameter,
			ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		String fileName = parameter.get("fileName");
		// A missing fileName fails as AgentCommandException before the DAO is touched.
		if(fileName==null){
			throw new AgentCommandException("删除文件记录，但参数fileName为空");
		}
		// The record passed to the DAO has only its file name set.
		TaskFileRecord taskFile = new TaskFileRecord();
		taskFile.setFileName(fileName);
		
		try {
			// Any DAO failure is reported as AgentCommandException.
			return taskFileRecordDao.delete(taskFile);
		} catch (Exception e) {
			throw new AgentCommandException("删除文件记录");
		}
	}

}
