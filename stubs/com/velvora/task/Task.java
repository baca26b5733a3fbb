/*
 * STAND-IN: a plain replacement for the task framework's task, which is not served by any
 * registry. start() runs every target in file order, or each on its own thread when parallelRun.
 */
package com.velvora.task;

import java.util.ArrayList;
import java.util.List;

public class Task {

	private final List<Target> targets;
	private final boolean parallelRun;

	Task(List<Target> targets, boolean parallelRun) {
		this.targets = targets;
		this.parallelRun = parallelRun;
	}

	public Target[] getTargets() {
		return targets.toArray(new Target[0]);
	}

	/**
	 * The target of that name, or null.
	 */
	public Target getTarget(String name) {
		for (Target target : targets) {
			if (target.getName().equals(name)) {
				return target;
			}
		}
		return null;
	}

	public boolean isParallelRun() {
		return parallelRun;
	}

	public void start() throws InterruptedException {
		if (!parallelRun) {
			for (Target target : targets) {
				target.run();
			}
			return;
		}
		List<Thread> threads = new ArrayList<Thread>();
		for (final Target target : targets) {
			Thread thread = new Thread(new Runnable() {
				public void run() {
					target.run();
				}
			}, target.getName());
			thread.start();
			threads.add(thread);
		}
		for (Thread thread : threads) {
			thread.join();
		}
	}

}
