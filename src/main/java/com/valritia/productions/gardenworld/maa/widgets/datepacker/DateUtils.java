package com.valritia.productions.gardenworld.maa.widgets.datepacker;

import java.util.Calendar;

/**
 * 月历用的日期计算。month 从 0 开始（0 为一月），与 Calendar.MONTH 相同。
 */
public class DateUtils {

	/**
	 * 某年某月的天数
	 */
	public static int getMonthDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 某年某月 1 号是星期几：1 为星期日，2 为星期一 …… 7 为星期六（同 Calendar.DAY_OF_WEEK）
	 */
	public static int getFirstDayWeek(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}
}
