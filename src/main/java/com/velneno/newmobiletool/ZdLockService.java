/*
 * Sticky service that, while running, keeps receivers for screen-on and screen-off registered. It
 * also prepares an intent for FlashWnd with FLAG_ACTIVITY_NEW_TASK, which is needed to start an
 * activity from a service. Registration failures in onCreate are swallowed.
 */
package com.velneno.newmobiletool;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.jallaren.FlashWnd;

public class ZdLockService extends Service {

    Intent flashIntent = null;
    KeyguardManager keyguardManager = null;
    KeyguardManager.KeyguardLock keyguardLock = null;
    private BroadcastReceiver screenOnReceiver = new ScreenOnReceiver(ZdLockService.this);
    private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(ZdLockService.this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            flashIntent = new Intent(getApplicationContext(),
                    FlashWnd.class);
            flashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Screen on and off broadcasts reach only receivers registered at runtime, not ones
            // declared in the manifest, so both are registered here.
            IntentFilter mScreenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            registerReceiver(screenOnReceiver, mScreenOnFilter);
            IntentFilter mScreenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenOffReceiver, mScreenOffFilter);
        } catch (Exception e) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If registration failed in onCreate, unregisterReceiver throws IllegalArgumentException
        // here and the restart below does not run.
        unregisterReceiver(screenOnReceiver);
        unregisterReceiver(screenOffReceiver);
        // Restart itself so the screen receivers stay registered
        startService(new Intent(getApplicationContext(), ZdLockService.class));
    }

}
