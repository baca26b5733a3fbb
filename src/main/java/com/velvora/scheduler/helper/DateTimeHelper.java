/*
 * Formats dates as text, by default in the pattern yyyy/MM/dd HH:mm:ss.
 */
package com.velvora.scheduler.helper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间工具类
 */
public class DateTimeHelper {

	/**
	 * 默认日期时间格式
	 */
	public static final String DEFAULT_DATETIME_PATTERN = "yyyy/MM/dd HH:mm:ss";

	public static String formatDate(Date date, String pattern) {
		// A new SimpleDateFormat is built on each call because instances of that class carry
		// mutable state and cannot be shared across threads; the pattern is parsed again each
		// time.
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String formatDateTime(Date date) {
		return formatDate(date, DEFAULT_DATETIME_PATTERN);
	}

	/**
	 * 以默认格式返回当前日期时间
	 */
	public static String getDefaultCurrentDateTime() {
		return formatDateTime(new Date());
	}

}
