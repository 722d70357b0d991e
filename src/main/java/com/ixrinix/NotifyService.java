package com.ixrinix;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

/**
 * Background service that stays up while the settings ask to be told of new messages or new
 * themes (keys "isCheckMessage" and "isCheckNewTheme" of "setting_config"); the settings start it
 * on every change, and it stops itself as soon as both are off.
 */
public class NotifyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPreferences prefs = getSharedPreferences("setting_config", Context.MODE_PRIVATE);
		boolean checkMessage = prefs.getBoolean("isCheckMessage", false);
		boolean checkNewTheme = prefs.getBoolean("isCheckNewTheme", false);
		if (!checkMessage && !checkNewTheme) {
			stopSelf();
			return START_NOT_STICKY;
		}
		return START_STICKY;
	}
}
