/*
 * Lazily created singleton that indexes every ProcessItem both by pid and by task expression, each
 * in a ConcurrentHashMap. createProcess is synchronized: it rejects an expression already indexed,
 * takes the next pid and adds the item to both maps. removeProcess, called at the end of
 * ProcessItem.start, deletes both entries, which lets the same expression be created again.
 */
package com.velvora.scheduler.process;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 任务进程管理器
 *
 */
public class ProcessManager {
	private static ProcessManager instance = null;
	
	/**
	 * 进程池
	 */
	private Map<Integer, ProcessItem> processPool;

	/**
	 * 任务表达式与进程的索引表
	 */
	private Map<String, ProcessItem> exprPool;
	
	
	/**
	 * pid游标
	 */
	private int pidCursor = 0;
	
	/**
	 * 构造函数
	 */
	private ProcessManager() {
		processPool = new ConcurrentHashMap<Integer, ProcessItem>();
		exprPool = new ConcurrentHashMap<String, ProcessItem>();
	}
	
	/**
	 * 获取ProcessManager单例
	 * 
	 * @return
	 */
	public synchronized static ProcessManager getInstance() {
		if(instance == null) {
			instance = new ProcessManager();
		}
		return instance;
	} 
	
	/**
	 * 创建进程
	 * 
	 * @param taskExpr 任务表达式
	 * @return
	 * @throws Exception
	 */
	public synchronized ProcessItem createProcess(String taskExpr) throws Exception {
		// 保证表达式不重复
		if(exprPool.containsKey(taskExpr)) {
			// Expressions are compared as exact strings, so "@file:a.xml" and "@file: a.xml" count
			// as different entries here.
			throw new Exception("该任务正在运行中");
		}
		
		// nextPID locks the same monitor, which Java allows re-entrantly; pids run 1, 2, 3 and so
		// on.
		ProcessItem process = new ProcessItem(this, nextPID(), taskExpr);
		processPool.put(process.getPID(), process);
		exprPool.put(process.getTaskExpr(), process);
		
		return process;
	}
	
	/**
	 * 根据pid获取进程
	 * 
	 * @param pid 进程pid
	 * @return
	 */
	public ProcessItem findProcessItem(int pid) {
		return processPool.get(pid);
	}
	
	/**
	 * 根据任务表达式获取进程
	 * 
	 * @param taskExpr 任务表达式
	 * @return
	 */
	public ProcessItem findProcessItem(String taskExpr) {
		return exprPool.get(taskExpr);
	}
	
	/**
	 * 删除进程
	 * 
	 * @param pid 进程pid
	 */
	public void removeProcess(int pid) {
		ProcessItem process = findProcessItem(pid);
		if(process != null) {
			// An unknown pid leaves exprPool untouched and makes the processPool removal a no-op.
			exprPool.remove(process.getTaskExpr());
		}
		processPool.remove(pid);
	}
	
	/**
	 * 获取进程池中所有进程
	 * 
	 * @return
	 */
	public List<ProcessItem> getAllProcess() {
		// A copy of the pool at this moment, in the map's unspecified order; changing the list
		// does not change the pool.
		List<ProcessItem> list = new ArrayList<ProcessItem>();
		list.addAll(processPool.values());
		return list;
	}
	
	/**
	 * pid构造器
	 * 
	 * @return
	 */
	public synchronized int nextPID() {
		pidCursor ++;
		return pidCursor;
	}
}
