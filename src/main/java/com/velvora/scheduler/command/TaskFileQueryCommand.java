/*
 * Returns every task file record from the DAO injected through setTaskFileDao, and wraps any
 * failure in AgentCommandException. The parameter map and the socket streams are not read.
 */
package com.velvora.scheduler.command;

import com.velvora.scheduler.dao.TaskFileDao;
import com.velvora.scheduler.entity.TaskFile;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 查询
 * 
 *
 */
public class TaskFileQueryCommand implements
		AgentCommand<List<TaskFile>> {
	private static final Log log = LogFactory
			.getLog(TaskFileQueryCommand.class);
	private static final long serialVersionUID = 1L;
	/**
	 * Must be set before exec; if it is null, the NullPointerException is caught and wrapped like
	 * any DAO error.
	 */
	private TaskFileDao taskFileDao;

	/*
	 * 查询全部task文件列表,出错时抛出AgentCommandException
	 */
	@Override
	public List<TaskFile> exec(Map<String, String> parameter, ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		log.info("查询文件列表");
		List<TaskFile> list = null;

		try {
			list = taskFileDao.queryListAll();

		} catch (Exception e) {
			throw new AgentCommandException("查询taskfile列表出错", e);
		}

		// The DAO's list is passed back as is.
		return list;
	}

	public TaskFileDao getTaskFileDao() {
		return taskFileDao;
	}

	public void setTaskFileDao(TaskFileDao taskFileDao) {
		this.taskFileDao = taskFileDao;
	}

}
