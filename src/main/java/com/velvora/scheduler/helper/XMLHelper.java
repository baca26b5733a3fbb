/*
 * Static helpers that save and load object graphs as XML files through XStream, turn objects into
 * JSON or XML strings, and wrap a parsed DOM in XMLParse for XPath lookups and writing back. Every
 * XStream-based method takes an optional map of alias names to classes, applied through alias, so
 * loading must use the same aliases that saving used. Errors are logged rather than thrown, so
 * callers see null, an empty list or false instead of an exception.
 */
package com.velvora.scheduler.helper;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.json.JsonHierarchicalStreamDriver;
import com.thoughtworks.xstream.io.json.JsonWriter;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XML工具类
 * 
 */
public class XMLHelper {

	private static final Log log = LogFactory.getLog(XMLHelper.class);

	/**
	 * 将Java对象写入XML文件
	 */
	public static void saveToXMLFile(File file, Object obj, Map<String, Class<?>> alias) {
		// Stays null if the FileWriter cannot be opened, and then the finally block has nothing to
		// close.
		ObjectOutputStream out = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			XStream xstream = new XStream(new DomDriver());
			alias(xstream, alias);
			// XStream wraps written objects in a root element and writes its end tag on close, so
			// the close in finally is what completes the file.
			out = xstream.createObjectOutputStream(new FileWriter(file));
			out.writeObject(obj);

		} catch (IOException e) {
			log.error("保存对象至XML出错", e);
		} finally {
			if (out != null) {
				try {
					// Errors on close are ignored because the main error, if any, has already been
					// logged.
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 从XML文件中读取Java对象
	 */
	public static Object readFromXMLFile(File file, Map<String, Class<?>> alias) {
		XStream xstream = new XStream(new DomDriver());
		alias(xstream, alias);
		ObjectInputStream ois = null;
		FileReader reader = null;
		Object obj = null;
		try {
			if (!file.exists()) {
				// A missing file is created empty, and reading an empty file then fails in one of
				// the catch blocks below, so the method returns null.
				file.createNewFile();
			}
			reader = new FileReader(file);
			ois = xstream.createObjectInputStream(reader);
			// Only the first object in the stream is read; a saved list comes back as that single
			// object.
			obj = ois.readObject();
		} catch (FileNotFoundException e) {
			log.warn("Task记录文件不存在", e);
		} catch (IOException e) {
			log.error("Task记录文件读取出错", e);
		} catch (ClassNotFoundException e) {
			log.error("从文件中读取的java类不存在", e);
		} catch (Exception e) {
			log.warn("从文件中没有读取到任何对象", e);
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
				}
			} else if (reader != null) {// 对象流未建成时单独关闭文件
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		// Null means nothing could be read, whatever the cause.
		return obj;
	}

	/**
	 * 起别名 方便读取及写入文件
	 */
	private static void alias(XStream xstream, Map<String, Class<?>> alias) {
		// A null or empty map keeps XStream's default element names, which are fully qualified
		// class names.
		if (alias == null || alias.size() == 0) {
			return;
		}
		Iterator<Map.Entry<String, Class<?>>> iterator = alias.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Class<?>> entry = iterator.next();
			xstream.alias(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * 将Java对象转化为Json字符串形式
	 */
	public static String getAsJsonString(Object obj, boolean dropRootNode, Map<String, Class<?>> alias) {
		JsonHierarchicalStreamDriver streamDriver = null;
		// Drop-root mode leaves out the outer wrapper named after the root object, so the JSON
		// starts with the object's own content.
		if (dropRootNode) {
			streamDriver = new JsonHierarchicalStreamDriver(){
				public HierarchicalStreamWriter createWriter(Writer out) {
					return new JsonWriter(out, JsonWriter.DROP_ROOT_MODE);
				}
			};
		} else {
			streamDriver = new JsonHierarchicalStreamDriver();
		}
		XStream xstream = new XStream(streamDriver);
		// NO_REFERENCES writes an object that appears more than once in full at each place,
		// instead of writing a path reference to its first occurrence.
		xstream.setMode(XStream.NO_REFERENCES);
		alias(xstream, alias);
		return xstream.toXML(obj);
	}
	
	/**
	 * 将Java对象转化为XML字符串形式
	 */
	public static String getAsXMLString(Object obj, Map<String, Class<?>> alias) {
		XStream xstream = new XStream(new DomDriver());
		xstream.setMode(XStream.NO_REFERENCES);
		alias(xstream, alias);
		return xstream.toXML(obj);
	}
	
	/**
	 * 将Java对象转化为Json字符串形式
	 */
	public static String getAsJsonString(Object obj) {
		// By default the root node is dropped and no aliases are used.
		return getAsJsonString(obj, true, null);
	}

	public static XMLParse createXMLFile(File file) {
		return new XMLParse(file);
	}

	public static XMLParse createXMLFile(String xmlString) {
		return new XMLParse(xmlString);
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> createObjectsFromFile(Class<T> clazz, String fileName, boolean create, Map<String, Class<?>> alias) {
		File file = new File(fileName);
		if (!file.exists() && create) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				log.error("创建新文件失败",e);
			}
		}
		List<T> objectList = (List<T>) XMLHelper.readFromXMLFile(file, alias);
		// A null result, for example from an empty new file, becomes an empty mutable list, so
		// callers can add items and save without a null check.
		if (objectList == null) {
			objectList = new ArrayList<T>();
		}
		return objectList;
	}
	
	public static <T> void saveObjectsToXMLFile(Class<T> clazz, String fileName, List<T> objectList, Map<String, Class<?>> alias, Comparator<T> comparator) {
		// Sorting happens in place on the caller's list, so the caller sees the new order and the
		// file keeps it.
		if (comparator != null) {
			Collections.sort(objectList, comparator);
		}
		File file = new File(fileName);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				log.error("创建新文件失败",e);
			}
		}
		XMLHelper.saveToXMLFile(file, objectList, alias);
	}

	/**
	 * Holds one parsed DOM document. Instances built from a File remember the file so saveFile can
	 * write back to it, while instances built from a string have no file.
	 */
	public static class XMLParse {

		private File file = null;
		private Document document;

		private XMLParse() {

		}

		/**
		 * Parse errors are only logged, which leaves document null.
		 */
		private XMLParse(File file) {
			this.file = file;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				disableExternalEntities(factory);
				DocumentBuilder builder = factory.newDocumentBuilder();
				document = builder.parse(file);
			} catch (SAXException e) {
				log.error("SAXException", e);
			} catch (IOException e) {
				log.error("IOException", e);
			} catch (ParserConfigurationException e) {
				log.error("ParserConfigurationException", e);
			}
		}

		/**
		 * The same parsing setup as the file constructor, but file stays null, so saveFile on this
		 * instance throws.
		 */
		private XMLParse(String xmlString) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				disableExternalEntities(factory);
				DocumentBuilder builder = factory.newDocumentBuilder();
				// The string is parsed as characters, so its encoding declaration is not applied.
				document = builder.parse(new InputSource(new StringReader(xmlString)));
			} catch (SAXException e) {
				log.error("SAXException", e);
			} catch (IOException e) {
				log.error("IOException", e);
			} catch (ParserConfigurationException e) {
				log.error("ParserConfigurationException", e);
			}
		}

