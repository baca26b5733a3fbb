package com.velvora.scheduler.dao;

import com.velvora.scheduler.entity.TaskFile;

import java.util.List;

/**
 * 文件存取接口
 *
 */

public interface TaskFileDao {
	/**
	 * 根据文件名获取单个文件对象
	 * @param taskFileName
	 * @return
	 * @throws Exception
	 */
	public TaskFile querySingle(String taskFileName)throws Exception;
	/**
	 * 查询所有FILE文件
	 * @return
	 * @throws Exception
	 */
	public List<TaskFile> queryListAll()throws Exception;
	/**
	 * 新增一个文件
	 * @param taskFile
	 * @return
	 * @throws Exception
	 */
	public int insert(TaskFile taskFile)throws Exception;
	/**
	 * 保存更新
	 * @param taskFile
	 * @return
	 * @throws Exception
	 */
	public int update(TaskFile taskFile)throws Exception;
	/**
	 * 删除FILE文件
	 * @param taskFile
	 * @return
	 * @throws Exception
	 */
	public int delete(TaskFile taskFile)throws Exception;
}
