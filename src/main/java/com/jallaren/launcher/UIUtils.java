package com.jallaren.launcher;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garnetor.mobiletool.StatusBarUtils;
import com.jallaren.Setting;

/**
 * Application context, main-thread posting and status bar set-up for the app's own activities.
 */
public class UIUtils {
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * The application context the app registered at start-up (Setting.getInstance()).
	 */
	public static Context getContext() {
		return Setting.getInstance();
	}

	/**
	 * Runs the task at once when called on the main thread, otherwise posts it there.
	 */
	public static void runInMainThread(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			sMainHandler.post(task);
		}
	}

	/**
	 * Transparent status bar over the page with dark icons.
	 */
	public static void initSystemBar(Activity activity) {
		initSystemBar(activity, android.R.color.transparent, true);
	}

	/**
	 * Status bar in the given colour resource; darkIcons picks dark or light bar icons.
	 */
	public static void initSystemBar(Activity activity, int colorRes, boolean darkIcons) {
		StatusBarUtils.setAndroidNativeLightStatusBar(activity, darkIcons,
				activity.getResources().getColor(colorRes));
	}
}
