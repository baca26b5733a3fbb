/*
 * Base for DAOs that work on task XML files. It resolves a task file name under the task home of
 * the assigned TaskEnvironment, which must be set before any lookup, and opens that file for
 * parsing.
 */
package com.velvora.scheduler.dao.impl;

import com.velvora.scheduler.helper.XMLHelper;
import com.velvora.scheduler.taskadapter.TaskEnvironment;

import java.io.File;
import java.io.IOException;

public class XMLTaskFile {

	protected TaskEnvironment taskEnvironment;

	public TaskEnvironment getTaskEnvironment() {
		return taskEnvironment;
	}

	public void setTaskEnvironment(TaskEnvironment taskEnvironment) {
		this.taskEnvironment = taskEnvironment;
	}
	
	public File getTaskFile(String taskFileName){
		File baseDir = new File(taskEnvironment.getTaskHome() +"/");
		File file = new File(taskEnvironment.getTaskHome() +"/"+ taskFileName);
		try{
			String basePath = baseDir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// The trailing separator stops a sibling such as /opt/tasks2 from passing as inside
			// /opt/tasks; a name like ../x.xml canonicalizes outside the home and is rejected.
			String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			if(!filePath.equals(basePath) && !filePath.startsWith(basePrefix)){
				throw new IllegalArgumentException("Task file is outside the task home: " + taskFileName);
			}
		}catch(IOException e){
			throw new IllegalArgumentException("Cannot resolve task file: " + taskFileName, e);
		}
		return file;
	}

	public XMLHelper.XMLParse createXMLParse(String taskFileName){
		return XMLHelper.createXMLFile(getTaskFile(taskFileName));
	}
	
}
