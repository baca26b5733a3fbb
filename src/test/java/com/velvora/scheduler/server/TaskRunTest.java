/*
 * Runs tasks through the agent and watches them. A long generated task is created as a process,
 * started on the task-run port from a second thread, and polled for status and output on the
 * command port until the start call returns, once through the process commands and once through
 * the task invoker's actions. Other tests cover pid allocation under contention, streamed runs, a
 * blocking run whose reader starts late, and runs fired by a cron trigger.
 */
package com.velvora.scheduler.server;

import static com.velvora.scheduler.server.AgentCalls.IMPL;
import static com.velvora.scheduler.server.AgentCalls.call;
import static com.velvora.scheduler.server.AgentCalls.login;
import static com.velvora.scheduler.server.AgentCalls.params;
import static com.velvora.scheduler.server.AgentCalls.replies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.entity.AuthTraceInfo;
import com.velvora.scheduler.helper.SpringHelper;
import com.velvora.scheduler.process.ProcessItem;
import com.velvora.scheduler.process.ProcessManager;
import com.velvora.scheduler.taskadapter.StreamProcess;
import com.velvora.scheduler.taskadapter.TaskEnvironment;
import com.velvora.scheduler.taskadapter.TaskInvoker;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

/**
 * Task runs through the agent's dispatch: each one is run by taskinvoker.sh in a child JVM.
 */
@SuppressWarnings("unchecked")
public class TaskRunTest {

	private static final String PROCESS = IMPL + "process.";

	/**
	 * A task of many units, so that its output lasts long enough to be fetched while it runs.
	 */
	private static List<String> writeLongTask() throws Exception {
		List<String> lines = new ArrayList<String>();
		StringBuilder xml = new StringBuilder("<task><targets>");
		// Ten targets of 400 units each give 4000 expected lines in route order; each route table
		// starts at u0 when nothing has run and moves to the next unit on success.
		for (int t = 0; t < 10; t++) {
			xml.append("<target name=\"t" + t + "\"><executeUnits>");
			for (int u = 0; u < 400; u++) {
				xml.append("<executeUnit name=\"u" + u + "\" describe=\"d\"/>");
				lines.add("execute unit [t" + t + "/u" + u + "] d");
			}
			xml.append("</executeUnits><routeTable><route executeStatus=\"unexecute\" nextUnit=\"u0\"/>");
			for (int u = 0; u < 399; u++) {
				xml.append("<route unit=\"u" + u + "\" executeStatus=\"successful\" nextUnit=\"u" + (u + 1) + "\"/>");
			}
			xml.append("</routeTable></target>");
		}
		FileWriter writer = new FileWriter("AmarTask/etc/long.xml");
		writer.write(xml.append("</targets></task>").toString());
		writer.close();
		return lines;
	}

	private interface ProcessCalls {
		Object create() throws Exception;

		/** sent to the task-run port, returns when the run ends */
		void start(String pid) throws Exception;

		String status(String pid) throws Exception;

		List<String> fetch(String pid) throws Exception;
	}

	/**
	 * Starts a created process on the task-run port and fetches its output on the command port
	 * while it runs.
	 */
	private void runProcess(final ProcessCalls calls, String taskExpr, String runningStatus, String unknownStatus) throws Exception {
		// The first create returns the pid, a second create of the same expression is refused
		// while the first exists, and the pid query finds the same pid.
		List<String> expected = writeLongTask();
		final String pid = String.valueOf(calls.create());
		assertTrue(((AuthTraceInfo) calls.create()).getMessage().contains("该任务正在运行中"));
		assertEquals(pid, String.valueOf(call(PROCESS + "QueryProcessID", "taskExpr", taskExpr)));

		final List<Throwable> failures = new ArrayList<Throwable>();
		Thread start = new Thread() {
			public void run() {
				try {
					calls.start(pid);
				} catch (Throwable e) {
					failures.add(e);
				}
			}
		};
		start.start();
		List<String> fetched = new ArrayList<String>();
		boolean running = false;
		while (start.isAlive()) {
			// Status and output are polled every 5 ms while start blocks; seeing the running
			// status once is enough.
			running |= runningStatus.equals(calls.status(pid));
			fetched.addAll(calls.fetch(pid));
			Thread.sleep(5);
		}
		assertEquals(Arrays.asList(), failures);
		assertTrue(running);
		assertFalse("no output fetched while running", fetched.isEmpty());
		// Fetched lines must be a prefix of the expected lines in order, so none of them was lost,
		// repeated or reordered.
		assertTrue("fetched lines are not the first lines of the task in order", expected.subList(0, fetched.size()).equals(fetched));

		// Once the run has ended the pid is gone: status reports the unknown value, nothing is
		// left to fetch and the pid query returns -1.
		assertEquals(unknownStatus, calls.status(pid));
		assertTrue(calls.fetch(pid).isEmpty());
		assertEquals(-1, call(PROCESS + "QueryProcessID", "taskExpr", taskExpr));
	}

