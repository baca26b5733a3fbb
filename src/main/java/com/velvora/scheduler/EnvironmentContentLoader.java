/*
 * Builds an EnvironmentContent snapshot from the JVM system properties and from settings of an
 * AgentServer. The server must be supplied through setAgentServer before init() runs, since the
 * agent and task steps read it. init() then creates a fresh content object and fills its system,
 * agent and task lists in that order. getEnvironmentContent returns null until init() has run.
 */
package com.velvora.scheduler;

import com.velvora.scheduler.entity.KeyValue;
import com.velvora.scheduler.server.AgentServer;

import java.util.Iterator;
import java.util.Map;

/**
 * 系统环境内容信息载入器;<br>
 * 
 * @see EnvironmentContent
 */
public class EnvironmentContentLoader {
	
	/**
	 * 环境变量写入内容;<br>
	 */
	private EnvironmentContent content = null;
	/**
	 * 调度系统代理;<br>
	 */
	private AgentServer       agentServer = null;
	
	/**
	 * 初始化调度系统环境变量;<br>
	 * <br>
	 * 注：由外部调用;
	 */
	public void init() {
		// A new object is made on every call, so calling init() again replaces the earlier
		// snapshot rather than adding duplicate entries.
		content = new EnvironmentContent();
		initEnvSystem();
		initEnvAgent();
		initEnvTask();
	}

	/**
	 * 设置系统属性;<br>
	 */
	private void initEnvSystem() {
		for(Iterator<Map.Entry<Object,Object>> iterator = System.getProperties().entrySet().iterator(); iterator.hasNext();) {
			final Map.Entry<Object,Object> entry = iterator.next();
			// Both casts assume every property key and value is a String.
			final String name  = (String) entry.getKey();
			final String value = (String) entry.getValue();
			content.getEnvSystem().add(new KeyValue(name, value));
		}
	}
	
	/**
	 * 设置代理环境变量;<br>
	 */
	private void initEnvAgent() {
		content.getEnvAgent().add(new KeyValue("AGENT_HOME", System.getProperty("user.dir") + ""));
		content.getEnvAgent().add(new KeyValue("serverPort", agentServer.getServerPort() + ""));
		content.getEnvAgent().add(new KeyValue("subTaskInvokerPort", agentServer.getSubTaskInvokerPort() + ""));
		content.getEnvAgent().add(new KeyValue("authNeed", agentServer.isAuthNeed() + ""));
	}
	
	/**
	 * 设置任务环境变量;<br>
	 */
	private void initEnvTask() {
		// Both entries are absolute paths of files held by the agent's TaskEnvironment.
		content.getEnvTask().add(new KeyValue("TASK_HOME",     agentServer.getTaskEnvironment().getTaskHomeFile().getAbsolutePath() + ""));
		content.getEnvTask().add(new KeyValue("ARE",           agentServer.getTaskEnvironment().getAreFile().getAbsolutePath() + ""));
	}

	/**
	 * 获取调度系统代理;<br>
	 * 
	 * @return agentServer 调度系统代理.
	 */
	public AgentServer getAgentServer() {
		return agentServer;
	}

	/**
	 * 设置调度系统代理;<br>
	 * 
	 * @param agentServer 调度系统代理.
	 */
	public void setAgentServer(AgentServer agentServer) {
		this.agentServer = agentServer;
	}

	/**
	 * 获取环境变量写入内容;<br>
	 * 
	 * @return content 环境变量写入内容.
	 */
	public EnvironmentContent getEnvironmentContent() {
		return content;
	}
	
}
