package com.miraria.mobiletool;

import com.jallaren.Setting;
import com.jallaren.ad.ToastUtils;

/**
 * Short toast through the application context; dropped when the app has no instance yet.
 */
public class ToastHelper {
	public static void show(String msg) {
		if (Setting.getInstance() == null) return;
		ToastUtils.showToast(Setting.getInstance(), msg);
	}
}
