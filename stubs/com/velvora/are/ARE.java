/*
 * STAND-IN: a plain replacement for the task framework's runtime environment (ARE), which is not
 * served by any registry. It only checks that the ARE file can be read; it loads no services.
 */
package com.velvora.are;

import java.io.File;
import java.io.FileNotFoundException;

import javax.xml.parsers.DocumentBuilderFactory;

public class ARE {

	/**
	 * Reads the ARE file; throws when it is missing or is not XML.
	 */
	public static void init(String areFile) throws Exception {
		File file = new File(areFile);
		if (!file.isFile()) {
			throw new FileNotFoundException("ARE file [" + file.getCanonicalPath() + "] not found");
		}
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

}
