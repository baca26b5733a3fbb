/*
 * Creates or updates one task file record keyed by the fileName parameter. It looks the name up
 * through the DAO and builds a new record with a creation time when none exists. It then fills
 * description, remark, sort number and update time, and either inserts or updates. It returns 1 on
 * success, and both lookup and save failures become AgentCommandException.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.dao.TaskFileRecordDao;
import com.velvora.scheduler.entity.TaskFileRecord;
import com.velvora.scheduler.helper.DateTimeHelper;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;
import java.util.Map;

/**
 * 任务文件保存
 */
public class TaskFileRecordSaveCommandImpl implements AgentCommand<Integer> {

	private static final long serialVersionUID = 6466486965569479693L;
	
	private TaskFileRecordDao taskFileRecordDao;
	
	@Override
	public Integer exec(Map<String, String> parameter, ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		String fileName = parameter.get("fileName");
		String fileDesc = parameter.get("fileDesc");
		String sortNo = parameter.get("sortNo");
		String remark = parameter.get("remark");
		
		TaskFileRecord taskFile = new TaskFileRecord();
		taskFile.setFileDesc(fileDesc);
		taskFile.setRemark(remark);
		
		try {
			// A null result means no record exists for this name and selects the insert path
			// below.
			taskFile = taskFileRecordDao.querySingle(fileName);
		} catch(Exception e) {
			throw new AgentCommandException(MessageFormat.format("查询文件[{0}]出错", fileName));
		}
		boolean insert = false;
		if (taskFile == null) {
			insert = true;
			taskFile = new TaskFileRecord();
			taskFile.setFileName(fileName);
			taskFile.setCreateTime(DateTimeHelper.getDefaultCurrentDateTime());
		}

		taskFile.setFileDesc(fileDesc);
		taskFile.setRemark(remark);
		taskFile.setSortNo(sortNo);
		// Both paths get a fresh update time, but only a new record gets a creation time, so the
		// update path leaves the creation time as it was loaded.
		taskFile.setUpdateTime(DateTimeHelper.getDefaultCurrentDateTime());
		
		try {
			// insert is true only when the lookup returned null, so a name that already has a
			// record goes through update instead of a second insert.
			if (insert) {
				taskFileRecordDao.insert(taskFile);
			} else  {
				taskFileRecordDao.update(taskFile);
			}
		} catch(Exception e) {
			throw new AgentCommandException(MessageFormat.format("保存文件[{0}]出错", fileName));
		}
		
		return 1;
	}

	public TaskFileRecordDao getTaskFileRecordDao() {
		return taskFileRecordDao;
	}

	public void setTaskFileRecordDao(TaskFileRecordDao taskFileRecordDao) {
		this.taskFileRecordDao = taskFileRecordDao;
	}

}
