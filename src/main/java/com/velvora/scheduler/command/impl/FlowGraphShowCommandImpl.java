/*
 * Builds a flow graph of ExecuteUnitLink nodes for one task file and returns its start node. exec
 * parses the file into a Task, picks one target or all of them, and passes them to
 * fillNodeWithTarget. For each target, fillNodeWithTarget asks getRoute for the ordered unit
 * names. getRoute follows the target's route table in the same XML with searchStartUnit and
 * searchNextUnit. Targets sit side by side when the task runs in parallel and are chained
 * otherwise, and both layouts end at one shared end node.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.dao.impl.XMLTaskFile;
import com.velvora.scheduler.entity.ExecuteUnitLink;
import com.velvora.scheduler.helper.XMLHelper;
import com.velvora.task.ExecuteUnit;
import com.velvora.task.Target;
import com.velvora.task.Task;
import com.velvora.task.TaskBuilder;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FlowGraphShowCommandImpl extends XMLTaskFile implements
		AgentCommand<ExecuteUnitLink> {

	private static final long serialVersionUID = 9035240038123127759L;

	public ExecuteUnitLink exec(Map<String, String> parameter,
			ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		// One start node and one end node are made per call, and every target's chain links back
		// into these two shared nodes.
		ExecuteUnitLink rootNode = new ExecuteUnitLink("A0","开始",ExecuteUnitLink.START_UNIT),
			endNode = new ExecuteUnitLink("Z9","结束",ExecuteUnitLink.END_UNIT);

		if (parameter == null)
			throw new NullPointerException("参数对象parameter为空");

		String taskFileName = parameter.get("taskFileName");
		String targetName = parameter.get("targetName");
		if (taskFileName == null) {
			throw new NullPointerException("参数taskFileName为空");
		}

		File taskFile = getTaskFile(taskFileName);
		
		Task task = TaskBuilder.buildTaskFromXML(taskFile);
		
		List<Target> targetList = new ArrayList<Target>();
		// A non-empty targetName narrows the graph to that single target, while null or empty
		// draws every target of the task.
		if(targetName!=null&&targetName.length()>0){
			targetList.add(task.getTarget(targetName));
		}else{
			targetList.addAll(Arrays.asList(task.getTargets()));
		}

		fillNodeWithTarget(taskFile, rootNode, endNode, targetList, task.isParallelRun());
		
		// Called once on the start node, after every node and link is in place.
		rootNode.refreshProperty();
		
		return rootNode;
	}

	/**
	 * @param taskFile
	 * @param rootNode
	 * @param endNode
	 * @param targetList
	 * @param parallelRun
	 */
	private void fillNodeWithTarget(File taskFile, ExecuteUnitLink rootNode, ExecuteUnitLink endNode, List<Target> targetList, boolean parallelRun) {
		// Only the serial branch keeps this starting value; the parallel branch resets the cursor
		// to each target's own start node, which hangs directly from rootNode.
		ExecuteUnitLink cursorNode = rootNode;
		if(parallelRun){
			//并发调度
			for(int i=0;i<targetList.size();i++){
				Target target = targetList.get(i);
				ExecuteUnitLink aNode = new ExecuteUnitLink("A0_"+target.getName(),"target:"+target.getDescribe()+"开始",ExecuteUnitLink.NORMAL_UNIT);
				aNode.setNodeType("complex");
				rootNode.appendChild(aNode);
				cursorNode = aNode;
				
				List<String> unitIdxList = getRoute(taskFile, target);
				for(String unitName : unitIdxList){
					ExecuteUnit unit = target.getUnit(unitName);
					
					// The node id joins the target and unit names, so target t1 with unit u1 gives
					// t1_u1, placed between A0_t1 and Z9_t1.
					ExecuteUnitLink curNode = new ExecuteUnitLink(target.getName()+"_"+unit.getName(), "["+unit.getName()+"]"+unit.getDescribe(), ExecuteUnitLink.NORMAL_UNIT);
					cursorNode.appendChild(curNode);
					
					cursorNode = curNode;
				}

				ExecuteUnitLink eNode = new ExecuteUnitLink("Z9_"+target.getName(),"target:"+target.getDescribe()+"结束",ExecuteUnitLink.NORMAL_UNIT);
				eNode.setNodeType("complex");
				cursorNode.appendChild(eNode);
				cursorNode = eNode;
				
				// Every parallel branch closes onto the same endNode, which gains one incoming
				// link per target; with no targets it is left unattached.
				cursorNode.appendChild(endNode);
			}
		}else{
			//默认串行调度
			for(int i=0;i<targetList.size();i++){
				Target target = targetList.get(i);
				ExecuteUnitLink aNode = new ExecuteUnitLink("A0_"+target.getName(),"target:"+target.getDescribe()+"开始",ExecuteUnitLink.NORMAL_UNIT);
				aNode.setNodeType("complex");
				// The first target hangs from the start node and each later one from the previous
				// target's end node, so targets appear in sequence.
				cursorNode.appendChild(aNode);
				cursorNode = aNode;
				
				List<String> unitIdxList = getRoute(taskFile, target);
				for(String unitName : unitIdxList){
					ExecuteUnit unit = target.getUnit(unitName);
					
					ExecuteUnitLink curNode = new ExecuteUnitLink(target.getName()+"_"+unit.getName(), "["+unit.getName()+"]"+unit.getDescribe(), ExecuteUnitLink.NORMAL_UNIT);
					cursorNode.appendChild(curNode);
					
					cursorNode = curNode;
				}

				ExecuteUnitLink eNode = new ExecuteUnitLink("Z9_"+target.getName(),"target:"+target.getDescribe()+"结束",ExecuteUnitLink.NORMAL_UNIT);
				eNode.setNodeType("complex");
				cursorNode.appendChild(eNode);
				cursorNode = eNode;
			}
			// Linked once after the last target; with an empty target list the start node points
			// straight at the end node.
			cursorNode.appendChild(endNode);
		}
	}

	/**
	 * 根据执行结果查询执行路径
	 * 
	 * @param taskFile
	 * @param target
	 * 
	 * @return
	 */
	private List<String> getRoute(File taskFile, Target target) {
		List<String> routeList = new ArrayList<String>();

		XMLHelper.XMLParse xmlParse = XMLHelper.createXMLFile(taskFile);

		// The route table of the target element with this target's name.
		String targetPath = "/task/targets/target[@name='" + target.getName()
				+ "']/routeTable/route";
		NodeList nodeList = xmlParse.getNodeList(targetPath);

		// The route marked unexecute gives the first unit, then each successful route whose unit
		// is the current one gives the next.
		String currentUnit = searchStartUnit(nodeList);
		// Stops when no matching route is found or the named unit is not defined in the target, so
		// the list holds only the target's own units, in route order.
		while (null != currentUnit && null != target.getUnit(currentUnit)) {
			routeList.add(currentUnit);
			currentUnit = searchNextUnit(nodeList, currentUnit);
		}

		return routeList;
	}

	private String searchStartUnit(NodeList nodeList) {
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element element = (Element) nodeList.item(i);

			String executeStatus = element.getAttribute("executeStatus");

			// Only the first route with status unexecute counts, compared without regard to case;
			// its nextUnit is the first unit of the path.
			if ("unexecute".equalsIgnoreCase(executeStatus)) {
				return element.getAttribute("nextUnit");
			}
		}

		return null;
	}

	private String searchNextUnit(NodeList nodeList, String unitName) {
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element element = (Element) nodeList.item(i);

			String executeStatus = element.getAttribute("executeStatus");
			String unit = element.getAttribute("unit");

			// A route matches only if it is marked successful and its unit attribute equals
			// unitName exactly, and the first match wins.
			if ("successful".equalsIgnoreCase(executeStatus)) {
				if (unitName.equals(unit)) {
					return element.getAttribute("nextUnit");
				}
			}
		}

		return null;
	}
	
}
