/*
 * Quartz job that runs one task per trigger: it reads areFile and taskExpr from the job data map,
 * looks up the taskInvoker bean and calls exec in blocking mode with two anonymous reader threads,
 * so the job finishes only after the process exits and its output is logged.
 */
package com.velvora.scheduler.timmer;

import com.velvora.scheduler.helper.SpringHelper;
import com.velvora.scheduler.taskadapter.StreamProcess;
import com.velvora.scheduler.taskadapter.TaskInvoker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class TaskInvokerJob implements Job {
	private static final Log log = LogFactory.getLog(TaskInvokerJob.class);

	public void execute(JobExecutionContext context)
			throws JobExecutionException {
		JobDataMap jobDataMap = context.getJobDetail().getJobDataMap();
		
		String areFile=jobDataMap.getString("areFile");
		String taskExpr=jobDataMap.getString("taskExpr");
		//从Spring容器获取名为taskInvoker的调度器
		TaskInvoker taskInvoker=SpringHelper.getApplicationContext().getBean("taskInvoker", TaskInvoker.class);
		
		// The invoker sets the stream type before each thread starts, so lines appear with a
		// prefix such as STDOUT>; standard output is logged at debug level.
		taskInvoker.exec(areFile, taskExpr, true,new StreamProcess() {
			@Override
			public void run() {
				if(super.getInputStream()==null) return;
				InputStreamReader isr=new InputStreamReader(super.getInputStream());
				BufferedReader br=new BufferedReader(isr);
				try {
					String line=null;
					while((line=br.readLine())!=null)
						log.debug(super.getStreamType()+">"+line);
					br.close();
				} catch (IOException e) {
					log.error("控制台输出异常",e);
				}
			}
		},new StreamProcess() {
			@Override
			public void run() {
				// Error-stream lines are logged at error level, read until the process closes the
				// stream.
				if(super.getInputStream()==null) return;
				InputStreamReader isr=new InputStreamReader(super.getInputStream());
				BufferedReader br=new BufferedReader(isr);
				try {
					String line=null;
					while((line=br.readLine())!=null)
						log.error(super.getStreamType()+">"+line);
					br.close();
				} catch (IOException e) {
					log.error("控制台输出异常",e);
				}
			}
		});
	}
	
}
