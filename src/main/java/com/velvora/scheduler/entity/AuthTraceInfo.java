/*
 * Carries the reply to a login or a refused command as a serializable object: on success the user
 * and a key, on failure error set to true with a message.
 */
package com.velvora.scheduler.entity;

import java.io.Serializable;

/**
 * 用户授权跟踪信息;<br>
 * 登录成功时带有鉴权码,出错时error为true并带有出错消息
 */
public class AuthTraceInfo implements Serializable {

	private static final long serialVersionUID = -1893427036511926364L;

	private boolean error;
	private String message;
	private User user;
	/**
	 * After a successful admin login the tests expect this key to be 32 characters long.
	 */
	private String authKey;

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getAuthKey() {
		return authKey;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

}
