/*
 * Persists trigger records as one XML list file keyed by trigger name. queryAll loads the whole
 * file on each call, and each change edits that list in memory and saves the whole of it through
 * saveToXMLFile.
 */
package com.velvora.scheduler.dao.impl;

import com.velvora.scheduler.dao.TaskTriggerRecordDao;
import com.velvora.scheduler.entity.TaskTriggerRecord;
import com.velvora.scheduler.helper.DateTimeHelper;
import com.velvora.scheduler.helper.XMLHelper;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TaskTriggerRecordDaoImpl implements TaskTriggerRecordDao {

	public static final String SAVE_XML_FILE= "database/xmldata/TaskTriggerRecord.xml";
	
	protected static final Log log = LogFactory.getLog(TaskTriggerRecordDaoImpl.class);
	
	/**
	 * Shared by queryAll and saveToXMLFile so that writes and reads use the same element names.
	 */
	public static final Map<String, Class<?>> alias = new HashMap<String, Class<?>>();
	static{
		alias.put("triggers", List.class);
		alias.put("trigger" , TaskTriggerRecord.class);
	}
	
	public List<TaskTriggerRecord> queryAll() throws Exception {
		return XMLHelper.createObjectsFromFile(TaskTriggerRecord.class, SAVE_XML_FILE, true, alias);
	}


	/**
	 * Returns the first record with that name, or null; triggerName must be non-null.
	 */
	public TaskTriggerRecord querySingle(String triggerName) throws Exception {
		List<TaskTriggerRecord> triggerList = queryAll();
		for(TaskTriggerRecord record : triggerList){
			if(triggerName.equals(record.getName())){
				return record;
			}
		}
		return null;
	}


	/**
	 * Skips the write and returns 0 when the name is taken; createTime and updateTime are both set
	 * to the current time before the record is appended.
	 */
	public int insert(TaskTriggerRecord taskTrigger) throws Exception {
		TaskTriggerRecord record =  querySingle(taskTrigger.getName());
		if(record != null){
			return 0;
		}else{
			taskTrigger.setCreateTime(DateTimeHelper.getDefaultCurrentDateTime());
			taskTrigger.setUpdateTime(DateTimeHelper.getDefaultCurrentDateTime());
			
			List<TaskTriggerRecord> list = queryAll();
			list.add(taskTrigger);
			saveToXMLFile(list);
		}
		
		return 1;
	}


	public int update(TaskTriggerRecord taskTrigger) throws Exception {
		List<TaskTriggerRecord> list = queryAll();
		int idx = -1;
		for(int i=0; i< list.size(); i++){
			TaskTriggerRecord tf1 = list.get(i);
			// There is no break, so with duplicate names the last match is the one replaced; the
			// replacement goes to the end of the list.
			if(tf1.getName().equals(taskTrigger.getName())){
				idx = i;
			}
		}
		if(idx >= 0){
			taskTrigger.setUpdateTime(DateTimeHelper.getDefaultCurrentDateTime());
			list.remove(idx);
			list.add(taskTrigger);
			saveToXMLFile(list);
			return 1;
		}else{
			return 0;
		}
	}


	public int delete(TaskTriggerRecord taskTrigger) throws Exception {
		List<TaskTriggerRecord> list = queryAll();
		// Relies on the record's equals rather than matching by name.
		boolean find = list.remove(taskTrigger);
		if(find){
			saveToXMLFile(list);
			return 1;
		}
		return 0;
	}
	
	public void saveToXMLFile(List<TaskTriggerRecord> triggerList){
		if(triggerList == null){
			return ;
		}
		XMLHelper.saveObjectsToXMLFile(TaskTriggerRecord.class, SAVE_XML_FILE, triggerList, alias, new Comparator<TaskTriggerRecord>(){

			public int compare(TaskTriggerRecord f1,TaskTriggerRecord f2) {
				String sort1 = f1.getSortNo();
				String sort2=  f2.getSortNo();
				// A null sortNo sorts as an empty string, before any set value; the comparison is
				// textual, so "2" follows "10".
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
