/*
 * Lists upcoming fire times of a Quartz cron expression, compiling it on each call and stepping
 * forward from a given instant or from now.
 */
package com.velvora.scheduler.timmer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.quartz.CronExpression;

/**
 * CRON表达式解析器
 *
 */
public class CronExpressionParse {
	private String expression;
	
	public CronExpressionParse(String expression) {
		this.expression = expression;
	}
	
	public List<Date> getDateList(Date startDate,int maxCount) throws ParseException{
		List<Date> dateList=new ArrayList<Date>(maxCount);
		CronExpression expr = new CronExpression(expression);
		Date curDate = startDate;
		// Collects at most maxCount times strictly after startDate; a null next time ends the list
		// early, and maxCount 0 gives an empty list.
		for( int i=0;i<maxCount;i++ ){ 
		   curDate = expr.getNextValidTimeAfter(curDate); 
		   if(curDate==null) break; 
		   dateList.add(curDate);
		   curDate = new Date(curDate.getTime()+1); // prevent returning the same date
		} 
		return dateList;
	}
	
	/**
	 * 从当前时间算起
	 * @param maxCount
	 * @return
	 * @throws ParseException 
	 */
	public List<Date> getDateList(int maxCount) throws ParseException{
		return getDateList(new Date(),maxCount);
	}
}
