/*
 * Contract for reading and writing database configuration items: list all, look one up by name,
 * and insert, update or delete a whole record, each write returning an int.
 */
package com.velvora.scheduler.dao;

import com.velvora.scheduler.entity.DBConfigItemRecord;

import java.util.List;

public interface DBConfigItemRecordDao {
	
	public List<DBConfigItemRecord> queryAll() throws Exception;
	
	public DBConfigItemRecord querySingle(String name) throws Exception;
	
	public int delete(DBConfigItemRecord recordItem) throws Exception;

	public int insert(DBConfigItemRecord recordItem) throws Exception;

	public int update(DBConfigItemRecord recordItem) throws Exception;

}
