/*
 * Reads execution-unit elements selected by a caller-supplied XPath from a task file and turns
 * each into an ExecuteUnitNode. Each element is read in one of two layouts: values in attributes,
 * or an older layout with child elements, detected by isOldVersion. Either way the node gets a
 * 1-based positional pathExpr and a task address formed from the enclosing target's name and the
 * unit's name. updateAll does not touch the file.
 */
package com.velvora.scheduler.dao.impl;

import com.velvora.scheduler.dao.ExecuteUnitNodeDao;
import com.velvora.scheduler.entity.ExecuteUnitNode;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 查询执行单元
 */
public class ExecuteUnitNodeDaoImpl extends XMLTaskFile implements ExecuteUnitNodeDao {

	/**
	 * Each selected element becomes one node, read from attributes or, in the old layout, from
	 * child elements; pathExpr is xpath plus a 1-based position.
	 */
	@Override
	public List<ExecuteUnitNode> queryList(String taskFileName,String xpath) throws Exception {
		// The XPath must select only elements, since each item is cast to Element.
		NodeList nodeList =this.createXMLParse(taskFileName).getNodeList(xpath);
		
		List<ExecuteUnitNode> execUnitNodeList = new ArrayList<ExecuteUnitNode>();
		
		for(int i =0;i<nodeList.getLength();i++){
			Element element = (Element)nodeList.item(i);
			
			ExecuteUnitNode executeUnitNode = null;
			
			if(isOldVersion(element)){
				executeUnitNode = getExecuteUnitNodeOldVersion(element,xpath,i);
			}else{
				executeUnitNode = getExecuteUnitNode(element,xpath,i);
			}
			execUnitNodeList.add(executeUnitNode);
		}
		
		return execUnitNodeList;
	}

	/**
	 * Always returns 0 without reading or writing the file.
	 */
	@Override
	public int updateAll(String taskFileName,List<ExecuteUnitNode> executeUnitNodeList) throws Exception {
		return 0;
	}	
	/**
	 * The target name is read from the grandparent element, so the unit must sit two levels below
	 * its target element. For a target 'daily' and unit 'cleanup', taskAddr is 'daily/cleanup'.
	 * Missing attributes come back from DOM getAttribute as empty strings.
	 */
	protected ExecuteUnitNode getExecuteUnitNode(Element element, String xpath,
			int idx) {
		String targetName = ((Element)element.getParentNode().getParentNode()).getAttribute("name");
		ExecuteUnitNode executeUnitNode = new ExecuteUnitNode();
		executeUnitNode.setName(element.getAttribute("name"));
		executeUnitNode.setDescribe(element.getAttribute("describe"));
		executeUnitNode.setPathExpr(xpath + "[" + (idx + 1) + "]");
		executeUnitNode.setTaskAddr(targetName +"/"+ element.getAttribute("name"));
		// Every node is enabled regardless of the file contents.
		executeUnitNode.setEnabled(true);
		// Only the exact string 'true' enables manual execution; 'TRUE', an empty value or a
		// missing value give false.
		executeUnitNode.setAllowManualExecute("true".equals(element.getAttribute("allowManualExecute")));
		executeUnitNode.setExecuteClass(element.getAttribute("executeClass"));
		return executeUnitNode;
	}
	
	/**
	 * Same mapping as getExecuteUnitNode, but values come from child element text. A missing child
	 * gives null, for example a null describe.
	 */
	protected ExecuteUnitNode getExecuteUnitNodeOldVersion(Element element, String xpath,
			int idx) {
		String targetName = ((Element)element.getParentNode().getParentNode()).getAttribute("name");
		ExecuteUnitNode executeUnitNode = new ExecuteUnitNode();
		executeUnitNode.setName(getNodeValue(element,"name"));
		executeUnitNode.setDescribe(getNodeValue(element,"describe"));
		executeUnitNode.setPathExpr(xpath + "[" + (idx + 1) + "]");
		executeUnitNode.setTaskAddr(targetName +"/"+ getNodeValue(element,"name"));
		executeUnitNode.setEnabled(true);
		executeUnitNode.setAllowManualExecute("true".equals(getNodeValue(element,"allowManualExecute")));
		executeUnitNode.setExecuteClass(getNodeValue(element,"executeClass"));
		return executeUnitNode;
	}

	/**
	 * Searches direct children only and returns the first match by node name, or null.
	 */
	private Element getChildByName(Element element,String nodeName){
		NodeList nodeList = element.getChildNodes();
		for(int i=0;i<nodeList.getLength();i++){
			if(nodeList.item(i).getNodeName().equals(nodeName)){
				return (Element) nodeList.item(i);
			}
		}
		return null;
	}
	
	private String getNodeValue(Element element,String nodeName){
		Element e = getChildByName(element,nodeName);
		if(e!=null){
			return e.getTextContent();
		}
		return null;
	}
	
	//旧版本以子节点name和executeClass定义执行单元
	protected boolean isOldVersion(Element element) {
		
		Element e1 = getChildByName(element,"name");
		Element e2 = getChildByName(element,"executeClass");
		// Both children are required; an element with only one of them is read with the attribute
		// layout instead.
		if(e1 != null && e2 != null){
			return true;
		}
		return false;
	}
}
