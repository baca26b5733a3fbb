/*
 * Runs a second command listener on its own thread, started by AgentServer.startup with the port
 * it sets. Each connection carries one CommandObject, read through AgentServer.COMMAND_FILTER,
 * resolved to its Spring bean and checked with AgentServer's auth settings. Unlike the main
 * listener, it discards the return value of exec and sends no error reply, so the command itself
 * must write any answer to the stream. Failures are only logged before the connection closes.
 */
package com.velvora.scheduler.server;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.command.CommandObject;
import com.velvora.scheduler.helper.SpringHelper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * agent服务端子类,实现socket监听服务处理各类agent4TaskInvoker命令
 * 
 *
 */
public class SubAgentServer4TaskInvoker implements Runnable {
	private static final Log log = LogFactory.getLog(SubAgentServer4TaskInvoker.class);

	private ServerSocket serverSocket;
	/**
	 * Replaced by AgentServer.startup before the thread starts.
	 */
	private int serverPort = 8924;

	@Override
	public void run() {
		try {
			this.startup();
		} catch (IOException e) {
			// A bind failure ends this thread after logging; the main listener keeps running.
			log.error("Agent4TaskInvoker子服务启动出错", e);
		} // 启动监听端口
	}

	/**
	 * 启动服务
	 * 
	 * @throws IOException
	 */
	public void startup() throws IOException {
		ObjectOutputStream out = null;
		ObjectInputStream in = null;
		serverSocket = new ServerSocket(serverPort);
		log.info("agent4task 服务已启动，监听端口 : " + serverPort);

		// 监听命令服务请求
		while (true) {
			Socket socket = null;

			try {
				// 客户端请求处理
				socket = serverSocket.accept();
				// 接受客户端请求，并处理客户端请求
				in = new ObjectInputStream(socket.getInputStream());
				out = new ObjectOutputStream(socket.getOutputStream());

				doProcess(in, out);
			} catch (RuntimeException e) {
				log.error("调用命令出错", e);
			} catch (IOException e) {
				log.error("IOException", e);
			} catch (ClassNotFoundException e) {
				log.error("找不到类", e);
			} catch (InstantiationException e) {
				log.error("执行agentCommand出错", e);
			} catch (IllegalAccessException e) {
				log.error("执行agentCommand出错", e);
			} catch (AgentCommandException e) {
				log.error("执行agentCommand 命令出错", e);
			} catch (Exception e) {
				log.error("未知错误", e);
			} finally {
				// 关闭客户端
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
					}
				}
			}

		}

	}

	@SuppressWarnings("unchecked")
	protected void doProcess(ObjectInputStream in, ObjectOutputStream out) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, AgentCommandException {
		Object obj;

		// 读取java对象
		in.setObjectInputFilter(AgentServer.COMMAND_FILTER);
		obj = in.readObject();
		if (obj instanceof CommandObject) {
			CommandObject commandObject = (CommandObject) obj;
			log.trace("开始处理:" + commandObject.getAgentCommandClass() + ",参数:" + commandObject.getCommandParameter());
			// asSubclass rejects a class that is not an AgentCommand with ClassCastException,
			// which the RuntimeException branch of startup logs.
			Class<?> cmdClass = Class.forName(commandObject.getAgentCommandClass(), false, AgentServer.class.getClassLoader()).asSubclass(AgentCommand.class);
			AgentCommand<Object> agentCommand = (AgentCommand<Object>) SpringHelper.getApplicationContext().getBean(cmdClass);
			// 与agent服务相同的用户登录验证
			AgentServer agentServer = AgentServer.getInstance();
			// An auth failure becomes an AgentCommandException, which startup only logs, so the
			// client sees the connection close without a message.
			if (agentServer.isAuthNeed() && !agentServer.authKeyValidate(agentCommand, commandObject.getCommandParameter())) {
				throw new AgentCommandException("用户授权校验出错，请确认用户是否登录");
			}
			// The result is dropped; any reply must be written by the command through out.
			agentCommand.exec(commandObject.getCommandParameter(), in, out);
			log.trace("完成处理:" + commandObject.getAgentCommandClass());
		}
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

}
