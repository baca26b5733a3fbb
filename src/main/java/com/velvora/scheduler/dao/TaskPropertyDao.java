package com.velvora.scheduler.dao;

import com.velvora.scheduler.entity.TaskProperty;

import java.util.List;

/**
 * Properties are read and saved per task file name as one whole list, not singly.
 */
public interface TaskPropertyDao {
	
	/**
	 * 根据taskFileName查询任务属性列表
	 */
	public List<TaskProperty> queryList(String taskFileName) throws Exception;
	/**
	 * 保存任务属性
	 * @param taskFileName 任务文件名
	 * @param pList 任务属性列表
	 */
	public int saveTaskProperties(String taskFileName, List<TaskProperty> pList) throws Exception;

}
