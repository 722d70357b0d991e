package com.garnetor.mobiletool;

import android.app.Activity;
import android.view.View;

/**
 * Hides the navigation bar for full-screen pages; it comes back briefly on a swipe from the edge.
 */
public class BottomUIMenuUtils {
	public static void hideBottomUIMenu(Activity activity) {
		View decorView = activity.getWindow().getDecorView();
		int flags = decorView.getSystemUiVisibility()
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		decorView.setSystemUiVisibility(flags);
	}
}
