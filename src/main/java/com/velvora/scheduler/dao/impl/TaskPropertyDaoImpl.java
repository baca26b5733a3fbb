/*
 * Reads and replaces the extended name/value properties in a task's XML file under
 * /task/extendProperties, locating the file through the inherited getTaskFile. queryList maps each
 * property element to a TaskProperty with its position; saveTaskProperties finds or creates the
 * parent element, empties it with cleanProperties, appends the given list with fillProperties and
 * writes the document back.
 */
package com.velvora.scheduler.dao.impl;

import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.dao.TaskPropertyDao;
import com.velvora.scheduler.entity.TaskProperty;
import com.velvora.scheduler.helper.XMLHelper;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class TaskPropertyDaoImpl extends XMLTaskFile implements TaskPropertyDao {

	public static final String TASK_XPATH="/task";
	public static final String TASK_PROPERTY_PARENT_XPATH="/task/extendProperties";
	public static final String TASK_PROPERTY_XPATH="/task/extendProperties/property";
	
	public TaskPropertyDaoImpl() {
	}

	
	public List<TaskProperty> queryList(String taskFileName)
			throws Exception {
		List<TaskProperty> taskPropertyList = new ArrayList<TaskProperty> ();
		NodeList nodeList = createXMLParse(taskFileName).getNodeList(TASK_PROPERTY_XPATH);
		for(int i=0; i<nodeList.getLength(); i++){
			Element element = (Element)nodeList.item(i);
			String name = element.getAttribute("name");
			// DOM getAttribute returns an empty string, not null, when the attribute is absent.
			String value = element.getAttribute("value");
			TaskProperty tProperty=new TaskProperty();
			tProperty.setTaskFile(taskFileName);
			// Positions are 1-based to match XPath; the third element gets sortNo 3 and xPath
			// /task/extendProperties/property[3].
			tProperty.setSortNo(i+1);
			tProperty.setName(name);
			tProperty.setValue(value);
			tProperty.setxPath(TASK_PROPERTY_XPATH+"["+(i+1)+"]");
			taskPropertyList.add(tProperty);
		}
		return taskPropertyList;
	}


	@Override
	public int saveTaskProperties(String taskFileName,
			List<TaskProperty> taskProperties) throws Exception {
		File file = getTaskFile(taskFileName);
		// Checked before parsing so that a missing file surfaces as an AgentCommandException with
		// its absolute path.
		if(!file.exists()){
			throw new AgentCommandException(MessageFormat.format("文件[{0}]不存在", file.getAbsolutePath()));
		}
		XMLHelper.XMLParse xmlFileParse = createXMLParse(taskFileName);
		
		Node extendPropertiesElement = xmlFileParse.getNode(TASK_PROPERTY_PARENT_XPATH);
		
		if(extendPropertiesElement ==null ){
			extendPropertiesElement = createTaskExtendProperties(xmlFileParse);
		}
		// Clearing first makes the save a full replace: properties not in the list are dropped,
		// and an empty list leaves only the closing newline. The list must be non-null.
		cleanProperties(extendPropertiesElement);
		fillProperties(xmlFileParse, extendPropertiesElement, taskProperties);
		xmlFileParse.saveFile();
		return taskProperties.size();
	}
	
	/**
	 * 填充属性
	 * @param xmlFileParse
	 * @param extendPropertiesElement
	 * @param taskProperties
	 */
	private void fillProperties(XMLHelper.XMLParse xmlFileParse,Node extendPropertiesElement,List<TaskProperty> taskProperties){
		// A newline and two tabs before each element, and a newline and tab after the last, keep
		// the properties indented one level inside the parent.
		for(int i=0; i<taskProperties.size(); i++){
			TaskProperty taskProperty = taskProperties.get(i);
			String attrName = taskProperty.getName();
			String attrValue = taskProperty.getValue();
			//每个节点换行
			extendPropertiesElement.appendChild(xmlFileParse.getDocument().createTextNode("\n\t\t"));
			//添加属性
			Element newElement = xmlFileParse.getDocument().createElement("property");
			newElement.setAttribute("name", attrName);
			newElement.setAttribute("value", attrValue);
			extendPropertiesElement.appendChild(newElement);
		}
		//换行
		extendPropertiesElement.appendChild(xmlFileParse.getDocument().createTextNode("\n\t"));
	}
	
	private void cleanProperties(Node extendPropertiesElement){
		// Taking the last child until none remains removes text and comment nodes too, and never
		// walks a NodeList while it shrinks.
		Node node = extendPropertiesElement.getLastChild();
		while(node != null){
			extendPropertiesElement.removeChild(node);
			node = extendPropertiesElement.getLastChild();
		}
	}
	
	/**
	 * 如果不存在task:extendProperties节点时，就创建该节点，用于保存扩展属性子表.<br>
	 * 创建extendProperties节点，主要位置放在task节点的第一个子节点前。
	 * @param xmlFileParse
	 */
	private Element createTaskExtendProperties(XMLHelper.XMLParse xmlFileParse){
		//创建extendProperties；
		Node taskNode = xmlFileParse.getNode(TASK_XPATH);
		if(taskNode == null){
			throw new NullPointerException("严重错误，task配置文件没有task节点");
		}
		Element extendPropertiesElement = xmlFileParse.getDocument().createElement("extendProperties");
		//查找第一个子节点
		Node firstChild = taskNode.getFirstChild();
		Text textNode =xmlFileParse.getDocument().createTextNode("\n\t");
		// With no children, firstChild is null and insertBefore appends; otherwise the newline and
		// then the new element land ahead of the existing first child.
		taskNode.insertBefore(textNode, firstChild);
		taskNode.insertBefore(extendPropertiesElement, firstChild);
		return extendPropertiesElement;
	}
	
	
}