	@Test
	public void runByProcessCommands() throws Exception {
		final String taskExpr = "@file:etc/long.xml";
		// Through the process commands, status is 1 while running and 4 once the pid is unknown.
		runProcess(new ProcessCalls() {
			public Object create() throws Exception {
				return call(PROCESS + "CreateProcess", "taskExpr", taskExpr);
			}

			public void start(String pid) throws Exception {
				replies(true, PROCESS + "StartProcess", params("pid", pid, "authKey", login("admin", "admin").getAuthKey()));
			}

			public String status(String pid) throws Exception {
				return String.valueOf(call(PROCESS + "QueryProcessStatus", "pid", pid));
			}

			public List<String> fetch(String pid) throws Exception {
				return (List<String>) call(PROCESS + "FetchProcessMessage", "pid", pid);
			}
		}, taskExpr, "1", "4");
	}

	@Test
	public void runByTaskInvokerActions() throws Exception {
		final String taskExpr = "@file:etc/long.xml-@exec-@target:t0,@file:etc/long.xml";
		final String invoker = IMPL + "TaskInvokerCommandImpl";
		// Through the invoker's actions, status is 1 while running and an empty string once the
		// pid is unknown.
		runProcess(new ProcessCalls() {
			public Object create() throws Exception {
				return call(invoker, "taskExpr", taskExpr, "action", "createProcess");
			}

			public void start(String pid) throws Exception {
				replies(true, invoker, params("taskExpr", taskExpr, "action", "start", "pid", pid, "authKey", login("admin", "admin").getAuthKey()));
			}

			public String status(String pid) throws Exception {
				return (String) call(invoker, "taskExpr", taskExpr, "action", "queryProcessStatus", "pid", pid);
			}

			public List<String> fetch(String pid) throws Exception {
				String text = (String) call(invoker, "taskExpr", taskExpr, "action", "fetchProcessMessage", "pid", pid);
				// the action joins the lines without separators
				List<String> lines = new ArrayList<String>();
				// The lookahead splits before each execute unit prefix, so every piece keeps its
				// prefix; the empty leading piece is dropped.
				for (String line : text.split("(?=execute unit )")) {
					if (line.length() > 0) {
						lines.add(line);
					}
				}
				return lines;
			}
		}, taskExpr, "1", "");
	}

