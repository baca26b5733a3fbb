/*
 * STAND-IN: a plain replacement for the task framework's execute unit, which is not served by any
 * registry. execute() does not load the unit's executeClass: it prints one line naming the
 * target, the unit and its describe to standard output.
 */
package com.velvora.task;

public class ExecuteUnit {

	private final Target target;
	private final String name;
	private final String describe;

	ExecuteUnit(Target target, String name, String describe) {
		this.target = target;
		this.name = name;
		this.describe = describe;
	}

	public String getName() {
		return name;
	}

	public String getDescribe() {
		return describe;
	}

	public void execute() {
		System.out.println("execute unit [" + target.getName() + "/" + name + "] " + describe);
	}

}
