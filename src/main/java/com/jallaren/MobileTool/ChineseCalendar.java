package com.jallaren.MobileTool;

import java.util.Calendar;

/**
 * The Chinese lunar calendar for 1900-01-31 (lunar 1900, first month, day 1) to 2100-12-31:
 * lunar year, month and day of a Gregorian date, leap months, the Chinese names of months and
 * days, and the year's heavenly stem, earthly branch and zodiac animal.
 */
public class ChineseCalendar {

	/**
	 * One entry per lunar year from 1900 to 2100. Bits 0-3: the leap month (0 for none).
	 * Bits 15 down to 4: months 1 to 12, set for a 30-day month, clear for 29 days. Bit 16: the
	 * leap month has 30 days.
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900-1909
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910-1919
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920-1929
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930-1939
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940-1949
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950-1959
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960-1969
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970-1979
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980-1989
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990-1999
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000-2009
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010-2019
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020-2029
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030-2039
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040-2049
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050-2059
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060-2069
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070-2079
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080-2089
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090-2099
			0x0d520 // 2100
	};

	private static final int MIN_YEAR = 1900;
	private static final int MAX_YEAR = 2100;

	private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
	private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
	private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
	private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
	private static final String[] DAY_DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

	/**
	 * Days from 1970-01-01 to the Gregorian date (month 1-12), in any time zone.
	 */
	private static long epochDay(int year, int month, int day) {
		long y = month <= 2 ? year - 1 : year;
		long era = (y >= 0 ? y : y - 399) / 400;
		long yoe = y - era * 400;
		long doy = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
		long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
		return era * 146097 + doe - 719468;
	}

	/**
	 * The leap month of the lunar year (1-12), or 0 when it has none.
	 */
	public static int leapMonth(int lunarYear) {
		return LUNAR_INFO[lunarYear - MIN_YEAR] & 0xf;
	}

	/**
	 * Days in the leap month of the lunar year; 0 when it has none.
	 */
	public static int leapDays(int lunarYear) {
		if (leapMonth(lunarYear) == 0) return 0;
		return (LUNAR_INFO[lunarYear - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
	}

	/**
	 * Days (29 or 30) in the ordinary (not leap) month 1-12 of the lunar year.
	 */
	public static int monthDays(int lunarYear, int month) {
		return (LUNAR_INFO[lunarYear - MIN_YEAR] & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	/**
	 * Days in the whole lunar year, leap month included.
	 */
	public static int yearDays(int lunarYear) {
		int sum = 0;
		for (int m = 1; m <= 12; m++) {
			sum += monthDays(lunarYear, m);
		}
		return sum + leapDays(lunarYear);
	}

	/**
	 * The lunar date of a Gregorian date (month 1-12) as {year, month, day, leap}, leap being 1
	 * in a leap month and 0 otherwise. Null outside 1900-01-31 .. 2100-12-31.
	 */
	public static int[] solarToLunar(int year, int month, int day) {
		long offset = epochDay(year, month, day) - epochDay(1900, 1, 31);
		if (offset < 0 || year > MAX_YEAR) return null;
		int lunarYear = MIN_YEAR;
		while (lunarYear <= MAX_YEAR && offset >= yearDays(lunarYear)) {
			offset -= yearDays(lunarYear);
			lunarYear++;
		}
		if (lunarYear > MAX_YEAR) return null;
		int leap = leapMonth(lunarYear);
		int lunarMonth = 1;
		boolean isLeap = false;
		while (true) {
			int days = isLeap ? leapDays(lunarYear) : monthDays(lunarYear, lunarMonth);
			if (offset < days) break;
			offset -= days;
			// After an ordinary month that has a leap month, the leap month comes next.
			if (!isLeap && lunarMonth == leap) {
				isLeap = true;
			} else {
				isLeap = false;
				lunarMonth++;
			}
		}
		return new int[]{lunarYear, lunarMonth, (int) offset + 1, isLeap ? 1 : 0};
	}

	/**
	 * Month name such as "正月", "冬月" (11th), "腊月" (12th); a leap month gets "闰" before it.
	 */
	public static String getMonthName(int month, boolean leap) {
		return (leap ? "闰" : "") + MONTH_NAMES[month - 1] + "月";
	}

	/**
	 * Day name: 初一 .. 初十, 十一 .. 十九, 二十, 廿一 .. 廿九, 三十.
	 */
	public static String getDayName(int day) {
		if (day <= 10) return "初" + DAY_DIGITS[day - 1];
		if (day < 20) return "十" + DAY_DIGITS[day - 11];
		if (day == 20) return "二十";
		if (day < 30) return "廿" + DAY_DIGITS[day - 21];
		return "三十";
	}

	/**
	 * Heavenly stem and earthly branch of the lunar year, e.g. 2024 gives "甲辰".
	 */
	public static String getGanZhiYear(int lunarYear) {
		int n = lunarYear - 4;
		return GAN[((n % 10) + 10) % 10] + ZHI[((n % 12) + 12) % 12];
	}

	/**
	 * Zodiac animal of the lunar year, e.g. 2024 gives "龙".
	 */
	public static String getAnimal(int lunarYear) {
		int n = lunarYear - 4;
		return ANIMALS[((n % 12) + 12) % 12];
	}

	/**
	 * The date with its lunar year, e.g. "甲辰龙年正月初一".
	 */
	public static String toString(Calendar cal) {
		return toString(cal, true);
	}

	/**
	 * The lunar month and day, e.g. "闰四月初一"; with showYear the year's stem, branch and
	 * animal come first ("庚子鼠年闰四月初一"). "" for a date outside the table.
	 */
	public static String toString(Calendar cal, boolean showYear) {
		int[] lunar = solarToLunar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH));
		if (lunar == null) return "";
		String text = getMonthName(lunar[1], lunar[3] == 1) + getDayName(lunar[2]);
		if (showYear) {
			text = getGanZhiYear(lunar[0]) + getAnimal(lunar[0]) + "年" + text;
		}
		return text;
	}
}
