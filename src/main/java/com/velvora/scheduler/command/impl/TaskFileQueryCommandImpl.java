/*
 * Fetches every task-file record through the injected TaskFileDao's queryListAll and returns that
 * list; the parameter map and streams are not read. The DAO must be set with setTaskFileDao before
 * exec, since exec calls it directly.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.dao.TaskFileDao;
import com.velvora.scheduler.entity.TaskFile;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

public class TaskFileQueryCommandImpl implements AgentCommand<List<TaskFile>> {

	private static final long serialVersionUID = -5726411075553906536L;

	/**
	 * 实现参数各种动作
	 */
	@Override
	public List<TaskFile> exec(Map<String,String> parameter, ObjectInputStream socketIn, ObjectOutputStream socketOut) throws AgentCommandException {
		log.info("查询文件列表");
		/*********************执行动作********************/
		List<TaskFile> list=null;
		
		try {
			list=taskFileDao.queryListAll();
		} catch (Exception e) {
			// The DAO's exception is kept as the cause, so callers see one failure type but can
			// still reach the original error.
			throw new AgentCommandException("查询taskfile列表出错",e);
		}
		/*********************返回数据*******************/
		return list;
	}
	
	/************************配置注入*******************/
	private TaskFileDao taskFileDao;

	public TaskFileDao getTaskFileDao() {
		return taskFileDao;
	}

	public void setTaskFileDao(TaskFileDao taskFileDao) {
		this.taskFileDao = taskFileDao;
	}

}
