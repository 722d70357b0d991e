package com.ixrinix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string store in its own preferences file. A missing value reads as "".
 */
public class PrefsStore {
	private static final String NAME = "prefs_store";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getValue(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void setValue(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}
}
