/*
 * Models a chain of execution units as a tree. Each node keeps its children in nextUnits, and
 * appendChild grows that list. getMaxDepth, getMaxBreadthWidth and isLast walk the subtree and
 * store what they compute in fields. refreshProperty repeats this for every node, so the stored
 * fields on all nodes match the current tree.
 */
package com.velvora.scheduler.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 执行单元链路
 * 
 * 用于构建多单元执行链路的封装类
 */
public class ExecuteUnitLink implements Serializable{

	private static final long serialVersionUID = 5676418802417207276L;

	/**
	 * These are the values for unitNodeType, and isLast only checks for END_UNIT.
	 */
	public static final int START_UNIT = 0;
	public static final int NORMAL_UNIT = 1;
	public static final int END_UNIT = 9;

	private String name;
	private String describe;
	private String nodeType = "node";

	private int unitNodeType = START_UNIT;
	private int maxDepth = 1;// 子树包含当前结点后的最大深度
	private int maxBreadth = 1;// 子树包含当前结点后的最大宽度
	private boolean last = false;//是否最后一个执行单元

	private List<ExecuteUnitLink> nextUnits;

	public ExecuteUnitLink(String name, String describe, int unitNodeType) {
		this.name = name;
		this.describe = describe;
		this.unitNodeType = unitNodeType;
		nextUnits = new ArrayList<ExecuteUnitLink>();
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

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public List<ExecuteUnitLink> getNextUnits() {
		return nextUnits;
	}

	public int getUnitNodeType() {
		return unitNodeType;
	}

	public boolean isLast() {
		// A node counts as last when its only child is an END_UNIT node, for example A -> [end].
		if(nextUnits.size() == 1 && nextUnits.get(0).getUnitNodeType() == END_UNIT){
			last = true;
		}
		return last;
	}
	
	/**
	 * Returns this so calls can chain: a.appendChild(b).appendChild(c) gives a two children.
	 */
	public ExecuteUnitLink appendChild(ExecuteUnitLink nextUnitLink) {
		nextUnits.add(nextUnitLink);
		return this;
	}

	/**
	 * 计算包含当前结点在内的子树最大深度
	 * 
	 * @return 子树最大深度
	 */
	public int getMaxDepth() {
		// Depth is 1 plus the depth of the deepest child. A root whose children are a leaf and a
		// node with one leaf gives 1 + max(1, 2) = 3.
		int maxDepth = 1;
		int childSize = nextUnits.size();
		if (childSize > 0) {
			int values[] = new int[childSize];
			for (int i = 0; i < childSize; i++) {
				ExecuteUnitLink eul = nextUnits.get(i);
				values[i] = eul.getMaxDepth();
			}
			maxDepth += getMax(values);
		}
		this.maxDepth = maxDepth;
		return this.maxDepth;
	}
	
	
	public int getMaxBreadthWidth() {
		// A leaf has width 1, and any other node has the sum of its children's widths, so the tree
		// above gives 1 + 1 = 2.
		int maxBreadth = 1;
		int childSize = nextUnits.size();
		if (childSize > 0) {
			//宽度为所有子树宽度之和
			maxBreadth = 0;
			for (int i = 0; i < childSize; i++) {
				ExecuteUnitLink eul = nextUnits.get(i);
				maxBreadth += eul.getMaxBreadthWidth();
			}
		}
		this.maxBreadth = maxBreadth;
		return this.maxBreadth;
	}
	
	//递归刷新所有子树属性值
	public void refreshProperty() {
		getMaxDepth();
		getMaxBreadthWidth();
		isLast();
		for (int i = 0; i < nextUnits.size(); i++) {
			ExecuteUnitLink eul = nextUnits.get(i);
			eul.refreshProperty();
		}
	}

	/**
	 * Needs at least one value, because an empty call throws ArrayIndexOutOfBoundsException;
	 * getMaxDepth only calls it when there are children.
	 */
	public static int getMax(int... v) {
		int m = v[0];
		for (int i = 1; i < v.length; i++) {
			if (m < v[i])
				m = v[i];
		}
		return m;
	}
}
