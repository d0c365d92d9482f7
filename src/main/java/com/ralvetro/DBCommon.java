/*
 * Stateless helpers for formatting and parsing strings, numbers, distances, durations and dates,
 * plus filename generation. model() hands out one lazily created shared instance and newOne() a
 * fresh one; no method reads instance state, so both behave alike. The relative-time labels come
 * from differTime, which subtracts single Calendar fields, together with dateToString and getWeek.
 * The parse helpers catch parse failures, print the stack trace and return a caller-given or
 * sentinel default.
 */
package com.ralvetro;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DBCommon {
	private static DBCommon instance;

	/**
	 * 获取单例DBCommon对象
	 * @return
	 */
	public static DBCommon model() {
		// Not synchronized: threads racing on the first call may get different objects, which
		// behave identically because there is no per-instance state.
		if (instance == null) {
			instance = new DBCommon();
		}
		return instance;
	}

	public static DBCommon newOne() {
		return new DBCommon();
	}

	/**
	 * 字符串按指定长度分割
	 * @param text 目标字符串
	 * @param split 要添加的文字
	 * @param len 分割的长度
	 * @return
	 */
	public String striongAddSplit(String text, String split, int len) {
		// Null, empty or shorter-than-len text comes back unchanged. Otherwise every chunk,
		// including a shorter remainder, is followed by split: ("abcdefg", "-", 3) gives
		// "abc-def-g-". len must be positive for index to advance.
		if (isNullOrEmpty(text) || text.length() < len)
			return text;
		int index = 0;
		StringBuffer strResult = new StringBuffer();
		while (text.length() >= (index + len)) {
			String item = text.substring(index, index + len);
			strResult.append(item);
			strResult.append(split);
			index = index + len;
		}

		if (text.length() > index) {
			String item = text.substring(index, text.length());
			strResult.append(item);
			strResult.append(split);
		}
		text = strResult.toString();
		return text;
	}

	/**
	 * 自动把距离转换为 km
	 * @param distence
	 * @return
	 */
	public String toKMFormat(double distence) {
		String d = "";
		// Input is already in kilometres: NaN or non-positive, below 1, above 20, and one decimal
		// in between, e.g. 5.46 gives "5.5km".
		if (distence <= 0 || Double.isNaN(distence)) {
			d = "-km";
		} else if (distence < 1) {
			d = "<1km";
		} else if (distence > 20) {
			d = ">20km";
		} else {
			d = String.format("%.1f", distence) + "km";
		}
		return d;
	}
	
	/**
	 * 格式化米(m)为公里(km)
	 * @param distence
	 * @return
	 */
	public String toKM(double distence) {
		String result = "";
		if (distence <= 0 || Double.isNaN(distence)) {
			result = "0km";
		} else {
			// Converts metres first, then bands like toKMFormat, except that non-positive or NaN
			// gives "0km": 1250 gives "1.3km", 25000 gives ">20km".
			distence = distence / 1000.0;
			if (distence < 1) {
				result = "<1" + "km";
			} else if (distence > 20) {
				result = ">20" + "km";
			} else {
				result = String.format("%.1f", distence) + "km";
			}
		}
		return result;
	}
	/**
	 * 提供精确的加法运算。
	 * @param v1 被加数
	 * @param v2 加数
	 * @return 两个参数的和
	 */
	public double add(double v1, double v2) {
		// Going through Double.toString gives BigDecimal the shortest decimal form, so add(0.1,
		// 0.2) returns 0.3 rather than 0.30000000000000004.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	/**
	 * 提供精确的减法运算。
	 * @param v1 被减数
	 * @param v2 减数
	 * @return 两个参数的差
	 */
	public double sub(double v1, double v2) {
		// Same string round trip as add, e.g. sub(0.3, 0.1) returns 0.2.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * 提供精确的乘法运算。
	 * @param v1 被乘数
	 * @param v2 乘数
	 * @return 两个参数的积
	 */
	public double mul(double v1, double v2) {
		// Same string round trip, e.g. mul(1.1, 3) returns 3.3 rather than 3.3000000000000003.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * Takes milliseconds and truncates to whole seconds: 3,725,000 gives 3725 s, h = 1, m = 125 /
	 * 60 = 2, s = 5, so "01:02:05"; inputs below 1 give zeros.
	 */
	public String getDuration(int time) {
		int h, m, s;
		int _time = time / 1000;
		if (time < 1) {
			return "00:00:00";
		}
		h = _time / (60 * 60);
		m = (_time - h * 3600) / 60;
		s = (_time - h * 3600 - m * 60) % 60;
		return intToSting(h) + ":" + intToSting(m) + ":" + intToSting(s);
	}

	/**
	 * int转为string长度大于1返回t字符 反之返回0t字符
	 * @param t
	 * @return
	 */
	public String intToSting(double t) {
		// Negatives become 0 and fractions are dropped; 0 to 9 get one leading zero, e.g. 7 gives
		// "07" and 123 gives "123".
		if (t < 0) {
			t = 0;
		}
		return t > 9 ? (long) t + "" : "0" + (long) t;
	}

	/**
	 * int转为string,指定长度
	 * @param t
	 * @return
	 */
	public String intToSting(double t, int count) {
		// Finds the first power of ten above t to count the padding: t = 42, count = 4 stops at i
		// = 2, so zeroCount is 2 and the result is "0042". Values at or above 10^count are
		// returned unpadded.
		double m = Math.pow(10, count);
		int zeroCount = 0;
		if (t < 0) {
			t = 0;
		}
		if (t >= m) {
			return (long) t + "";
		}
		for (int i = 1; i < count; i++) {
			m = Math.pow(10, i);
			if (t < m) {
				zeroCount = count - i;
				break;
			}
		}
		String zStr = "";
		for (int i = 0; i < zeroCount; i++) {
			zStr += "0";
		}
		return zStr + (long) t;
	}

	/**
	 * 计算两个时间在指定Calendar字段上的差值(d2 - d1)
	 * @param d1
	 * @param d2
	 * @param type Calendar的常量
	 * @return
	 */
	public int differTime(Date d1, Date d2, int type) {
		// Only the raw field values are subtracted: YEAR from Dec 31 to the next Jan 1 gives 1,
		// and DAY_OF_MONTH for dates exactly one month apart gives 0. Monday-first weeks affect
		// the week-number fields.
		Calendar c1 = Calendar.getInstance();
		c1.setTime(d1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(d2);
		c1.setFirstDayOfWeek(Calendar.MONDAY); // 设置周一为每周的第一天
		c2.setFirstDayOfWeek(Calendar.MONDAY);
		return c2.get(type) - c1.get(type);
	}

	/**
	 * 计算两个日期之间相差的天数
	 * @param sdate
	 * @param edate
	 * @return
	 */
	public static int daysBetween(Date sdate, Date edate) {
		// Reparsing through a date-only pattern moves both dates to local midnight, and rounding
		// absorbs a daylight-saving hour, e.g. a 23-hour gap counts as 1 day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			sdate = sdf.parse(sdf.format(sdate));
			edate = sdf.parse(sdf.format(edate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(sdate);
		long time1 = cal.getTimeInMillis();
		cal.setTime(edate);
		long time2 = cal.getTimeInMillis();
		long between_days = Math.round((time2 - time1) / (1000.0 * 3600 * 24));

		return Integer.parseInt(String.valueOf(between_days));
	}

	/**
	 * 根据Calendar的常量获计算时间
	 * @param value
	 * @param type Calendar的常量
	 * @param dValue 增加的值
	 * @return
	 */
	public Date getTime(Date value, int type, int dValue) {
		// Calendar.add adjusts to a valid date, e.g. Jan 31 plus 1 MONTH gives the last day of
		// February.
		Calendar c1 = Calendar.getInstance();
		c1.setTime(value);
		c1.add(type, dValue);
		return c1.getTime();
	}

	/**
	 * 根据Calendar的常量获取时间字段的值
	 * @param value
	 * @param type Calendar的常量
	 * @return
	 */
	public int getTime(Date value, int type) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(value);
		return c1.get(type);
	}

	/**
	 * 根据日期的状态返回当前所属状态
	 * @param value
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public String getTimeStatus(Date value) {
		// Goes from coarse to fine fields: an earlier year gives the far-past text, an earlier
		// month gives MM-dd, then one day back gives the yesterday text and the same day gives
		// HH:mm.
		Date cDate = new Date();
		int differ = differTime(value, cDate, Calendar.YEAR);
		if (differ > 0) {
			return "很久以前";
		}
		differ = differTime(value, cDate, Calendar.MONTH);
		if (differ > 0) {
			return dateToString(value, "MM-dd");
		}
		differ = differTime(value, cDate, Calendar.DAY_OF_MONTH);
		if (differ == 1) {
			return "昨天";
		}
		if (differ == 0) {
			return dateToString(value, "HH:mm");
		}

		differ = differTime(value, cDate, Calendar.WEEK_OF_MONTH);
		// DAY_OF_WEEK 1 is Sunday. Dates in the same or a later Monday-first week, or the previous
		// week when today is Sunday, get a weekday label; older ones fall through to MM-dd.
		if (differ == 1 && getTime(cDate, Calendar.DAY_OF_WEEK) == 1) {
			return "周" + getWeek(getTime(value, Calendar.DAY_OF_WEEK));
		}
		if (differ <= 0) {
			return "周" + getWeek(getTime(value, Calendar.DAY_OF_WEEK));
		}

		return dateToString(value, "MM-dd");
	}

	/**
	 * 根据日期的状态返回相应描述 基于更新的文字结合
	 * @param value 需要进行逻辑判定的时间
	 * @return
	 */
	public String getUpdateTimeStatus(Date value) {
		// Same cascade as getTimeStatus down to minutes, each by raw field difference: 23:50
		// yesterday seen at 00:10 counts as one day back, and 10:59 seen at 11:00 as one hour.
		Date cDate = new Date();
		int differ = differTime(value, cDate, Calendar.YEAR);
		if (differ > 0) {
			return "很久以前";
		}
		differ = differTime(value, cDate, Calendar.MONTH);
		if (differ > 0) {
			return dateToString(value, "MM-dd日更新");
		}
		differ = differTime(value, cDate, Calendar.DAY_OF_MONTH);
		if (differ > 0) {
			return differ + "天前更新";
		}
		differ = differTime(value, cDate, Calendar.HOUR_OF_DAY);
		if (differ > 0) {
			return differ + "小时前更新";
		}

		differ = differTime(value, cDate, Calendar.MINUTE);
		// A minute difference of 0 or 1 falls through to the just-updated text.
		if (differ > 1) {
			return differ + "分钟前更新";
		}

		return "刚刚更新";
	}

	/**
	 * 获得周天的描述文字 1~7
	 * @param dayOfWeek
	 * @return
	 */
	private String getWeek(int dayOfWeek) {
		// Maps Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for Saturday, to one Chinese weekday
		// character; other values give an empty string.
		String s = "";
		switch (dayOfWeek) {
		case 1:
			s = "日";
			break;
		case 2:
			s = "一";
			break;
		case 3:
			s = "二";
			break;
		case 4:
			s = "三";
			break;
		case 5:
			s = "四";
			break;
		case 6:
			s = "五";
			break;
		case 7:
			s = "六";
			break;

		default:
			break;
		}
		return s;
	}
	/**
	 * 获取默认的最小日期时间for1900-01-01 00:00:00 
	 */
	@SuppressWarnings("deprecation")
	public Date getDateMin() {
		// 年份从1900起算，月份从0起算
		Date dtmin = new Date(0, 0, 1, 0, 0, 0);
		return dtmin;
	}

	/**
	 * 把字符串转为date
	 * @param value 目标字符串
	 * @return
	 */
	public Date stringToDate(String value) {
		// A failed parse returns the 1900-01-01 00:00:00 local date from getDateMin.
		return stringToDate(value, getDateMin());
	}

	/**
	 * 把字符串转为date
	 * @param value 要转化的字符串
	 * @param defaultValue 转化失败时返回的值
	 * @return
	 */
	public Date stringToDate(String value, Date defaultValue) {
		// Tries dash-separated, then slash-separated date-times; if both fail, defaultValue is
		// returned as passed. The formatter is lenient, so a month of 13 rolls into the next year.
		SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			defaultValue = sdFormat.parse(value);
		} catch (ParseException e) {
			e.printStackTrace();
			sdFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			try {
				defaultValue = sdFormat.parse(value);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		return defaultValue;
	}

	/**
	 * date转为指定格式字符串 如果时间为空则为“”
	 * @param value 需要转化的时间
	 * @return "yyyy-MM-dd HH:mm:ss"
	 */
	public String dateToString(Date value) {
		return dateToString(value, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * date转为指定格式字符串 如果时间为空则为“”
	 * @param value 需要转化的时间
	 * @param format 转化的格式 e.g. "yyyy-MM-dd HH:mm:ss" ;"MM-dd" ,"HH:mm"
	 * @return 根据format指定的格式进行解析
	 */
	public String dateToString(Date value, String format) {
		if (value == null)
			return "";
		SimpleDateFormat sdFormat = new SimpleDateFormat(format);
		return sdFormat.format(value);
	}

	/**
	 * 把字符串转换为Int类型
	 * @param value 需要转化的字符串
	 * @return
	 */
	public int toInt(String value) {
		// Integer.MIN_VALUE marks failure; null also fails, as parseInt throws
		// NumberFormatException for it.
		return toInt(value, Integer.MIN_VALUE);
	}

	/**
	 * 把字符串转换为int类型,如果转化失败返回defaultValue,否则返回转化后的int
	 * @param value 需要转化的字符串
	 * @param defaultValue 转化不成功返回的值
	 * @return
	 */
	public int toInt(String value, int defaultValue) {
		try {
			defaultValue = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	/**
	 * 把字符串转换float类型
	 * @param value
	 * @return
	 */
	public Float toFloat(String value) {
		// Float.MIN_VALUE is the smallest positive float, so failure yields a tiny positive
		// number, not a negative one.
		return toFloat(value, Float.MIN_VALUE);
	}

	/**
	 * 把字符串转换为float类型,如果转化失败返回defaultValue,否则返回转化后的float
	 * @param value 需要转化的字符串
	 * @param defaultValue 转化不成功返回的值
	 * @return
	 */
	public Float toFloat(String value, Float defaultValue) {
		try {
			defaultValue = Float.parseFloat(value);
		} catch (NumberFormatException | NullPointerException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	/**
	 * 把字符串转换double类型
	 * @param value
	 * @return
	 */
	public double toDouble(String value) {
		// Double.MIN_VALUE is likewise the smallest positive double.
		return toDouble(value, Double.MIN_VALUE);
	}

	/**
	 * 把字符串转换为double类型,如果转化失败返回defaultValue,否则返回转化后的double
	 * @param value 需要转化的字符串
	 * @param defaultValue 转化不成功返回的值
	 * @return
	 */
	public double toDouble(String value, double defaultValue) {
		try {
			defaultValue = Double.parseDouble(value);
		} catch (NumberFormatException | NullPointerException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	/**
	 * 验证手机格式
	 */
	public boolean isMobileNO(String mobile) {
		// An optional 0, then 1, one of 3, 4, 5, 7, 8, 9 and nine more digits: 11 digits, or 12
		// with the 0. A null argument throws from matcher.
		String telRegex = "^0?1[345789]\\d{9}$";
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobile);
		return m.matches();
	}

	/**
	 * 判断字符串是否为空
	 */
	public boolean isNullOrEmpty(String value) {
		if (value == null || "".equals(value))
			return true;
		return false;
	}

	/**
	 * 判断字符串或者"null"是否空
	 */
	public boolean isNullOrEmptyInNull(String value) {
		// Also matches the text "null" in any letter case; the null check runs first, so
		// toLowerCase never sees null.
		if (value == null || "".equals(value) || "null".equals(value.toLowerCase()))
			return true;
		return false;
	}
	
	/**
	 * 获取一个避免重复的文件名称
	 * @param fileName
	 * @return
	 */
	public String GetFileNmae(String fileName) {
		try {
			// Puts a random 0–9999 in parentheses before the last dot, e.g. "a.txt" becomes
			// "a(417).txt"; with no dot, substring throws and the name is returned unchanged.
			fileName = fileName.substring(0, fileName.lastIndexOf("."))
				+ "(" + new Random().nextInt(10000) + ")"	
				+ fileName.substring(fileName.lastIndexOf("."));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return fileName;
	}
	
	/**
	 * 获取文件名称
	 * @return
	 */
	public String generateFileName() {
		// The 14-digit local timestamp plus an unpadded random 0–9999 gives names 15 to 18
		// characters long.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String formatDate = format.format(new Date());
		int random = new Random().nextInt(10000);
		return new StringBuffer().append(formatDate).append(random).toString();
	}
}
