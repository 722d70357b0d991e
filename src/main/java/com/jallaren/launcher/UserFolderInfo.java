package com.jallaren.launcher;

import android.content.ContentValues;

import java.util.ArrayList;

/**
 * A folder made by the user, holding application shortcuts.
 */
public class UserFolderInfo extends FolderInfo {
	/** The applications and shortcuts in the folder. */
	public ArrayList<ApplicationInfo> contents = new ArrayList<ApplicationInfo>();

	public UserFolderInfo() {
		itemType = LauncherSettings.Favorites.ITEM_TYPE_USER_FOLDER;
	}

	public void add(ApplicationInfo item) {
		contents.add(item);
	}

	public void remove(ApplicationInfo item) {
		contents.remove(item);
	}

	@Override
	void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put(LauncherSettings.Favorites.TITLE, title == null ? "" : title.toString());
	}
}
