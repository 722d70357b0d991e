package com.jallaren.launcher;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * A default desktop entry as LauncherProvider writes it: a built-in function shortcut or a
 * desktop widget of this app.
 */
public class DesktopItemInfo extends ItemInfo {
	public CharSequence title;
	public Intent intent;
	public Drawable icon;
	/** Part of the app itself rather than added by the user. */
	public boolean builtIn;
	public boolean visible;
	/** Whether the user may not move or delete it. */
	public boolean locked;
	/** The widget id allocated for a desktop widget, as text; empty for a shortcut. */
	public String widgetId = "";

	/**
	 * Writes the row as it goes into the desktop table.
	 */
	public void writeTo(ContentValues values) {
		onAddToDatabase(values);
		values.put(LauncherSettings.Favorites.TITLE, title == null ? "" : title.toString());
		if (intent != null)
			values.put(LauncherSettings.Favorites.INTENT, intent.toUri(0));
		if (!TextUtils.isEmpty(widgetId)) {
			try {
				values.put(LauncherSettings.Favorites.APPWIDGET_ID, Integer.parseInt(widgetId));
			} catch (NumberFormatException e) {
			}
		}
		values.put(LauncherSettings.Favorites.IS_SHORTCUT, itemType == LauncherSettings.Favorites.ITEM_TYPE_CUSTOM_WIDGET ? 0 : 1);
		values.put(LauncherSettings.Favorites.ICON_TYPE, icon != null ? LauncherSettings.Favorites.ICON_TYPE_BITMAP
				: LauncherSettings.Favorites.ICON_TYPE_RESOURCE);
		values.put(LauncherSettings.Favorites.ICON_PACKAGE, "");
		if (icon instanceof BitmapDrawable) {
			writeBitmap(values, ((BitmapDrawable) icon).getBitmap());
		}
	}
}
