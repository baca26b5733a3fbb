/*
 * Contract for reading execution-unit nodes from a task file using a caller-supplied XPath, and
 * for writing a list of them back.
 */
package com.velvora.scheduler.dao;

import com.velvora.scheduler.entity.ExecuteUnitNode;

import java.util.List;

/**
 * 执行单元配置查询Dao
 * */
public interface ExecuteUnitNodeDao {

	public List<ExecuteUnitNode> queryList(String taskFileName,String xpath) throws Exception;
	
	public int updateAll(String taskFileName,List<ExecuteUnitNode> executeUnitNodeList) throws Exception;
	
	
}
