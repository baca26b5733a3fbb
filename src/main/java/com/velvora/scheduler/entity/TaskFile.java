package com.velvora.scheduler.entity;

import java.io.Serializable;

/**
 * task文件;<br>
 * 以文件名区分,equals和hashCode只比较fileName
 */
public class TaskFile implements Serializable {

	private static final long serialVersionUID = -2236174569473062035L;

	private String fileName;
	private String sortNo;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSortNo() {
		return sortNo;
	}

	public void setSortNo(String sortNo) {
		this.sortNo = sortNo;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TaskFile)) {
			return false;
		}
		String other = ((TaskFile) obj).fileName;
		return fileName == null ? other == null : fileName.equals(other);
	}

	@Override
	public int hashCode() {
		return fileName == null ? 0 : fileName.hashCode();
	}

}
