/*
 * Mutable holder for two relative path strings, a task home directory and an are file path, each
 * preset with a default that its setter overwrites unchecked.
 */
package com.velvora.scheduler.task;

public class TaskEnvironment {
	// 任务主目录
	private String taskHome = "./AmarTask";
	private String are = "etc/are.xml";
	
	public String getAre() {
		return are;
	}

	public void setAre(String are) {
		this.are = are;
	}

	public String getTaskHome() {
		return this.taskHome;
	}

	public void setTaskHome(String taskHome) {
		this.taskHome = taskHome;
	}
}
