/*
 * Converts between date strings, Date objects and millisecond timestamps, and renders relative
 * "time ago" labels in Chinese. On a parse failure the helpers either return the input unchanged
 * or fall back to the current time rather than throwing. The year, month and day splitters expect
 * text shaped like the "yyyy年MM月dd日" output of getCurrentDate.
 */
package com.calvetro.compat;

import com.welridex.core.Lite;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeCompat {
	private static final long ONE_DAY = 24 * 60 * 60 * 1000;
	private static final long ONE_HOUR = 3600 * 1000;
	private static final long ONE_MINUTE = 60 * 1000;

	private static final String ONE_SECOND_AGO = "秒前";
	private static final String ONE_MINUTE_AGO = "分钟前";
	private static final String ONE_HOUR_AGO = "小时前";
	private static final String ONE_DAY_AGO = "天前";
	private static final String ONE_MONTH_AGO = "月前";
	private static final String ONE_YEAR_AGO = "年前";

	private static final long ONE_WEEK = 7 * ONE_DAY;

	/**
	 * 返回日期字符串（例：10月28日）
	 */
	public static String getTimeDay(String time) {
		try {
			// Strips a trailing fraction such as ".0". When the text has no '.', the substring
			// call throws and the input is used as is.
			String timeTemp = getTimeString(time);
			time = timeTemp;
		}catch (Exception e) {
			Lite.logger.v("TimeCompat", "getTimeDay time erroe");
		}
		String pat1 = "yyyy-MM-dd HH:mm:ss";
		String pat2 = "MM月dd日";
		String pat3 = "yyyy年MM月dd日";
		SimpleDateFormat sdf1 = new SimpleDateFormat(pat1);
		SimpleDateFormat sdf2 = new SimpleDateFormat(pat2);
		SimpleDateFormat sdf3 = new SimpleDateFormat(pat3);
		Date d = null;
		try {
			d = sdf1.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return time;
		}
		// Any string containing "2017" is shown as month and day only, so "2017-10-28 09:15:00"
		// gives "10月28日". Other strings get "yyyy年MM月dd日".
		if(time.contains("2017")){
			Lite.printter.println(sdf2.format(d));
			return sdf2.format(d);
		}else{
			return sdf3.format(d);
		}
	}
	// 获得时间字符串
	public static String getTimeString(String time) {
		// Cuts at the last '.', so "2017-10-28 09:15:00.0" becomes "2017-10-28 09:15:00". Throws
		// StringIndexOutOfBoundsException when there is no '.'.
		return time.substring(0, time.lastIndexOf("."));
	}

	/**
	 * 获取时间戳
	 */
	public static long getStringToDate(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Starts as now, so unparseable input returns the current time instead of failing.
		Date date = new Date();
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	// 获取时间戳
	public static long getStringToDate2(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Here too, input not matching yyyy-MM-dd HH:mm:ss yields the current time.
		Date date = new Date();
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	public static long getTimeDate2() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		return date.getTime();
	}

	/**
	 * 通过long型时间戳解析为 XXXX年XX月XX日
	 */
	public static String getCurrentDate(long timelong) {
		String str = "";
		Date d = new Date(timelong);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
		str = sf.format(d);
		return str;
	}

	public static String getCurrentDate(String time) {
		String str = "";
		// Only the date part is parsed, so "2017-10-28" gives "2017年10月28日"; unparseable input
		// yields today's date.
		long timelong = getStringToDate(time);
		Date d = new Date(timelong);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
		str = sf.format(d);
		return str;
	}

	// 时间字符串可视化
	public static String getYerString(String time_date) {
		// For "2017年10月28日" this returns "2017年". getMoondayString gives "10月28日", getMoonString
		// gives "10月" and getdayString gives "28".
		return time_date.substring(0, time_date.lastIndexOf("年") + 1);
	}

	public static String getMoondayString(String time_date) {
		return time_date.substring(time_date.lastIndexOf("年") + 1,
				time_date.length());
	}

	public static String getMoonString(String time_date) {
		return time_date.substring(time_date.lastIndexOf("年") + 1,time_date.lastIndexOf("月") + 1);
	}

	public static String getdayString(String time_date) {
		return time_date.substring(time_date.lastIndexOf("月") + 1,time_date.lastIndexOf("日"));
	}

	/**
	 * Formats a {@link Date} into a likely more compact representation
	 * relative to the current time.
	 * 
	 * @param date
	 *            the date to represent
	 * @return the formatted date as a {@link String}
	 */
	public static String format(final Date date) {
		// get the date difference
		final Date now = new Date();
		final long delta = now.getTime() - date.getTime();

		// Each bucket floors the delta and shows at least 1. For example, 45 minutes falls into
		// hours as "1小时前", and 24 to 48 hours gives "昨天". Months are 30-day blocks used up to 336
		// days (12 × 4 weeks). Past that, years are 12 such months, so 340 days gives 11 / 12 = 0,
		// shown as "1年前". A future date gives a negative delta and shows "1秒前".
		if (delta < 1L * ONE_MINUTE)
			return toSeconds(delta) <= 0 ? 1 + ONE_SECOND_AGO : toSeconds(delta) + ONE_SECOND_AGO;
		else if (delta < 45L * ONE_MINUTE)
			return toMinutes(delta) <= 0 ? 1 + ONE_MINUTE_AGO : toMinutes(delta) + ONE_MINUTE_AGO;
		else if (delta < 24L * ONE_HOUR)
			return toHours(delta) <= 0 ? 1 + ONE_HOUR_AGO : toHours(delta) + ONE_HOUR_AGO;
		else if (delta < 48L * ONE_HOUR)
			return "昨天";
		else if(delta<30L * ONE_DAY){
			return toDays(delta) <= 0 ? 1 + ONE_DAY_AGO : toDays(delta) + ONE_DAY_AGO;
		}else if(delta<12L * 4L * ONE_WEEK){
			return toMonths(delta) <= 0 ? 1 + ONE_MONTH_AGO : toMonths(delta) + ONE_MONTH_AGO;
		}
		else{
			return toYears(delta) <= 0 ? 1 + ONE_YEAR_AGO : toYears(delta) + ONE_YEAR_AGO;
		}
	}

	/**
	 * Each unit helper divides the previous one with integer division, so results truncate toward
	 * zero.
	 */
	private static long toSeconds(final long date) {
		return date / 1000L;
	}

	private static long toMinutes(final long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(final long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(final long date) {
		return toHours(date) / 24L;
	}

	private static long toMonths(final long date) {
		return toDays(date) / 30L;
	}

	private static long toYears(final long date) {
		return toMonths(date) / 12L;
	}

}
