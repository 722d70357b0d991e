/*
 * Follows package install, removal and replacement through one receiver registered at runtime on
 * the application context. When the tracked package is added, it is reported once, and the
 * reported names are kept in a preference as a slash-terminated list. Removed names go into a
 * shared map. Any handled action sets a shared flag that other code can poll. Only
 * SecurityException is caught in onReceive.
 */
package com.velneno.newmobiletool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jallaren.Setting;
import com.velneno.mobilecircle.report.AppEventReporter;
import com.ixrinix.PrefsStore;

public class InstallReceiver extends BroadcastReceiver {
	private static InstallReceiver installReceiver = new InstallReceiver();
	private static IntentFilter intentFilter;

	public static void register(Context context) {
		intentFilter = new IntentFilter();
		// Package broadcasts carry a package: data URI, so without this scheme the filter would
		// match none of them.
		intentFilter.addDataScheme("package");
		intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
		intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
		try {
			context.getApplicationContext().registerReceiver(installReceiver,
					intentFilter);
		} catch (Exception e) {
		}
	}

	public static void unregister(Context context) {
		try {
			if (installReceiver != null) {
				context.unregisterReceiver(installReceiver);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			boolean isReplaced = false;
			String action = intent.getAction();
			if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
				// getSchemeSpecificPart of package:com.example.app gives com.example.app.
				String packageName = intent.getData().getSchemeSpecificPart();
				String lastInstallPkg = PrefsStore.getValue(context,
						"INSTALLEDAPPPKG");
				// The preference holds names each followed by a slash, e.g. com.a/com.b/, so once
				// a name is stored, the contains check stops further reports for it.
				if (Setting.trackedPackageName.equals(packageName)
						&& !lastInstallPkg.contains(packageName)) {
					PrefsStore
							.setValue(context, "INSTALLEDAPPPKG",
									lastInstallPkg + packageName + "/");
					AppEventReporter.report(context, Setting.getUserInfo(context).UserName,
							"InstalledApp");
				}
				isReplaced = true;
			} else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
				String packageName = intent.getData().getSchemeSpecificPart();
				if (!Setting.removedPackages.containsKey(packageName)) {
					Setting.removedPackages.put(packageName, packageName);
				}
				isReplaced = true;
			} else if ("android.intent.action.PACKAGE_REPLACED".equals(action)
					|| "android.intent.action.PACKAGE_INSTALL".equals(action)) {
				isReplaced = true;
			}

			// Add, remove, replace and install actions all end here and raise the shared change
			// flag.
			if (isReplaced) {
				Setting.packagesChanged = true;
			}

		} catch (SecurityException e) {

			e.printStackTrace();
		}
	}
}
