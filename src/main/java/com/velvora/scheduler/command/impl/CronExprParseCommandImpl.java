/*
 * Turns a cron expression from the cronExpr parameter into a list of upcoming fire times formatted
 * as strings. exec validates the input, builds a CronExpressionParse, asks it for
 * maxDateListNumber dates and formats each one with DateTimeHelper.
 */
package com.velvora.scheduler.command.impl;

import com.velvora.scheduler.command.AgentCommand;
import com.velvora.scheduler.command.AgentCommandException;
import com.velvora.scheduler.helper.DateTimeHelper;
import com.velvora.scheduler.timmer.CronExpressionParse;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 根据cron表达式列出未来预期的时间表的接口;<br>
 * 实现了 {@link AgentCommand} 接口;
 * 
 * @see CronExpressionParse
 */
public class CronExprParseCommandImpl implements AgentCommand<List<String>> {
	
	private static final long serialVersionUID = 7871878173993917447L;

	public CronExprParseCommandImpl() {
	}
	
	/**
	 * Overwritten on each exec call, so it only holds the parser from the latest request.
	 */
	private CronExpressionParse parse = null;
	/**
	 * Passed straight to getDateList; defaults to 31 and can be changed through the setter.
	 */
	private int maxDateListNumber = 31;
	
	@Override
	public List<String> exec(
			final Map<String, String> parameter,
			final ObjectInputStream   socketIn,
			final ObjectOutputStream  socketOut
			) throws AgentCommandException {
		// Missing input raises NullPointerException rather than AgentCommandException, so callers
		// see it unwrapped.
		if(parameter == null) {
			throw new NullPointerException("参数对象parameter为空");
		}
		final String cronExpr = parameter.get("cronExpr");
		if(cronExpr == null) {
			throw new NullPointerException("参数cronExpr为空");
		}
		parse = new CronExpressionParse(cronExpr);
		final List<String> dateStrList = new ArrayList<String>();
		try {
			List<Date> dateList = parse.getDateList(maxDateListNumber);
			for(Date date : dateList) {
				dateStrList.add(DateTimeHelper.formatDateTime(date));
			}
		} catch (ParseException e) {
			// A cron parse failure is rethrown as AgentCommandException with the ParseException as
			// cause, and no partial list is returned.
			throw new AgentCommandException("cron表达式解析错误", e);
		}
		return dateStrList;
	}

	/**
	 * maxDateListNumber - 返回的未来时间条目的最大数量.
	 * @return maxDateListNumber
	 */
	public int getMaxDateListNumber() {
		return maxDateListNumber;
	}

	/**
	 * maxDateListNumber - 返回的未来时间条目的最大数量.
	 * @param maxDateListNumber the maxDateListNumber to set
	 */
	public void setMaxDateListNumber(int maxDateListNumber) {
		this.maxDateListNumber = maxDateListNumber;
	}

}
