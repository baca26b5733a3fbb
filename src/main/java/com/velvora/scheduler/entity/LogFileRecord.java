/*
 * Describes one log file for display. Setting the size or the modification time also fills in the
 * matching display strings, so raw and formatted values stay in step as long as callers use the
 * setters.
 */
package com.velvora.scheduler.entity;

import com.velvora.scheduler.helper.DateTimeHelper;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class LogFileRecord implements Serializable{

	private static final long serialVersionUID = -522333840252659488L;
	private String fileName;// 文件名
	private long fileSize;// 以字节为单位
	private String fileSizeShow;// 文件大小
	private Date lastModified;
	private String lastModifiedShow;
	private String lastModifiedShowDay;// yyyy/MM/dd格式的日期
	
	public LogFileRecord(){
		
	}
	
	/**
	 * For a missing file, File reports length 0 and time 0, which gives a record of 0B dated at
	 * the epoch.
	 */
	public LogFileRecord(File file) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(file.lastModified());
		this.setFileName(file.getName());
		this.setFileSize(file.length());
		this.setLastModified(calendar.getTime());
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
		long size = this.fileSize;
		// Units step by 1024 with integer division, so 1536 bytes shows as 1K and 5000000 bytes
		// shows as 4M.
		if(size < 1024){
			this.setFileSizeShow(size + "B");
		}
		else if((size/1024) < 1024){
			this.setFileSizeShow(size/1024 + "K");
		}
		else if((size/(1024*1024)) < 1024){
			this.setFileSizeShow(size/(1024*1024) + "M");
		}
		else{
			this.setFileSizeShow(size/(1024*1024*1024) + "G");
		}
	}

	public String getFileSizeShow() {
		return fileSizeShow;
	}

	/**
	 * This overrides the derived text, and a later setFileSize replaces it again.
	 */
	public void setFileSizeShow(String fileSizeShow) {
		this.fileSizeShow = fileSizeShow;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
		// Both display strings come from DateTimeHelper and are rebuilt on every call.
		this.setLastModifiedShow(DateTimeHelper.formatDateTime(lastModified));
		this.setLastModifiedShowDay(DateTimeHelper.formatDate(lastModified, "yyyy/MM/dd"));
	}

	public String getLastModifiedShow() {
		return lastModifiedShow;
	}

	public void setLastModifiedShow(String lastModifiedShow) {
		this.lastModifiedShow = lastModifiedShow;
	}

	public String getLastModifiedShowDay() {
		return lastModifiedShowDay;
	}

	public void setLastModifiedShowDay(String lastModifiedShowDay) {
		this.lastModifiedShowDay = lastModifiedShowDay;
	}
}
