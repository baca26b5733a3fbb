/*
 * Creates or updates a database connection record from string request parameters. exec copies each
 * parameter into a DBConfigItemRecord and parses the four numeric ones. It then chooses insert or
 * update on the DAO depending on whether pathExpr is blank, and returns the DAO's Integer result.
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
 * 新建或更新数据连接;<br>
 * 实现了 {@link AgentCommand} 接口;
 */
public class DBConfigSaveCommandImpl implements AgentCommand<Integer> {
	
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
		// String fields are copied as they arrive, so a missing key simply leaves the matching
		// record field null.
		final String type     = parameter.get("type");
		final String name     = parameter.get("name");
		final String jndiName = parameter.get("jndiName");
		final String encrypt  = parameter.get("encrypt");
		final String driver   = parameter.get("driver");
		final String url      = parameter.get("url");
		final String user     = parameter.get("user");
		final String password = parameter.get("password");
		final String logWriter         = parameter.get("logWriter");
		// These four keys must be present and hold integers; Integer.parseInt throws
		// NumberFormatException for null or for text like "30s", and since this happens before the
		// try block it reaches the caller unwrapped.
		final int loginTimeout         = Integer.parseInt(parameter.get("loginTimeout"));
		final int maxActive            = Integer.parseInt(parameter.get("maxActive"));
		final int maxWait              = Integer.parseInt(parameter.get("maxWait"));
		final int maxIdle              = Integer.parseInt(parameter.get("maxIdle"));
		final String pathExpr = parameter.get("pathExpr");
		final DBConfigItemRecord item = new DBConfigItemRecord();
		item.setType(type);
		item.setName(name);
		item.setJndiName(jndiName);
		item.setEncrypt(encrypt);
		item.setDriver(driver);
		item.setUrl(url);
		item.setUser(user);
		item.setPassword(password);
		item.setLogWriter(logWriter);
		item.setLoginTimeout(loginTimeout);
		item.setMaxActive(maxActive);
		item.setMaxWait(maxWait);
		item.setMaxIdle(maxIdle);
		try {
			// Blank means null or only whitespace: for example pathExpr " " leads to insert with
			// no pathExpr on the record, while any other value is set on the record and update is
			// called.
			if( pathExpr == null || pathExpr.replaceAll("\\s+", "").length() == 0) {
				return dBConfigItemRecordDao.insert(item);
			} else {
				item.setPathExpr(pathExpr);
				return dBConfigItemRecordDao.update(item);
			}
		} catch (Exception e) {
			// DAO failures from either branch are wrapped in AgentCommandException with the
			// original cause.
			throw new AgentCommandException("保存数据库连接设置出错", e);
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
