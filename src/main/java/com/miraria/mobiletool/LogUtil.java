package com.miraria.mobiletool;

import android.util.Log;

/**
 * Debug logging; a null message is logged as "null" instead of failing.
 */
public class LogUtil {
	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
