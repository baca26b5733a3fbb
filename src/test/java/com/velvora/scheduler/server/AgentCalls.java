/*
 * Drives the agent's request handling in process: a request object is serialized into a byte
 * array, handed to doProcess as if it had been read from a socket, and every object the agent
 * writes back is deserialized into a list. call adds a fresh admin login key to a command and
 * returns the first reply, so a test can send any command in one line.
 */
package com.velvora.scheduler.server;

import com.velvora.scheduler.command.CommandObject;
import com.velvora.scheduler.entity.AuthTraceInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends CommandObjects through the dispatch of the agent that the Spring context builds, on
 * streams in place of a socket, and reads back every object written.
 */
public class AgentCalls {

	public static final String IMPL = "com.velvora.scheduler.command.impl.";

	public static Map<String, String> params(String... keyValues) {
		Map<String, String> parameter = new HashMap<String, String>();
		// Arguments alternate key and value, so an odd count throws ArrayIndexOutOfBoundsException
		// on the last key, and a repeated key keeps its last value.
		for (int i = 0; i < keyValues.length; i += 2) {
			parameter.put(keyValues[i], keyValues[i + 1]);
		}
		return parameter;
	}

	public static List<Object> replies(boolean taskInvokerPort, String commandClass, Map<String, String> parameter) throws Exception {
		return replies(taskInvokerPort, new CommandObject(commandClass, parameter));
	}

	public static List<Object> replies(boolean taskInvokerPort, Object requestObject) throws Exception {
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		ObjectOutputStream requestOut = new ObjectOutputStream(request);
		requestOut.writeObject(requestObject);
		requestOut.flush();
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(request.toByteArray()));
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(reply);
		AgentServer agentServer = AgentServer.getInstance();
		// true routes the request through the task-run sub-agent, false through the command port.
		if (taskInvokerPort) {
			agentServer.getSubAgentServer4TaskInvoker().doProcess(in, out);
		} else {
			agentServer.doProcess(in, out);
		}
		out.flush();
		List<Object> objects = new ArrayList<Object>();
		ObjectInputStream replyIn = new ObjectInputStream(new ByteArrayInputStream(reply.toByteArray()));
		// The reply stream has no end marker, so reading stops at the EOFException raised once the
		// bytes run out; an agent that writes nothing yields an empty list.
		try {
			while (true) {
				objects.add(replyIn.readObject());
			}
		} catch (EOFException e) {
			return objects;
		}
	}

	/**
	 * One reply on the command port, with the key of a fresh admin login.
	 */
	public static Object call(String commandClass, String... keyValues) throws Exception {
		Map<String, String> parameter = params(keyValues);
		// Each call logs in anew, so no key is shared between calls.
		parameter.put("authKey", login("admin", "admin").getAuthKey());
		return replies(false, commandClass, parameter).get(0);
	}

	public static AuthTraceInfo login(String userId, String userPass) throws Exception {
		return (AuthTraceInfo) replies(false, IMPL + "UserLoginCommandImpl",
				params("userId", userId, "userPass", userPass, "sessionId", "test")).get(0);
	}

}
