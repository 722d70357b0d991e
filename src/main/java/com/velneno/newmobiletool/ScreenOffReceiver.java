package com.velneno.newmobiletool;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallaren.FlashWnd;

/**
 * Registered by the lock service: when the screen goes off, the lock screen is started, so it is
 * what the user sees when the screen comes on again.
 */
public class ScreenOffReceiver extends BroadcastReceiver {
	private final Service service;

	public ScreenOffReceiver(Service service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			return;
		}
		Intent lockIntent = new Intent(service.getApplicationContext(), FlashWnd.class);
		// Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
		lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.startActivity(lockIntent);
	}
}
