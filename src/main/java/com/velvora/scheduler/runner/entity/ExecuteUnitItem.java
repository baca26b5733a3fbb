/*
 * A leaf status item that holds the TargetItem passed to its constructor; nothing in this class
 * reassigns it.
 */
package com.velvora.scheduler.runner.entity;

/**
 * 执行组单元类,一个组有多个单元,一个单元对应一个大明细行
 * 
 *
 */
public class ExecuteUnitItem extends AbstractItemStatus<Object> {

	private static final long serialVersionUID = -3347889628813268261L;
	private TargetItem targetItem;

	public ExecuteUnitItem(TargetItem targetItem) {
		this.targetItem = targetItem;
	}

	public TargetItem getTargetItem() {
		return targetItem;
	}
}
