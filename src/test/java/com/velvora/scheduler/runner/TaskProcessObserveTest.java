/*
 * Checks the task expression parser held by the TaskProcessObserve singleton: which forms it
 * accepts, how it groups entries per file, and that each refused form reports a format error.
 */
package com.velvora.scheduler.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velvora.scheduler.runner.entity.TaskItem;

import java.util.Arrays;

import org.junit.Test;

public class TaskProcessObserveTest {

	private TaskItem parse(String taskExpr, String fileName) throws Exception {
		// The singleton keeps the parsed items, so the lookup reads them from getTaskItems right
		// after parsing and returns null if no item carries the file path as its name.
		TaskProcessObserve.getInstance().parse(taskExpr);
		for (TaskItem item : TaskProcessObserve.getInstance().getTaskItems()) {
			if (item.getName().equals(fileName)) {
				return item;
			}
		}
		return null;
	}

	@Test
	public void acceptedForms() throws Exception {
		assertEquals(0, parse("@file:etc/whole.xml", "etc/whole.xml").getChildren().size());
		// A whole-file expression yields no children, while targets and units of one file gather
		// under a single item in expression order, with blanks around the entries ignored.
		assertEquals(Arrays.asList("t2", "t1/u1", "t1/u2"), parse(" @file:etc/mix.xml-@exec-@target:t2,"
				+ "@file:etc/mix.xml-@exec-@unit:t1/u1, @file:etc/mix.xml-@exec-@unit:t1/u2", "etc/mix.xml").getAllAddr());
	}

	@Test
	public void refusedForms() {
		// Refused in turn: a bare path, an empty entry between commas, two exec parts, a unit
		// without a target, a unit path of three parts, and an exec part with neither @target nor
		// @unit.
		for (String taskExpr : new String[] { "etc/a.xml", "@file:etc/b.xml,,@file:etc/b.xml",
				"@file:etc/c.xml-@exec-@target:t1-@exec-@target:t2", "@file:etc/d.xml-@exec-@unit:t1",
				"@file:etc/e.xml-@exec-@unit:t1/u1/x", "@file:etc/f.xml-@exec-t1" }) {
			try {
				TaskProcessObserve.getInstance().parse(taskExpr);
				fail("accepted " + taskExpr);
			} catch (Exception e) {
				assertEquals(taskExpr, true, e.getMessage().contains("格式"));
			}
		}
	}

}
