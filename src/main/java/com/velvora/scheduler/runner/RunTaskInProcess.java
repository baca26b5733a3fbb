/*
 * Command-line runner that executes task files inside the current JVM. main requires three
 * arguments and passes them to exec. exec initialises ARE from the are file under TASK_HOME and
 * parses the expression into a tree with TaskProcessObserve. For each task file it builds a Task
 * from XML and then runs the whole task, the named targets, or the named units, depending on which
 * children the tree holds. A missing task file, target or unit throws an exception, and items not
 * yet run are skipped.
 */
package com.velvora.scheduler.runner;

import com.velvora.are.ARE;
import com.velvora.scheduler.runner.entity.ExecuteUnitItem;
import com.velvora.scheduler.runner.entity.TargetItem;
import com.velvora.scheduler.runner.entity.TaskItem;
import com.velvora.task.ExecuteUnit;
import com.velvora.task.Target;
import com.velvora.task.Task;
import com.velvora.task.TaskBuilder;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;

/**
 * 内置的在Java进程中执行的运行器
 * 
 */
public class RunTaskInProcess {
	/**
	 * 
	 * @param args 参数：[0]:TASK_HOME, [1]:指定的are文件的路径，相对于 TASK_HOME, [2]:任务起点表达式
	 */
	public static void main(String[] args) throws Exception {
		// Fewer than three arguments raise NullPointerException with a message; any argument past
		// the third is ignored.
		if(args == null || args.length < 3) {
			throw new NullPointerException("参数不正确，运行RunTaskInProcess至少需要3个参数");
		}
		
		// TASK_HOME
		String taskHome = args[0];
		// are文件路径，相对于 TASK_HOME
		String areFile = args[1];
		// 任务起点表达式
		String taskExpr = args[2];
		
		RunTaskInProcess runner = new RunTaskInProcess();
		runner.exec(taskHome, areFile, taskExpr);
	}
	
	/**
	 * 执行
	 * 
	 * @param taskHome
	 * @param are
	 * @param taskExpr
	 * @throws Exception
	 */
	public void exec(String taskHome, String are, String taskExpr) throws Exception {
		// Adds the separator so that, for example, "home" plus "etc/a.are" becomes
		// "home/etc/a.are".
		if(!taskHome.endsWith("/")) {
			taskHome += "/";
		}
		ARE.init(taskHome + are);
		
		// The parser is one shared instance whose tree each parse replaces, so getTaskItems must
		// be read before any other parse runs.
		TaskProcessObserve tpo = TaskProcessObserve.getInstance();
		tpo.parse(taskExpr);
		
		List<TaskItem> taskItems = tpo.getTaskItems();
		for(TaskItem taskItem: taskItems) {
			File taskFile = new File(taskHome + taskItem.getName());
			// 构造一个Task对象
			Task task = TaskBuilder.buildTaskFromXML(taskFile);
			if(task == null) {
				throw new Exception(MessageFormat.format("task文件[{0}]构建出错或找不到", taskFile.getCanonicalFile().getAbsolutePath()));
			}
			
			// A file named without -@exec- and without any target or unit entries has no children,
			// so the whole task starts.
			if(taskItem.getChildren().size() == 0) {
				task.start();
			}else {
				for(TargetItem targetItem: taskItem.getChildren()) {
					Target target = task.getTarget(targetItem.getName());
					if(target == null) {
						throw new Exception(MessageFormat.format("在task文件[{0}]中，找不到target[{1}]", taskHome + taskItem.getName()
								, targetItem.getName()));
					}
					// A target with unit children runs only those units, each looked up by name in
					// that target.
					if (targetItem.getChildren().size() == 0) {
						// 执行target
						target.run();
					}else {
						for(ExecuteUnitItem unitItem: targetItem.getChildren()) {
							ExecuteUnit execUnit = target.getUnit(unitItem.getName());
							if(execUnit == null) {
								throw new Exception(MessageFormat.format("在task文件[{0}]的target[{1}]中，找不到执行单元[{2}]"
										, taskHome + taskItem.getName(), targetItem.getName(), unitItem.getName()));
							}
							// 执行execUnit
							execUnit.execute();
						}
					}
				}
			}
		}
	}
}
