/*
 * Checks a login request against the stored user record and returns an AuthTraceInfo. After the
 * three request keys are checked, the user is loaded through the injected UserDao. A matching
 * password asks the security manager singleton to register an auth key for that user and session.
 * A mismatch yields a fresh AuthTraceInfo flagged as an error. Missing keys, a failed lookup or an
 * unknown user end in an exception rather than an error result.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.dao.UserDao;
import com.velvora.scheduler.entity.AuthTraceInfo;
import com.velvora.scheduler.entity.User;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

/**
 * 用户登录验证<br>
 *     <li>parameter参数有3个键值，分别为userId、userPass和sessionId，
 *     密码正确时返回注册鉴权码后的AuthTraceInfo对象，否则返回标记错误的AuthTraceInfo对象</li>
 */
public class UserLoginCommandImpl implements AgentCommand<AuthTraceInfo> {
	
	private static final long serialVersionUID = -3881001188445932929L;
	/**
	 * Must be set through setUserDao before exec runs, because exec calls it without a null check.
	 */
	private UserDao userDao;
	
	public UserDao getUserDao() {
		return userDao;
	}

	public void setUserDao(UserDao userDao) {
		this.userDao = userDao;
	}

	/**
	 *	用户登录验证<br>
	 */
	@Override
	public AuthTraceInfo exec(Map<String, String> parameter,
			ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		if(parameter == null){
			throw new NullPointerException("参数对象parameter为空");
		}
		AuthTraceInfo authTraceInfo = null;
		String userId = parameter.get("userId");
		String userPass = parameter.get("userPass");
		String sessionId = parameter.get("sessionId");
		
		if(userId == null){
			throw new AgentCommandException("参数userId为空");
		}
		if(userPass == null){
			throw new AgentCommandException("参数userPass为空");
		}
		if(sessionId == null){
			throw new AgentCommandException("参数sessionId为空");
		}
		
		User user = null;
		try {
			user = userDao.querySingle(userId);
		} catch (Exception e) {
			throw new AgentCommandException("登录查询用户出错");
		}
		
		if(user == null){
			throw new AgentCommandException("登录出错，找不到用户");
		}
		
		// MessageDigest.isEqual returns true only when both UTF-8 byte arrays have the same length
		// and content, so the stored and supplied passwords must match exactly.
		if(MessageDigest.isEqual(user.getUserPass().getBytes(StandardCharsets.UTF_8), userPass.getBytes(StandardCharsets.UTF_8))){ //登录成功，注册授权操作
			authTraceInfo = com.velvora.scheduler.secure.SecurityManager.getInstance().registerAuthKey(user, sessionId);
		}else{
			authTraceInfo = new AuthTraceInfo();
			authTraceInfo.setError(true);
			authTraceInfo.setMessage("登录用户名或密码错误");
		}
		return authTraceInfo;
	}
}
