/*
 * Launches a task in a separate JVM by running one command line through /bin/sh -c or cmd /c,
 * chosen per call from os.name. exec gathers the Java home, task home, agent directory and
 * canonical class path, fills ${AGENT_HOME} in the script path and quotes the task arguments.
 * execCommand then starts the process, gives its stdout and stderr to the caller's reader threads
 * and can wait for them.
 */
package com.velvora.scheduler.taskadapter;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 任务调度器-操作系统的Shell来实现
 */
public class TaskInvokerInOSShell implements TaskInvoker{
	protected final Log log = LogFactory.getLog(TaskInvokerInOSShell.class);
	private TaskEnvironment taskEnvironment;
	private boolean isWin=false;
	
	//unix command执行程序
	private String unixCmdExec="/bin/sh";
	//unix java调度器参数
	private String unixExecParameter="-c";
	//unix shell命令文件
	private String unixInvokerShell="sh ${AGENT_HOME}/taskinvoker.sh";
	//win命令执行程序
	private String winCmdExec="cmd";
	//win java调度器参数
	private String winExecParameter="/c";
	//win shell命令文件
	private String winInvokerShell="${AGENT_HOME}/taskinvoker.bat";
	
	/**
	 * Working copies chosen by initOsCmd from the unix or win settings at the start of each exec,
	 * so setter changes take effect on the next call.
	 */
	private String cmdExec = null;
	private String cmdExecParameter = null;
	private String invokerShell=null;
	/**
	 * Passed to the script as the fourth argument, after the Java home, task home and class path.
	 */
	private String mainClass="com.velvora.scheduler.runner.RunTaskInProcess";
	
	@Override
	public void exec(String areFile, String taskExpr,boolean block, StreamProcess stdOutStreamProcess,StreamProcess errorStreamProcess) {
		// Must run on every call: the replaceAll below overwrites invokerShell with the substituted
		// path, and this resets it to the ${AGENT_HOME} template.
		initOsCmd();
		String taskHome=taskEnvironment.getTaskHomeFile().getAbsolutePath();
		String javaHome=System.getenv("JAVA_HOME");
		String agentHome=System.getProperty("user.dir");
		String agentClassPath=System.getProperty("java.class.path");
		// JAVA_HOME from the environment wins; the running JVM's java.home is only the fallback.
		if(javaHome==null) javaHome=System.getProperty("java.home");
		
		// agentHome is the replacement string in the replaceAll below, where a backslash escapes,
		// so doubling keeps it literal: C:\agent becomes C:\\agent and is inserted as C:\agent.
		if(isWin) agentHome=agentHome.replaceAll("\\\\","\\\\\\\\");
			
		agentClassPath=reBuildClassPath(agentClassPath);
		
		invokerShell=invokerShell.replaceAll("\\$\\{AGENT_HOME\\}", agentHome);
		
		log.trace("agentHome     :"+agentHome);
		log.trace("invokerShell  :"+invokerShell);
		log.trace("agentClassPath:"+agentClassPath);
		
		// Argument order: quoted Java home, task home and class path, the bare main class, then
		// areFile and taskExpr through quoteArgument.
		String cmdParameter=" \""+javaHome+"\""+" \""+taskHome+"\""+" \""+agentClassPath+"\""+" "+mainClass+" "+quoteArgument(areFile)+" "+quoteArgument(taskExpr);
		
		String cmdText=invokerShell+cmdParameter;
	    // The whole line is one argument after -c or /c, so the shell, not exec, splits it into
	    // words.
	    String[] cmd = { cmdExec, cmdExecParameter, cmdText }; 
	    
	    log.debug("OS CMD:"+cmdText);
		execCommand(block,stdOutStreamProcess,errorStreamProcess,cmd);
	}

