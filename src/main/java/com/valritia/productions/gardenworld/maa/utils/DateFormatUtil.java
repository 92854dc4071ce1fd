/*
 * Turns a Date into text using one of five fixed patterns chosen by DateFormatEnum, or formats a
 * millisecond timestamp as full date and time.
 */
package com.valritia.productions.gardenworld.maa.utils;

import com.valritia.productions.gardenworld.maa.common.CommonEnumConstants.DateFormatEnum;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期格式化
 */
public class DateFormatUtil {

	/**
	 * 按类型格式化日期：
	 * FORMAT_DATE_FULLTIME yyyy-MM-dd HH:mm:ss, FORMAT_DATE_FULLDATE yyyy-MM-dd,
	 * FORMAT_TIME HH:mm:ss, CHINA_TIME yyyy年MM月dd日 HH:mm, MMSS_TIME mm:ss.
	 */
	public static String formatDate(Date date, DateFormatEnum type) {
		String pattern;
		switch (type) {
			case FORMAT_DATE_FULLDATE:
				pattern = "yyyy-MM-dd";
				break;
			case FORMAT_TIME:
				pattern = "HH:mm:ss";
				break;
			case CHINA_TIME:
				pattern = "yyyy年MM月dd日 HH:mm";
				break;
			case MMSS_TIME:
				pattern = "mm:ss";
				break;
			// FORMAT_DATE_FULLTIME and any other enum value end up here.
			default:
				pattern = "yyyy-MM-dd HH:mm:ss";
				break;
		}
		// A new formatter is made on each call, so no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// In UTC the Date is read as elapsed time rather than clock time: new Date(90000) gives
		// "01:30" in any time zone, and the minutes wrap after an hour.
		if (type == DateFormatEnum.MMSS_TIME) {
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		return format.format(date);
	}

	/**
	 * 毫秒时间戳格式化为yyyy-MM-dd HH:mm:ss
	 */
	public static String DateTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}
}
