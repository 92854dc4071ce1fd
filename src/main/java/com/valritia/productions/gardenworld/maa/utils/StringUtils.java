/*
 * Static helpers with no shared state for empty checks, resource strings, amount parsing and days
 * of the week. Both week methods read DAY_OF_WEEK from a Calendar built in the default time zone
 * and locale: getWeek(String) names the day of a date string, and getWeekByDate lists the dates of
 * its Monday-to-Sunday week.
 */
package com.valritia.productions.gardenworld.maa.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 是否为空：null or "".
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 取字符串资源
	 */
	public static String getText(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	/**
	 * 金额输入框的数值；不是数字的输入（如单独的"."）取 0
	 */
	public static float parseAmount(String str) {
		try {
			// Float.parseFloat trims surrounding spaces and also accepts forms such as "1e3" or
			// "NaN"; a null string throws NullPointerException, which this catch does not handle.
			return Float.parseFloat(str);
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	/**
	 * 根据日期（yyyy-MM-dd）取星期，如"星期一"；a date that does not parse gives "".
	 */
	public static String getWeek(String date) {
		// SimpleDateFormat is lenient by default, so an out-of-range day such as "2021-02-30"
		// parses and rolls into March instead of giving "".
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		switch (c.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.MONDAY:
				return "星期一";
			case Calendar.TUESDAY:
				return "星期二";
			case Calendar.WEDNESDAY:
				return "星期三";
			case Calendar.THURSDAY:
				return "星期四";
			case Calendar.FRIDAY:
				return "星期五";
			case Calendar.SATURDAY:
				return "星期六";
			// SUNDAY is the only value left for default to catch.
			default:
				return "星期日";
		}
	}

	/**
	 * 取日期所在周的七天，星期一到星期日。A Sunday belongs to the week that ends on it.
	 */
	public static List<Date> getWeekByDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		// Days since Monday: Monday 0 ... Sunday 6.
		int offset = dayOfWeek == Calendar.SUNDAY ? 6 : dayOfWeek - Calendar.MONDAY;
		// For a Wednesday, DAY_OF_WEEK 4 minus MONDAY 2 gives 2, so the calendar steps back two
		// days; a Sunday (1) steps back 6. The time of day carries into all seven dates.
		c.add(Calendar.DATE, -offset);
		List<Date> list = new ArrayList<Date>();
		for (int i = 0; i < 7; i++) {
			list.add(c.getTime());
			c.add(Calendar.DATE, 1);
		}
		return list;
	}
}
