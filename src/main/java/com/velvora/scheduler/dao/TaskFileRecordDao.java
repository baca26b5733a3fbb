package com.velvora.scheduler.dao;

import com.velvora.scheduler.entity.TaskFileRecord;

import java.util.List;

/**
 * Records are looked up by file name; writes take the whole record object and return an int.
 */
public interface TaskFileRecordDao {

	/**
	 * 根据文件名获得任务文件记录对象
	 */
	public TaskFileRecord querySingle(String taskFileName) throws Exception;
	/**
	 * 返回所有任务文件记录
	 * */
	public List<TaskFileRecord> queryListAll() throws Exception;
	
	public int insert(TaskFileRecord recordItem) throws Exception;
	
	public int update(TaskFileRecord recordItem) throws Exception;
	
	public int delete(TaskFileRecord recordItem) throws Exception;
	
}
