/*
 * Creates or updates the trigger record named by the name parameter, then has the JobManager bean
 * from the Spring context reload its triggers after each save. name, describe, triggerType and
 * triggerExpr are required, while taskExpr and sortNo may be null and are stored as given. It
 * returns 1 on success. It returns 0 when the lookup, save or reload throws, and that error is
 * logged.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.dao.TaskTriggerRecordDao;
import com.velvora.scheduler.entity.TaskTriggerRecord;
import com.velvora.scheduler.helper.SpringHelper;
import com.velvora.scheduler.server.JobManager;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * 触发器记录保存
 * @param name 名称
 * @param triggerType 类型
 * @param triggerExpr 表达式
 */
public class TaskTriggerRecordSaveCommandImpl implements AgentCommand<Integer> {

	private static final long serialVersionUID = -4747945462766463039L;

	private TaskTriggerRecordDao taskTriggerRecordDao;
	
	@Override
	public Integer exec(Map<String, String> parameter, ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		log.debug("保存触发器记录");
		if (parameter == null) throw new NullPointerException("参数对象parameter为空");
		String name = parameter.get("name");
		String describe = parameter.get("describe");
		String triggerType = parameter.get("triggerType");
		String triggerExpr = parameter.get("triggerExpr");
		String taskExpr = parameter.get("taskExpr");
		String sortNo = parameter.get("sortNo");
		// These checks run before the try block, so a missing required value raises
		// NullPointerException to the caller rather than returning 0.
		if (name == null) throw new NullPointerException("参数name为空");
		if (describe == null) throw new NullPointerException("参数describe为空");
		if (triggerType == null) throw new NullPointerException("参数triggerType为空");
		if (triggerExpr == null) throw new NullPointerException("参数triggerExpr为空");
		try {
			// The name is the lookup key: a null result inserts a new record, otherwise the
			// existing one is updated in place and keeps its name.
			TaskTriggerRecord triggerRecord = taskTriggerRecordDao.querySingle(name);
			if (triggerRecord == null) {
				triggerRecord = new TaskTriggerRecord();
				triggerRecord.setName(name);
				triggerRecord.setDescribe(describe);
				triggerRecord.setTriggerType(triggerType);
				triggerRecord.setTriggerExpr(triggerExpr);
				triggerRecord.setTaskExpr(taskExpr);
				triggerRecord.setSortNo(sortNo);
				taskTriggerRecordDao.insert(triggerRecord);
			} else {
				triggerRecord.setDescribe(describe);
				triggerRecord.setTriggerType(triggerType);
				triggerRecord.setTriggerExpr(triggerExpr);
				// taskExpr and sortNo are copied without a null check, so a null value replaces
				// whatever the record held.
				triggerRecord.setTaskExpr(taskExpr);
				triggerRecord.setSortNo(sortNo);
				taskTriggerRecordDao.update(triggerRecord);
			}
			// The reload follows both insert and update; if it throws, the method returns 0 even
			// though the insert or update call has already returned.
			JobManager jobManager = SpringHelper.getApplicationContext().getBean(JobManager.class);
			jobManager.reloadTrigger();	//重新加载触发器
			return 1;
		} catch(Exception e) {
			log.error("保存触发器记录对象出错", e);
			return 0;
		}
	}

	public TaskTriggerRecordDao getTaskTriggerRecordDao() {
		return taskTriggerRecordDao;
	}

	public void setTaskTriggerRecordDao(TaskTriggerRecordDao taskTriggerRecordDao) {
		this.taskTriggerRecordDao = taskTriggerRecordDao;
	}

}
