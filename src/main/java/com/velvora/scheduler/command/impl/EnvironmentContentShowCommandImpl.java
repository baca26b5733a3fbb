/*
 * Returns the environment snapshot held by an injected EnvironmentContentLoader, ignoring the
 * request parameters and streams.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.EnvironmentContent;
import com.velvora.scheduler.EnvironmentContentLoader;
import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * 输出代理系统的环境变量列表;<br>
 * 实现了 {@link AgentCommand} 接口;
 */
public class EnvironmentContentShowCommandImpl implements
		AgentCommand<EnvironmentContent> {

	private static final long serialVersionUID = 7409905772933229310L;

	/**
	 * 返回载入器中已载入的环境内容;
	 */
	@Override
	public EnvironmentContent exec(
			final Map<String, String> parameter,
			final ObjectInputStream   socketIn,
			final ObjectOutputStream  socketOut
			) throws AgentCommandException {
			// The loader's own content object is returned, not a copy, so the result reflects its
			// last init() call and is null if init() has not run; a missing loader throws
			// NullPointerException here.
			return environmentContentLoader.getEnvironmentContent();
	}

	private EnvironmentContentLoader environmentContentLoader;

	public EnvironmentContentLoader getEnvironmentContentLoader() {
		return environmentContentLoader;
	}

	public void setEnvironmentContentLoader(
			EnvironmentContentLoader environmentContentLoader) {
		this.environmentContentLoader = environmentContentLoader;
	}
	
}
