/*
 * Holds three lists of KeyValue pairs, for system properties, agent settings and task settings; it
 * is Serializable so a command can return a filled instance.
 */
package com.velvora.scheduler;

import com.velvora.scheduler.entity.KeyValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统环境内容类;<br>
 * 
 * @see EnvironmentContentLoader
 */
public class EnvironmentContent implements Serializable {
	private static final long serialVersionUID = 926881677412485147L;

	public EnvironmentContent() {}
	
	/**
	 * Each list starts empty and its getter returns the list itself, so the loader appends to it
	 * in place.
	 */
	private List<KeyValue> envSystem = new ArrayList<KeyValue>();
	private List<KeyValue> envAgent  = new ArrayList<KeyValue>();
	private List<KeyValue> envTask   = new ArrayList<KeyValue>();
	
	/**
	 * 系统属性
	 * 
	 * @return envSystem
	 */
	public List<KeyValue> getEnvSystem() {
		return envSystem;
	}
	
	/**
	 * 代理环境变量设置
	 * 
	 * @return envAgent
	 */
	public List<KeyValue> getEnvAgent() {
		return envAgent;
	}
	
	/**
	 * 任务环境变量设置
	 * 
	 * @return envTask
	 */
	public List<KeyValue> getEnvTask() {
		return envTask;
	}
	
}
