/*
 * Keeps task file records in one XML file, reading the whole list through XMLHelper on every call
 * and rewriting the whole file after each change. The query methods scan the list that
 * readFromFile returns. Insert, update and delete edit that list and hand it to saveToXMLFile,
 * which sorts it by sort number before writing. Records are matched by file name, except in
 * delete, which relies on List.remove.
 */
package com.velvora.scheduler.dao.impl;

import com.velvora.scheduler.dao.TaskFileDao;
import com.velvora.scheduler.entity.TaskFile;
import com.velvora.scheduler.helper.XMLHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 保存到XML文件
 * 
 * 
 */
public class TaskFileDaoImpl implements TaskFileDao {

	private static final Log log = LogFactory.getLog(TaskFileDaoImpl.class);

	/** xml保存文件 */
	public static final String SAVE_XML_FILE = "database/xmldata/TaskFile.xml";
	/** 别名 */
	public static final Map<String, Class<?>> alias = new HashMap<String, Class<?>>();

	static {
		// The same alias map is passed to XMLHelper on every read and write, so both sides use the
		// same names.
		alias.put("taskFiles", List.class);
		alias.put("taskFile", TaskFile.class);
	}

	@Override
	public TaskFile querySingle(String taskFileName) throws Exception {
		List<TaskFile> taskFiles = readFromFile();
		for (TaskFile taskFile : taskFiles) {
			// equals is called on the argument, so a null name throws; the first record with a
			// matching name wins, and null means none matched.
			if (taskFileName.equals(taskFile.getFileName())) {
				return taskFile;
			}
		}
		return null;
	}

	@Override
	public List<TaskFile> queryListAll() throws Exception {
		return readFromFile();
	}

	@Override
	public int insert(TaskFile taskFile) throws Exception {
		// A record with the same file name already present makes insert return 0 without writing;
		// the file is read once here and again below.
		TaskFile ef = querySingle(taskFile.getFileName());
		if (ef != null) {
			return 0;
		}
		List<TaskFile> taskFiles = readFromFile();
		taskFiles.add(taskFile);
		saveToXMLFile(taskFiles);
		return 1;
	}

	@Override
	public int update(TaskFile taskFile) throws Exception {
		List<TaskFile> taskFiles = readFromFile();

		int idx = -1;

		for (int i = 0; i < taskFiles.size(); i++) {
			TaskFile tf = taskFiles.get(i);
			// The loop does not stop early, so idx ends at the last record with this name; a
			// stored record whose name is null throws here.
			if (tf.getFileName().equals(taskFile.getFileName())) {
				// 找到
				idx = i;
			}
		}

		//删除原有的
		if (idx >= 0) {
			taskFiles.remove(idx);
			// The new record is appended, but saveToXMLFile re-sorts it into place by sort number;
			// e.g. updating b in [a,b,c] gives [a,c,b] before that sort.
			taskFiles.add(taskFile);
			saveToXMLFile(taskFiles);
			return 1;
		}
		return 0;
	}

	@Override
	public int delete(TaskFile taskFile) throws Exception {
		List<TaskFile> taskFiles = readFromFile();
		// Matching uses TaskFile.equals and removes only the first equal record; nothing is
		// written when none matches.
		boolean find = taskFiles.remove(taskFile);
		if (find) {
			saveToXMLFile(taskFiles);
			return 1;
		}
		return 0;
	}

	public List<TaskFile> readFromFile() {
		File file = new File(SAVE_XML_FILE);

		if (!file.exists()) {
			try {
				// A missing file is created empty; if that fails, the error is only logged and the
				// read goes on.
				file.createNewFile();
			} catch (IOException e) {
				log.error("创建新文件失败", e);
			}
		}

		List<TaskFile> listFile = (List<TaskFile>) XMLHelper.readFromXMLFile(
				file, alias);
		// Callers never get null: a null result from XMLHelper becomes an empty, modifiable list.
		if (listFile == null) {
			listFile = new ArrayList<TaskFile>();
		}
		return listFile;
	}

	public void saveToXMLFile(List<TaskFile> taskFiles) {
		// A null list writes nothing; otherwise the caller's list is sorted in place before
		// saving.
		if (taskFiles == null) {
			return;
		}

		// 对List<TaskFile>中的List按顺序号排序
		Collections.sort(taskFiles, new Comparator<TaskFile>() {
			@Override
			public int compare(TaskFile f1, TaskFile f2) {
				String sort1 = f1.getSortNo();
				String sort2 = f2.getSortNo();
				// Sort numbers compare as strings, with null treated as empty so those records
				// come first; thus "10" sorts before "9".
				if (sort1 == null) {
					sort1 = "";
				}
				if (sort2 == null) {
					sort2 = "";
				}
				return sort1.compareTo(sort2);
			}
		});

		File file = new File(SAVE_XML_FILE);

		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				log.error("创建新文件失败", e);
			}
		}

		XMLHelper.saveToXMLFile(file, taskFiles, alias);
	}
}
