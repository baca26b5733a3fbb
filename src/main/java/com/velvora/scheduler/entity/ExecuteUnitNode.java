/*
 * Task entity for one execution unit: it adds a manual-execution flag and an executeClass name to
 * the shared task fields.
 */
package com.velvora.scheduler.entity;

/**
 * 任务运行实体节点 继承自任务基础类TaskBaseObject
 */
public class ExecuteUnitNode extends TaskBaseObject {

	private static final long serialVersionUID = 6100065589659774364L;

	public static final String NODE_TAG_NAME = "executeUnit";

	private boolean allowManualExecute;
	private String executeClass;

	/**
	 * Fixes the XML tag name to executeUnit for every instance.
	 */
	public ExecuteUnitNode() {
		setNodeTagName(NODE_TAG_NAME);
	}

	public boolean isAllowManualExecute() {
		return allowManualExecute;
	}

	public void setAllowManualExecute(boolean allowManualExecute) {
		this.allowManualExecute = allowManualExecute;
	}

	public String getExecuteClass() {
		return executeClass;
	}

	public void setExecuteClass(String executeClass) {
		this.executeClass = executeClass;
	}
}
