/*
 * A middle-level status item with ExecuteUnitItem children that holds the TaskItem passed to its
 * constructor for its whole life.
 */
package com.velvora.scheduler.runner.entity;

/**
 * 执行目标组类,一个组有多个单元
 * 
 *
 */
public class TargetItem extends AbstractItemStatus<ExecuteUnitItem> {
	private static final long serialVersionUID = -6503547476354427646L;
	private TaskItem taskItem = null;

	public TargetItem(TaskItem taskItem) {
		this.taskItem = taskItem;
	}

	public TaskItem getTaskItem() {
		return taskItem;
	}
}
