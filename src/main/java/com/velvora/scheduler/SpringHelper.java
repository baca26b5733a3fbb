/*
 * Lazily builds one Spring application context from the classpath XML file and returns that same
 * instance on every later call; synchronization makes concurrent first calls build it only once.
 */
package com.velvora.scheduler;

import java.util.logging.Logger;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class SpringHelper {
    private static ApplicationContext applicationContext;
    public static final String APPLICATION_CONTEXT_FILE = "applicationContext-services.xml";

    private static Logger logger = Logger.getLogger(SpringHelper.class.getName());

    public static synchronized ApplicationContext getApplicationContext() {
        // If construction throws, the field stays null and the next call retries.
        if (applicationContext == null) {
            logger.info("Spring 初始化开始...");
            applicationContext = new ClassPathXmlApplicationContext(APPLICATION_CONTEXT_FILE);
            logger.info("Spring 初始化完成");
        }

        return applicationContext;
    }

}
