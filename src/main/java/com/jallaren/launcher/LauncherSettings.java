package com.jallaren.launcher;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column names and constants of the desktop table that LauncherProvider keeps (table "moban" of
 * launcher.db, authority com.jallaren.settings).
 */
public class LauncherSettings {
	static final String AUTHORITY = "com.jallaren.settings";

	interface BaseLauncherColumns extends BaseColumns {
		String TITLE = "title";
		String INTENT = "intent";
		String ITEM_TYPE = "itemType";
		int ITEM_TYPE_APPLICATION = 0;
		int ITEM_TYPE_SHORTCUT = 1;
		String ICON_TYPE = "iconType";
		int ICON_TYPE_RESOURCE = 0;
		int ICON_TYPE_BITMAP = 1;
		String ICON_PACKAGE = "iconPackage";
		String ICON_RESOURCE = "iconResource";
		String ICON = "icon";
	}

	/**
	 * Desktop items: shortcuts, folders and widgets, each in one cell range of one screen.
	 */
	public static final class Favorites implements BaseLauncherColumns {
		public static final String TABLE_NAME = "moban";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME + "?notify=true");

		public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME
				+ "?notify=false");

		/**
		 * The URI of one row, by id; the notify parameter says whether observers are told.
		 */
		public static Uri getContentUri(long id, boolean notify) {
			return Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME + "/" + id + "?notify=" + notify);
		}

		public static final String CONTAINER = "container";
		public static final int CONTAINER_DESKTOP = -100;
		public static final String SCREEN = "screen";
		public static final String DIRECTION = "direction";
		public static final String CELLX = "cellX";
		public static final String CELLY = "cellY";
		public static final String SPANX = "spanX";
		public static final String SPANY = "spanY";
		public static final int ITEM_TYPE_USER_FOLDER = 2;
		public static final int ITEM_TYPE_LIVE_FOLDER = 3;
		public static final int ITEM_TYPE_APPWIDGET = 4;
		public static final int ITEM_TYPE_WIDGET_CLOCK = 1000;
		public static final int ITEM_TYPE_WIDGET_SEARCH = 1001;
		public static final int ITEM_TYPE_WIDGET_PHOTO_FRAME = 1002;
		/** A built-in function shortcut (action android.wincustome.*). */
		public static final int ITEM_TYPE_FIX_SHORTCUT = 10001;
		/** A desktop widget of this app (action android.customwidget.*). */
		public static final int ITEM_TYPE_CUSTOM_WIDGET = 10002;
		public static final String APPWIDGET_ID = "appWidgetId";
		public static final String IS_SHORTCUT = "isShortcut";
		public static final String URI = "uri";
		public static final String DISPLAY_MODE = "displayMode";
		public static final String GROUP_FLAG = "groupFlag";
	}
}
