/*
 * Builds a three-level tree of TaskItem, TargetItem and ExecuteUnitItem from a task expression.
 * parse empties the map, strips all whitespace and splits the expression at commas. Each part
 * names a task file and may add "-@exec-" followed by either a target or a target/unit pair. The
 * get-or-create helpers merge repeated file and target names into one node. The map is a
 * LinkedHashMap, so getTaskItems returns the roots in order of first appearance; RunTaskInProcess
 * calls parse and then getTaskItems.
 */
package com.velvora.scheduler.runner;

import com.velvora.scheduler.runner.entity.ExecuteUnitItem;
import com.velvora.scheduler.runner.entity.TargetItem;
import com.velvora.scheduler.runner.entity.TaskItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 构造任务表达式的任务树
 * 
 * <p>- task文件
 * <br>- target
 * <br>- 执行单元
 */
public class TaskProcessObserve {
	/**
	 * This is a single shared instance; each parse starts from an empty taskItemMap.
	 */
	private static TaskProcessObserve instance = null;
	
	/**
	 * task根数据项列表
	 */
	private Map<String, TaskItem> taskItemMap;
	
	/**
	 * 构造函数
	 */
	private TaskProcessObserve(){
		taskItemMap = new LinkedHashMap<String, TaskItem>();
	}
	
	/**
	 * 获取TaskProcessObserve单例
	 * 
	 * @return
	 */
	public synchronized static TaskProcessObserve getInstance() {
		if(instance == null) {
			instance = new TaskProcessObserve();
		}
		return instance;
	} 
	
	/**
	 * 解析
	 * 
	 * @param taskExpr 任务表达式
	 * @throws Exception
	 */
	public void parse(String taskExpr) throws Exception {
		/*
		 * 表达式格式及示例：
		 * @file:task文件路径,@file:task文件路径-@exec-@target:target标签的name,@file:task文件路径-@exec-@unit:target标签的name/unit标签的name,...
		 * 
		 * 示例1（在指定的task1.xml文件中，运行target2、target3）：
		 * @file:etc/task1.xml-@exec-@target:target2,@file:etc/task1.xml-@exec-@target:target3
		 * 
		 * 示例2（在指定的task1.xml文件中，运行target2下的unit2_1和target3下的unit3_2）：
		 * @file:etc/task1.xml-@exec-@unit:target2/unit2_1,@file:etc/task1.xml-@exec-@unit:target3/unit3_2
		 */
		String refMsg = "@file:etc/task1.xml,@file:etc/task1.xml-@exec-@target:target1,@file:etc/task1.xml-@exec-@unit:target1/unit1";
		
		// Clearing first keeps nodes from an earlier parse out of this tree.
		taskItemMap.clear();
		// Whitespace is removed everywhere, including inside names; "@file:a.xml-@exec-@target:t1,
		// @file:a.xml-@exec-@target:t2" gives two parts that share file node a.xml. An empty
		// expression yields one empty part, which fails the prefix check below.
		String[] fileExprs = taskExpr.replaceAll("\\s+", "").split(",");
		for(String fileExpr: fileExprs) {
			if(!fileExpr.startsWith("@file:")) {
				throw new Exception("表达式[" + fileExpr + "]格式错误，请参考格式:" + refMsg);
			}
			
			// "etc/task1.xml-@exec-@target:target2" splits into ["etc/task1.xml",
			// "@target:target2"]; a second "-@exec-" gives three pieces and is rejected.
			String[] expr1 = fileExpr.replaceFirst("@file:", "").split("\\-@exec\\-");
			if(expr1.length >= 3) {
				throw new Exception("表达式[" + fileExpr + "]格式错误，请参考格式:" + refMsg);
			}
			
			// task文件标签
			TaskItem task = getTaskItem(expr1[0]);
			
			// A bare file part only creates the file node. Given
			// "@file:a.xml,@file:a.xml-@exec-@target:t1", the node still gets child t1, so the
			// runner executes only t1.
			if(expr1.length == 2) {
				String expr2 = expr1[1];
				// Mixing "@target:t1" with "@unit:t1/u1" for the same file puts u1 under the
				// shared t1 node, so only u1 runs.
				if(expr2.startsWith("@target:")) {
					// target标签的name
					String expr3 = expr2.replaceFirst("@target:", ""); 
					// target标签对象
					getTargetItem(task, expr3);
				}else if(expr2.startsWith("@unit:")) {
					// target标签的name/unit标签的name
					String expr3 = expr2.replaceFirst("@unit:", "");
					// "t2/u2_1" yields two names; "t2", "t2/" (the trailing empty piece is dropped
					// by split) and "t2/u/x" are all rejected.
					String[] unitExprs = expr3.split("/");
					if(unitExprs.length != 2) {
						throw new Exception("表达式[" + expr3 + "]格式错误，该部分格式为:target名称/unit名称");
					}
					
					// target标签
					TargetItem target = getTargetItem(task, unitExprs[0]);
					
					// 执行单元标签
					getExecuteUnitItem(target, unitExprs[1]);
				}else {
					// Any other prefix after "-@exec-" is rejected.
					throw new Exception("表达式[" + expr2 + "]格式错误，该部分只能是以'@target:'或'@unit:'开始");
				}
			}
		}
	}
	
	/**
	 * 获取taskitem列表
	 * 
	 * @return
	 */
	public List<TaskItem> getTaskItems() {
		// Returns a new list of the roots, so callers cannot change the map through it.
		List<TaskItem> taskItems = new ArrayList<TaskItem>();
		taskItems.addAll(taskItemMap.values());
		return taskItems;
	}
	
	/**
	 * 根据任务文件名称获取task标签，不存在则创建
	 * 
	 * @param name 任务文件名称
	 * @return
	 */
	private TaskItem getTaskItem(String name) {
		// The key is the file path exactly as written after "@file:", so "a.xml" and "./a.xml"
		// become separate nodes.
		TaskItem item = taskItemMap.get(name);
		if(item == null) {
			item = new TaskItem();
			item.setName(name);
			taskItemMap.put(name, item);
		}
		
		return item;
	}
	
	/**
	 * 根据target标签名称获取target标签，不存在则创建
	 * 
	 * @param taskItem task标签
	 * @param name target标签名称
	 * @return
	 */
	private TargetItem getTargetItem(TaskItem taskItem, String name) {
		// The lookup is made inside one task node, so the same target name under two files becomes
		// two separate nodes.
		TargetItem item = taskItem.getChild(name);
		if(item == null) {
			item = new TargetItem(taskItem);
			item.setName(name);
			taskItem.addChild(item);
		}
		
		return item;
	}
	
	/**
	 * 根据执行单元名称获取执行单元标签，不存在则创建
	 * 
	 * @param targetItem target标签
	 * @param name 执行单元名称
	 * @return
	 */
	private ExecuteUnitItem getExecuteUnitItem(TargetItem targetItem, String name) {
		// Repeating a unit for the same target reuses its node, so that unit is recorded only
		// once.
		ExecuteUnitItem item = targetItem.getChild(name);
		if(item == null) {
			item = new ExecuteUnitItem(targetItem);
			item.setName(name);
			targetItem.addChild(item);
		}
		
		return item;
	}
}
