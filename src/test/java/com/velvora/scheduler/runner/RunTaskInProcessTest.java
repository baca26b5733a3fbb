/*
 * Runs task expressions inside the test JVM and checks, from captured standard output, that units
 * run in route order and in expression order.
 */
package com.velvora.scheduler.runner;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class RunTaskInProcessTest {

	@Test
	public void runsUnitsInRouteOrder() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Output is captured as UTF-8 so the Chinese unit descriptions compare exactly, and the
		// finally block restores the real stream even if a run throws.
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			new RunTaskInProcess().exec("AmarTask", "etc/are.xml",
					"@file:etc/task1.xml-@exec-@target:target2,@file:etc/task1.xml-@exec-@unit:target1/unit3");
			// a second run in the same JVM runs its own expression alone
			new RunTaskInProcess().exec("AmarTask", "etc/are.xml", "@file:etc/task1.xml-@exec-@unit:target1/unit1");
		} finally {
			System.setOut(stdout);
		}
		// target2 prints unit2 before unit1, as its route table orders them, and the second run
		// prints only its own unit; carriage returns are stripped so line endings do not matter.
		assertEquals("execute unit [target2/unit2] 汇总数据\n"
				+ "execute unit [target2/unit1] 导出报表\n"
				+ "execute unit [target1/unit3] 校验数据\n"
				+ "execute unit [target1/unit1] 清理临时表\n", buffer.toString("UTF-8").replace("\r", ""));
	}

}
