/*
 * Lists and edits the target elements under /task/targets in a task file loaded through the
 * inherited createXMLParse. queryList gives each target a 1-based positional pathExpr and uses its
 * name as the task address. update finds the element again by that pathExpr, rewrites its name,
 * describe and enabled attributes, and saves the file.
 */
package com.velvora.scheduler.dao.impl;

import com.velvora.scheduler.dao.TargetNodeDao;
import com.velvora.scheduler.entity.TargetNode;
import com.velvora.scheduler.helper.XMLHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 查询，修改
 */
public class TargetNodeDaoImpl extends XMLTaskFile implements TargetNodeDao {

	public static final String TARGET_PARENT_XPATH = "/task/targets";
	public static final String TARGET_XPATH = "/task/targets/target";
	
	@Override
	public List<TargetNode> queryList(String taskFileName) throws Exception {
		List<TargetNode> targetNodeList = new ArrayList<TargetNode>();
		NodeList nodeList =this.createXMLParse(taskFileName).getNodeList(TARGET_XPATH);
		
		for(int i =0;i<nodeList.getLength();i++){
			TargetNode targetNode = new TargetNode();
			
			Element element = (Element)nodeList.item(i);
			String name = element.getAttribute("name");
			String describe = element.getAttribute("describe");
			String enabled = element.getAttribute("enabled");
			
			targetNode.setName(name);
			// The first target gets /task/targets/target[1]; the position is what update uses to
			// find the element again.
			targetNode.setPathExpr(TARGET_XPATH+"["+(i+1)+"]");
			targetNode.setTaskAddr(name);
			targetNode.setDescribe(describe);
			// Only the exact string 'true' counts as enabled; a missing attribute reads as false.
			targetNode.setEnabled("true".equals(enabled));
			targetNodeList.add(targetNode);
		}
		
		return targetNodeList;
	}

	@Override
	public int update(String taskFileName, TargetNode targetNode) throws Exception {
		XMLHelper.XMLParse xmlParse = this.createXMLParse(taskFileName);
		Element element = xmlParse.getElement(targetNode.getPathExpr());
		
		// When no element sits at pathExpr, it returns 0 and the file is not saved.
		if(element!=null){
			element.setAttribute("name", targetNode.getName());
			element.setAttribute("describe", targetNode.getDescribe());
			// enabled is always written as the literal 'true' or 'false', matching what queryList
			// accepts.
			element.setAttribute("enabled", targetNode.isEnabled()?"true":"false");
			xmlParse.saveFile();
			return 1;
		}else{
			return 0;
		}
		
	}

}
