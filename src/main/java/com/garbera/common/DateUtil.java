/*
 * Converts a Unix timestamp held as a string of seconds into text in the given format; for example
 * "60" is read as 60000 ms, and any error returns a fixed error string.
 */
package com.garbera.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * 时间戳转换日期
	 * @param date
	 * @param format
	 * @return
	 */
	public static String strToDateStr(String date, String format) {
		try{
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			String result=sdf.format(new Date(Long.parseLong(date) * 1000L));
	        return result;
		}catch(Exception ex){
			ex.printStackTrace();
			return "错误时间格式";
		}
	}

}
