package com.fenravan;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Cached server answers and small state (app list, search history, share counters) kept in the
 * "config" preferences file. A missing string reads as "".
 */
public class SharedPreferencesUtils {
	private static final String NAME = "config";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String GetConfig(Context context, String key) {
		return GetConfig(context, key, "");
	}

	public static String GetConfig(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static long GetConfig(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	public static void SetConfig(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static void SetConfig(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).apply();
	}
}
