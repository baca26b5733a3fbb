/*
 * Carries a command class name and its string parameter map from client to agent; both are stored
 * as given and only exposed through getters.
 */
package com.velvora.scheduler.command;

import java.io.Serializable;
import java.util.Map;

/**
 * 命令对象;<br>
 * 调度系统客户端传送到代理服务器的基础信息;<br>
 * 由于命令具有不同类型的参数，参数采用Map的集合类型，包括命令名和命令参数;<br>
 * 
 */
public class CommandObject implements Serializable {

	private static final long serialVersionUID = 1487332275940831380L;
	
	private String agentCommandClass;
	/**
	 * Serializing the object also serializes this map, so the map implementation passed in must
	 * itself be serializable.
	 */
	private Map<String,String> commandParameter;
	
	public CommandObject(
			String agentCommandClass,
			Map<String,String> commandParameter) {
		super();
		this.agentCommandClass = agentCommandClass;
		this.commandParameter = commandParameter;
	}

	public String getAgentCommandClass() {
		return agentCommandClass;
	}

	public Map<String, String> getCommandParameter() {
		return commandParameter;
	}
	
}
