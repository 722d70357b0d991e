package com.jallaren.launcher;

/**
 * The desktop table of the older launcher database ("favorites"), kept for upgrades from it;
 * the columns are those of the current desktop table.
 */
public class LauncherSchema {
	public static final String createTableSql = "CREATE TABLE IF NOT EXISTS favorites (" + "_id INTEGER PRIMARY KEY,"
			+ "title TEXT," + "intent TEXT," + "container INTEGER," + "direction INTEGER," + "screen INTEGER,"
			+ "cellX INTEGER," + "cellY INTEGER," + "spanX INTEGER," + "spanY INTEGER," + "itemType INTEGER,"
			+ "appWidgetId INTEGER NOT NULL DEFAULT -1," + "isShortcut INTEGER," + "iconType INTEGER,"
			+ "iconPackage TEXT," + "iconResource TEXT," + "icon BLOB," + "uri TEXT," + "displayMode INTEGER,"
			+ "groupFlag TEXT" + ");";
}
