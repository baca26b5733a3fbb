/*
 * Returns the target nodes recorded for one task file by delegating to the injected TargetNodeDao.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.dao.TargetNodeDao;
import com.velvora.scheduler.entity.TargetNode;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

public class TargetNodeQueryCommandImpl implements
		AgentCommand<List<TargetNode>> {

	private static final long serialVersionUID = 3623629336110965498L;
	/**
	 * Must be set through setTargetNodeDao before exec is called.
	 */
	private TargetNodeDao targetNodeDao;
	
	public List<TargetNode> exec(Map<String, String> parameter,
			ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		// A missing parameter map or taskFileName fails with NullPointerException, not
		// AgentCommandException.
		if (parameter == null)
			throw new NullPointerException("参数对象parameter为空");

		String taskFileName = parameter.get("taskFileName");
		if (taskFileName == null) {
			throw new NullPointerException("参数taskFileName为空");
		}
		
		List<TargetNode> targetNodeList = null;
		try {
			// Any exception from the DAO is rethrown as AgentCommandException with the original as
			// its cause, and the DAO's list, null included, is returned as is.
			targetNodeList = targetNodeDao.queryList(taskFileName);
		} catch (Exception e) {
			throw new AgentCommandException("查询target节点列表出错", e);
		}
		return targetNodeList;
	}
	
	public TargetNodeDao getTargetNodeDao() {
		return targetNodeDao;
	}

	public void setTargetNodeDao(TargetNodeDao targetNodeDao) {
		this.targetNodeDao = targetNodeDao;
	}

}