		// 禁止解析外部实体，防止XXE
		private static void disableExternalEntities(DocumentBuilderFactory factory) throws ParserConfigurationException {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// A DOCTYPE that names an external DTD is parsed without fetching it. If the parser
			// does not support one of these features, setFeature throws and the constructor logs
			// it with document left null.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
		}

		public NodeList getNodeList(String xPathExpr) {
			NodeList nodeList = null;
			try {
				XPathFactory xFactory = XPathFactory.newInstance();
				XPath xPath = xFactory.newXPath();
				XPathExpression xExpr = xPath.compile(xPathExpr);
				// NODESET requires the expression to yield nodes; an expression that yields a
				// string or number throws, and the result is a logged error and null.
				nodeList = (NodeList) xExpr.evaluate(document, XPathConstants.NODESET);
			} catch (XPathExpressionException e) {
				log.error("XPathExpressionException", e);
			}
			return nodeList;
		}

		public Node getNode(String xPathExpr) {
			NodeList nodeList = getNodeList(xPathExpr);
			// Returns the first match in document order, or null when nothing matches or the XPath
			// fails.
			if (nodeList != null && nodeList.getLength() > 0) {
				return nodeList.item(0);
			} else {
				return null;
			}
		}

		public Element getElement(String xPathExpr) {
			// The first match must be an element, otherwise the cast throws ClassCastException;
			// null passes through unchanged.
			return (Element) getNode(xPathExpr);
		}

		/**
		 * Serializes only the first matching node, with indentation, and returns null when nothing
		 * matches or the transform fails.
		 */
		public String getXMLString(String xPathExpr, String charset) {
			String xmlString = null;
			Node node = getNode(xPathExpr);
			if (node == null) {
				return xmlString;
			}
			try {
				TransformerFactory factory = TransformerFactory.newInstance();
				Transformer transformer = factory.newTransformer();
				DOMSource source = new DOMSource(node);
				// The output goes to a StringWriter as characters, so charset only changes the
				// encoding named in the XML declaration.
				transformer.setOutputProperty(OutputKeys.ENCODING, charset);
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				StringWriter writer = new StringWriter();
				StreamResult result = new StreamResult(writer);
				transformer.transform(source, result);
				xmlString = writer.toString();
			} catch (TransformerConfigurationException e) {
				log.error("TransformerConfigurationException", e);
			} catch (TransformerException e) {
				log.error("TransformerException", e);
			}
			return xmlString;
		}

		public String getXMLString(String xPathExpr) {
			return getXMLString(xPathExpr, "utf-8");
		}

		/**
		 * May be null if parsing failed in the constructor.
		 */
		public Document getDocument() {
			return document;
		}

		public boolean saveFile() {
			return saveFile("utf-8");
		}

		/**
		 * Overwrites the file the document was parsed from with the whole current DOM, including
		 * any changes made through getDocument or getElement. Returns false when the transform
		 * fails.
		 */
		public boolean saveFile(String charset) {
			if (file == null) {
				throw new NullPointerException("file对象为空，不能保存");
			}
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer;
			try {
				transformer = transformerFactory.newTransformer();
				DOMSource domSource = new DOMSource(document);
				transformer.setOutputProperty(OutputKeys.ENCODING, charset);
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				StreamResult streamResult = new StreamResult(file);
				transformer.transform(domSource, streamResult);
				return true;
			} catch (TransformerException e) {
				log.error("TransformerException", e);
				return false;
			}
		}
	}
}
