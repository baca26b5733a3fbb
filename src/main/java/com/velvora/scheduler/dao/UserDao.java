package com.velvora.scheduler.dao;

import com.velvora.scheduler.entity.User;

import java.util.List;

/**
 * Persistence contract for users; single lookups go by userId and writes return an int.
 */
public interface UserDao {

	public List<User> queryAll() throws Exception;

	public User querySingle(String userId) throws Exception;

	public int insert(User user) throws Exception;

	public int update(User user) throws Exception;

	public int delete(User user) throws Exception;

}
