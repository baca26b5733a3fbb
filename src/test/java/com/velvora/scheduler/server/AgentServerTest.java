/*
 * Exercises the agent's commands end to end through AgentCalls: login and key checks, users,
 * triggers, task files, task parameters, task structure, database configuration, environment and
 * log files, plus the end of the listen loop on shutdown. The commands work on the files under the
 * task home directory and on the Spring context the agent sets up; most tests delete the records
 * they add, so later tests see the stores they expect.
 */
package com.velvora.scheduler.server;

import static com.velvora.scheduler.server.AgentCalls.IMPL;
import static com.velvora.scheduler.server.AgentCalls.call;
import static com.velvora.scheduler.server.AgentCalls.login;
import static com.velvora.scheduler.server.AgentCalls.params;
import static com.velvora.scheduler.server.AgentCalls.replies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvora.scheduler.EnvironmentContent;
import com.velvora.scheduler.dao.TaskFileDao;
import com.velvora.scheduler.entity.AuthTraceInfo;
import com.velvora.scheduler.entity.DBConfigItemRecord;
import com.velvora.scheduler.entity.ExecuteUnitLink;
import com.velvora.scheduler.entity.ExecuteUnitNode;
import com.velvora.scheduler.entity.KeyValue;
import com.velvora.scheduler.entity.LogFileRecord;
import com.velvora.scheduler.entity.TargetNode;
import com.velvora.scheduler.entity.TaskFile;
import com.velvora.scheduler.entity.TaskFileRecord;
import com.velvora.scheduler.entity.TaskProperty;
import com.velvora.scheduler.entity.TaskTriggerRecord;
import com.velvora.scheduler.entity.User;
import com.velvora.scheduler.helper.SpringHelper;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

@SuppressWarnings("unchecked")
public class AgentServerTest {

	/**
	 * Fails the test unless the reply is an AuthTraceInfo flagged as an error, with the reply's
	 * text as the failure message.
	 */
	private static AuthTraceInfo error(Object reply) {
		assertTrue(String.valueOf(reply), reply instanceof AuthTraceInfo && ((AuthTraceInfo) reply).isError());
		return (AuthTraceInfo) reply;
	}

	/**
	 * Reads getName by reflection, so one helper lists the names of targets, database records or
	 * any bean with that getter; an item without it throws NoSuchMethodException.
	 */
	private static List<String> names(List<?> items) throws Exception {
		List<String> names = new ArrayList<String>();
		for (Object item : items) {
			names.add((String) item.getClass().getMethod("getName").invoke(item));
		}
		return names;
	}

