/*
 * Deletes the trigger record with the given name and, when one was found, makes the JobManager
 * bean reload its triggers. It returns 1 whether or not a record existed. It returns 0 when the
 * lookup, delete or reload throws, and that error is logged rather than rethrown.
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
 * 触发器记录删除
 * @param name 名称
 */
public class TaskTriggerRecordDeleteCommandImpl implements AgentCommand<Integer> {

	private static final long serialVersionUID = -4747945462766463039L;

	private TaskTriggerRecordDao taskTriggerRecordDao;
	
	@Override
	public Integer exec(Map<String, String> parameter, ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		if (parameter == null) throw new NullPointerException("参数对象parameter为空");
		String name = parameter.get("name");
		// The parameter map and name checks sit outside the try block, so a missing value raises
		// NullPointerException to the caller instead of returning 0.
		if (name == null) throw new NullPointerException("参数name为空");
		try {
			TaskTriggerRecord triggerRecord = taskTriggerRecordDao.querySingle(name);
			if (triggerRecord != null) {
				taskTriggerRecordDao.delete(triggerRecord);
				// JobManager is fetched from the Spring context at call time, and the reload runs
				// only after the delete call has returned.
				JobManager jobManager = SpringHelper.getApplicationContext().getBean(JobManager.class);
				jobManager.reloadTrigger();	//重新加载触发器
			}
			return 1;
		} catch(Exception e) {
			log.error("删除触发器记录对象出错", e);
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
