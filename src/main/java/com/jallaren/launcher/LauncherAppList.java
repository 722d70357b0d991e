package com.jallaren.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The launchable applications of the device, as last loaded.
 */
public class LauncherAppList {
	public static List<AppInfo> apps = new ArrayList<AppInfo>();

	/**
	 * Reloads the list from the package manager, sorted by label.
	 */
	public static synchronized void load(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN, null);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> infos = pm.queryIntentActivities(main, 0);
		if (infos == null)
			return;
		Collections.sort(infos, new ResolveInfo.DisplayNameComparator(pm));
		List<AppInfo> list = new ArrayList<AppInfo>(infos.size());
		for (ResolveInfo ri : infos) {
			ComponentName cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
			list.add(new AppInfo(ri.loadLabel(pm), cn, LauncherModel.getIcon(pm, context, ri.activityInfo)));
		}
		apps = list;
	}
}
