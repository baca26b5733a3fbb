/*
 * Returns every database connection record by delegating to the injected DBConfigItemRecordDao's
 * queryAll; parameters and streams are not used.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.dao.DBConfigItemRecordDao;
import com.velvora.scheduler.entity.DBConfigItemRecord;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

/**
 * 获取所有数据源记录的集合;<br>
 * 实现了 {@link AgentCommand} 接口;
 */
public class DBConfigShowCommandImpl implements AgentCommand<List<DBConfigItemRecord>> {
	
	private static final long serialVersionUID = 3777579322485904619L;
	
	private DBConfigItemRecordDao dBConfigItemRecordDao;
	
	@Override
	public List<DBConfigItemRecord> exec(
			final Map<String, String> parameter,
			final ObjectInputStream   socketIn,
			final ObjectOutputStream  socketOut
			) throws AgentCommandException {
		// Declared without a value so the only assignment happens inside the try block, and the
		// list from queryAll is returned as it is.
		List<DBConfigItemRecord> result;
		try {
			result = dBConfigItemRecordDao.queryAll();
		} catch (Exception e) {
			// Any failure here, including a NullPointerException when the DAO was never set
			// through the setter, surfaces as AgentCommandException with the cause attached.
			throw new AgentCommandException("查询数据库连接列表出错", e);
		}
		return result;
	}

	/**
	 * dBConfigItemRecordDao.
	 * @return dBConfigItemRecordDao
	 */
	public DBConfigItemRecordDao getdBConfigItemRecordDao() {
		return dBConfigItemRecordDao;
	}

	/**
	 * dBConfigItemRecordDao.
	 * @param dBConfigItemRecordDao the dBConfigItemRecordDao to set
	 */
	public void setdBConfigItemRecordDao(DBConfigItemRecordDao dBConfigItemRecordDao) {
		this.dBConfigItemRecordDao = dBConfigItemRecordDao;
	}
	
}
