package com.jallaren.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.ContentValues;

/**
 * A system app widget placed on the desktop.
 */
public class LauncherAppWidgetInfo extends ItemInfo {
	/** The id the AppWidgetHost gave this widget. */
	public int appWidgetId;
	/** The view that shows the widget while it is bound. */
	public AppWidgetHostView hostView = null;

	public LauncherAppWidgetInfo(int appWidgetId) {
		itemType = LauncherSettings.Favorites.ITEM_TYPE_APPWIDGET;
		this.appWidgetId = appWidgetId;
	}

	@Override
	void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put(LauncherSettings.Favorites.APPWIDGET_ID, appWidgetId);
	}

	@Override
	public String toString() {
		return "AppWidget(id=" + appWidgetId + ")";
	}
}
