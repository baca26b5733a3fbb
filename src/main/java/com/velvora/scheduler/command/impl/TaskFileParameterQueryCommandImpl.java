/*
 * Reads a task configuration file named by the "xmlFile" parameter, located under the task home
 * directory, and turns each /task/extendProperties/property element into a TaskProperty. Each
 * TaskProperty carries the property's name and value, its 1-based position and an XPath indexed to
 * that position. resolveTaskFile confines the path before any parsing, and exec depends on
 * taskEnvironment having been set through the setter first.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.entity.TaskProperty;
import com.velvora.scheduler.helper.XMLHelper;
import com.velvora.scheduler.taskadapter.TaskEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 获得task配置文件动态参数值
 * 
 */
public class TaskFileParameterQueryCommandImpl implements AgentCommand<List<TaskProperty>> {
	private static final long serialVersionUID = -6435205400006278320L;

	private TaskEnvironment taskEnvironment;
	
	public static final String PARAMETER_XPATH = "/task/extendProperties/property";
	
	/**
	 * Only the "xmlFile" entry of the parameter map is read, and a missing entry fails before any
	 * file access.
	 */
	public List<TaskProperty> exec(Map<String, String> parameter, ObjectInputStream socketIn, ObjectOutputStream socketOut) throws AgentCommandException {
		String xmlFile = parameter.get("xmlFile");	// task配置文件名称(不含路径)
		if (xmlFile == null) {
			throw new AgentCommandException("参数xmlFile为空");
		}
		List<TaskProperty> taskPropertyList = new ArrayList<TaskProperty>();
		// The path check in resolveTaskFile runs before parsing, so a name that resolves outside
		// the task home throws without the file being read.
		NodeList nodeList = XMLHelper.createXMLFile(resolveTaskFile(xmlFile)).getNodeList(PARAMETER_XPATH);
		for (int i=0;i<nodeList.getLength();i++) {
			Element element = (Element)nodeList.item(i);
			String name = element.getAttribute("name");
			String value = element.getAttribute("value");
			
			TaskProperty tProperty = new TaskProperty();
			tProperty.setTaskFile(xmlFile);
			// XPath positions are 1-based, so i+1 gives, for example, the third element sortNo 3
			// and xPath /task/extendProperties/property[3], which address the same node.
			tProperty.setSortNo(i+1);
			tProperty.setName(name);
			tProperty.setValue(value);
			tProperty.setxPath(PARAMETER_XPATH + "[" + (i+1) + "]");
			
			taskPropertyList.add(tProperty);
		}
		return taskPropertyList;
	}

	/**
	 * Both paths are made canonical, which resolves ".." segments and links, and the result must
	 * start with the base path plus a separator. For example, "../other.xml" resolves to the
	 * parent of the home and is rejected. The added separator stops a sibling directory such as
	 * "tasks2" from matching base "tasks". An IOException from canonicalization is rethrown as
	 * AgentCommandException.
	 */
	private File resolveTaskFile(String fileName) throws AgentCommandException {
		File baseDir = new File(taskEnvironment.getTaskHome() + "/");
		File file = new File(taskEnvironment.getTaskHome() + "/" + fileName);
		try {
			String basePath = baseDir.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			if (!file.getCanonicalPath().startsWith(prefix)) {
				throw new AgentCommandException("文件[" + fileName + "]不在task目录下");
			}
		} catch (IOException e) {
			throw new AgentCommandException("无法解析文件路径[" + fileName + "]:" + e.getMessage());
		}
		return file;
	}

	public TaskEnvironment getTaskEnvironment() {
		return taskEnvironment;
	}

	public void setTaskEnvironment(TaskEnvironment taskEnvironment) {
		this.taskEnvironment = taskEnvironment;
	}

}
