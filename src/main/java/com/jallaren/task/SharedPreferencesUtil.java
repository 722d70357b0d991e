package com.jallaren.task;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jallaren.launcher.UIUtils;

/**
 * The application's default preferences, reached without a context.
 */
public class SharedPreferencesUtil {
	private static SharedPreferencesUtil instance;
	private final SharedPreferences prefs;

	private SharedPreferencesUtil() {
		prefs = PreferenceManager.getDefaultSharedPreferences(UIUtils.getContext());
	}

	public static synchronized SharedPreferencesUtil getInstance() {
		if (instance == null) {
			instance = new SharedPreferencesUtil();
		}
		return instance;
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}
}
