/*
 * Holds one database connection resource as a plain serializable bean; each field is a get/set
 * pair with no checks, so values are kept exactly as given. The agent tests send each field as a
 * request parameter of the same name to save a record, and see a new record listed after the
 * existing one.
 */
package com.velvora.scheduler.entity;

import java.io.Serializable;

/**
 * 数据库连接配置记录(数据库配置文件中的一个resource节点)
 */
public class DBConfigItemRecord implements Serializable {

	private static final long serialVersionUID = -7745013529616404852L;

	private String type;
	private String name;
	private String jndiName;
	private String encrypt;
	private String driver;
	private String url;
	private String user;
	private String password;
	private String logWriter;
	/**
	 * These four counts are ints, so a record that never had them set reports 0 rather than null;
	 * the tests save them from text parameters such as maxIdle=4 and read 4 back.
	 */
	private int loginTimeout;
	private int maxActive;
	private int maxWait;
	private int maxIdle;
	/**
	 * Locates this record's node in the configuration; the tests read it from a listed record and
	 * send it back to update that record in place or to delete it, while a save without it adds a
	 * new record.
	 */
	private String pathExpr;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJndiName() {
		return jndiName;
	}

	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}

	public String getEncrypt() {
		return encrypt;
	}

	public void setEncrypt(String encrypt) {
		this.encrypt = encrypt;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLogWriter() {
		return logWriter;
	}

	public void setLogWriter(String logWriter) {
		this.logWriter = logWriter;
	}

	public int getLoginTimeout() {
		return loginTimeout;
	}

	public void setLoginTimeout(int loginTimeout) {
		this.loginTimeout = loginTimeout;
	}

	public int getMaxActive() {
		return maxActive;
	}

	public void setMaxActive(int maxActive) {
		this.maxActive = maxActive;
	}

	public int getMaxWait() {
		return maxWait;
	}

	public void setMaxWait(int maxWait) {
		this.maxWait = maxWait;
	}

	public int getMaxIdle() {
		return maxIdle;
	}

	public void setMaxIdle(int maxIdle) {
		this.maxIdle = maxIdle;
	}

	public String getPathExpr() {
		return pathExpr;
	}

	public void setPathExpr(String pathExpr) {
		this.pathExpr = pathExpr;
	}

}
