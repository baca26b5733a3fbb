/*
 * Reads one string value from an XML file. It uses createXMLParse, inherited from XMLTaskFile, to
 * parse the file named by xmlFileName, then evaluates pathExpr against that file.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.dao.impl.XMLTaskFile;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 *	XML String内容查询<br>
 *    <li>parameter参数有2个键值，分别为xmlFileName和pathExpr</li>
 *    <li>xmlFileName属性为需要解析的xml文件名，pathExpr为路径表达式</li>
 */
public class XMLStringQueryCommandImpl extends XMLTaskFile implements AgentCommand<String>{

	private static final long serialVersionUID = 1492565948713302768L;

	@Override
	public String exec(Map<String, String> parameter,
			ObjectInputStream socketIn, ObjectOutputStream socketOut)
			throws AgentCommandException {
		if(parameter == null){
			throw new NullPointerException("参数对象parameter为空");
		}
		String xmlFileName = parameter.get("xmlFileName");
		String pathExpr = parameter.get("pathExpr");
		// A missing key raises NullPointerException rather than AgentCommandException, the same as
		// a null parameter map.
		if(xmlFileName == null){
			throw new NullPointerException("参数xmlFileName为空");
		}
		if(pathExpr == null){
			throw new NullPointerException("参数pathExpr为空");
		}
		
		// The parse result is used once and not kept by this command. Exceptions from
		// createXMLParse or getXMLString are not caught here.
		return createXMLParse(xmlFileName).getXMLString(pathExpr);
	}


}
