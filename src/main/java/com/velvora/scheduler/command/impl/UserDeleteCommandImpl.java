/*
 * Deletes the user identified by the userId parameter through the injected UserDao and returns the
 * DAO's result; a DAO failure is rethrown as AgentCommandException with its cause.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.dao.UserDao;
import com.velvora.scheduler.entity.User;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class UserDeleteCommandImpl implements AgentCommand<Integer> {

	private static final long serialVersionUID = 3746583297227329043L;

	private UserDao userDao;

	public UserDao getUserDao() {
		return userDao;
	}

	public void setUserDao(UserDao userDao) {
		this.userDao = userDao;
	}

	@Override
	public Integer exec(Map<String, String> parameter, ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		if (parameter == null) throw new NullPointerException("参数对象parameter为空");
		String userId = parameter.get("userId");
		// Only userId is set on the new User, so that is the only field the DAO's delete receives
		// from this command.
		User user = new User();
		user.setUserId(userId);
		try {
			return userDao.delete(user);
		} catch(Exception e) {
			throw new AgentCommandException("删除用户出错", e);
		}
	}
}
