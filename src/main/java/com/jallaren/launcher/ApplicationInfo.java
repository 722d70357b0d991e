package com.jallaren.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * An application or shortcut on the desktop, in a folder or in the application list.
 */
public class ApplicationInfo extends ItemInfo {
	/** The label shown under the icon. */
	public CharSequence title;
	/** The intent started when the item is clicked. */
	public Intent intent;
	/** The intent as it is stored in the desktop table. */
	public String intentUri;
	public Drawable icon;
	/** Whether the icon was set by the user or by this app rather than by the package. */
	public boolean customIcon;
	/** Whether the icon has been scaled and styled already. */
	public boolean filtered;
	public String iconPackage;
	public Intent.ShortcutIconResource iconResource;
	/** The count shown on the icon (unread messages and the like). */
	public int counter;

	public ApplicationInfo() {
		itemType = LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT;
	}

	public ApplicationInfo(ApplicationInfo info) {
		super(info);
		title = info.title == null ? null : info.title.toString();
		intent = info.intent == null ? null : new Intent(info.intent);
		intentUri = info.intentUri;
		if (info.iconResource != null) {
			iconResource = new Intent.ShortcutIconResource();
			iconResource.packageName = info.iconResource.packageName;
			iconResource.resourceName = info.iconResource.resourceName;
		}
		icon = info.icon;
		filtered = info.filtered;
		customIcon = info.customIcon;
		iconPackage = info.iconPackage;
		counter = info.counter;
	}

	/**
	 * Sets the intent to launch the given activity of a package.
	 */
	final void setActivity(ComponentName className, int launchFlags) {
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(className);
		intent.setFlags(launchFlags);
		itemType = LauncherSettings.Favorites.ITEM_TYPE_APPLICATION;
	}

	@Override
	void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		String titleStr = title != null ? title.toString() : "";
		values.put(LauncherSettings.Favorites.TITLE, titleStr);
		String uri = intent != null ? intent.toUri(0) : intentUri;
		values.put(LauncherSettings.Favorites.INTENT, uri);
		if (customIcon) {
			values.put(LauncherSettings.Favorites.ICON_TYPE, LauncherSettings.Favorites.ICON_TYPE_BITMAP);
			if (icon instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
				writeBitmap(values, bitmap);
			}
			values.put(LauncherSettings.Favorites.ICON_PACKAGE, iconPackage == null ? "" : iconPackage);
		} else {
			values.put(LauncherSettings.Favorites.ICON_TYPE, LauncherSettings.Favorites.ICON_TYPE_RESOURCE);
			if (iconResource != null) {
				values.put(LauncherSettings.Favorites.ICON_PACKAGE, iconResource.packageName);
				values.put(LauncherSettings.Favorites.ICON_RESOURCE, iconResource.resourceName);
			} else {
				values.put(LauncherSettings.Favorites.ICON_PACKAGE, iconPackage == null ? "" : iconPackage);
			}
		}
	}

	@Override
	public String toString() {
		return title == null ? "" : title.toString();
	}
}
