/*
 * A top-level status item with TargetItem children, plus a helper that flattens that two-level
 * tree into address strings.
 */
package com.velvora.scheduler.runner.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务类,代表一个触发器触发后对应的执行任务
 * 
 *
 */
public class TaskItem extends AbstractItemStatus<TargetItem> {
	private static final long serialVersionUID = -8637982624142119223L;

	/**
	 * Targets are visited in child order. Target A with units u1 and u2, followed by target B with
	 * no units, gives [A/u1, A/u2, B].
	 */
	public List<String> getAllAddr() {
		List<String> addrList = new ArrayList<String>();

		for (TargetItem targetItem : this.getChildren()) {
			if (targetItem.getChildren().size() > 0) {
				for (ExecuteUnitItem unitItem : targetItem.getChildren()) {
					addrList.add(targetItem.getName() + "/" + unitItem.getName());
				}
			} else {
				addrList.add(targetItem.getName());
			}
		}

		return addrList;
	}
}
