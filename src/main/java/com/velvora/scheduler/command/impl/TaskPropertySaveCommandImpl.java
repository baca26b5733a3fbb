/*
 * Parses the xmlData parameter as XML and saves the property list it holds for one task file
 * through the injected TaskPropertyDao. The task file name comes from /taskParameter/xmlFile. Each
 * /taskParameter/extendProperties/property element becomes a TaskProperty whose name is its name
 * attribute and whose value is its text. The DAO's result is returned, or 0 when saving fails.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.dao.TaskPropertyDao;
import com.velvora.scheduler.entity.TaskProperty;
import com.velvora.scheduler.helper.XMLHelper;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * task属性保存
 * @param xmlData task参数XML字串
 */
public class TaskPropertySaveCommandImpl implements AgentCommand<Integer> {

	private static final long serialVersionUID = -6435205400006278320L;

	private TaskPropertyDao taskPropertyDao;
	
	@Override
	public Integer exec(Map<String, String> parameter, ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		String xmlData = parameter.get("xmlData");
		if (xmlData == null) throw new AgentCommandException("参数xmlData为空");
		// Logged at trace so the full XML payload appears only when that level is enabled.
		log.trace("更新task参数，接收XML字串:" + xmlData);
		XMLHelper.XMLParse xmlStrParse = XMLHelper.createXMLFile(xmlData);
		Element element = xmlStrParse.getElement("/taskParameter/xmlFile");
		String taskFileName = element.getTextContent();
		log.debug("更新task参数，task文件:" + taskFileName);
		NodeList nodeList = xmlStrParse.getNodeList("/taskParameter/extendProperties/property");
		List<TaskProperty> taskProperties = new ArrayList<TaskProperty>();
		// Example: a property element with name attribute a and text 1 yields a TaskProperty named
		// a with value 1; with no property elements the DAO receives an empty list.
		for (int i = 0; i < nodeList.getLength(); i++) {
			TaskProperty taskProperty = new TaskProperty();
			Element propertyElement = (Element)nodeList.item(i);
			String attrName = propertyElement.getAttribute("name");//获取和写入参数
			// DOM getTextContent returns the text of any nested elements too, including whitespace
			// as written in the XML.
			String attrValue = propertyElement.getTextContent();
			taskProperty.setName(attrName);
			taskProperty.setValue(attrValue);
			taskProperties.add(taskProperty);
		}
		int r = 0;
		try {
			r = taskPropertyDao.saveTaskProperties(taskFileName, taskProperties);
		} catch(Exception e) {
			// A DAO failure is logged and not rethrown, so the caller receives 0 instead of an
			// exception.
			log.error("保存task参数出错", e);
		}
		return r;
	}

	public TaskPropertyDao getTaskPropertyDao() {
		return taskPropertyDao;
	}

	public void setTaskPropertyDao(TaskPropertyDao taskPropertyDao) {
		this.taskPropertyDao = taskPropertyDao;
	}

}
