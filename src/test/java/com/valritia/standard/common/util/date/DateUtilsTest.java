/*
 * Checks DateUtils arithmetic, boundary snapping, day counting, SQL date conversion and cron
 * helpers against the fixed date 2024/03/15 10:20:30 and a July date. As the expected values show,
 * results are compared as yyyy/MM/dd HH:mm:ss strings from DateUtils.toString.
 */
package com.valritia.standard.common.util.date;

import static com.valritia.standard.common.util.date.DateUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.Date;

import org.junit.Test;

public class DateUtilsTest {

	private static String s(Date d) {
		return DateUtils.toString(d);
	}

	/** Job: date arithmetic, formatting and cron checks. */
	@Test
	public void arithmeticAndCron() {
		Date d = parseDate("2024/03/15 10:20:30");     // a Friday
		assertEquals(d, parseDate("2024-03-15 10:20:30"));
		assertEquals("2024/03/01 00:00:00", s(adjustDateMonthHead(d)));
		assertEquals("2024/03/15 07:20:30", s(getHourBefore(d, 3)));
		// Eleven hours back from 10:20 crosses midnight into the 14th.
		assertEquals("2024/03/14 23:20:30", s(getHourBefore(d, 11)));
		assertEquals("2024/03/15 09:50:30", s(getMinBefore(d, 30)));
		assertEquals("2024/04/15 10:20:30", s(adjustDateMonth(d, 1)));
		// Adding a month to January 31 clamps to the last day of February, which is the 29th in
		// 2024.
		assertEquals("2024/02/29 10:20:30", s(adjustDateMonth(parseDate("2024/01/31 10:20:30"), 1)));
		// The result moves one month back, keeps day 15 and sets the time to the end of that day.
		assertEquals("2024/02/15 23:59:59", s(adjustDateMonthEnd(d, -1)));
		assertEquals("2024/03/22 10:20:30", s(adjustDateWeek(d, 1)));
		assertEquals("2024/03/20 10:20:30", s(getDateAfter(d, 5)));
		assertEquals("2024/03/10 10:20:30", s(getDateBefore(d, 5)));
		assertEquals("2024/03/15 00:00:00", s(goDayHead(d)));
		assertEquals("2024/03/15 23:59:59", s(goDayTail(d)));
		// Friday the 15th snaps to Monday the 11th, so weeks start on Monday.
		assertEquals("2024/03/11 00:00:00", s(goWeekHead(d)));
		assertEquals("2024/03/31 23:59:59", s(goMonthTail(d)));
		assertEquals("2024/01/01 00:00:00", s(goYearHead(d)));
		// 10:20 in 15-minute stages falls in the stage that starts at 10:15.
		assertEquals("2024/03/15 10:15:00", s(goMinuteStageHead(d, 15)));
		// The gap is 4 days 14 hours 40 minutes, yet the result is 5, so the count is in calendar
		// days.
		assertEquals(5, daysBetween(parseDate("2024/03/20 01:00:00"), d));
		Date july = parseDate("2024/07/31 13:45:10");
		// Counting runs across the month end, July 31 to August 5, and the extra 700 ms does not
		// change it.
		assertEquals(5, daysBetween(parseDate("2024/08/05 09:00:00"), new Date(july.getTime() + 700)));
		// The value is year times 100 plus month: 2024 * 100 + 7.
		assertEquals(202407, getYearMonthIntValue(new Timestamp(july.getTime())));
		assertEquals("2024/07/30 23:59:59", s(getYesterdayEndTime(july)));
		assertEquals("20240315", DateUtils.toString(d, "yyyyMMdd"));
		SDate sd = toSDate(udate2sdate(d));
		assertEquals(d.getTime(), sd.getTime());
		assertEquals(0, compareSqlDate(sd, udate2sdate(d)));

		assertTrue(isVaildCronExpression("0 0 12 * * ?"));
		assertFalse(isVaildCronExpression("not a cron"));
		// A fixed year 2000 never fires again, so that expression counts as done.
		assertTrue(isUndoneCronExpression("0 0 12 * * ?"));
		assertFalse(isUndoneCronExpression("0 0 12 * * ? 2000"));
		// The noon firing lies between 10:20 and 13:00, but not between 10:20 and 11:00.
		assertTrue(cronExpressionInTimeRange("0 0 12 * * ?", d, parseDate("2024/03/15 13:00:00")));
		assertFalse(cronExpressionInTimeRange("0 0 12 * * ?", d, parseDate("2024/03/15 11:00:00")));
		// The range runs from midnight to 23:59:59, so nearly any run time falls inside it.
		assertTrue(isNowInCronRange("0 0 0 * * ?", "59 59 23 * * ?"));
	}
}
