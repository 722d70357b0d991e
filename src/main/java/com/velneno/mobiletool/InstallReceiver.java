/*
 * Listens for package install, removal and replace broadcasts and sets Setting.appsChanged when
 * one arrives. Removed package names are also recorded in Setting.removedPackages. register builds
 * the filter and registers the single static instance on the application context. unregister
 * removes that same instance.
 */
package com.velneno.mobiletool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jallaren.Setting;

public class InstallReceiver extends BroadcastReceiver {
    private static InstallReceiver instance = new InstallReceiver();
    private static IntentFilter filter;

    public static void register(Context ctx) {
        filter = new IntentFilter();

        // Package broadcasts carry a package: URI, so a filter without this data scheme would
        // match none of them.
        filter.addDataScheme("package");
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addAction("android.intent.action.PACKAGE_REPLACED");

        try {
            // Any exception here is ignored and register returns normally.
            ctx.getApplicationContext().registerReceiver(instance, filter);
        } catch (Exception e) {
        }
    }

    public static void unregister(Context ctx) {
        try {
            if (instance != null) {
                ctx.unregisterReceiver(instance);
            }
        } catch (Exception e) {
        }
    }

    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            boolean isInstallActionOperator = false;
            if (("android.intent.action.PACKAGE_ADDED".equals(action))) {
                isInstallActionOperator = true;
            }
            if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
                // For package:com.example.app the scheme-specific part is com.example.app, which
                // is stored as both key and value.
                String pkg = intent.getData().getSchemeSpecificPart();

                // A repeated removal of the same package finds the key and leaves the map
                // unchanged.
                if (!Setting.removedPackages.containsKey(pkg)) {
                    Setting.removedPackages.put(pkg, pkg);
                }
                isInstallActionOperator = true;
            }

            if (("android.intent.action.PACKAGE_REPLACED".equals(action))
                    || ("android.intent.action.PACKAGE_INSTALL".equals(action))) {
                isInstallActionOperator = true;
            }
            // Each matched action sets only a flag.
            if (isInstallActionOperator) {
                Setting.appsChanged = true;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
