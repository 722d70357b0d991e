package com.jallaren.launcher;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * A folder whose contents come from a content provider.
 */
public class LiveFolderInfo extends FolderInfo {
	/** The intent to start when an item of the folder is clicked. */
	public Intent baseIntent;
	/** The provider that lists the folder's items. */
	public Uri uri;
	/** Grid or list display. */
	public int displayMode;
	public Drawable icon;
	public Intent.ShortcutIconResource iconResource;

	public LiveFolderInfo() {
		itemType = LauncherSettings.Favorites.ITEM_TYPE_LIVE_FOLDER;
	}

	@Override
	void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put(LauncherSettings.Favorites.TITLE, title == null ? "" : title.toString());
		values.put(LauncherSettings.Favorites.URI, uri == null ? "" : uri.toString());
		if (baseIntent != null) {
			values.put(LauncherSettings.Favorites.INTENT, baseIntent.toUri(0));
		}
		values.put(LauncherSettings.Favorites.ICON_TYPE, LauncherSettings.Favorites.ICON_TYPE_RESOURCE);
		values.put(LauncherSettings.Favorites.DISPLAY_MODE, displayMode);
		if (iconResource != null) {
			values.put(LauncherSettings.Favorites.ICON_PACKAGE, iconResource.packageName);
			values.put(LauncherSettings.Favorites.ICON_RESOURCE, iconResource.resourceName);
		}
	}
}
