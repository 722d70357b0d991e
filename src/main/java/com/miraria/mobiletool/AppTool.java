package com.miraria.mobiletool;

import android.content.Context;

import com.garnetor.mobiletool.SystemInfo;

/**
 * Looks up launchable apps in the installed-app table, whose keys are "package:class".
 */
public class AppTool {
	/**
	 * Returns the table's entry (a SystemInfo.PInfo) for "package:class", or null when no such
	 * app is installed.
	 */
	public static Object findApp(Context context, String key) {
		return SystemInfo.listPackages(context).get(key);
	}
}
