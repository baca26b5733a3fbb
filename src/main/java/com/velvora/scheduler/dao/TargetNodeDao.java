/*
 * Contract for listing the targets defined in a task file and updating one target, identified by
 * the file name.
 */
package com.velvora.scheduler.dao;

import com.velvora.scheduler.entity.TargetNode;

import java.util.List;

/**
 * 查询任务配置文件中定义的目标
 * */
public interface TargetNodeDao {

	public List<TargetNode> queryList(String taskFileName) throws Exception;
	
	public int update(String taskFileName,TargetNode targetNode) throws Exception;
	
}
