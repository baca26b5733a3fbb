/*
 * Persists task file records as one XML list file keyed by file name. Each query re-reads the
 * whole file through readFromFile, and each insert, update or delete edits that list in memory and
 * rewrites the whole file through saveToXMLFile.
 */
package com.velvora.scheduler.dao.impl;

import com.velvora.scheduler.dao.TaskFileRecordDao;
import com.velvora.scheduler.entity.TaskFileRecord;
import com.velvora.scheduler.helper.DateTimeHelper;
import com.velvora.scheduler.helper.XMLHelper;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TaskFileRecordDaoImpl implements TaskFileRecordDao{
	
	protected static final Log log = LogFactory.getLog(TaskFileRecordDaoImpl.class);
	
	public static final String SAVE_XML_FILE= "database/xmldata/TaskFileRecord.xml";
	
	/**
	 * Read and save both pass this map, so the element names written match the ones read back.
	 */
	public static final Map<String, Class<?>> alias = new HashMap<String, Class<?>>();
	static{
		alias.put("taskFiles", List.class);
		alias.put("taskFile" , TaskFileRecord.class);
	}
	
	/**
	 * Returns the first record with a matching file name, or null; taskFileName must be non-null
	 * because equals is called on it.
	 */
	public TaskFileRecord querySingle(String taskFileName) throws Exception {
		List<TaskFileRecord> taskFiles = readFromFile();
		
		for(TaskFileRecord taskFile : taskFiles){
			if(taskFileName.equals(taskFile.getFileName())){
				return taskFile;
			}
		}
		return null;
	}

	public List<TaskFileRecord> queryListAll() throws Exception {
		return readFromFile();
	}

	/**
	 * Returns 0 without writing when the name already exists; otherwise stamps both times,
	 * re-reads the list and appends the record.
	 */
	public int insert(TaskFileRecord taskFile) throws Exception{
		TaskFileRecord ef = this.querySingle(taskFile.getFileName());
		if(ef != null){
			return 0;
		}else{
			taskFile.setCreateTime(DateTimeHelper.getDefaultCurrentDateTime());
			taskFile.setUpdateTime(DateTimeHelper.getDefaultCurrentDateTime());
			List<TaskFileRecord> taskFiles = readFromFile();
			
			taskFiles.add(taskFile);
			saveToXMLFile(taskFiles);
		}
		
		return 1;
	}

	public int update(TaskFileRecord taskFile) throws Exception {
		List<TaskFileRecord> taskFiles = readFromFile();
		int idx = -1;
		// The loop has no break, so with duplicate names the last match is replaced; the new
		// record goes to the end of the list, not back to idx.
		for(int i=0; i< taskFiles.size(); i++){
			TaskFileRecord tf1 = taskFiles.get(i);
			if(tf1.getFileName().equals(taskFile.getFileName())){
				idx = i;
			}
		}
		if(idx >= 0){
			taskFile.setUpdateTime(DateTimeHelper.getDefaultCurrentDateTime());
			taskFiles.remove(idx);
			taskFiles.add(taskFile);
			saveToXMLFile(taskFiles);
			return 1;
		}else{
			return 0;
		}
		
	}
	
	public int delete(TaskFileRecord taskFile) throws Exception {
		List<TaskFileRecord> taskFiles = readFromFile();
		// Matches by the record's equals, not by file name as update does.
		boolean find = taskFiles.remove(taskFile);
		if(find){
			saveToXMLFile(taskFiles);
			return 1;
		}
		return 0;
	}

	public List<TaskFileRecord> readFromFile(){
		return XMLHelper.createObjectsFromFile(TaskFileRecord.class, SAVE_XML_FILE, true, alias);
	}
	
	public void saveToXMLFile(List<TaskFileRecord> taskFiles){
		if(taskFiles == null){
			return ;
		}
		XMLHelper.saveObjectsToXMLFile(TaskFileRecord.class, SAVE_XML_FILE, taskFiles, alias, new Comparator<TaskFileRecord>(){

			@Override
			public int compare(TaskFileRecord f1, TaskFileRecord f2) {
				String sort1 = f1.getSortNo();
				String sort2=  f2.getSortNo();
				// A null sortNo counts as an empty string, so it orders before any set value; the
				// comparison is textual, so "10" precedes "9" since '1' < '9'.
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
