/*
 * Opens the Launcher activity once boot completes, but only when Setting.IsOPhone(context) is
 * true; FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context has no activity task.
 */
package com.jallaren.MobileTool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallaren.launcher.Launcher;
import com.jallaren.Setting;

public class BootReceiver extends BroadcastReceiver {
    public BootReceiver() {
    }  
	@Override
    public void onReceive(Context context, Intent intent) {
		if(!Setting.IsOPhone(context))return;
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
        	Intent i = new Intent(context, Launcher.class);    
        	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
        	context.startActivity(i); 
        }
    }
}
