/*
 * Entry activity that turns on hardware acceleration and then hands off to a home screen: the
 * Launcher activity when Setting.IsOPhone is true, otherwise Execute.ShowHomeScreen.
 */
package com.jallaren;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.jallaren.launcher.Launcher;
import com.garnetor.mobiletool.Execute;

/**
 * TargetApi covers FLAG_HARDWARE_ACCELERATED, which was added in API level 11.
 */
@SuppressLint("InlinedApi") 
@TargetApi(Build.VERSION_CODES.HONEYCOMB) public class AndroidWindows7 extends Activity {
	public static boolean hasShowFlashWnd=false;
	Drawable titleMainBackground;
	ColorStateList textColorPrimary;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 开启硬件加速
 		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// Any exception from the check or the hand-off is caught and ignored.
		try {
			if (Setting.IsOPhone(this)) {
				Intent menuIntent = new Intent();
				menuIntent.setClass(this, Launcher.class);
				startActivity(menuIntent);
			} else {
				Execute.ShowHomeScreen(this);
			}
		} catch (Exception e) {
		}
	}
}
