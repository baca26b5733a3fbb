/*
 * Returns the task properties stored for one task file through the injected TaskPropertyDao. The
 * file is named by the required xmlFile parameter. A missing xmlFile and any DAO failure both
 * surface as AgentCommandException.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.dao.TaskPropertyDao;
import com.velvora.scheduler.entity.TaskProperty;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * task属性查询
 * @param xmlFile task文件名
 */
public class TaskPropertyQueryCommandImpl implements AgentCommand<List<TaskProperty>> {

	private static final long serialVersionUID = -6435205400006278320L;

	private TaskPropertyDao taskPropertyDao;
	
	@Override
	public List<TaskProperty> exec(Map<String, String> parameter, ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		String xmlFile = parameter.get("xmlFile");
		if (xmlFile == null) throw new AgentCommandException("参数xmlFile为空");
		List<TaskProperty> propertyList = new ArrayList<TaskProperty>();
		try {
			// On success the DAO's list is returned as given, replacing the empty list created
			// above.
			propertyList = taskPropertyDao.queryList(xmlFile);
		} catch(Exception e) {
			throw new AgentCommandException("查询task参数列表出错", e);
		}
		return propertyList;
	}

	public TaskPropertyDao getTaskPropertyDao() {
		return taskPropertyDao;
	}

	public void setTaskPropertyDao(TaskPropertyDao taskPropertyDao) {
		this.taskPropertyDao = taskPropertyDao;
	}

}
