/*
 * Deletes one file from the log directory under the task home and reports 1 when it was removed, 0
 * otherwise.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.taskadapter.TaskEnvironment;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class LogFileDeleteCommandImpl implements AgentCommand<Integer> {

	private static final long serialVersionUID = 5826444558771191819L;
	private TaskEnvironment taskEnvironment;
	
	public Integer exec(Map<String, String> parameter,
			ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		if (parameter == null)
			throw new NullPointerException("参数对象parameter为空");

		String fileName = parameter.get("fileName");
		if (fileName == null) {
			throw new NullPointerException("参数fileName为空");
		}

		// 只允许删除log目录下的文件
		if (fileName.contains("/") || fileName.contains("\\") || "..".equals(fileName)) {
			// A name with a path separator, or exactly .., is refused with 0 and never reaches the
			// file system.
			return 0;
		}

		// Needs setTaskEnvironment to have been called first; a missing file or a failed delete
		// also returns 0.
		File file = new File(taskEnvironment.getTaskHome()+"/log/"+fileName);
		if(file.delete()){
			return 1;
		}
		
		return 0;
	}

	public TaskEnvironment getTaskEnvironment() {
		return taskEnvironment;
	}

	public void setTaskEnvironment(TaskEnvironment taskEnvironment) {
		this.taskEnvironment = taskEnvironment;
	}

}
