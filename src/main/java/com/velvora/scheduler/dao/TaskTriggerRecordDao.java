package com.velvora.scheduler.dao;

import com.velvora.scheduler.entity.TaskTriggerRecord;

import java.util.List;

public interface TaskTriggerRecordDao {

	public List<TaskTriggerRecord> queryAll() throws Exception;

	/**
	 * Lookup key is the trigger name; writes pass the whole record and return an int.
	 */
	public TaskTriggerRecord querySingle(String triggerName) throws Exception;

	public int insert(TaskTriggerRecord recordItem) throws Exception;

	public int update(TaskTriggerRecord recordItem) throws Exception;

	public int delete(TaskTriggerRecord recordItem) throws Exception;
}
