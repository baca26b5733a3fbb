/*
 * Resolves task files against a configurable task home and returns each as a canonical File; the
 * ARE path defaults to etc/are.xml under ./AmarTask, itself resolved against the working
 * directory.
 */
package com.velvora.scheduler.taskadapter;

import java.io.File;
import java.io.IOException;

public class TaskEnvironment {
	private String taskHome="./AmarTask";
	private String are="etc/are.xml";

	public String getAre() {
		return are;
	}

	public void setAre(String are) {
		this.are = are;
	}

	public String getTaskHome() {
		return taskHome;
	}

	public void setTaskHome(String taskHome) {
		this.taskHome = taskHome;
	}
	
	/**
	 * are.xml文件
	 */
	public File getAreFile(){
		return getFile(are);
	}
	
	/**
	 * taskHome目录
	 */
	public File getTaskHomeFile(){
		return getCanonicalFile(taskHome);
	}
	
	/**
	 * 以taskHome为参考的相对路径
	 */
	public File getFile(String fileURI){
		// Joins with a plain slash, so the default ARE path becomes ./AmarTask/etc/are.xml before
		// canonicalization removes the dot segment.
		return getCanonicalFile(this.taskHome+"/"+fileURI);
	}
	
	
	/**
	 * 返回给定路径名的规范路径形式
	 */
	private File getCanonicalFile(String filePath){
		File file=null;
		try {
			file = new File(filePath).getCanonicalFile();
		} catch (IOException e) {
			// A failed canonicalization becomes an unchecked exception, so callers never get a
			// null File.
			throw new RuntimeException("找不到路径["+filePath+"]");
		}
		return file;
	}
	
	/**
	 * 获取现今类路径
	 */
	public String getCurrentClassPath(){
		return getClass().getClassLoader().getResource("").getFile();
	}
}
