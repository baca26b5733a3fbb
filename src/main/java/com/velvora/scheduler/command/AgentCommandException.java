/*
 * Checked exception that commands throw from exec, usually wrapping the underlying failure as its
 * cause; the constructors mirror those of Exception.
 */
package com.velvora.scheduler.command;

/**
 * 代理命令运行异常;
 */
public class AgentCommandException extends Exception {

	private static final long serialVersionUID = 7796892184204244148L;
	
	public AgentCommandException() {
	}
	
	public AgentCommandException(String msg, Throwable e) {
		super(msg, e);
	}

	public AgentCommandException(String msg) {
		super(msg);
	}

	public AgentCommandException(Throwable e) {
		super(e);
	}

}
