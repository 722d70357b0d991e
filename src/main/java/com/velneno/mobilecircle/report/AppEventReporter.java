package com.velneno.mobilecircle.report;

import android.content.Context;

import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;

/**
 * Reports an app event that earns a task's coins (the event name is the task code).
 */
public class AppEventReporter {

	public static void report(Context context, String userName, String event) {
		MobileCircleDataHelper.addCoins(context, userName, event);
	}
}
