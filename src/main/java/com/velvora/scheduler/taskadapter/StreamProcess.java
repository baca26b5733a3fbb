/*
 * Abstract thread that carries a process output stream and a label for it; subclasses implement
 * run to drain the stream, and the caller sets both fields before calling start so the thread sees
 * them.
 */
package com.velvora.scheduler.taskadapter;

import java.io.InputStream;

/**
 * 执行Runtime.exec后,Process对象取得OutputStream和InputStream的的线程
 */
abstract public class StreamProcess extends Thread {
	protected InputStream inputStream;
	
	protected String streamType;
	
	public StreamProcess(){
		
	}
	
	public StreamProcess(InputStream inputStream, String streamType) {
		this.inputStream = inputStream;
		this.streamType = streamType;
	}

	public InputStream getInputStream() {
		return inputStream;
	}
	
	public String getStreamType() {
		return streamType;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public void setStreamType(String streamType) {
		this.streamType = streamType;
	}
	
	@Override
	public abstract void run();
}
