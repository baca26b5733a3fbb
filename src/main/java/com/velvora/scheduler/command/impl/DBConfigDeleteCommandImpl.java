/*
 * Deletes a database connection record identified by the pathExpr parameter, delegating to an
 * injected DBConfigItemRecordDao and returning the Integer that its delete call produces.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.dao.DBConfigItemRecordDao;
import com.velvora.scheduler.entity.DBConfigItemRecord;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * 删除指定记录的数据库连接;<br>
 * 实现了 {@link AgentCommand} 接口;
 */
public class DBConfigDeleteCommandImpl implements AgentCommand<Integer> {
	
	private static final long serialVersionUID = 3777579322485904619L;
	
	private DBConfigItemRecordDao dBConfigItemRecordDao;
	
	@Override
	public Integer exec(
			final Map<String, String> parameter,
			final ObjectInputStream   socketIn,
			final ObjectOutputStream  socketOut
			) throws AgentCommandException {
		if(parameter == null) {
			throw new NullPointerException("参数对象parameter为空");
		}
		final String pathExpr = parameter.get("pathExpr");
		// Removing all whitespace first means a value made only of spaces and tabs counts as blank
		// and is rejected the same way as a missing one.
		if( pathExpr == null || pathExpr.replaceAll("\\s+", "").length() == 0) {
			throw new NullPointerException("参数对象pathExpr为空");
		}
		// Only pathExpr is filled in before the record is passed to the DAO.
		final DBConfigItemRecord item = new DBConfigItemRecord();
		item.setPathExpr(pathExpr);
		try {
			// The DAO must be injected through the setter before exec; any exception it throws is
			// wrapped in AgentCommandException with the cause kept.
			return dBConfigItemRecordDao.delete(item);
		} catch (Exception e) {
			throw new AgentCommandException("删除数据库连接出错", e);
		}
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
