/*
 * Base for nodes of a parsed task tree: a name plus a mutable child list kept in the order
 * children were added.
 */
package com.velvora.scheduler.runner.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 任务树节点基类:名称及按加入顺序排列的子节点
 *
 * @param <T> 子节点类型
 */
public abstract class AbstractItemStatus<T> implements Serializable {

	private static final long serialVersionUID = 3145237018763012447L;

	private String name;
	private List<T> children = new ArrayList<T>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<T> getChildren() {
		return children;
	}

	/**
	 * 按名称查找子节点,找不到时返回null
	 */
	public T getChild(String name) {
		for (T child : children) {
			// Each child must itself be an AbstractItemStatus or the cast throws
			// ClassCastException; a null name throws NullPointerException once any child exists,
			// and among duplicate names the first one added is returned.
			if (name.equals(((AbstractItemStatus<?>) child).getName())) {
				return child;
			}
		}
		return null;
	}

	public void addChild(T child) {
		children.add(child);
	}

}
