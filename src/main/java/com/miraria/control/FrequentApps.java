package com.miraria.control;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * The phone's everyday apps for the desktop's frequent bar: the apps that answer dialing,
 * messages, contacts, the browser and the camera, in that order, each once.
 */
public class FrequentApps {

	/** One app of the bar. */
	public static class AppEntry {
		public String packageName;
		public String className;
	}

	/** The apps in bar order. */
	public static class AppList extends ArrayList<AppEntry> {
		public Object itemAt(int index) {
			return get(index);
		}
	}

	public AppList apps = new AppList();

	public static FrequentApps load(Context context) {
		Intent[] intents = {
				new Intent(Intent.ACTION_DIAL),
				new Intent(Intent.ACTION_VIEW, Uri.parse("sms:")),
				new Intent(Intent.ACTION_VIEW, Uri.parse("content://contacts/people")),
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://")),
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE) };
		FrequentApps frequentApps = new FrequentApps();
		ArrayList<String> seen = new ArrayList<String>();
		for (Intent intent : intents) {
			ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
			if (info == null || info.activityInfo == null)
				continue;
			ActivityInfo activity = info.activityInfo;
			// the chooser answers when no default is set; it is no app of its own
			if ("android".equals(activity.packageName) || seen.contains(activity.packageName))
				continue;
			seen.add(activity.packageName);
			AppEntry entry = new AppEntry();
			entry.packageName = activity.packageName;
			entry.className = activity.name;
			frequentApps.apps.add(entry);
		}
		return frequentApps;
	}
}
