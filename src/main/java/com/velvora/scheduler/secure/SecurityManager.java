/*
 * Keeps an in-memory pool of issued auth keys, each mapped to the user record it was created for.
 * AgentServer.authKeyValidate consults this pool through the lazily created singleton.
 */
package com.velvora.scheduler.secure;

import com.velvora.scheduler.entity.AuthTraceInfo;
import com.velvora.scheduler.entity.User;
import com.velvora.scheduler.helper.EncryptHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SecurityManager {
	static final Log log = LogFactory.getLog(SecurityManager.class);
	private static SecurityManager instance = null;
	private Map<String, AuthTraceInfo> authPool = new HashMap<String, AuthTraceInfo>();

	synchronized public static SecurityManager getInstance() {
		if (instance == null) {
			instance = new SecurityManager();
		}
		return instance;
	}

	private SecurityManager() {

	}

	/**
	 * The key is the EncryptHelper.encryptMD5 result of user id, password and session id joined
	 * with no separator. Registering a key equal to an existing one replaces the stored entry.
	 */
	public AuthTraceInfo registerAuthKey(User user, String sessionId) {
		String msg = user.getUserId() + user.getUserPass() + sessionId;
		String authKey = EncryptHelper.encryptMD5(msg);
		AuthTraceInfo authInfo = new AuthTraceInfo();
		authInfo.setUser(user);
		authInfo.setAuthKey(authKey);
		authPool.put(authKey, authInfo);
		return authInfo;
	}

	public void unRegisterAuthKey(String authKey) {
		authPool.remove(authKey);
	}

	/**
	 * Only membership is checked, so an unknown or removed key gives false.
	 */
	public boolean validateAuthKey(String authKey) {
		return authPool.containsKey(authKey);
	}
}
