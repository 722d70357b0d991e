package com.jallaren.mobilecircle.tool;

import com.jallaren.MobileTool.ChineseCalendar;

/**
 * Lunar dates for the month grid and the night-sky moon, on top of ChineseCalendar.
 */
public class CalendarUtil {
	private static CalendarUtil instance;

	public static synchronized CalendarUtil getInstance() {
		if (instance == null) {
			instance = new CalendarUtil();
		}
		return instance;
	}

	/**
	 * The lunar date of a Gregorian date (month 1-12) as {year, month, day, leap}, leap being 1
	 * in a leap month. Null outside 1900-01-31 .. 2100-12-31.
	 */
	public static int[] getLunar(int year, int month, int day) {
		return ChineseCalendar.solarToLunar(year, month, day);
	}

	/**
	 * Days (29 or 30) in the ordinary lunar month 1-12 of the lunar year.
	 */
	public static int monthDays(int lunarYear, int lunarMonth) {
		return ChineseCalendar.monthDays(lunarYear, lunarMonth);
	}

	/**
	 * The text under a day in the month grid: the month's name on its first day (e.g. "正月",
	 * "闰四月"), otherwise the day's name (e.g. "十五"). "" outside the table.
	 */
	public String getNongli(int year, int month, int day) {
		int[] lunar = getLunar(year, month, day);
		if (lunar == null) return "";
		if (lunar[2] == 1) {
			return ChineseCalendar.getMonthName(lunar[1], lunar[3] == 1);
		}
		return ChineseCalendar.getDayName(lunar[2]);
	}
}
