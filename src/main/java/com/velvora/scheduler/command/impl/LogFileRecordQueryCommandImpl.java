/*
 * Lists the files in the task home's log directory as LogFileRecord entries for the caller,
 * without reading the request parameters.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.entity.LogFileRecord;
import com.velvora.scheduler.taskadapter.TaskEnvironment;

import java.io.File;
import java.io.FilenameFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogFileRecordQueryCommandImpl implements
		AgentCommand<List<LogFileRecord>> {

	private static final long serialVersionUID = 5396598847989577839L;
	private TaskEnvironment taskEnvironment;
	
	public List<LogFileRecord> exec(Map<String, String> parameter,
			ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		List<LogFileRecord> logFiles = new ArrayList<LogFileRecord>();
		
		// taskEnvironment must be injected through the setter before exec runs.
		File file = new File(taskEnvironment.getTaskHome()+"/log");
		// When log is missing or is not a directory, the empty list is returned.
		if(file.isDirectory()){
			// Files ending in .lck are skipped, and the rest are added in the order listFiles
			// returns them.
			File[] files = file.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					// 过滤掉log下锁文件
					return !name.endsWith(".lck");
				}
			});
			for(File f : files){
				logFiles.add(new LogFileRecord(f));
			}
		}
		
		return logFiles;
	}

	public TaskEnvironment getTaskEnvironment() {
		return taskEnvironment;
	}

	public void setTaskEnvironment(TaskEnvironment taskEnvironment) {
		this.taskEnvironment = taskEnvironment;
	}

}
