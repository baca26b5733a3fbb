/*
 * Reads one log file under the task home line by line and returns its lines as a list, taking the
 * file name from the request's fileName parameter.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.taskadapter.TaskEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogFileShowCommandImpl implements AgentCommand<List<String>> {

	private static final long serialVersionUID = -9087701263543947362L;
	private TaskEnvironment taskEnvironment;
	
	public List<String> exec(Map<String, String> parameter,
			ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		if (parameter == null)
			throw new NullPointerException("参数对象parameter为空");

		String fileName = parameter.get("fileName");
		if (fileName == null) {
			throw new NullPointerException("参数fileName为空");
		}
		
		List<String> fileContent = new ArrayList<String>();
		// 只允许读取log目录下的文件
		if (fileName.contains("/") || fileName.contains("\\") || "..".equals(fileName)) {
			// A name with a path separator, or exactly .., yields an empty list without opening
			// anything.
			return fileContent;
		}
		File file = new File(taskEnvironment.getTaskHome()+"/log/"+fileName);
		FileInputStream fis = null;
		BufferedReader reader = null;
		try {
			fis = new FileInputStream(file);
			// No charset is given, so the platform default encoding decodes the bytes.
			reader = new BufferedReader(new InputStreamReader(fis));
			String line = null;
			while((line=reader.readLine())!=null){
				fileContent.add(line);
			}
		} catch (FileNotFoundException e) {
			// A missing file prints a stack trace and returns the empty list, and a read error
			// returns the lines read before it.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// The reader is closed before the underlying stream, and close failures are ignored so
			// the collected lines are still returned.
			if(reader!=null){
				try{
					reader.close();
				}catch(IOException e){}
			}
			if(fis!=null){
				try{
					fis.close();
				}catch(IOException e){}
			}
		}
		
		return fileContent;
	}

	public TaskEnvironment getTaskEnvironment() {
		return taskEnvironment;
	}

	public void setTaskEnvironment(TaskEnvironment taskEnvironment) {
		this.taskEnvironment = taskEnvironment;
	}

}
