/*
 * Lazily builds one Spring context from the two classpath XML files and hands that same instance
 * to every caller.
 */
package com.velvora.scheduler.helper;

import java.util.logging.Logger;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

//Spring工具类
public class SpringHelper {

	private static ApplicationContext applicationContext;

	public static final String APPLICATION_CONTEXT_FILE[] = { "applicationContext-setting.xml",
														"applicationContext-services.xml" };

	private static Logger logger = Logger.getLogger(SpringHelper.class.getName());

	/**
	 * Synchronized so that concurrent first calls build only one context; if construction throws,
	 * the field stays null and the next call tries again.
	 */
	public static synchronized ApplicationContext getApplicationContext() {
		if (applicationContext == null) {
			logger.info("Spring 初始化开始...");
			applicationContext = new ClassPathXmlApplicationContext(APPLICATION_CONTEXT_FILE);
			logger.info("Spring 初始化完成");
		}
		return applicationContext;
	}
}
