package com.jallaren;

import android.app.ActivityManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Finds which app is the default home screen, and gives up this app's place as default home.
 */
public class HomeManager {
	private final PackageManager mPm;

	public HomeManager(PackageManager pm, ActivityManager am) {
		mPm = pm;
	}

	private static Intent homeIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		return intent;
	}

	/**
	 * The activity chosen as default home, or null when none is chosen (the system asks).
	 */
	public ActivityInfo queryDefaultHome() {
		ResolveInfo ri = mPm.resolveActivity(homeIntent(), PackageManager.MATCH_DEFAULT_ONLY);
		if (ri == null || ri.activityInfo == null) {
			return null;
		}
		// The system's chooser answers when no default is set.
		if ("android".equals(ri.activityInfo.packageName)) {
			return null;
		}
		return ri.activityInfo;
	}

	/**
	 * Clears this app's default-home choice when the given home activity is the default.
	 */
	public void removeDefaultHome(Context context, Class<? extends Activity> home) {
		ActivityInfo current = queryDefaultHome();
		if (current != null && context.getPackageName().equals(current.packageName)) {
			ComponentName cn = new ComponentName(context, home);
			if (cn.getClassName().equals(current.name) || current.packageName.equals(cn.getPackageName())) {
				mPm.clearPackagePreferredActivities(context.getPackageName());
			}
		}
	}
}
