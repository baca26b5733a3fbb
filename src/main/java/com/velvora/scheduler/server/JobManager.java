/*
 * Loads trigger records through TaskTriggerRecordDao and registers each as a cron job in the
 * shared SchedulerContext. The constructor starts the scheduler at once. reloadTrigger, called
 * from AgentServer.startup, clears the jobs registered earlier and re-adds one job per record.
 */
package com.velvora.scheduler.server;

import com.velvora.scheduler.dao.TaskTriggerRecordDao;
import com.velvora.scheduler.entity.TaskTriggerRecord;
import com.velvora.scheduler.taskadapter.TaskEnvironment;
import com.velvora.scheduler.timmer.TaskInvokerJob;

import java.text.ParseException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.SchedulerException;

/**
 * 代理程序job管理类，从数据库表读取后注册到SchedulerContext
 * 
 *
 */
public class JobManager {
	private static final Log log = LogFactory.getLog(JobManager.class);

	private TaskTriggerRecordDao taskTriggerRecordDao;
	private TaskEnvironment taskEnvironment;
	private SchedulerContext schedulerContext;

	public JobManager() {
		this.schedulerContext = SchedulerContext.getInstance();
		try {
			// 启动任务
			schedulerContext.startJob();
		} catch (SchedulerException e) {
			log.error("启动任务出错", e);
		}
	}

	/**
	 * 加载触发器清单，并进行任务注册
	 */
	public void reloadTrigger() {
		try {
			//加载前，先删除所有
			schedulerContext.removeAllJob();

			List<TaskTriggerRecord> triggerRecordList = taskTriggerRecordDao.queryAll();

			for (TaskTriggerRecord triggerRecord : triggerRecordList) {
				String jobId = triggerRecord.getName();
				String cronExpression = triggerRecord.getTriggerExpr();
				// Every job gets the same areFile from the injected TaskEnvironment, so
				// taskEnvironment and taskTriggerRecordDao must be set before this runs.
				String areFile = taskEnvironment.getAre();
				String taskExpr = triggerRecord.getTaskExpr();
				// 单个触发器出错不影响其余触发器的注册
				try {
					// A bad cron expression or a duplicate record name is logged here, and the
					// loop moves on to the next record.
					schedulerContext.addTaskJobItem(jobId, cronExpression, areFile, taskExpr, TaskInvokerJob.class);
				} catch (ParseException e) {
					log.error("触发器表达式有误", e);
				} catch (SchedulerException e) {
					log.error("计划任务出错", e);
				}
			}
		} catch (SchedulerException e) {
			log.error("计划任务出错", e);
		} catch (Exception e) {
			log.error("查询触发器列表出错", e);
		}
	}

	public TaskTriggerRecordDao getTaskTriggerRecordDao() {
		return taskTriggerRecordDao;
	}

	public void setTaskTriggerRecordDao(TaskTriggerRecordDao taskTriggerRecordDao) {
		this.taskTriggerRecordDao = taskTriggerRecordDao;
	}

	public TaskEnvironment getTaskEnvironment() {
		return taskEnvironment;
	}

	public void setTaskEnvironment(TaskEnvironment taskEnvironment) {
		this.taskEnvironment = taskEnvironment;
	}

}
