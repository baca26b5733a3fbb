/*
 * Declares no members of its own and only gives targets their own type under TaskBaseObject.
 */
package com.velvora.scheduler.entity;

/**
 * 任务目标节点 继承自任务基础类TaskBaseObject
 */
public class TargetNode extends TaskBaseObject {

	private static final long serialVersionUID = -3957215587326015274L;

}
