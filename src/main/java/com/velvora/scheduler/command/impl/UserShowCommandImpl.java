/*
 * Returns the full user list from the injected UserDao's queryAll and ignores the request
 * parameters and both streams. A DAO exception is rethrown as AgentCommandException carrying the
 * original cause.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.dao.UserDao;
import com.velvora.scheduler.entity.User;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

/**
 * 显示用户列表
 */
public class UserShowCommandImpl implements AgentCommand<List<User>> {

	private static final long serialVersionUID = 4799143723477430949L;
	/**
	 * Injected through setUserDao, and exec uses it directly, so it must be set first.
	 */
	private UserDao userDao;
	
	@Override
	public List<User> exec(Map<String, String> parameter,
			ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		try {
			return userDao.queryAll();
		} catch (Exception e) {
			throw new AgentCommandException("查询用户列表出错", e);
		}
	}

	public UserDao getUserDao() {
		return userDao;
	}

	public void setUserDao(UserDao userDao) {
		this.userDao = userDao;
	}

}
