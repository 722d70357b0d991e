package com.jallaren.newmobiletool;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Helpers for the system's notification shade.
 */
public class NotificationHelper {

	/**
	 * Pulls down the notification shade. The call is not public in the SDK and needs the
	 * EXPAND_STATUS_BAR permission; where it is not available nothing happens.
	 */
	public static void openStatusBar(Context context) {
		try {
			Object service = context.getSystemService("statusbar");
			if (service == null) {
				return;
			}
			Method expand = service.getClass().getMethod("expandNotificationsPanel");
			expand.invoke(service);
		} catch (Exception e) {
		}
	}
}
