/*
 * Deletes a task-file record named by the fileName parameter through the injected TaskFileDao and
 * returns the DAO's Integer result. The DAO must be set with setTaskFileDao before exec runs.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.dao.TaskFileDao;
import com.velvora.scheduler.entity.TaskFile;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class TaskFileDeleteCommandImpl implements AgentCommand<Integer> {

	private static final long serialVersionUID = -7011525846716582171L;

	private TaskFileDao taskFileDao;
	
	public TaskFileDao getTaskFileDao() {
		return taskFileDao;
	}

	public void setTaskFileDao(TaskFileDao taskFileDao) {
		this.taskFileDao = taskFileDao;
	}

	/**
	 * 实现参数各种动作
	 */
	@Override
	public Integer exec(Map<String,String> parameter, ObjectInputStream socketIn, ObjectOutputStream socketOut) throws AgentCommandException {
		/*********************接收参数*******************/
		String fileName = parameter.get("fileName");
		// Only a missing key (null) is rejected here; an empty file name is still passed on to the
		// DAO.
		if(fileName==null)throw new AgentCommandException("删除文件记录，但参数fileName为空");
		
		// The TaskFile handed to the DAO carries only the file name and no other fields.
		TaskFile taskFile=new TaskFile();
		taskFile.setFileName(fileName);
		
		try {
			return taskFileDao.delete(taskFile);
		} catch (Exception e) {
			// Any exception from the DAO surfaces as an AgentCommandException with this fixed
			// message.
			throw new AgentCommandException("删除文件记录");
		}
	}

}
