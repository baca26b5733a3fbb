/*
 * Runs the main agent command listener. startup binds serverPort, starts the sub-listener thread
 * on subTaskInvokerPort, reloads triggers through JobManager, and then serves one connection at a
 * time. Each connection carries one serialized CommandObject, read through COMMAND_FILTER. The
 * named class is resolved to its Spring bean, checked for an auth key unless authNeed is off or
 * the class is excluded, and run. The return value is written back; on failure an AuthTraceInfo
 * with its error flag set is written instead.
 */
package com.velvora.scheduler.server;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.command.CommandObject;
import com.velvora.scheduler.command.impl.UserLoginCommandImpl;
import com.velvora.scheduler.entity.AuthTraceInfo;
import com.velvora.scheduler.helper.SpringHelper;
import com.velvora.scheduler.taskadapter.TaskEnvironment;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * agent服务端类,实现socket监听服务处理各类agent命令
 * 
 *
 */
public class AgentServer {
	private static AgentServer instance = null;
	private static final Log log = LogFactory.getLog(AgentServer.class);
	private ServerSocket serverSocket;
	private SubAgentServer4TaskInvoker subAgentServer4TaskInvoker;
	private int serverPort = 8923;
	/**
	 * Handed to the sub-listener in startup, replacing that class's own default.
	 */
	private int subTaskInvokerPort = 8924;
	private TaskEnvironment taskEnvironment;
	private boolean authNeed = true;// 是否需要权限认证
	/**
	 * Command classes whose names occur anywhere in this string skip the auth-key check.
	 */
	private String authCheckExcludeClass = UserLoginCommandImpl.class.getName();// 不需要权限认证的
	// 请求流只接受命令对象及其参数的类型
	static final ObjectInputFilter COMMAND_FILTER = ObjectInputFilter.Config.createFilter(CommandObject.class.getName() + ";java.lang.*;java.util.*;!*");

	/**
	 * Lazily fetches the Spring bean named agentServer; SubAgentServer4TaskInvoker also reads its
	 * auth settings through this instance.
	 */
	public static AgentServer getInstance() {
		if (instance == null) {
			instance = SpringHelper.getApplicationContext().getBean("agentServer", AgentServer.class);
		}
		return instance;
	}

