/*
 * Static helpers for shifting, truncating, comparing, parsing and formatting dates, built on
 * java.util.Calendar, Joda-Time DateTime and Quartz CronExpression. Calendar-based shifts run in
 * the default time zone, and the lenient Calendar rolls overflowing fields into the next unit. The
 * go*Head and go*Tail methods chain from larger to smaller units. Each sets one field to its
 * minimum or maximum and delegates the rest, ending at goMinuteHead or goMinuteTail. The cron
 * helpers parse the expression on every call and return false when parsing fails.
 */
package com.valritia.standard.common.util.date;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.quartz.CronExpression;

public class DateUtils {
	public static final String DATE_FORMAT_STD = "yyyy/MM/dd HH:mm:ss";
	public static final String DATE_FORMAT_STD2 = "yyyy-MM-dd HH:mm:ss";
	/**
	 * The quoted Z is a literal character, so the pattern itself does not set a time zone.
	 */
	public static final String DATE_FORMAT_GMT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	/**
	 * These regexes match strings in the DATE_FORMAT_STD and DATE_FORMAT_STD2 layouts, with one-
	 * or two-digit month, day, hour, minute and second. Their text is repeated inline in
	 * parseDate.
	 */
	public static final String DATE_FORMAT_PATTERN = "\\d{4}+/\\d{1,2}+/\\d{1,2}+\\s{1}+\\d{1,2}+:\\d{1,2}+:\\d{1,2}+";
	public static final String DATE_FORMAT_PATTERN2 = "\\d{4}+-\\d{1,2}+-\\d{1,2}+\\s{1}+\\d{1,2}+:\\d{1,2}+:\\d{1,2}+";
	public static final String TIME_FORMAT_1 = "HH:mm";
	public static final String DATE_FORMAT_SHORT = "yyyyMMddHHmmss";
	public static final String TIME_FORMAT_1_PATTERN = "\\d{1,2}+:\\d{1,2}+";

	/**
	 * Calendar.MONTH is zero-based (hence +1). Milliseconds are dropped. plusMonths clamps the day, so
	 * the 31st plus one month lands on the last day of a shorter month.
	 */
	public static Date adjustDateMonth(Calendar c, int adjustMonth) {
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		DateTime ad = new DateTime(year, month, day, hour, minute, second,
				0);
		DateTime newd = ad.plusMonths(adjustMonth);
		return newd.toDate();
	}

	public static Date adjustDateMonth(Date date, int adjustMonth) {
		Calendar calr = Calendar.getInstance();
		calr.setTime(date);
		return adjustDateMonth(calr, adjustMonth);
	}

	/**
	 * Unlike adjustDateMonth, the time is fixed at 23:59:59.000, and the source hour, minute and
	 * second are ignored.
	 */
	public static Date adjustDateMonthEnd(Calendar c, int adjustMonth) {
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		DateTime ad = new DateTime(year, month, day, 23, 59, 59, 0);
		DateTime newd = ad.plusMonths(adjustMonth);
		return newd.toDate();
	}

	public static Date adjustDateMonthEnd(Date date, int adjustMonth) {
		Calendar calr = Calendar.getInstance();
		calr.setTime(date);
		return adjustDateMonthEnd(calr, adjustMonth);
	}

