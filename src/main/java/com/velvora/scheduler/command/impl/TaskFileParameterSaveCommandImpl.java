/*
 * Rewrites the extendProperties block of a task configuration file from an XML request string.
 * exec parses "xmlData", reads the target file name from /taskParameter/xmlFile, confines it under
 * the task home with resolveTaskFile, and loads that file. It then finds or creates
 * /task/extendProperties, empties it with cleanProperties and refills it with fillProperties from
 * the request's property nodes, so afterwards the block holds only the request's properties, in
 * request order. saveFile writes the document back, and exec returns 1 on success. taskEnvironment
 * must be injected before exec runs.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.helper.XMLHelper;
import com.velvora.scheduler.helper.XMLHelper.XMLParse;
import com.velvora.scheduler.taskadapter.TaskEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * 更新task配置文件，主要是更改动态参数
 * 
 */
public class TaskFileParameterSaveCommandImpl implements AgentCommand<Integer> {
	private static final long serialVersionUID = -6435205400006278320L;

	private TaskEnvironment taskEnvironment;
	
	public Integer exec(Map<String, String> parameter, ObjectInputStream socketIn, ObjectOutputStream socketOut) throws AgentCommandException {
		String xmlData = parameter.get("xmlData");
		if (xmlData == null) {
			throw new AgentCommandException("参数xmlData为空");
		}
		log.trace("更新task参数，接收XML字串:" + xmlData);
		
		XMLParse xmlStrParse = XMLHelper.createXMLFile(xmlData);
		// 解析xml获得文件名
		Element element = xmlStrParse.getElement("/taskParameter/xmlFile");
		// The file name comes from inside the XML payload rather than from its own parameter, so
		// it goes through the same confinement check before use.
		String taskFileName = element.getTextContent();
		log.debug("更新task参数，task文件:" + taskFileName);
		
		File file = resolveTaskFile(taskFileName);
		// Existence is checked only after confinement, so an error message never reports a path
		// outside the task home.
		if (!file.exists()) {
			throw new AgentCommandException(MessageFormat.format("文件[{0}]不存在", file.getAbsolutePath()));
		}
		XMLParse xmlFileParse = XMLHelper.createXMLFile(file);
		Node extendPropertiesElement = xmlFileParse.getNode("/task/extendProperties");
		if (extendPropertiesElement == null) {
			// 不存在就创建
			extendPropertiesElement = createTaskExtendProperties(xmlFileParse);
		}
		// 清空后再写入
		cleanProperties(extendPropertiesElement);
		
		// In the request each property's value is its element text, while the file stores it in a
		// value attribute; fillProperties converts between the two.
		NodeList nodeList = xmlStrParse.getNodeList("/taskParameter/extendProperties/property");
		
		// 将新配置的值添加到配置文件中
		fillProperties(xmlFileParse, extendPropertiesElement, nodeList);
		
		xmlFileParse.saveFile();
		return 1;
	}

	/**
	 * Same canonical-prefix confinement as the query command: a name whose canonical path does not
	 * start with the task home plus a separator is rejected, and canonicalization failures are
	 * wrapped.
	 */
	private File resolveTaskFile(String fileName) throws AgentCommandException {
		File baseDir = new File(taskEnvironment.getTaskHome() + "/");
		File file = new File(taskEnvironment.getTaskHome() + "/" + fileName);
		try {
			String basePath = baseDir.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			if (!file.getCanonicalPath().startsWith(prefix)) {
				throw new AgentCommandException(MessageFormat.format("文件[{0}]不在task目录下", fileName));
			}
		} catch (IOException e) {
			throw new AgentCommandException(MessageFormat.format("无法解析文件路径[{0}]:{1}", fileName, e.getMessage()));
		}
		return file;
	}
	
	/**
	 * 创建一个新的可变参数节点
	 * @param xmlFileParse
	 */
	private Element createTaskExtendProperties(XMLParse xmlFileParse) {
		// The root task node is required; without it the method throws NullPointerException with a
		// message instead of creating a root.
		Node taskNode = xmlFileParse.getNode("/task");
		if (taskNode == null) {
			throw new NullPointerException("严重错误，task配置文件没有task节点");
		}
		Element extendPropertiesElement = xmlFileParse.getDocument().createElement("extendProperties");
		// 将节点加入到顶部，这样变量在其他节点之前
		Node firstChild = taskNode.getFirstChild();
		Text textNode = xmlFileParse.getDocument().createTextNode("\n\t");
		// Both nodes go before the original first child, giving the order indent text, then
		// extendProperties. If task has no children, firstChild is null and insertBefore appends
		// both.
		taskNode.insertBefore(textNode, firstChild);
		taskNode.insertBefore(extendPropertiesElement, firstChild);
		
		return extendPropertiesElement;
	}
	
	/**
	 * 清空节点
	 * @param extendPropertiesElement
	 */
	private void cleanProperties(Node extendPropertiesElement) {
		// Each pass takes the current last child again, so removal never walks a node list while
		// it changes. Whitespace text nodes are removed too, which leaves the element completely
		// empty.
		for (Node node=extendPropertiesElement.getLastChild();node!=null;node=extendPropertiesElement.getLastChild()) {
			extendPropertiesElement.removeChild(node);
		}
	}
	
	/**
	 * 加载当前界面配置的文件到task配置文件中<br>
	 * 注意，要和{@link #cleanProperties(Node)}一起使用
	 * @param xmlFileParse
	 * @param newNodes
	 */
	private void fillProperties(XMLParse xmlFileParse, Node extendPropertiesElement, NodeList newNodes) {
		// Each property gets a preceding newline and two-tab indent. Two request properties
		// therefore produce five children: text, property, text, property and the closing text.
		// With no properties, only the closing indent is added.
		for (int i=0;i<newNodes.getLength();i++) {
			extendPropertiesElement.appendChild(xmlFileParse.getDocument().createTextNode("\n\t\t"));
			Element newElement = xmlFileParse.getDocument().createElement("property");
			Element propertyElement = (Element)newNodes.item(i);
			String attrName = propertyElement.getAttribute("name");
			// A request element <property name="a">x</property> becomes <property name="a"
			// value="x"/> in the file; only the name attribute and text content are carried over.
			String attrValue = propertyElement.getTextContent();
			newElement.setAttribute("name", attrName);
			newElement.setAttribute("value", attrValue);
			
			extendPropertiesElement.appendChild(newElement);
		}
		// 添加节点结束的缩进
		extendPropertiesElement.appendChild(xmlFileParse.getDocument().createTextNode("\n\t"));
	}

	public TaskEnvironment getTaskEnvironment() {
		return taskEnvironment;
	}

	public void setTaskEnvironment(TaskEnvironment taskEnvironment) {
		this.taskEnvironment = taskEnvironment;
	}

}
