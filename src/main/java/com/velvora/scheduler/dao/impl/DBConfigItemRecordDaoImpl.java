/*
 * Reads and edits the database connection resources kept in an XML configuration file whose
 * location is itself read from the ARE file. initFile must run before any query or write, because
 * it is the only place that sets configFile. Each query reparses configFile and maps every
 * /databaseConfig/resources/resource element to a record whose pathExpr is its 1-based position.
 * Delete and update later find the element again by that positional pathExpr, and each write saves
 * the whole document back with xmlCharSet.
 */
package com.velvora.scheduler.dao.impl;

import com.velvora.scheduler.dao.DBConfigItemRecordDao;
import com.velvora.scheduler.entity.DBConfigItemRecord;
import com.velvora.scheduler.helper.XMLHelper;
import com.velvora.scheduler.taskadapter.TaskEnvironment;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DBConfigItemRecordDaoImpl implements DBConfigItemRecordDao {
	
	final static Log log = LogFactory.getLog(DBConfigItemRecordDaoImpl.class);
	/**
	 * Supplies the ARE file and resolves relative config-file paths in initFile.
	 */
	protected TaskEnvironment taskEnvironment;
	
	//配置文件节点的xml路径表达式
	private String configFileNodeExpr ="/ARE/AREServices/Service[@id='DBCONNECTION']/Properties/Property[1]"; 
	//xml文件编码
	private String xmlCharSet = "utf-8";
	
	//数据库配置文件
	private File configFile = null;
	
	
	public DBConfigItemRecordDaoImpl(TaskEnvironment taskEnvironment) {
		super();
		this.taskEnvironment = taskEnvironment;
	}

	
	/**
	 * Sets configFile from the ARE file. If the node is missing, it only logs an error and
	 * configFile keeps its previous value, which is null on a fresh instance.
	 */
	public void initFile(){
		//先从ARE文件中获取数据库配置文件的路径
		XMLHelper.XMLParse xmlParse = XMLHelper.createXMLFile(taskEnvironment.getAreFile());
		Element element = xmlParse.getElement(configFileNodeExpr);
		
		if(element==null){
			log.error(MessageFormat.format("在ARE文件[{0}]中，找不到节点[{1}]", taskEnvironment.getAreFile().getAbsolutePath(),configFileNodeExpr));
		}else{
			String fileExpr = element.getAttribute("value");
			// The regex .+ is greedy, so it removes everything from the first '{$' to the last
			// '}/'. For example, '{$SCHEDULER_HOME}/conf/db.xml' becomes 'conf/db.xml'.
			fileExpr=fileExpr.replaceAll("\\{\\$.+\\}/", "");//删除类似'{$SCHEDULER_HOME}/'这样的变量符号,会导致文件无法访问
			// A path that does not start with '/' and has no ':' (so it is neither absolute Unix
			// nor a drive path) is resolved against the task environment.
			if (!fileExpr.startsWith("/") && fileExpr.indexOf(":")<0) {
				fileExpr = taskEnvironment.getFile(fileExpr).getAbsolutePath();
			}
			configFile = new File(fileExpr);
			// A missing file is only logged; configFile is still assigned, so later reads fail
			// when they parse it.
			if(!configFile.exists()){
				log.error(MessageFormat.format("错误，文件[{0}]不存在", fileExpr));
			}
		}
	}

	/**
	 * Returns the first direct child whose node name matches, or null if there is none; deeper
	 * descendants are not searched.
	 */
	private Element getChild(Element element, String tagName) {
		NodeList nodeList = element.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if(tagName.equals(node.getNodeName())){
				return (Element) node;
			}
		}
		return null;
	}
	private String getElementValue(Element e) {
		if (e == null)
			return null;
		return e.getTextContent();
	}
	/**
	 * Builds a record from one resource element; idx is its 0-based position in the query's node
	 * list.
	 */
	private DBConfigItemRecord createConfigItem(Element element,int idx) {
		DBConfigItemRecord item = new DBConfigItemRecord();
		
		item.setType(element.getAttribute("type"));	
		item.setName(element.getAttribute("name"));	
		item.setJndiName(element.getAttribute("jndiName"));
		item.setEncrypt(element.getAttribute("encrypt"));	
		
		String driver = getElementValue(getChild(element, "driver"));
		String url = getElementValue(getChild(element, "url"));
		String user = getElementValue(getChild(element, "user"));
		String password = getElementValue(getChild(element, "password"));
		String logWriter = getElementValue(getChild(element, "logWriter"));
		String loginTimeout = getElementValue(getChild(element, "loginTimeout"));
		String maxActive  = getElementValue(getChild(element, "maxActive"));
		String maxWait = getElementValue(getChild(element, "maxWait"));
		String maxIdle = getElementValue(getChild(element, "maxIdle"));
		
		
		item.setDriver(driver);
		item.setUrl(url);
		item.setUser(user);
		item.setPassword(password);
		// Integer.parseInt throws NumberFormatException when the child is absent (null) or not
		// numeric, so all four numeric children must be present in every resource.
		item.setLoginTimeout(Integer.parseInt(loginTimeout));
		item.setLogWriter(logWriter);
		item.setMaxActive(Integer.parseInt(maxActive));
		item.setMaxWait(Integer.parseInt(maxWait));
		item.setMaxIdle(Integer.parseInt(maxIdle));
		
		// pathExpr is 1-based XPath: idx 0 gives resource[1]. It stays valid only while no
		// resource before it is inserted or removed.
		item.setPathExpr("/databaseConfig/resources/resource["+(idx+1)+"]");
		return item;
	}
	
	
	/**
	 * Writes a record onto an existing element. Attributes are removed first and re-added only
	 * when non-null, so a null field clears that attribute.
	 */
	private void fillElement(Element element,DBConfigItemRecord item ){
		element.removeAttribute("type");	
		element.removeAttribute("name");	
		element.removeAttribute("jndiName");
		element.removeAttribute("encrypt");

		if(item.getType()!=null) element.setAttribute("type", item.getType());
		if(item.getName()!=null) element.setAttribute("name", item.getName());
		if(item.getJndiName()!=null) element.setAttribute("jndiName", item.getJndiName());
		if(item.getEncrypt()!=null) element.setAttribute("encrypt", item.getEncrypt());

		// Only existing child elements are updated; a missing child is not created, so that field
		// is silently dropped.
		if(getChild(element, "driver")!=null)  getChild(element, "driver").setTextContent(item.getDriver());
		if(getChild(element, "url")!=null) getChild(element, "url").setTextContent(item.getUrl());
		if(getChild(element, "user")!=null) getChild(element, "user").setTextContent(item.getUser());
		if(getChild(element, "password")!=null) getChild(element, "password").setTextContent(item.getPassword());
		if(getChild(element, "logWriter")!=null) getChild(element, "logWriter").setTextContent(item.getLogWriter());
		if(getChild(element, "loginTimeout")!=null) getChild(element, "loginTimeout").setTextContent(item.getLoginTimeout()+"");
		if(getChild(element, "maxActive")!=null) getChild(element, "maxActive").setTextContent(item.getMaxActive()+"");
		if(getChild(element, "maxWait")!=null) getChild(element, "maxWait").setTextContent(item.getMaxWait()+"");
		if(getChild(element, "maxIdle")!=null) getChild(element, "maxIdle").setTextContent(item.getMaxIdle()+"");
	}
	
	
	/**
	 * Creates a new resource element with all nine children. Each child is preceded by a
	 * newline-plus-three-tabs text node so the saved file stays indented.
	 */
	private Element createElement(Document doc ,DBConfigItemRecord item){
		Element newElement = doc.createElement("resource");
		String indentChar = "\n\t\t\t";

		newElement.setAttribute("type", item.getType());
		newElement.setAttribute("name", item.getName());
		newElement.setAttribute("jndiName", item.getJndiName());
		newElement.setAttribute("encrypt", item.getEncrypt());

		Element eDriver = doc.createElement("driver");
		Element eUrl = doc.createElement("url");
		Element eUser = doc.createElement("user");
		Element ePassword = doc.createElement("password");
		Element eLogWriter = doc.createElement("logWriter");
		Element eLoginTimeout = doc.createElement("loginTimeout");
		Element eMaxActive = doc.createElement("maxActive");
		Element eMaxWait = doc.createElement("maxWait");
		Element eMaxIdle = doc.createElement("maxIdle");
		
		eDriver.setTextContent(item.getDriver());
		eUrl.setTextContent(item.getUrl());
		eUser.setTextContent(item.getUser());
		ePassword.setTextContent(item.getPassword());
		eLogWriter.setTextContent(item.getLogWriter());
		eLoginTimeout.setTextContent(item.getLoginTimeout()+"");
		eMaxActive.setTextContent(item.getMaxActive()+"");
		eMaxWait.setTextContent(item.getMaxWait()+"");
		eMaxIdle.setTextContent(item.getMaxIdle()+"");
		
		
		newElement.appendChild(doc.createTextNode(indentChar));
		newElement.appendChild(eDriver);
		newElement.appendChild(doc.createTextNode(indentChar));
		newElement.appendChild(eUrl);
		newElement.appendChild(doc.createTextNode(indentChar));
		newElement.appendChild(eUser);
		newElement.appendChild(doc.createTextNode(indentChar));
		newElement.appendChild(ePassword);
		newElement.appendChild(doc.createTextNode(indentChar));
		newElement.appendChild(eLogWriter);
		newElement.appendChild(doc.createTextNode(indentChar));
		newElement.appendChild(eLoginTimeout);
		newElement.appendChild(doc.createTextNode(indentChar));
		newElement.appendChild(eMaxActive);
		newElement.appendChild(doc.createTextNode(indentChar));
		newElement.appendChild(eMaxWait);
		newElement.appendChild(doc.createTextNode(indentChar));
		newElement.appendChild(eMaxIdle);

		return newElement;
	}

	
	
	/**
	 * Reparses the file on every call, so the result reflects the file on disk, not any earlier
	 * query.
	 */
	@Override
	public List<DBConfigItemRecord> queryAll() throws Exception {
		List<DBConfigItemRecord> recordList = new ArrayList<DBConfigItemRecord>();
		XMLHelper.XMLParse xmlParse = XMLHelper.createXMLFile(configFile);
		
		NodeList nodeList = xmlParse.getNodeList("/databaseConfig/resources/resource");
		
		// The loop index becomes the record's positional pathExpr, so record order matches
		// document order.
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element element = (Element) nodeList.item(i);
			
			recordList.add(createConfigItem(element, i));
		}
		
		return recordList;
	}

	/**
	 * Returns the first resource whose name attribute equals name, or null. name must not be null,
	 * because equals is called on it.
	 */
	@Override
	public DBConfigItemRecord querySingle(String name) throws Exception {
		XMLHelper.XMLParse xmlParse = XMLHelper.createXMLFile(configFile);
		
		NodeList nodeList = xmlParse.getNodeList("/databaseConfig/resources/resource");
		
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element element = (Element) nodeList.item(i);
			if (name.equals(element.getAttribute("name"))){
				return createConfigItem(element, i);
			}
		}
		return null;
		
	}

	/**
	 * Returns 1 only when the element was found, removed and the file saved; a null pathExpr, a
	 * missing element or a failed save gives 0.
	 */
	@Override
	public int delete(DBConfigItemRecord recordItem) throws Exception {
		XMLHelper.XMLParse xmlParse = XMLHelper.createXMLFile(configFile);
		
		if(recordItem.getPathExpr()==null){
			return 0;
		}
		Node child  = xmlParse.getNode(recordItem.getPathExpr());
		Node node = xmlParse.getNode("/databaseConfig/resources");
		if (child == null || node == null) {
			return 0;
		} else {
			// Only the resource element is removed; its surrounding whitespace text nodes stay.
			// Later resources shift down one position, so their earlier pathExprs now point one
			// element off.
			node.removeChild(child);
			if (xmlParse.saveFile(xmlCharSet))
				return 1;
			return 0;
		}
	}
	
	/**
	 * Refuses with 0 when pathExpr already resolves to an element; a null or non-matching pathExpr
	 * always appends a new resource.
	 */
	@Override
	public int insert(DBConfigItemRecord recordItem) throws Exception {
		String expr = recordItem.getPathExpr();
		XMLHelper.XMLParse xmlParse = XMLHelper.createXMLFile(configFile);
		if (expr != null && xmlParse.getElement(expr) != null) {
			return 0;
		} else {
			Element element = createElement(xmlParse.getDocument(),recordItem);

			Node parentEle = xmlParse.getNode("/databaseConfig/resources");
			// Adds a tab text node before the new resource as indentation, then appends the
			// resource at the end of the resources list.
			parentEle.appendChild(xmlParse.getDocument().createTextNode("\t"));
			parentEle.appendChild(element);

			if (xmlParse.saveFile(xmlCharSet))
				return 1;
			return 0;
		}
	}

	/**
	 * Overwrites whatever element is currently at pathExpr, so that pathExpr should come from a
	 * query made after the last insert or delete.
	 */
	@Override
	public int update(DBConfigItemRecord recordItem) throws Exception {
		XMLHelper.XMLParse xmlParse = XMLHelper.createXMLFile(configFile);

		Element oldElement = xmlParse.getElement(recordItem.getPathExpr());
		fillElement(oldElement, recordItem);
		
		if (xmlParse.saveFile(xmlCharSet))
			return 1;
		return 0;
	}
	public String getConfigFileNodeExpr() {
		return configFileNodeExpr;
	}


	public void setConfigFileNodeExpr(String configFileNodeExpr) {
		this.configFileNodeExpr = configFileNodeExpr;
	}
	public String getXmlCharSet() {
		return xmlCharSet;
	}
	public void setXmlCharSet(String xmlCharSet) {
		this.xmlCharSet = xmlCharSet;
	}

}
