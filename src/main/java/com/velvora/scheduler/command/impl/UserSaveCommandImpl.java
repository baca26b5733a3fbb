/*
 * Inserts or updates a user from the userId, userPass and userStatus request values, depending on
 * whether UserDao.querySingle finds an existing record. It returns the Integer that insert or
 * update reports. An exception from any DAO step is rethrown as AgentCommandException with the
 * original as its cause.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.dao.UserDao;
import com.velvora.scheduler.entity.User;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * 保存用户信息<br>
 *     <li>parameter参数有3个键值，分别为userId、userPass和userStatus</li>
 *     <li>用户不存在时新增，存在时更新</li>
 */
public class UserSaveCommandImpl implements AgentCommand<Integer>{

	private static final long serialVersionUID = -8124362729541175060L;
	private UserDao userDao;
	
	public UserDao getUserDao() {
		return userDao;
	}

	public void setUserDao(UserDao userDao) {
		this.userDao = userDao;
	}

	@Override
	public Integer exec(Map<String, String> parameter,
			ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		if(parameter == null){
			throw new NullPointerException("参数对象parameter为空");
		}
		String userId = parameter.get("userId");
		String userPass = parameter.get("userPass");
		// None of the three values is checked here, so a missing key reaches the DAO as null.
		String userStatus = parameter.get("userStatus");
		try {
			User u1 = userDao.querySingle(userId);
			if(u1 == null){
				User user = new User();
				user.setUserId(userId);
				user.setUserPass(userPass);
				user.setUserStatus(userStatus);
				return userDao.insert(user);
			}else{
				// On update only the password and status change, and the loaded record keeps its
				// userId.
				u1.setUserPass(userPass);
				u1.setUserStatus(userStatus);
				return userDao.update(u1);
			}
		} catch (Exception e) {
			throw new AgentCommandException("保存用户信息出错", e);
		}
	}

}
