package com.valritia.productions.gardenworld.maa.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 按周取日期。Weeks run Monday to Sunday and dates are text in yyyy-MM-dd.
 */
public class DateFormatTwoUtil {

	private static final String PATTERN = "yyyy-MM-dd";

	/**
	 * 本周一
	 */
	public static String getMonday() {
		return new SimpleDateFormat(PATTERN).format(getWeek(new Date(), 1).get(0));
	}

	/**
	 * 本周日
	 */
	public static String getSunday() {
		return new SimpleDateFormat(PATTERN).format(getWeek(new Date(), 1).get(1));
	}

	/**
	 * 指定日期的后一天；a date that does not parse gives "".
	 */
	public static String getSpecifiedDayAfter(String specifiedDay) {
		SimpleDateFormat format = new SimpleDateFormat(PATTERN);
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(specifiedDay));
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		c.add(Calendar.DATE, 1);
		return format.format(c.getTime());
	}

	/**
	 * 取日期所在周起，连续weeks周的起止日期：element 0 is the Monday of the week holding date,
	 * element 1 the Sunday that ends the last of those weeks (weeks = 1 gives the same week's
	 * Sunday). The time of day is kept from date.
	 */
	public static List<Date> getWeek(Date date, int weeks) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		// Days since Monday: Monday 0 ... Sunday 6.
		int offset = dayOfWeek == Calendar.SUNDAY ? 6 : dayOfWeek - Calendar.MONDAY;
		c.add(Calendar.DATE, -offset);
		List<Date> list = new ArrayList<Date>();
		list.add(c.getTime());
		c.add(Calendar.DATE, weeks * 7 - 1);
		list.add(c.getTime());
		return list;
	}
}
