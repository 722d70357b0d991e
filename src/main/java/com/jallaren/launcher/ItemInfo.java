package com.jallaren.launcher;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * One item of the desktop: where it is (container, screen, direction, cell) and how big.
 */
public class ItemInfo {
	public static final int NO_ID = -1;

	/** Row id in the desktop table, or NO_ID while not stored. */
	public long id = NO_ID;
	/** One of the LauncherSettings.Favorites.ITEM_TYPE_* values. */
	public int itemType;
	/** CONTAINER_DESKTOP, or the id of the folder that holds this item. */
	public long container = NO_ID;
	public int screen = -1;
	/** The screen direction the item was placed for (1 portrait, 2 landscape). */
	public int direction;
	public int cellX = -1;
	public int cellY = -1;
	public int spanX = 1;
	public int spanY = 1;
	public String groupFlag;

	public ItemInfo() {
	}

	public ItemInfo(ItemInfo info) {
		id = info.id;
		cellX = info.cellX;
		cellY = info.cellY;
		spanX = info.spanX;
		spanY = info.spanY;
		screen = info.screen;
		direction = info.direction;
		itemType = info.itemType;
		container = info.container;
		groupFlag = info.groupFlag;
	}

	/**
	 * Writes the fields to be saved for this item.
	 */
	void onAddToDatabase(ContentValues values) {
		values.put(LauncherSettings.Favorites.ITEM_TYPE, itemType);
		values.put(LauncherSettings.Favorites.CONTAINER, container);
		values.put(LauncherSettings.Favorites.SCREEN, screen);
		values.put(LauncherSettings.Favorites.DIRECTION, direction);
		values.put(LauncherSettings.Favorites.CELLX, cellX);
		values.put(LauncherSettings.Favorites.CELLY, cellY);
		values.put(LauncherSettings.Favorites.SPANX, spanX);
		values.put(LauncherSettings.Favorites.SPANY, spanY);
		if (groupFlag != null)
			values.put(LauncherSettings.Favorites.GROUP_FLAG, groupFlag);
	}

	static void writeBitmap(ContentValues values, Bitmap bitmap) {
		if (bitmap != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight() * 4);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
				values.put(LauncherSettings.Favorites.ICON, out.toByteArray());
			} catch (IOException e) {
				Log.w("Favorite", "Could not write icon");
			}
		}
	}

	void unbind() {
	}

	@Override
	public String toString() {
		return "Item(id=" + id + " type=" + itemType + " container=" + container + " screen=" + screen
				+ " cellX=" + cellX + " cellY=" + cellY + " spanX=" + spanX + " spanY=" + spanY + ")";
	}
}
