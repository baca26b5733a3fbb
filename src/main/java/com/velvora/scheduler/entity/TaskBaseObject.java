/*
 * Plain serializable bean holding the fields that all task types share; subclasses such as
 * ExecuteUnitNode set nodeTagName in their constructors.
 */
package com.velvora.scheduler.entity;

import java.io.Serializable;

/**
 * 任务实体类
 *
 */
public class TaskBaseObject implements Serializable {

	private static final long serialVersionUID = -7053001615016034280L;
	
	private String	nodeTagName;//xml节点名称
	
	private String 	pathExpr;//xpath参数
	private String 	taskAddr;
	private String	name;
	private String	describe;//描述
	/**
	 * Both boolean flags start as false, so a new task is neither traced nor enabled until a
	 * setter changes it.
	 */
	private boolean traceOn;//可跟踪的对象
	private boolean enabled;//是否可运行

	public String getNodeTagName() {
		return nodeTagName;
	}
	/**
	 * Subclass constructors call this, while the base class leaves it null.
	 */
	public void setNodeTagName(String nodeTagName) {
		this.nodeTagName = nodeTagName;
	}
	public String getPathExpr() {
		return pathExpr;
	}
	public void setPathExpr(String pathExpr) {
		this.pathExpr = pathExpr;
	}
	public String getTaskAddr() {
		return taskAddr;
	}
	public void setTaskAddr(String taskAddr) {
		this.taskAddr = taskAddr;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public boolean isTraceOn() {
		return traceOn;
	}
	public void setTraceOn(boolean traceOn) {
		this.traceOn = traceOn;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
