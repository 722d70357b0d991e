package com.miraria.mobiletool;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jallaren.Setting;

public class ActivityLookup {
	public static boolean isInstalled(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0) return false;
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The alternate (desktop) layout is the one for the Windows styles; the Android styles use
	 * the plain one.
	 */
	public static boolean isAltLayout() {
		return Setting.isWindowsStyle();
	}
}