	@Test
	public void concurrentCreates() throws Exception {
		final ProcessManager manager = ProcessManager.getInstance();
		final List<ProcessItem> created = Collections.synchronizedList(new ArrayList<ProcessItem>());
		int firstPid = manager.nextPID();
		// Each round the four threads meet at the barrier and create the same expression, so only
		// one create per round is expected to succeed; the others are expected to throw, and that
		// is ignored.
		final CyclicBarrier barrier = new CyclicBarrier(4);
		List<Thread> threads = new ArrayList<Thread>();
		for (int t = 0; t < 4; t++) {
			threads.add(new Thread() {
				public void run() {
					for (int round = 0; round < 300; round++) {
						try {
							barrier.await();
							created.add(manager.createProcess("@file:etc/same" + round + ".xml"));
						} catch (Exception e) {
						}
					}
					try {
						barrier.await();
					} catch (Exception e) {
					}
					// A million nextPID calls per thread contend for the counter; the final check
					// needs each call to advance it by exactly one.
					for (int i = 0; i < 1000000; i++) {
						manager.nextPID();
					}
				}
			});
		}
		for (Thread thread : threads) {
			thread.start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		for (ProcessItem item : created) {
			manager.removeProcess(item.getPID());
		}

		// each expression is created once, and each pid is one more than the last, so none is handed out twice
		assertEquals(300, created.size());
		// Counting every pid taken since firstPid gives 300 from the successful creates and
		// 4,000,000 from the direct calls, so the next call returns firstPid + 300 + 4,000,000 +
		// 1.
		assertEquals(firstPid + 300 + 4 * 1000000 + 1, manager.nextPID());
	}

	@Test
	public void streamedRun() throws Exception {
		String stream = IMPL + "TaskInvokerCommandImpl2";
		String authKey = login("admin", "admin").getAuthKey();
		// On the command port the streamed run writes each unit's line followed by true; on the
		// task-run port it writes only the lines.
		assertEquals(Arrays.asList("execute unit [target1/unit1] 清理临时表", "execute unit [target1/unit2] 加载数据",
				"execute unit [target1/unit3] 校验数据", "execute unit [target2/unit2] 汇总数据", "execute unit [target2/unit1] 导出报表", true),
				replies(false, stream, params("authKey", authKey, "taskExpr", "@file:etc/task1.xml")));
		assertEquals(Arrays.asList("execute unit [target2/unit2] 汇总数据", "execute unit [target2/unit1] 导出报表"),
				replies(true, stream, params("authKey", authKey, "taskExpr", "@file:etc/task1.xml-@exec-@target:target2")));
		// the task-run port, too, runs nothing without a login
		try {
			replies(true, stream, params("taskExpr", "@file:etc/task1.xml-@exec-@target:target2"));
			fail("ran without a login");
		} catch (AgentCommandException e) {
			assertTrue(e.getMessage().contains("授权"));
		}
		assertEquals(Arrays.asList("execute unit [target1/unit3] 校验数据", true),
				replies(false, stream, params("authKey", authKey, "taskExpr", "@file:etc/task1.xml-@exec-@unit:target1/unit3")));

		// A malformed expression and an unknown target come back as a reply whose text carries the
		// error, not as an exception.
		List<Object> refused = replies(false, stream, params("authKey", authKey, "taskExpr", "etc/task1.xml"));
		assertTrue(refused.toString(), refused.get(0).toString().contains("表达式[etc/task1.xml]格式错误"));
		refused = replies(true, stream, params("authKey", authKey, "taskExpr", "@file:etc/task1.xml-@exec-@target:target9"));
		assertTrue(refused.toString(), refused.get(0).toString().contains("找不到target[target9]"));
	}

	@Test
	public void blockingRunWaitsForItsReader() throws Exception {
		final List<String> read = Collections.synchronizedList(new ArrayList<String>());
		TaskEnvironment taskEnvironment = SpringHelper.getApplicationContext().getBean(TaskEnvironment.class);
		// With true, exec blocks until the child ends; the reader waits 3 s before reading, so the
		// child's output must still be there for it.
		SpringHelper.getApplicationContext().getBean(TaskInvoker.class).exec(taskEnvironment.getAre(),
				"@file:etc/task1.xml-@exec-@unit:target1/unit3", true, new StreamProcess() {
					public void run() {
						try {
							// begins to read only after the child has ended
							Thread.sleep(3000);
							BufferedReader reader = new BufferedReader(new InputStreamReader(getInputStream()));
							for (String line = reader.readLine(); line != null; line = reader.readLine()) {
								read.add(line);
							}
						} catch (Exception e) {
							read.add(e.toString());
						}
					}
				}, null);
		assertEquals(Arrays.asList("execute unit [target1/unit3] 校验数据"), read);
	}

	@Test
	public void runByTrigger() throws Exception {
		final List<String> logged = new ArrayList<String>();
		// A handler on the job's logger collects messages at FINE and above; the list is locked on
		// itself because the scheduler's thread adds to it.
		Logger logger = Logger.getLogger("com.velvora.scheduler.timmer.TaskInvokerJob");
		logger.setLevel(Level.FINE);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				synchronized (logged) {
					logged.add(record.getMessage());
				}
			}

			public void flush() {
			}

			public void close() {
			}
		});
		// * * * * * ? fires every second; the second entry names a missing target, so each run
		// also logs an error.
		assertEquals(1, call(IMPL + "TaskTriggerRecordSaveCommandImpl", "name", "everySecond", "describe", "d", "triggerType", "cron",
				"triggerExpr", "* * * * * ?", "taskExpr", "@file:etc/task1.xml-@exec-@unit:target2/unit1,@file:etc/task1.xml-@exec-@target:nope",
				"sortNo", "1"));
		// Waits up to 20 seconds, in 100 ms steps, for the missing-target message.
		for (int i = 0; i < 200 && !logged.toString().contains("找不到target[nope]"); i++) {
			Thread.sleep(100);
		}
		synchronized (logged) {
			// Child output is logged with a STDOUT> prefix and child error output with ERROR>.
			assertTrue(logged.toString(), logged.contains("STDOUT>execute unit [target2/unit1] 导出报表"));
			assertTrue(logged.toString(), logged.toString().contains("ERROR>Exception in thread \"main\" java.lang.Exception: 在task文件"));
		}

		assertEquals(1, call(IMPL + "TaskTriggerRecordDeleteCommandImpl", "name", "everySecond"));
		// a run that had already begun may still end
		Thread.sleep(1500);
		// After the delete no new run begins: the message count taken after 1.5 s must be
		// unchanged 2.5 s later.
		int count = logged.size();
		Thread.sleep(2500);
		assertEquals(count, logged.size());
	}

}