	/**
	 * Start failures and interrupted waits are logged and not rethrown; the message shows
	 * invokerShell, which by then holds the substituted script path.
	 */
	protected void execCommand(boolean block,StreamProcess stdOutStreamProcess,StreamProcess errorStreamProcess,String... cmd) {
		Process p=null;
		try {
			 p = Runtime.getRuntime().exec(cmd);
			//最好把getOutputStream()/getInputStream()/getErrorStream方法使用掉,并且新启线程及时读取
			 if(stdOutStreamProcess!=null){
				// Type and stream are set before start so run sees them; STDOUT carries the
				// process's standard output.
				stdOutStreamProcess.setStreamType("STDOUT");
				stdOutStreamProcess.setInputStream(p.getInputStream());
				stdOutStreamProcess.start();
			 }
			
			 if(errorStreamProcess!=null){
			    errorStreamProcess.setStreamType("ERROR");
			    errorStreamProcess.setInputStream(p.getErrorStream());
			    errorStreamProcess.start();
			 }
			 //阻塞主线程,等待进程执行完毕,并等待读取线程处理完全部输出
			 if(block){
				p.waitFor();
				if(stdOutStreamProcess!=null) stdOutStreamProcess.join();
				if(errorStreamProcess!=null) errorStreamProcess.join();
			 }
			 
		} catch (IOException e) {
			log.error("调用操作系统命令["+invokerShell+"]执行出错",e);
		} catch (InterruptedException e) {
			log.error("调用操作系统命令["+invokerShell+"]，阻塞等待出错",e);
		}
	}
	
	
	/**
	 * 将参数作为单个字面量传给命令解释器
	 */
	private String quoteArgument(String value){
		String text=String.valueOf(value);
		if(isWin){
			// Windows form: wrap in double quotes and double each inner one, so a"b becomes
			// "a""b".
			return "\""+text.replace("\"", "\"\"")+"\"";
		}
		// A null value becomes the text null; each embedded single quote is closed, escaped and
		// reopened, so it's becomes 'it'\''s'.
		return "'"+text.replace("'", "'\\''")+"'";
	}
	
	/**
	 * 重新编译classPath,使得能够在*nux/win下正常运行
	 * @param agentClassPath
	 * @return
	 */
	private String reBuildClassPath(String agentClassPath){
		StringBuilder csb=new StringBuilder();
		String delimiter=null;
		if(isWin){
			delimiter=";";
		}else{
			delimiter=":";
		}
		if(agentClassPath==null) return "";
		// Each entry is made canonical and absolute and entries that fail are dropped, so
		// lib/a.jar:classes run from /opt/agent gives /opt/agent/lib/a.jar:/opt/agent/classes.
		String[] cpItems=agentClassPath.split(delimiter);
		for(String f:cpItems){
			File file = new File(f);
			try {
				csb.append(file.getCanonicalFile().getAbsolutePath()).append(delimiter);
			} catch (IOException e) {
				log.error("取文件["+file.getAbsolutePath()+"]的绝对全路径出错",e);
			}
		}
		// Drops the delimiter appended after the last entry.
		if(csb.length()>1)
		    return csb.substring(0, csb.length()-1);
		else
			return csb.toString(); 
	}
	
	private void initOsCmd(){
		String osName=System.getProperty("os.name");
		// Any os.name starting with win, ignoring case, selects the Windows settings; a missing
		// property selects Unix.
		if(osName!=null&&osName.toLowerCase().startsWith("win")){
			this.cmdExec=this.winCmdExec;
			this.cmdExecParameter=this.winExecParameter;
			this.invokerShell=this.winInvokerShell;
			isWin=true;
		}else{
			this.cmdExec=this.unixCmdExec;
			this.cmdExecParameter=this.unixExecParameter;
			this.invokerShell=this.unixInvokerShell;
			isWin=false;
		}
	}
	
	
	public TaskEnvironment getTaskEnvironment() {
		return taskEnvironment;
	}

	public void setTaskEnvironment(TaskEnvironment taskEnvironment) {
		this.taskEnvironment = taskEnvironment;
	}

	public String getMainClass() {
		return mainClass;
	}

	public void setMainClass(String mainClass) {
		this.mainClass = mainClass;
	}

	public String getUnixCmdExec() {
		return unixCmdExec;
	}

	public void setUnixCmdExec(String unixCmdExec) {
		this.unixCmdExec = unixCmdExec;
	}

	public String getUnixExecParameter() {
		return unixExecParameter;
	}

	public void setUnixExecParameter(String unixExecParameter) {
		this.unixExecParameter = unixExecParameter;
	}

	public String getUnixInvokerShell() {
		return unixInvokerShell;
	}

	public void setUnixInvokerShell(String unixInvokerShell) {
		this.unixInvokerShell = unixInvokerShell;
	}

	public String getWinCmdExec() {
		return winCmdExec;
	}

	public void setWinCmdExec(String winCmdExec) {
		this.winCmdExec = winCmdExec;
	}

	public String getWinExecParameter() {
		return winExecParameter;
	}

	public void setWinExecParameter(String winExecParameter) {
		this.winExecParameter = winExecParameter;
	}

	public String getWinInvokerShell() {
		return winInvokerShell;
	}

	public void setWinInvokerShell(String winInvokerShell) {
		this.winInvokerShell = winInvokerShell;
	}

	/**
	 * 打印系统属性
	 */
	protected void showEnv(){
		Iterator<Object> keys=System.getProperties().keySet().iterator();
		System.out.println("-------------------env-------------------");
		while(keys.hasNext()){
			String key=(String)keys.next();
			System.out.println(key+"="+System.getProperty(key));
		}
		System.out.println("-------------------env-------------------");
	}
	
}
