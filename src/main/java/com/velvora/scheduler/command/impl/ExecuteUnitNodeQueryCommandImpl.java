/*
 * Lists the executeUnit child nodes under a given XML path of a named task file. exec checks for
 * the taskFileName and targetPathExpr parameters and extends the path to its executeUnit children.
 * It passes both to the injected ExecuteUnitNodeDao and returns the DAO's list.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.dao.ExecuteUnitNodeDao;
import com.velvora.scheduler.entity.ExecuteUnitNode;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查询指定任务文件的指定xml节点的子节点列表;<br>
 * 实现了 {@link AgentCommand} 接口;
 */
public class ExecuteUnitNodeQueryCommandImpl implements AgentCommand<List<ExecuteUnitNode>> {

	private static final long serialVersionUID = -6955371026766877729L;
	
	private ExecuteUnitNodeDao  executeUnitNodeDao;
	
	@Override
	public List<ExecuteUnitNode> exec(
			final Map<String, String> parameter,
			final ObjectInputStream   socketIn,
			final ObjectOutputStream  socketOut
			) throws AgentCommandException {
		// Missing parameters raise NullPointerException naming the absent key, outside the
		// AgentCommandException wrapping used for DAO errors.
		if(parameter == null) {
			throw new NullPointerException("参数对象parameter为空");
		}
		final String taskFileName = parameter.get("taskFileName");
		final String targetPathExpr = parameter.get("targetPathExpr");
		if(taskFileName == null) {
			throw new NullPointerException("参数taskFileName为空");
		}
		if(targetPathExpr == null) {
			throw new NullPointerException("参数targetPathExpr为空");
		}
		// This empty list is replaced by the DAO's result on success and is never returned on
		// failure, since the catch always throws.
		List<ExecuteUnitNode> targetNodeList = new ArrayList<ExecuteUnitNode>();
		try {
			// The suffix is appended without checks, so targetPathExpr "/task/job" becomes
			// "/task/job/executeUnits/executeUnit", and a trailing slash on the input would give a
			// double slash.
			targetNodeList = executeUnitNodeDao.queryList(
					taskFileName,
					targetPathExpr+"/executeUnits/executeUnit");
		} catch (Exception e) {
			throw new AgentCommandException(MessageFormat.format("查询文件[{0}]的节点[{1}]出错", taskFileName, targetPathExpr), e);
		}
		return targetNodeList;
	}

	/**
	 * executeUnitNodeDao.
	 * @return executeUnitNodeDao
	 */
	public ExecuteUnitNodeDao getExecuteUnitNodeDao() {
		return executeUnitNodeDao;
	}

	/**
	 * executeUnitNodeDao.
	 * @param executeUnitNodeDao the executeUnitNodeDao to set
	 */
	public void setExecuteUnitNodeDao(ExecuteUnitNodeDao executeUnitNodeDao) {
		this.executeUnitNodeDao = executeUnitNodeDao;
	}
	
}
