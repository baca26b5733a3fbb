/*
 * Stores one schedule trigger as text: its name, description, type, trigger expression, the task
 * expression it runs, a sort number and timestamps. Identity rests on name alone; the tests save
 * the name nightly twice and find one record with the second description, and that name also forms
 * the scheduler trigger key nightlycronTrigger.
 */
package com.velvora.scheduler.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * 触发器记录;<br>
 * 以名称区分,equals和hashCode只比较name
 */
public class TaskTriggerRecord implements Serializable {

	private static final long serialVersionUID = -6108409913862372455L;

	private String name;
	private String describe;
	private String triggerType;
	/**
	 * For triggerType cron the tests put a six-field cron expression here with seconds first, such
	 * as 0 0 3 * * ?; a record with an invalid one still saves.
	 */
	private String triggerExpr;
	private String taskExpr;
	private String sortNo;
	private String createTime;
	private String updateTime;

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

	public String getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(String triggerType) {
		this.triggerType = triggerType;
	}

	public String getTriggerExpr() {
		return triggerExpr;
	}

	public void setTriggerExpr(String triggerExpr) {
		this.triggerExpr = triggerExpr;
	}

	public String getTaskExpr() {
		return taskExpr;
	}

	public void setTaskExpr(String taskExpr) {
		this.taskExpr = taskExpr;
	}

	public String getSortNo() {
		return sortNo;
	}

	public void setSortNo(String sortNo) {
		this.sortNo = sortNo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof TaskTriggerRecord && Objects.equals(name, ((TaskTriggerRecord) obj).name);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(name);
	}

}
