/*
 * One extended property of a task file: its name and value, the file it belongs to, a sort number
 * and the XPath of its node. In the tests the second property saved for a file reads back with the
 * XPath /task/extendProperties/property[2].
 */
package com.velvora.scheduler.entity;

import java.io.Serializable;

/**
 * task文件扩展属性(extendProperties下的property)
 */
public class TaskProperty implements Serializable {

	private static final long serialVersionUID = 8816287012373459162L;

	private String taskFile;
	private int sortNo;
	private String name;
	private String value;
	private String xPath;

	public String getTaskFile() {
		return taskFile;
	}

	public void setTaskFile(String taskFile) {
		this.taskFile = taskFile;
	}

	public int getSortNo() {
		return sortNo;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getxPath() {
		return xPath;
	}

	public void setxPath(String xPath) {
		this.xPath = xPath;
	}

}
