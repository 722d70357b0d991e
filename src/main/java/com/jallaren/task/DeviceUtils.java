package com.jallaren.task;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Device identifiers.
 */
public class DeviceUtils {
	/**
	 * The phone's IMEI, or "" when there is no telephony or the app may not read it.
	 */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) return "";
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}
}
