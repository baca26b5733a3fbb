/*
 * Names one task file with its sort number; identity is by file name alone, so two instances with
 * the same name but different sortNo are equal and collapse to one entry in a HashSet or map key.
 */
package com.velvora.scheduler.entity;

import java.io.Serializable;
import java.util.Objects;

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
		// A null fileName equals only another null fileName, because Objects.equals treats two
		// nulls as equal.
		return obj instanceof TaskFile && Objects.equals(fileName, ((TaskFile) obj).fileName);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(fileName);
	}

}
