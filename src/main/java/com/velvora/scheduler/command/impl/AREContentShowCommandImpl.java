/*
 * Returns the ARE task file as an XML string, reusing the XML parsing helper and the
 * taskEnvironment field inherited from XMLTaskFile; the request parameters and streams are
 * ignored.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.dao.impl.XMLTaskFile;
import com.velvora.scheduler.taskadapter.TaskEnvironment;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * 输出ARE的XML格式字符串;<br>
 * 实现了 {@link AgentCommand} 接口;
 */
public class AREContentShowCommandImpl extends XMLTaskFile
	   implements AgentCommand<String> {

	private static final long serialVersionUID = 3778717421737710181L;
	
	@Override
	public String exec(
			final Map<String, String> parameter,
			final ObjectInputStream   socketIn,
			final ObjectOutputStream  socketOut
			) throws AgentCommandException {
		// The TaskEnvironment must be set beforehand; the parser built over its ARE file returns
		// the text found under the /ARE path.
		return createXMLParse(this.taskEnvironment.getAre()).getXMLString("/ARE"); 
	}

	/**
	 * taskEnvironment
	 */
	@Override
	public TaskEnvironment getTaskEnvironment() {
		return taskEnvironment;
	}

	@Override
	public void setTaskEnvironment(TaskEnvironment taskEnvironment) {
		this.taskEnvironment = taskEnvironment;
	}
	
}
