/*
 * Tracks one run of a task expression for ProcessManager. The constructor takes the pid and
 * expression and fetches the TaskInvoker and TaskEnvironment beans through SpringHelper. start()
 * marks the item running and passes the environment's are file, the expression and two stream
 * readers to TaskInvoker.exec. The readers add every line of standard output and standard error to
 * one shared list. When exec returns, start() marks the item complete and removes it from the
 * manager by pid; pause, reStart and exit only change the status code.
 */
package com.velvora.scheduler.process;

import com.velvora.scheduler.helper.SpringHelper;
import com.velvora.scheduler.taskadapter.StreamProcess;
import com.velvora.scheduler.taskadapter.TaskEnvironment;
import com.velvora.scheduler.taskadapter.TaskInvoker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 任务运行进程
 *
 */
public class ProcessItem implements Serializable {
	private static final long serialVersionUID = -4668465079097525296L;
	static final Log log = LogFactory.getLog(ProcessItem.class);
	
	/**
	 * 进程状态：unknown
	 */
	public static final int PROCESS_STATUS_UNKNOWN = -1;
	
	/**
	 * 进程状态：ready
	 */
	public static final int PROCESS_STATUS_READY = 0;
	
	/**
	 * 进程状态：running
	 */
	public static final int PROCESS_STATUS_RUNNING = 1;
	
	/**
	 * 进程状态：pause
	 */
	public static final int PROCESS_STATUS_PAUSE = 2;
	
	/**
	 * 进程状态：exit
	 */
	public static final int PROCESS_STATUS_EXIT = 3;
	
	/**
	 * 进程状态：complete
	 */
	public static final int PROCESS_STATUS_COMPLETE = 4;
	
	/**
	 * 进程状态
	 */
	private int processStatus;
	
	/**
	 * 任务表达式
	 */
	private String taskExpr;
	
	/**
	 * 进程pid
	 */
	private int pid;
	
	/**
	 * shell标准输出及标准错误内容
	 */
	private List<String> consoleMessageList;
	
	/**
	 * 运行任务执行器
	 */
	private TaskInvoker taskInvoker = null;
	
	/**
	 * 任务运行环境
	 */
	private TaskEnvironment taskEnvironment;
	
	/**
	 * 进程管理器
	 */
	private ProcessManager processManager;
	
	/**
	 * 构造函数
	 * 
	 * @param processManager 进程管理器
	 * @param pid 进程pid
	 * @param taskExpr 任务表达式
	 */
	public ProcessItem(ProcessManager processManager, int pid, String taskExpr) {
		processStatus = PROCESS_STATUS_READY;
		this.taskExpr = taskExpr;
		this.pid = pid;
		consoleMessageList = new ArrayList<String>();
		// The wrapper makes each add or get atomic, so both readers can append to one list even if
		// exec runs them on separate threads.
		consoleMessageList = Collections.synchronizedList(consoleMessageList);
		
		this.processManager = processManager;
		// Beans are looked up here, so the application context reachable through SpringHelper must
		// exist before ProcessManager.createProcess is called.
		taskInvoker = SpringHelper.getApplicationContext().getBean(TaskInvoker.class);
		taskEnvironment = SpringHelper.getApplicationContext().getBean(TaskEnvironment.class);
	}

	public int getPID() {
		return pid;
	}

	/**
	 * 启动进程
	 */
	public void start() {
		processStatus = PROCESS_STATUS_RUNNING;
		
		// The are file path from the environment goes to exec as its first argument, ahead of the
		// expression.
		String areFile = taskEnvironment.getAre();
		taskInvoker.exec(areFile, 
				taskExpr,
				true,
				// 捕获shell标准输出
				new StreamProcess() {
					@Override
					public void run() {
						// With no stream attached, the reader returns without adding any lines.
						if(super.getInputStream() == null) {
							return;
						}
						
						InputStreamReader isr = new InputStreamReader(super.getInputStream());
						BufferedReader br = new BufferedReader(isr);
						try {
							String line = null;
							// Reads until end of stream; an IOException ends the loop and is
							// logged, and lines already added stay in the list.
							while ((line = br.readLine()) != null) {
								consoleMessageList.add(line);
							} 
						} catch (IOException e) {
							log.error("捕获shell标准输出异常", e);
						}
					}	
				}, 
				// 捕获shell标准错误
				new StreamProcess() {
					@Override
					public void run() {
						if(super.getInputStream() == null) {
							return;
						}
						
						InputStreamReader isr = new InputStreamReader(super.getInputStream());
						BufferedReader br = new BufferedReader(isr);
						try {
							String line = null;
							while ((line = br.readLine()) != null) {
								consoleMessageList.add(line);
							} 
						} catch (IOException e) {
							log.error("捕获shell标准出错信息异常", e);
						}
					}	
				});
		
		// Reached only after exec returns; if exec throws, neither this status nor the removal
		// below happens, and the item stays in both of the manager's pools.
		processStatus = PROCESS_STATUS_COMPLETE;
		
		// 任务运行完毕，移除进程
		processManager.removeProcess(getPID());
	}

	/**
	 * 暂停进程
	 */
	public void pause() {
		// Only the status field changes; no call is made to the running task.
		processStatus = PROCESS_STATUS_PAUSE;
	}
	
	/**
	 * 恢复运行进程
	 */
	public void reStart() {
		processStatus = PROCESS_STATUS_RUNNING;
	}
	
	/**
	 * 停止进程
	 */
	public void exit() {
		processStatus = PROCESS_STATUS_EXIT;
	}

	public int getProcessStatus() {
		return processStatus;
	}

	public String getTaskExpr() {
		return taskExpr;
	}
	
	/**
	 * Callers get the synchronized list itself, so iterating over it needs a synchronized block on
	 * the list.
	 */
	public List<String> getConsoleMessageList() {
		return consoleMessageList;
	}
}
