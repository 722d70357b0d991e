package com.jallaren.mobilecircle.tool;

import com.jallaren.launcher.UIUtils;

import java.util.regex.Pattern;

/**
 * Input checks for the mobile-circle forms (phone number, SMS code, field lengths) and a few
 * null-safe conversions.
 */
public class StringUtils {

	/**
	 * Result of a length check: EMPTY for null or "", SHORT and LONG outside the bounds,
	 * BETWEEN inside them (bounds included).
	 */
	public enum StringCode {
		EMPTY, SHORT, BETWEEN, LONG
	}

	/**
	 * SMS verification codes are 4 to 6 characters.
	 */
	private static final int SMS_CODE_MIN = 4;
	private static final int SMS_CODE_MAX = 6;

	/**
	 * Mainland mobile numbers: 11 digits starting with 1 and a second digit from 3 to 9.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isPhone(String str) {
		return str != null && PHONE.matcher(str.trim()).matches();
	}

	public static StringCode checkLength(String str, int min, int max) {
		if (isEmpty(str)) return StringCode.EMPTY;
		int len = str.length();
		if (len < min) return StringCode.SHORT;
		if (len > max) return StringCode.LONG;
		return StringCode.BETWEEN;
	}

	public static StringCode checkSmsCode(String code) {
		return checkLength(code == null ? null : code.trim(), SMS_CODE_MIN, SMS_CODE_MAX);
	}

	public static int toInt(String str) {
		if (str == null) return 0;
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * A string resource read through the application context.
	 */
	public static String getString(int resId) {
		return UIUtils.getContext().getString(resId);
	}
}
