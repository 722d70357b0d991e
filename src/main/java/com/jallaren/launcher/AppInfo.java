package com.jallaren.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One launchable activity as the application list holds it.
 */
public class AppInfo {
	public CharSequence title;
	public Intent intent;
	public Drawable icon;
	public ComponentName componentName;

	public AppInfo(CharSequence title, ComponentName componentName, Drawable icon) {
		this.title = title;
		this.componentName = componentName;
		this.icon = icon;
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(componentName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	}
}