	public static void main(String[] args) {
		AgentServer serverContext = AgentServer.getInstance();
		// 启动监听端口
		try {
			serverContext.startup();
		} catch (IOException e) {
			// Only the ServerSocket constructor throws IOException out of startup, so reaching
			// this means the port could not be bound.
			log.fatal(e);// 启动服务失败
		}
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
		log.info("agent 服务已启动，监听端口 : " + serverPort);

		// 开启Agent4TaskInvoker子服务
		subAgentServer4TaskInvoker.setServerPort(subTaskInvokerPort);
		// Runs on its own thread because the sub-listener's accept loop never returns.
		new Thread(subAgentServer4TaskInvoker, "subAgentServer4TaskInvoker").start();

		// 加载任务
		JobManager jobManager = SpringHelper.getApplicationContext().getBean(JobManager.class);
		jobManager.reloadTrigger();

		// 监听命令服务请求
		while (!serverSocket.isClosed()) {
			Socket socket = null;

			try {
				// 客户端请求处理
				socket = serverSocket.accept();
				// 接受客户端请求，并处理客户端请求
				in = new ObjectInputStream(socket.getInputStream());
				out = new ObjectOutputStream(socket.getOutputStream());

				doProcess(in, out);
			} catch (IOException e) {
				log.error("IOException", e);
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

	public void shutdown() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		log.info("agent 服务已关闭");
	}

	@SuppressWarnings("unchecked")
	protected void doProcess(ObjectInputStream in, ObjectOutputStream out) {
		Object obj;
		AuthTraceInfo auth = new AuthTraceInfo();

		try {
			// 读取java对象
			in.setObjectInputFilter(COMMAND_FILTER);
			// The filter admits only the CommandObject class and classes directly in java.lang and
			// java.util; anything else fails with InvalidClassException. It must be set before the
			// first readObject.
			obj = in.readObject();
			// Any other object gets no reply.
			if (obj instanceof CommandObject) {
				CommandObject commandObject = (CommandObject) obj;
				log.trace("开始处理:" + commandObject.getAgentCommandClass() + ",参数:" + commandObject.getCommandParameter());
				// The class is loaded without initialization. A class that is not an AgentCommand
				// makes asSubclass throw ClassCastException, which the RuntimeException branch
				// answers.
				Class<?> cmdClass = Class.forName(commandObject.getAgentCommandClass(), false, AgentServer.class.getClassLoader()).asSubclass(AgentCommand.class);
				AgentCommand<Object> agentCommand = (AgentCommand<Object>) SpringHelper.getApplicationContext().getBean(cmdClass);
				Object returnValue;
				if (authNeed) {// 需要验证用户登录
					if (authKeyValidate(agentCommand, commandObject.getCommandParameter())) {
						// The command also gets the raw streams and may exchange data over them
						// before its return value is written.
						returnValue = agentCommand.exec(commandObject.getCommandParameter(), in, out);
						// 向调用者返回执行结果
						out.writeObject(returnValue);
						out.flush();
					} else {
						writeError(auth, out, "用户授权校验出错，请确认用户是否登录", null);
					}
				} else {// 无验证,直接执行
					returnValue = agentCommand.exec(commandObject.getCommandParameter(), in, out);
					// 向调用者返回执行结果
					out.writeObject(returnValue);
					out.flush();
				}
				log.trace("完成处理:" + commandObject.getAgentCommandClass());
			}

		} catch (RuntimeException e) {
			writeError(auth, out, "调用命令出错RuntimeException", e);
		} catch (IOException e) {
			writeError(auth, out, "调用命令出错IOException", e);
		} catch (ClassNotFoundException e) {
			writeError(auth, out, "调用命令出错,找不到类", e);
		} catch (AgentCommandException e) {
			writeError(auth, out, "执行命令出错", e);
		} catch (Exception e) {
			writeError(auth, out, "未知错误", e);
		}
	}

	/**
	 * Appends the exception's toString to the message. If sending the AuthTraceInfo fails too, the
	 * client gets nothing and only the log records it.
	 */
	private void writeError(AuthTraceInfo auth, ObjectOutputStream out, String errorMessage, Exception e) {
		auth.setError(true);
		if (e != null) {
			auth.setMessage(errorMessage + e);
			log.error(e);
		} else {
			auth.setMessage(errorMessage);
		}

		try {
			out.writeObject(auth);
			out.flush();
		} catch (IOException e1) {
			log.error("向客户端输出错误消息也出错，无法向客户端反馈出错消息", e1);
		}
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public TaskEnvironment getTaskEnvironment() {
		return taskEnvironment;
	}

	public void setTaskEnvironment(TaskEnvironment taskEnvironment) {
		this.taskEnvironment = taskEnvironment;
	}

	public SubAgentServer4TaskInvoker getSubAgentServer4TaskInvoker() {
		return subAgentServer4TaskInvoker;
	}

	public void setSubAgentServer4TaskInvoker(SubAgentServer4TaskInvoker subAgentServer4TaskInvoker) {
		this.subAgentServer4TaskInvoker = subAgentServer4TaskInvoker;
	}

	public int getSubTaskInvokerPort() {
		return subTaskInvokerPort;
	}

	public void setSubTaskInvokerPort(int subTaskInvokerPort) {
		this.subTaskInvokerPort = subTaskInvokerPort;
	}

	public String getAuthCheckExcludeClass() {
		return authCheckExcludeClass;
	}

	public void setAuthCheckExcludeClass(String authCheckExcludeClass) {
		this.authCheckExcludeClass = authCheckExcludeClass;
	}

	/**
	 * 只有在命令列表以外的命令,需要验证登录状态
	 * 
	 * @param cmd 命令
	 * @param parameter 参数,需要里面包含 "authKey"
	 * @return
	 */
	protected boolean authKeyValidate(AgentCommand<Object> cmd, Map<String, String> parameter) {
		// 不需要权限校验的Class,直接返回true
		if (authCheckExcludeClass.indexOf(cmd.getClass().getName()) >= 0) {
			// Because this is a substring test, the field may name several classes in one string,
			// for example separated by commas.
			return true;
		}
		// parameter must not be null; a missing authKey entry passes null to the pool lookup.
		String authKey = parameter.get("authKey");
		return com.velvora.scheduler.secure.SecurityManager.getInstance().validateAuthKey(authKey);
	}

	public boolean isAuthNeed() {
		return authNeed;
	}

	public void setAuthNeed(boolean authNeed) {
		this.authNeed = authNeed;
	}
}