	/**
	 * Binding port 0 lets the system pick a free port, which is returned after the socket is
	 * closed.
	 */
	private static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}

	@Test
	public void shutdownEndsTheListenLoop() throws Exception {
		final AgentServer server = AgentServer.getInstance();
		server.setServerPort(freePort());
		server.setSubTaskInvokerPort(freePort());
		// startup blocks in the listen loop, so it runs on its own thread; its exception is
		// ignored because the test only checks that the thread ends.
		Thread listener = new Thread() {
			public void run() {
				try {
					server.startup();
				} catch (Exception e) {
				}
			}
		};
		listener.start();
		// Tries to connect up to 100 times, 50 ms apart, about five seconds in all, so that
		// shutdown normally comes after the server is listening.
		for (int i = 0; i < 100; i++) {
			try {
				new Socket("127.0.0.1", server.getServerPort()).close();
				break;
			} catch (Exception e) {
				Thread.sleep(50);
			}
		}
		server.shutdown();
		// Waits at most five seconds; a listener still alive then means shutdown did not end the
		// loop.
		listener.join(5000);
		assertFalse(listener.isAlive());
	}

	@Test
	public void userLogin() throws Exception {
		AuthTraceInfo auth = AgentCalls.login("admin", "admin");
		assertFalse(auth.isError());
		// A successful login's key is 32 characters; a wrong password and an unknown user both get
		// an error, the latter saying the user cannot be found.
		assertEquals(32, auth.getAuthKey().length());
		assertTrue(login("admin", "wrong").isError());
		assertTrue(error(replies(false, IMPL + "UserLoginCommandImpl", params("userId", "nobody", "userPass", "x", "sessionId", "s")).get(0))
				.getMessage().contains("找不到用户"));
	}

	@Test
	public void commandsNeedAValidAuthKey() throws Exception {
		// Without authKey the error mentions authorization; a well-formed key that was never
		// issued is refused too, and an unknown command class gets an error reply rather than an
		// exception.
		assertTrue(error(replies(false, IMPL + "UserShowCommandImpl", params()).get(0)).getMessage().contains("授权"));
		error(replies(false, IMPL + "UserShowCommandImpl", params("authKey", "0123456789abcdef0123456789abcdef")).get(0));
		error(call("com.velvora.scheduler.NoSuchCommand"));
		// only a command object is read from the request, before any login check
		assertTrue(error(replies(false, new File("AmarTask")).get(0)).getMessage().contains("InvalidClassException"));
	}

	@Test
	public void users() throws Exception {
		// Saving an existing userId replies 1 again and overwrites password and status.
		assertEquals(1, call(IMPL + "UserSaveCommandImpl", "userId", "u1", "userPass", "p1", "userStatus", "normal"));
		assertEquals(1, call(IMPL + "UserSaveCommandImpl", "userId", "u1", "userPass", "p2", "userStatus", "locked"));
		assertFalse(login("u1", "p2").isError());
		User saved = null;
		for (User user : (List<User>) call(IMPL + "UserShowCommandImpl")) {
			if (user.getUserId().equals("u1")) {
				saved = user;
			}
		}
		assertEquals("locked", saved.getUserStatus());
		// Deleting replies with the number of users removed, 0 the second time, and the deleted
		// user can no longer log in.
		assertEquals(1, call(IMPL + "UserDeleteCommandImpl", "userId", "u1"));
		assertEquals(0, call(IMPL + "UserDeleteCommandImpl", "userId", "u1"));
		error(replies(false, IMPL + "UserLoginCommandImpl", params("userId", "u1", "userPass", "p2", "sessionId", "s")).get(0));
	}

	@Test
	public void cronPreview() throws Exception {
		// The preview lists 31 coming fire times in the default yyyy/MM/dd HH:mm:ss pattern, so
		// for 0 30 2 * * ? each one ends in 02:30:00; an invalid expression gets an error
		// mentioning cron.
		List<String> times = (List<String>) call(IMPL + "CronExprParseCommandImpl", "cronExpr", "0 30 2 * * ?");
		assertEquals(31, times.size());
		assertTrue(times.get(0), times.get(0).matches("\\d{4}/\\d{2}/\\d{2} 02:30:00"));
		assertTrue(error(call(IMPL + "CronExprParseCommandImpl", "cronExpr", "not a cron")).getMessage().contains("cron"));
	}

	@Test
	public void triggersAreSavedAndScheduled() throws Exception {
		// The trigger group is the scheduler's default group name with cronTriggerGroup appended,
		// and the trigger key is the record name followed by cronTrigger.
		String group = SchedulerContext.DEFAULT_GROUP_NAME + "cronTriggerGroup";
		// Saving the same name twice replaces the record, so one record with description d2
		// remains and stays scheduled.
		assertEquals(1, call(IMPL + "TaskTriggerRecordSaveCommandImpl", "name", "nightly", "describe", "d", "triggerType", "cron",
				"triggerExpr", "0 0 3 * * ?", "taskExpr", "@file:etc/task1.xml", "sortNo", "1"));
		assertEquals(1, call(IMPL + "TaskTriggerRecordSaveCommandImpl", "name", "nightly", "describe", "d2", "triggerType", "cron",
				"triggerExpr", "0 0 4 * * ?", "taskExpr", "@file:etc/task1.xml", "sortNo", "1"));
		List<TaskTriggerRecord> records = (List<TaskTriggerRecord>) call(IMPL + "TaskTriggerRecordQueryCommandImpl");
		assertEquals(1, records.size());
		assertEquals("d2", records.get(0).getDescribe());
		assertNotNull(SchedulerContext.getInstance().scheduler.getTrigger("nightlycronTrigger", group));

		// as at the agent's start, the saved triggers are scheduled again, even after one whose cron expression is wrong
		assertEquals(1, call(IMPL + "TaskTriggerRecordSaveCommandImpl", "name", "broken", "describe", "d", "triggerType", "cron",
				"triggerExpr", "0 0 25 * * ?", "taskExpr", "@file:etc/task1.xml", "sortNo", "0"));
		// Hour 25 is out of range for cron, so that trigger cannot be scheduled; once removeAllJob
		// empties the scheduler, reloadTrigger must still schedule nightly.
		SchedulerContext.getInstance().removeAllJob();
		SpringHelper.getApplicationContext().getBean(JobManager.class).reloadTrigger();
		assertNotNull(SchedulerContext.getInstance().scheduler.getTrigger("nightlycronTrigger", group));
		assertEquals(1, call(IMPL + "TaskTriggerRecordDeleteCommandImpl", "name", "broken"));

		// Deleting the record also removes its trigger from the scheduler.
		assertEquals(1, call(IMPL + "TaskTriggerRecordDeleteCommandImpl", "name", "nightly"));
		assertTrue(((List<?>) call(IMPL + "TaskTriggerRecordQueryCommandImpl")).isEmpty());
		assertNull(SchedulerContext.getInstance().scheduler.getTrigger("nightlycronTrigger", group));
	}

	@Test
	public void taskFileRecords() throws Exception {
		// Saving the same fileName again updates it in place: one record remains, with description
		// b.
		assertEquals(1, call(IMPL + "TaskFileRecordSaveCommandImpl", "fileName", "etc/task1.xml", "fileDesc", "a", "sortNo", "1", "remark", "r"));
		assertEquals(1, call(IMPL + "TaskFileRecordSaveCommandImpl", "fileName", "etc/task1.xml", "fileDesc", "b", "sortNo", "1", "remark", "r"));
		List<TaskFileRecord> records = (List<TaskFileRecord>) call(IMPL + "TaskFileRecordQueryCommandImpl");
		assertEquals(1, records.size());
		assertEquals("b", records.get(0).getFileDesc());
		assertEquals(1, call(IMPL + "TaskFileRecordDeleteCommandImpl", "fileName", "etc/task1.xml"));
		assertTrue(((List<?>) call(IMPL + "TaskFileRecordQueryCommandImpl")).isEmpty());

		TaskFile taskFile = new TaskFile();
		taskFile.setFileName("etc/task1.xml");
		taskFile.setSortNo("1");
		// Task file entries are inserted through the DAO directly; the query then answers both
		// under its Impl class and under the name TaskFileQueryCommand.
		SpringHelper.getApplicationContext().getBean(TaskFileDao.class).insert(taskFile);
		assertEquals(1, ((List<?>) call(IMPL + "TaskFileQueryCommandImpl")).size());
		assertEquals(1, ((List<?>) call("com.velvora.scheduler.command.TaskFileQueryCommand")).size());
		assertEquals(1, call(IMPL + "TaskFileDeleteCommandImpl", "fileName", "etc/task1.xml"));
		assertTrue(((List<?>) call(IMPL + "TaskFileQueryCommandImpl")).isEmpty());
	}

	@Test
	public void taskParameters() throws Exception {
		// The property save replies with the number of properties stored, 2 here, and the query
		// returns them in document order, each with its positional XPath.
		assertEquals(2, call(IMPL + "TaskPropertySaveCommandImpl", "xmlData", "<taskParameter><xmlFile>etc/task1.xml</xmlFile><extendProperties>"
				+ "<property name=\"dataDate\">2026/01/31</property><property name=\"batchSize\">7</property></extendProperties></taskParameter>"));
		List<TaskProperty> properties = (List<TaskProperty>) call(IMPL + "TaskPropertyQueryCommandImpl", "xmlFile", "etc/task1.xml");
		assertEquals("2026/01/31", properties.get(0).getValue());
		assertEquals("/task/extendProperties/property[2]", properties.get(1).getxPath());

		// The file-parameter save replaces the file's properties, so after saving one the query
		// returns only that one.
		assertEquals(1, call(IMPL + "TaskFileParameterSaveCommandImpl", "xmlData", "<taskParameter><xmlFile>etc/task1.xml</xmlFile><extendProperties>"
				+ "<property name=\"dataDate\">2026/12/17</property></extendProperties></taskParameter>"));
		properties = (List<TaskProperty>) call(IMPL + "TaskFileParameterQueryCommandImpl", "xmlFile", "etc/task1.xml");
		assertEquals(1, properties.size());
		assertEquals("2026/12/17", properties.get(0).getValue());

		// Paths that leave the task directory are refused: the query and the file-parameter save
		// reply with errors, while the property save replies 0.
		assertTrue(error(call(IMPL + "TaskFileParameterQueryCommandImpl", "xmlFile", "../pom.xml")).getMessage().contains("不在task目录下"));
		error(call(IMPL + "TaskFileParameterSaveCommandImpl", "xmlData", "<taskParameter><xmlFile>../AmarTask2/t.xml</xmlFile></taskParameter>"));
		assertEquals(0, call(IMPL + "TaskPropertySaveCommandImpl", "xmlData", "<taskParameter><xmlFile>../pom.xml</xmlFile></taskParameter>"));
		// a failed query is answered as an error, not as an empty list
		assertTrue(error(call(IMPL + "TaskPropertyQueryCommandImpl", "xmlFile", "../pom.xml")).getMessage().contains("查询task参数列表出错"));

		// xmlData is read as the text it is, whatever encoding its declaration names
		assertEquals(1, call(IMPL + "TaskPropertySaveCommandImpl", "xmlData", "<?xml version=\"1.0\" encoding=\"GBK\"?><taskParameter>"
				+ "<xmlFile>etc/task1.xml</xmlFile><extendProperties><property name=\"区域\">华东</property></extendProperties></taskParameter>"));
		properties = (List<TaskProperty>) call(IMPL + "TaskPropertyQueryCommandImpl", "xmlFile", "etc/task1.xml");
		// Name and value keep their Chinese characters through the save and the query.
		assertEquals("区域=华东", properties.get(0).getName() + "=" + properties.get(0).getValue());
	}

	@Test
	public void taskStructure() throws Exception {
		// Targets come back in document order with positional path expressions, and target2's
		// units are read through its path; the second unit's address is target2/unit2.
		List<TargetNode> targets = (List<TargetNode>) call(IMPL + "TargetNodeQueryCommandImpl", "taskFileName", "etc/task1.xml");
		assertEquals("[target1, target2]", names(targets).toString());
		assertEquals("/task/targets/target[2]", targets.get(1).getPathExpr());
		List<ExecuteUnitNode> units = (List<ExecuteUnitNode>) call(IMPL + "ExecuteUnitNodeQueryCommandImpl", "taskFileName", "etc/task1.xml",
				"targetPathExpr", targets.get(1).getPathExpr());
		assertEquals("target2/unit2", units.get(1).getTaskAddr());
		// The XML string query returns the text of the node at the path, so target1's text
		// includes unit3.
		assertTrue(((String) call(IMPL + "XMLStringQueryCommandImpl", "xmlFileName", "etc/task1.xml", "pathExpr", "/task/targets/target[1]"))
				.contains("unit3"));

		// a named target is drawn along its own route table
		ExecuteUnitLink node = (ExecuteUnitLink) call(IMPL + "FlowGraphShowCommandImpl", "taskFileName", "etc/task1.xml", "targetName", "target2");
		// Follows the first next unit at each step, so the chain lists one path from the start
		// node: target2 runs unit2 before unit1 and ends at Z9_target2 and then Z9.
		List<String> chain = new ArrayList<String>();
		while (!node.getNextUnits().isEmpty()) {
			node = node.getNextUnits().get(0);
			chain.add(node.getName());
		}
		assertEquals("[A0_target2, target2_unit2, target2_unit1, Z9_target2, Z9]", chain.toString());
		// Without a target name the whole file is drawn, 11 levels deep; the demo command needs no
		// parameters and starts at A0_START.
		assertEquals(11, ((ExecuteUnitLink) call(IMPL + "FlowGraphShowCommandImpl", "taskFileName", "etc/task1.xml")).getMaxDepth());
		assertEquals("A0_START", ((ExecuteUnitLink) call(IMPL + "FlowGraphShowCommandImplDemo")).getName());
	}

	@Test
	public void databaseConfig() throws Exception {
		// Parameters alternate name and value, so index 3 holds the record name added, which the
		// update below replaces with renamed.
		String[] item = { "type", "jdbc", "name", "added", "jndiName", "jdbc/added", "encrypt", "false", "driver", "d", "url", "u",
				"user", "us", "password", "pw", "logWriter", "false", "loginTimeout", "1", "maxActive", "2", "maxWait", "3", "maxIdle", "4" };
		assertEquals(1, call(IMPL + "DBConfigSaveCommandImpl", item));
		List<DBConfigItemRecord> records = (List<DBConfigItemRecord>) call(IMPL + "DBConfigShowCommandImpl");
		assertEquals("[sample, added]", names(records).toString());
		assertEquals(4, records.get(1).getMaxIdle());

		String[] update = item.clone();
		update[3] = "renamed";
		List<String> updateParams = new ArrayList<String>(java.util.Arrays.asList(update));
		updateParams.add("pathExpr");
		updateParams.add(records.get(1).getPathExpr());
		// Passing the listed record's pathExpr makes the save update that record instead of adding
		// one.
		assertEquals(1, call(IMPL + "DBConfigSaveCommandImpl", updateParams.toArray(new String[0])));
		assertEquals("[sample, renamed]", names((List<?>) call(IMPL + "DBConfigShowCommandImpl")).toString());

		// Deleting by pathExpr leaves only the sample record the configuration started with.
		assertEquals(1, call(IMPL + "DBConfigDeleteCommandImpl", "pathExpr", records.get(1).getPathExpr()));
		assertEquals("[sample]", names((List<?>) call(IMPL + "DBConfigShowCommandImpl")).toString());
	}

	@Test
	public void environment() throws Exception {
		EnvironmentContent content = (EnvironmentContent) call(IMPL + "EnvironmentContentShowCommandImpl");
		List<String> agent = new ArrayList<String>();
		for (KeyValue keyValue : content.getEnvAgent()) {
			agent.add(keyValue.getName() + "=" + keyValue.getValue());
		}
		// The agent's entries include serverPort=8923, the second task entry is the canonical path
		// of etc/are.xml under the task home, and the ARE content contains DBCONNECTION.
		assertTrue(agent.toString(), agent.contains("serverPort=8923"));
		assertEquals(new File("AmarTask/etc/are.xml").getCanonicalPath(), content.getEnvTask().get(1).getValue());
		assertTrue(((String) call(IMPL + "AREContentShowCommandImpl")).contains("DBCONNECTION"));
	}

	@Test
	public void logFiles() throws Exception {
		File logDir = new File("AmarTask/log");
		// A log file and a matching .lck file are created; the listing must include the log and
		// leave the lock file out.
		logDir.mkdirs();
		FileWriter writer = new FileWriter(new File(logDir, "test.log"));
		writer.write("line 1\nline 2\n");
		writer.close();
		new File(logDir, "test.log.lck").createNewFile();

		List<String> names = new ArrayList<String>();
		for (LogFileRecord record : (List<LogFileRecord>) call(IMPL + "LogFileRecordQueryCommandImpl")) {
			names.add(record.getFileName());
		}
		assertTrue(names.toString(), names.contains("test.log"));
		assertFalse(names.toString(), names.contains("test.log.lck"));
		// Showing a log returns its lines without line endings.
		assertEquals("[line 1, line 2]", call(IMPL + "LogFileShowCommandImpl", "fileName", "test.log").toString());

		// A name that climbs out of the log directory gets an empty list from show and 0 from
		// delete, and the file it names stays in place.
		assertTrue(((List<?>) call(IMPL + "LogFileShowCommandImpl", "fileName", "../etc/are.xml")).isEmpty());
		assertEquals(0, call(IMPL + "LogFileDeleteCommandImpl", "fileName", "../etc/are.xml"));
		assertTrue(new File("AmarTask/etc/are.xml").exists());
		assertEquals(1, call(IMPL + "LogFileDeleteCommandImpl", "fileName", "test.log"));
		assertFalse(new File(logDir, "test.log").exists());
	}

}
