package com.ixrinix;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the rest of the app that the decor wallpaper changed, by a broadcast carrying the update
 * code.
 */
public class WallpaperNotifier {
	public static final String ACTION_WALLPAPER_UPDATE = "com.ixrinix.action.WALLPAPER_UPDATE";

	public static void sendUpdate(Context context, int code) {
		Intent intent = new Intent(ACTION_WALLPAPER_UPDATE);
		intent.putExtra("code", code);
		context.sendBroadcast(intent);
	}
}
