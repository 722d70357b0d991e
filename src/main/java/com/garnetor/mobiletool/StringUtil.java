package com.garnetor.mobiletool;

import android.content.Context;

/**
 * Null-safe string helpers used when reading server fields and stored settings. The number
 * conversions never throw: a null, blank or non-numeric value gives 0.
 */
public class StringUtil {

	/**
	 * A null string becomes "", anything else is returned as it is.
	 */
	public static String none(String str) {
		return str == null ? "" : str;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * True for null and for strings made only of whitespace.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static int toInt(String str) {
		if (str == null) return 0;
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static long toLong(String str) {
		if (str == null) return 0;
		try {
			return Long.parseLong(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static float toFloat(String str) {
		if (str == null) return 0f;
		try {
			return Float.parseFloat(str.trim());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	/**
	 * Accepts a Boolean or its text: "true" (any case) and "1" are true, everything else, null
	 * included, is false.
	 */
	public static boolean toBool(Object value) {
		if (value == null) return false;
		if (value instanceof Boolean) return (Boolean) value;
		String str = value.toString().trim();
		return str.equalsIgnoreCase("true") || str.equals("1");
	}

	/**
	 * Fills the string resource's format with the arguments.
	 */
	public static String stringFormat(Context context, int resId, Object... args) {
		return String.format(context.getString(resId), args);
	}
}
