package com.velneno.newmobiletool;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by the lock service: when the screen comes on, the system's own keyguard is put
 * aside, so the app's lock screen (started when the screen went off) is the only lock shown.
 */
public class ScreenOnReceiver extends BroadcastReceiver {
	private final Service service;
	private KeyguardManager.KeyguardLock keyguardLock;

	public ScreenOnReceiver(Service service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			return;
		}
		try {
			KeyguardManager keyguardManager = (KeyguardManager) service.getSystemService(Context.KEYGUARD_SERVICE);
			if (keyguardManager == null) {
				return;
			}
			if (keyguardLock == null) {
				keyguardLock = keyguardManager.newKeyguardLock("FlashWnd");
			}
			keyguardLock.disableKeyguard();
		} catch (SecurityException e) {
			// Without the permission the system keyguard stays; the app's lock screen still shows.
		}
	}
}
