/*
 * Wraps one Quartz Scheduler from StdSchedulerFactory behind a lazily created singleton. It
 * records the ids of the jobs it adds so that removeAllJob deletes exactly those. Each id maps to
 * fixed names: the id plus JobDetail for the job and the id plus cronTrigger for the trigger. Both
 * groups are prefixed with DEFAULT_GROUP_NAME.
 */
package com.velvora.scheduler.server;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.CronExpression;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.impl.StdSchedulerFactory;

/**
 * 代理程序触发器管理类,管理触发器，单例模式，全局唯一
 * 
 *
 */
public class SchedulerContext {
	private static SchedulerContext instance = null;
	private static final Log log = LogFactory.getLog(SchedulerContext.class);

	public static final String DEFAULT_GROUP_NAME = "AmarSchedulerAgent";
	protected Scheduler scheduler = null;
	/**
	 * Holds the ids added through addTaskJobItem; a concurrent skip-list set lets removeAllJob
	 * delete entries while iterating.
	 */
	private Set<String> allJobsName;

	/**
	 * If the factory fails, the error is only logged and both scheduler and allJobsName stay null.
	 */
	private SchedulerContext() {
		SchedulerFactory schedulerFactory = new StdSchedulerFactory();
		try {
			scheduler = schedulerFactory.getScheduler();
			allJobsName = new ConcurrentSkipListSet<String>();
		} catch (SchedulerException e) {
			log.error("生成Scheduler实例出错", e);
		}
	}

	public static SchedulerContext getInstance() {
		if (instance == null) {
			instance = new SchedulerContext();
		}
		return instance;
	}

	/**
	 * 添加一项新任务
	 * 
	 * @param cronExpression 触发器定义表达式
	 * @param jobId 项目触发器编号，唯一
	 * @param taskExpr 要执行的任务表达式
	 * @param jobClass job定义类
	 * @throws ParseException
	 * @throws SchedulerException
	 */
	public void addTaskJobItem(String jobId, String cronExpression, String areFile, String taskExpr, Class<? extends Job> jobClass) throws ParseException, SchedulerException {
		// For jobId daily this makes job dailyJobDetail in group AmarSchedulerAgentjobDetailGroup.
		// The same id always yields the same names, so scheduling it twice without removing it
		// first makes scheduleJob throw.
		JobDetail jobDetail = new JobDetail(jobId + "JobDetail", DEFAULT_GROUP_NAME + "jobDetailGroup", jobClass);// JobDetail是Job的实例,启动一个Job时必须指定一个JobDetail实例
		jobDetail.getJobDataMap().put("areFile", areFile);
		jobDetail.getJobDataMap().put("taskExpr", taskExpr);
		CronTrigger cronTrigger = new CronTrigger(jobId + "cronTrigger", DEFAULT_GROUP_NAME + "cronTriggerGroup");
		// An invalid expression throws ParseException here, before anything is scheduled or
		// recorded.
		cronTrigger.setCronExpression(new CronExpression(cronExpression));
		log.debug(MessageFormat.format("添加一项新任务[jobId:{0},cronExpr:{1},are:{2},taskExpr:{3}]", jobId, cronExpression, areFile, taskExpr));
		// The id is recorded only after scheduling succeeds.
		scheduler.scheduleJob(jobDetail, cronTrigger);

		//添加后记下该jobName,结束时删除用
		allJobsName.add(jobId);
	}

	/**
	 * Ids not recorded here are ignored. In Quartz, deleting the job detail also removes its
	 * triggers.
	 */
	public void removeJob(String jobId) throws SchedulerException {
		if (allJobsName.contains(jobId)) {
			scheduler.deleteJob(jobId + "JobDetail", DEFAULT_GROUP_NAME + "jobDetailGroup");
			allJobsName.remove(jobId);
		}
	}

	public void removeAllJob() throws SchedulerException {
		Iterator<String> iterator = allJobsName.iterator();
		// The skip-list iterator tolerates removeJob removing the current id, so no
		// ConcurrentModificationException occurs.
		while (iterator.hasNext()) {
			String jobId = iterator.next();
			this.removeJob(jobId);
		}
	}

	/**
	 * 开始Job,在启动时候运行
	 * 
	 * @throws SchedulerException
	 */
	public void startJob() throws SchedulerException {
		scheduler.start();
	}

	/**
	 * 停止Job,在服务停止的时候运行
	 * 
	 * @throws SchedulerException
	 */
	public void shutdown(boolean waitForJobsToComplete) throws SchedulerException {
		scheduler.shutdown(waitForJobsToComplete);
	}

	public void resumeAll() throws SchedulerException {
		scheduler.resumeAll();
	}

}
