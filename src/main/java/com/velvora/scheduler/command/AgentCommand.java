package com.velvora.scheduler.command;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 代理命令;
 *
 * @param <R>
 */
public interface AgentCommand<R> extends Serializable {

	/**
	 * Commons Logging 日志类;
	 */
	static final Log log = LogFactory.getLog(AgentCommand.class);
	
	/**
	 * 执行代理命令;<br>
	 * 
	 * @param parameter 请求参数集合
	 * @param socketIn 处理输入流
	 * @param socketOut 返回输出流
	 * @return 处理结果。
	 * @throws AgentCommandException
	 */
	public abstract R exec(
			final Map<String, String> parameter,
			final ObjectInputStream   socketIn,
			final ObjectOutputStream  socketOut
			) throws AgentCommandException;
	
}
