/*
 * Persists users as one XML list file keyed by userId. Each query reloads the list with queryAll,
 * and each change rewrites the whole list through saveToXMLFile.
 */
package com.velvora.scheduler.dao.impl;

import com.velvora.scheduler.dao.UserDao;
import com.velvora.scheduler.entity.User;
import com.velvora.scheduler.helper.DateTimeHelper;
import com.velvora.scheduler.helper.XMLHelper;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserDaoImpl implements UserDao {

	protected static final Log log = LogFactory.getLog(UserDaoImpl.class);
	
	public static final String SAVE_XML_FILE= "database/xmldata/UserRecord.xml";
	
	/**
	 * Read and save both use this map of element names.
	 */
	public static final Map<String, Class<?>> alias = new HashMap<String, Class<?>>();
	static{
		alias.put("users", List.class);
		alias.put("user" , User.class);
	}
	
	
	
	public List<User> queryAll() throws Exception {
		return XMLHelper.createObjectsFromFile(User.class, SAVE_XML_FILE, true, alias);
	}

	
	/**
	 * Returns the first user with that id, or null; userId must be non-null.
	 */
	public User querySingle(String userId) throws Exception {
		List<User> userList = queryAll();
		for(User user : userList){
			if(userId.equals(user.getUserId())){
				return user;
			}
		}
		
		return null;
	}

	public int insert(User user) throws Exception {
		User u = this.querySingle(user.getUserId());
		if(u != null){
			return 0;
		}else{
			// Users inserted without a status default to "normal"; an existing id makes insert
			// return 0 without writing.
			if(user.getUserStatus() == null){
				user.setUserStatus("normal");
			}
			List<User> userList = queryAll();
			user.setCreateTime(DateTimeHelper.getDefaultCurrentDateTime());
			user.setUpdateTime(DateTimeHelper.getDefaultCurrentDateTime());
			userList.add(user);
			saveToXMLFile(userList);
		}
		return 1;
	}

	public int update(User user) throws Exception {
		List<User> userList = queryAll();
		int idx = -1;
		for(int i=0; i< userList.size(); i++){
			User u = userList.get(i);
			// The last match wins when ids repeat, and the updated user is appended rather than
			// put back at idx.
			if(u.getUserId().equals(user.getUserId())){
				idx = i;
			}
		}
		if(idx >= 0){
			user.setUpdateTime(DateTimeHelper.getDefaultCurrentDateTime());
			userList.remove(idx);
			userList.add(user);
			saveToXMLFile(userList);
			return 1;
		}else{
			return 0;
		}
	}

	public int delete(User user) throws Exception {
		List<User> userList = queryAll();
		// Matches by userId, so any User object carrying that id removes the stored one.
		int idx = -1;
		for(int i=0; i< userList.size(); i++){
			User u = userList.get(i);
			if(u.getUserId().equals(user.getUserId())){
				idx = i;
			}
		}
		if(idx >= 0){
			userList.remove(idx);
			saveToXMLFile(userList);
			return 1;
		}else{
			return 0;
		}
	}
	  
	public void saveToXMLFile(List<User> userList){
		if(userList == null){
			return ;
		}
		XMLHelper.saveObjectsToXMLFile(User.class, SAVE_XML_FILE, userList, alias, new Comparator<User>(){

			
			public int compare(User f1, User f2) {
				// Orders by userId rather than by a sort number, with null treated as an empty
				// string so it comes first; "u10" precedes "u9" because the comparison is textual.
				String sort1 = f1.getUserId();
				String sort2=  f2.getUserId();
				if(sort1 == null){
					sort1 = "";
				}
				
				if(sort2 == null){
					sort2 = "";
				}
				return sort1.compareTo(sort2);
			}
			
		});
	}
	


}