	/**
	 * Steps back day-of-month minus one days to reach the 1st, then truncates to midnight. For
	 * example, the 17th moves back 16 days.
	 */
	public static Date adjustDateMonthHead(Date date) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		int d = cal.get(Calendar.DAY_OF_MONTH);
		d--;
		return getMidnightTime(getDateBefore(date, d));
	}

	/**
	 * Adding adjustWeek * 7 days carries into month and year.
	 */
	public static Date adjustDateWeek(Date date, int adjustWeek) {
		Calendar c = new GregorianCalendar();
		c.setTime(date);
		c.add(Calendar.DAY_OF_WEEK, adjustWeek * 7);
		return c.getTime();
	}

	/**
	 * Compares only year, then month, then day, ignoring the time of day. The result is the field
	 * difference, not just a sign. A null d1 returns -1 before d2 is checked, so two nulls compare
	 * as -1.
	 */
	public static int compareSqlDate(java.sql.Date d1, java.sql.Date d2) {
		if (d1 == null) {
			return -1;
		}
		if (d2 == null) {
			return 1;
		}
		if (d1.getYear() != d2.getYear()) {
			return d1.getYear() - d2.getYear();
		}
		if (d1.getMonth() != d2.getMonth()) {
			return d1.getMonth() - d2.getMonth();
		}
		if (d1.getDate() != d2.getDate()) {
			return d1.getDate() - d2.getDate();
		}
		return 0;
	}

	/**
	 * True only when the first fire time strictly after startTime is also strictly before endTime.
	 * A null next time, meaning no further firings, gives false.
	 */
	public static boolean cronExpressionInTimeRange(String exp, Date startTime,
			Date endTime) {
		boolean inTimeRange = false;
		CronExpression cronExpression = null;
		try {
			cronExpression = new CronExpression(exp);
		} catch (ParseException e) {
			e.printStackTrace();
			return inTimeRange;
		}

		try {
			Date t1 = cronExpression.getNextValidTimeAfter(startTime);
			if ((t1 != null) && t1.after(startTime) && (t1.before(endTime))) {
				inTimeRange = true;
			}
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
		}
		return inTimeRange;
	}

	public static String currentTime() {
		// Produces a 12-character string with a two-digit year, in the default time zone.
		String pattern = "yyMMddHHmmss";
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		Date d = new Date(System.currentTimeMillis());
		return dateFormat.format(d);
	}

	public static Timestamp currentTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * Positive when date is later than otherDate. Both sides are moved to midnight, and the
	 * division truncates toward zero.
	 */
	public static int daysBetween(Date date, Date otherDate) {
		Calendar dateCalendar = Calendar.getInstance();
		Calendar otherDateCalendar = Calendar.getInstance();

		dateCalendar.setTime(date);
		otherDateCalendar.setTime(otherDate);

		setTimeToMidnight(dateCalendar);
		setTimeToMidnight(otherDateCalendar);

		// Adding each calendar's zone and DST offsets turns both instants into local wall-clock
		// millis. Without them, a midnight-to-midnight span that crosses a DST change would be 23
		// hours and truncate to 0 days.
		long daysBetween = (dateCalendar.getTimeInMillis()
				+ dateCalendar.get(Calendar.ZONE_OFFSET) + dateCalendar.get(Calendar.DST_OFFSET))
				- (otherDateCalendar.getTimeInMillis()
				+ otherDateCalendar.get(Calendar.ZONE_OFFSET) + otherDateCalendar.get(Calendar.DST_OFFSET));
		return millisecondsToDays(daysBetween);
	}

	public static Date getDateAfter(Date date, int interval) {
		Calendar calr = Calendar.getInstance();
		calr.setTime(date);
		int d = calr.get(Calendar.DAY_OF_MONTH);
		// Relies on the lenient Calendar rolling days over. Day 30 plus 5 in a 31-day month sets
		// day 35, which becomes the 4th of the next month. A negative interval moves back.
		calr.set(Calendar.DAY_OF_MONTH, d + interval);
		return calr.getTime();
	}

	public static Date getDateBefore(Date d, int day) {
		Calendar now = Calendar.getInstance();
		now.setTime(d);
		// Rolls back the same way: the 3rd minus 5 sets day -2, which becomes the 28th of a
		// preceding 30-day month.
		now.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) - day);
		return now.getTime();
	}

	public static Date getHourBefore(Date d, int hour) {
		Calendar now = Calendar.getInstance();
		now.setTime(d);
		// Uses the 12-hour HOUR field. The lenient Calendar carries a negative or large result
		// across AM/PM and day boundaries.
		now.set(Calendar.HOUR, now.get(Calendar.HOUR) - hour);
		return now.getTime();
	}

	public static Date getMidnightTime(Date date) {
		return goDayHead(date);
	}

	public static Date getMinBefore(Date d, int min) {
		Calendar now = Calendar.getInstance();
		now.setTime(d);
		now.set(Calendar.MINUTE, now.get(Calendar.MINUTE) - min);
		return now.getTime();
	}

	public static int getShiduan(Date dt) {
		Calendar calr = Calendar.getInstance();
		calr.setTime(dt);
		// Returns hour of day minus one, so the range is -1 for 00:xx up to 22 for 23:xx.
		return calr.get(Calendar.HOUR_OF_DAY) - 1;
	}

	public static Date getTodayAfter(int inteval) {
		Calendar now = Calendar.getInstance();
		now.setTime(new Date());
		int d = now.get(Calendar.DAY_OF_MONTH);
		now.set(Calendar.DAY_OF_MONTH, d + inteval);
		return now.getTime();
	}

	public static Date getTodayBefore(int d) {
		Calendar now = Calendar.getInstance();
		now.setTime(new Date());
		now.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) - d);
		return now.getTime();
	}

	public static Date getTodayBeforeMinutes(int minutes) {
		Calendar now = Calendar.getInstance();
		now.setTime(new Date());
		now.set(Calendar.MINUTE, now.get(Calendar.MINUTE) - minutes);
		return now.getTime();
	}

	/**
	 * Year * 100 plus the month, so March of year Y gives Y*100+3.
	 */
	public static int getYearMonthIntValue(Timestamp timestamp) {
		long t = timestamp.getTime();
		Calendar calr = Calendar.getInstance();
		calr.setTimeInMillis(t);
		return calr.get(Calendar.YEAR) * 100 + calr.get(Calendar.MONTH) + 1;
	}

	/**
	 * Moves d to 23:59:59 of the day before; milliseconds are kept.
	 */
	public static Date getYesterdayEndTime(Date d) {
		Calendar now = Calendar.getInstance();
		now.setTime(d);
		now.add(Calendar.DAY_OF_MONTH, -1);
		setTimeToEndTime(now);
		return now.getTime();
	}

	/**
	 * Formats the instant as local wall-clock text, then parses that text as GMT. In UTC+8, 12:00Z
	 * becomes the text 20:00, which is read back as 20:00Z, eight hours later. Milliseconds are
	 * dropped by the pattern, and a parse failure returns null.
	 */
	public static Date gmt2LocalDate(Date gmtDate) {
		SimpleDateFormat sdfLocal = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
		SimpleDateFormat sdfGMT = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
		sdfGMT.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date locatDate = null;
		try {
			locatDate = sdfGMT.parse(sdfLocal.format(gmtDate));
		} catch (ParseException e) {
		}
		return locatDate;
	}

	public static Date goDayHead(Date date) {
		DateTime dt = new DateTime(date);
		// Sets the hour to 0, and goHourHead then clears minutes, seconds and millis, giving local
		// midnight.
		date = dt.hourOfDay().withMinimumValue().toDate();
		return goHourHead(date);
	}

	public static Date goDayTail(Date date) {
		DateTime dt = new DateTime(date);
		// The result is 23:59:59.999 of the same local day.
		date = dt.hourOfDay().withMaximumValue().toDate();
		return goHourTail(date);
	}

	public static Date goHourHead(Date date) {
		DateTime dt = new DateTime(date);
		date = dt.minuteOfHour().withMinimumValue().toDate();
		return goMinuteHead(date);
	}

	public static Date goHourTail(Date date) {
		DateTime dt = new DateTime(date);
		date = dt.minuteOfHour().withMaximumValue().toDate();
		return goMinuteTail(date);
	}

	public static Date goMinuteHead(Date date) {
		DateTime dt = new DateTime(date);
		date = dt.secondOfMinute().withMinimumValue().millisOfSecond()
				.withMinimumValue().toDate();
		return date;
	}

	public static Date goMinuteStageHead(Date date, int stage) {
		DateTime dt = new DateTime(date);
		int minut = dt.minuteOfHour().get();
		// Integer division floors the minute to a multiple of stage, so minute 37 with stage 15
		// becomes 30. A zero stage throws ArithmeticException.
		minut = minut / stage * stage;
		date = dt.minuteOfHour().setCopy(minut).secondOfMinute()
				.withMinimumValue().millisOfSecond().withMinimumValue().toDate();
		return date;
	}

	public static Date goMinuteStageTail(Date date, int stage) {
		DateTime dt = new DateTime(date);

		int minut = dt.minuteOfHour().get();
		// Picks the last minute of the stage that holds the current minute. Minute 37 with stage
		// 15 gives (2+1)*15-1 = 44, ending at 44:59.999. setCopy rejects results above 59, such as
		// minute 55 with stage 25, which gives 74.
		minut = (minut / stage + 1) * stage - 1;
		date = dt.minuteOfHour().setCopy(minut).secondOfMinute()
				.withMaximumValue().millisOfSecond().withMaximumValue().toDate();
		return date;
	}

	public static Date goMinuteTail(Date date) {
		DateTime dt = new DateTime(date);

		date = dt.secondOfMinute().withMaximumValue().millisOfSecond()
				.withMaximumValue().toDate();
		return date;
	}

	public static Date goMonthHead(Date date) {
		DateTime dt = new DateTime(date);
		date = dt.dayOfMonth().withMinimumValue().toDate();
		return goDayHead(date);
	}

	public static Date goMonthTail(Date date) {
		DateTime dt = new DateTime(date);
		// The maximum day follows the month's length, for example the 28th or 29th in February.
		date = dt.dayOfMonth().withMaximumValue().toDate();
		return goDayTail(date);
	}

	public static Date goWeekHead(Date date) {
		DateTime dt = new DateTime(date);
		// Joda numbers days of the week from Monday as 1 to Sunday as 7, so weeks start on Monday
		// and goWeekTail ends on Sunday.
		date = dt.dayOfWeek().withMinimumValue().toDate();
		return goDayHead(date);
	}

	public static Date goWeekTail(Date date) {
		DateTime dt = new DateTime(date);
		date = dt.dayOfWeek().withMaximumValue().toDate();
		return goDayTail(date);
	}

	public static Date goYearHead(Date date) {
		DateTime dt = new DateTime(date);
		date = dt.monthOfYear().withMinimumValue().toDate();
		return goMonthHead(date);
	}

	public static Date goYearTail(Date date) {
		DateTime dt = new DateTime(date);
		date = dt.monthOfYear().withMaximumValue().toDate();
		return goMonthTail(date);
	}

	/**
	 * True only when date is in the past by less than min minutes. Both bounds are strict, so a
	 * date exactly min minutes old gives false.
	 */
	public static boolean isBeforeNowAndInMins(Date date, int min) {
		DateTime a = new DateTime(date);
		DateTime b = new DateTime(new Date());
		if (a.isBefore(b)) {
			if (a.plusMinutes(min).isAfter(b)) {
				return true;
			}
			return false;
		}
		return false;
	}

	public static boolean isNowInCronRange(String startCronStr,
			String endCronStr) {
		boolean inTimeRange = true;
		Date today = new Date();
		Date beginTime = getMidnightTime(today);
		CronExpression startCron = null;
		CronExpression endCron = null;
		try {
			startCron = new CronExpression(startCronStr);
			endCron = new CronExpression(endCronStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		try {
			// Both expressions are evaluated from today's midnight. Start 22:00 and end 06:00 give
			// end before start, so start moves back to yesterday 22:00, and 03:00 now falls
			// inside. Now must lie strictly between start and end.
			Date startTime = startCron.getNextValidTimeAfter(beginTime);
			Date endTime = endCron.getNextValidTimeAfter(beginTime);
			if (startTime != null && endTime != null && endTime.before(startTime)) {
				startTime = getDateBefore(startTime, 1);
			}
			if (startTime == null || !startTime.before(today) || endTime == null
					|| !endTime.after(today)) {
				inTimeRange = false;
			}
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
			inTimeRange = false;
		}
		return inTimeRange;
	}

	public static boolean isUndoneCronExpression(String exp) {
		boolean flag = false;
		try {
			CronExpression cronExpression = new CronExpression(exp);
			Date today = new Date();
			// True when the expression still has a firing after the current moment. Parse errors
			// and unsupported features give false.
			Date nextTime = cronExpression.getNextValidTimeAfter(new Date());
			if ((nextTime != null) && nextTime.after(today)) {
				flag = true;
			}
		} catch (UnsupportedOperationException localUnsupportedOperationException) {
		} catch (ParseException localParseException) {
		}
		return flag;
	}

	public static boolean isVaildCronExpression(String exp) {
		boolean flag = false;
		try {
			CronExpression cronExpression = new CronExpression(exp);
			@SuppressWarnings("unused")
			Date nextTime = cronExpression.getNextValidTimeAfter(new Date());
			flag = true;
		} catch (UnsupportedOperationException localUnsupportedOperationException) {
		} catch (ParseException localParseException) {
		}
		return flag;
	}

	private static int millisecondsToDays(long intervalInMilliseconds) {
		// 86400000 is the number of milliseconds in a day, and the cast truncates toward zero.
		return (int) (intervalInMilliseconds / 86400000L);
	}

	/**
	 * Picks a Joda pattern by regex: the slash date-time form, the dash date-time form, or HH:mm.
	 * Anything else falls back to the default locale's medium date and time style. An HH:mm string
	 * has no date fields, so Joda supplies the date part. Unparseable input makes Joda throw
	 * IllegalArgumentException.
	 */
	public static Date parseDate(String dateStr) {
		DateTimeFormatter formatter;
		if (dateStr.matches("\\d{4}+/\\d{1,2}+/\\d{1,2}+\\s{1}+\\d{1,2}+:\\d{1,2}+:\\d{1,2}+")) {
			formatter = DateTimeFormat.forPattern("yyyy/MM/dd HH:mm:ss");
		} else if (dateStr.matches("\\d{4}+-\\d{1,2}+-\\d{1,2}+\\s{1}+\\d{1,2}+:\\d{1,2}+:\\d{1,2}+")) {
			formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
		} else if (dateStr.matches("\\d{1,2}+:\\d{1,2}+")) {
			formatter = DateTimeFormat.forPattern("HH:mm");
		} else {
			formatter = DateTimeFormat.forStyle("MM");
		}
		DateTime dt = formatter.parseDateTime(dateStr);
		return dt.toDate();
	}

	/**
	 * Returns null on a parse failure instead of throwing. SimpleDateFormat is lenient by default,
	 * so out-of-range fields roll over.
	 */
	public static Date parseDate(String dateStr, String pattern) {
		DateFormat format = new SimpleDateFormat(pattern);
		try {
			return format.parse(dateStr);
		} catch (ParseException localParseException) {
		}
		return null;
	}

	public static Timestamp parseTimestamp(String ts) {
		// Follows the same pattern selection and failure behaviour as parseDate(String).
		Date date = parseDate(ts);
		return udate2timestamp(date);
	}

	public static Timestamp sdate2timestamp(java.sql.Date sd) {
		return new Timestamp(sd.getTime());
	}

	public static Date sdate2udate(java.sql.Date sd) {
		return new Date(sd.getTime());
	}

	/**
	 * Milliseconds are left as they were, unlike setTimeToMidnight.
	 */
	private static void setTimeToEndTime(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
	}

	private static void setTimeToMidnight(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Accepts only the slash form, and a parse failure returns null.
	 */
	public static Date stime2udate(String stime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date utilDate = null;
		try {
			utilDate = sdf.parse(stime);
		} catch (ParseException localParseException) {
		}
		return utilDate;
	}

	/**
	 * Does the reverse of gmt2LocalDate: it formats in GMT and parses as local time. In UTC+8,
	 * 12:00Z becomes 12:00 local, which is 04:00Z.
	 */
	public static Date toGMTDate(Date localDate) {
		SimpleDateFormat formater = new SimpleDateFormat(
				"yyyy-MMM-dd HH:mm:ss");
		formater.setTimeZone(TimeZone.getTimeZone("GMT"));
		SimpleDateFormat localFormater = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
		Date date = null;
		try {
			date = localFormater.parse(formater.format(localDate));
		} catch (ParseException localParseException) {
		}
		return date;
	}

	public static SDate toSDate(java.sql.Date date) {
		return new SDate(date.getTime());
	}

	/**
	 * Formats with the DATE_FORMAT_STD layout in the default time zone.
	 */
	public static String toString(Timestamp timestamp) {
		DateTime dt = new DateTime(timestamp);
		return dt.toString("yyyy/MM/dd HH:mm:ss");
	}

	public static String toString(Date date) {
		DateTime dt = new DateTime(date);
		return dt.toString("yyyy/MM/dd HH:mm:ss");
	}

	public static String toString(Date date, String formater) {
		DateTime dt = new DateTime(date);
		return dt.toString(formater);
	}

	public static java.sql.Date udate2sdate(Date utilDate) {
		return new java.sql.Date(utilDate.getTime());
	}

	public static Timestamp udate2timestamp(Date date) {
		return new Timestamp(date.getTime());
	}
}
