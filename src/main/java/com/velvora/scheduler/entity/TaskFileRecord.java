/*
 * Describes one registered task file with its description, remark, sort number and timestamps, all
 * as plain text. Equality and hashing use fileName only, so records that differ in every other
 * field still count as one; the agent tests save the same name twice and get back one record
 * carrying the later description.
 */
package com.velvora.scheduler.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * 任务文件记录;<br>
 * 以文件名区分,equals和hashCode只比较fileName
 */
public class TaskFileRecord implements Serializable {

	private static final long serialVersionUID = 4571873614025730913L;

	private String fileName;
	private String fileDesc;
	private String remark;
	private String sortNo;
	/**
	 * Times are kept as text, not as Date, and nothing here parses or orders them.
	 */
	private String createTime;
	private String updateTime;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileDesc() {
		return fileDesc;
	}

	public void setFileDesc(String fileDesc) {
		this.fileDesc = fileDesc;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSortNo() {
		return sortNo;
	}

	public void setSortNo(String sortNo) {
		this.sortNo = sortNo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public boolean equals(Object obj) {
		// An instance of a subclass also passes the instanceof test, so it can equal a plain
		// record of the same file name.
		return obj instanceof TaskFileRecord && Objects.equals(fileName, ((TaskFileRecord) obj).fileName);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(fileName);
	}

}
