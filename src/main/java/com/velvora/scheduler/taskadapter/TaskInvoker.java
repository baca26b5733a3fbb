package com.velvora.scheduler.taskadapter;

/**
 * 任务调度器接口
 *
 */
public interface TaskInvoker { 
	
	/**
	 * 
	 * @param areFile are.xml文件路径
	 * @param taskExpr 任务表达式
	 * @param block 是否阻塞,等待执行成功！
	 * @param stdOutStreamProcess 标准输出流处理器
	 * @param errorStreamProcess 错误输出流处理器
	 */
	public void exec(String areFile, String taskExpr,boolean block, StreamProcess stdOutStreamProcess,StreamProcess errorStreamProcess) ;
}
