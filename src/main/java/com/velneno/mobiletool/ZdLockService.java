/*
 * Started service that listens for screen-on and screen-off broadcasts while it runs. onCreate
 * prepares a new-task intent for FlashWnd and registers the two receivers, each built with this
 * service. START_STICKY asks the system to recreate it after a kill, and onDestroy unregisters
 * both receivers and starts the service again.
 */
package com.velneno.mobiletool;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.jallaren.FlashWnd;
import com.velneno.newmobiletool.ScreenOffReceiver;
import com.velneno.newmobiletool.ScreenOnReceiver;

public class ZdLockService extends Service {
    Intent lockIntent = null;
    KeyguardManager keyguardManager = null;
    KeyguardManager.KeyguardLock keyguardLock = null;

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        try {
            lockIntent = new Intent(getApplicationContext(), FlashWnd.class);
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
            registerReceiver(this.screenOnReceiver, filter);
            filter = new IntentFilter("android.intent.action.SCREEN_OFF");
            registerReceiver(this.screenOffReceiver, filter);

        } catch (Exception e) {

        }
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    public void onDestroy() {
        super.onDestroy();
        // Receivers must be unregistered before the service is gone, or the system reports them as
        // leaked.
        unregisterReceiver(this.screenOnReceiver);
        unregisterReceiver(this.screenOffReceiver);
        Intent intent = new Intent(getApplicationContext(), ZdLockService.class);
        startService(intent);
    }

    /**
     * Field initializers run when the service is constructed, before onCreate, so both receivers
     * exist when they are registered.
     */
    private BroadcastReceiver screenOnReceiver = new ScreenOnReceiver(this);

    private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);
}
