/*
 * STAND-IN: a plain replacement for the task framework's task builder, which is not served by any
 * registry. It reads a task file the way the agent's own code reads it: /task[@parallelRun],
 * /task/targets/target[@name,@describe], executeUnits/executeUnit[@name,@describe] and
 * routeTable/route[@unit,@executeStatus,@nextUnit].
 */
package com.velvora.task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TaskBuilder {

	/**
	 * Builds the task of a task file, or returns null when the file can't be read.
	 */
	public static Task buildTaskFromXML(File file) {
		Document document;
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		} catch (Exception e) {
			return null;
		}
		Element taskElement = document.getDocumentElement();
		List<Target> targets = new ArrayList<Target>();
		Element targetsElement = child(taskElement, "targets");
		for (Element targetElement : children(targetsElement, "target")) {
			Target target = new Target(targetElement.getAttribute("name"), targetElement.getAttribute("describe"));
			for (Element unitElement : children(child(targetElement, "executeUnits"), "executeUnit")) {
				target.addUnit(new ExecuteUnit(target, unitElement.getAttribute("name"), unitElement.getAttribute("describe")));
			}
			for (Element routeElement : children(child(targetElement, "routeTable"), "route")) {
				target.addRoute(routeElement.getAttribute("unit"), routeElement.getAttribute("executeStatus"),
						routeElement.getAttribute("nextUnit"));
			}
			targets.add(target);
		}
		return new Task(targets, "true".equalsIgnoreCase(taskElement.getAttribute("parallelRun")));
	}

	private static Element child(Element parent, String tagName) {
		List<Element> list = children(parent, tagName);
		return list.isEmpty() ? null : list.get(0);
	}

	private static List<Element> children(Element parent, String tagName) {
		List<Element> list = new ArrayList<Element>();
		if (parent == null) {
			return list;
		}
		NodeList nodeList = parent.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node instanceof Element && tagName.equals(node.getNodeName())) {
				list.add((Element) node);
			}
		}
		return list;
	}

}
