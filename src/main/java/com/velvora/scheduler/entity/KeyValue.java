/*
 * Name and value pair with no setters, so it keeps what its constructor received; the environment
 * listing returns lists of these, with serverPort=8923 among the agent's entries in the tests.
 */
package com.velvora.scheduler.entity;

import java.io.Serializable;

/**
 * 名称与值对;<br>
 * 用于环境变量列表
 */
public class KeyValue implements Serializable {

	private static final long serialVersionUID = 2408523957036142271L;

	private String name;
	private String value;

	public KeyValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

}
