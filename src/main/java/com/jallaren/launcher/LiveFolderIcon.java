package com.jallaren.launcher;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.ImageButtonEx;

/**
 * The desktop icon of a live folder; a click opens the folder.
 */
public class LiveFolderIcon extends ImageButtonEx {
	private LiveFolderIcon(Launcher launcher, String title, Bitmap icon) {
		super(launcher, title, icon, Setting.IconWidth, Setting.IconWidth, true);
	}

	static LiveFolderIcon fromXml(int resId, Launcher launcher, ViewGroup group, LiveFolderInfo folderInfo) {
		Bitmap bmp = null;
		if (folderInfo.icon instanceof BitmapDrawable) {
			bmp = ((BitmapDrawable) folderInfo.icon).getBitmap();
		}
		if (bmp == null) {
			bmp = Setting.readBitMap(launcher, R.drawable.ic_launcher_folder);
		}
		LiveFolderIcon icon = new LiveFolderIcon(launcher, folderInfo.title == null ? "" : folderInfo.title.toString(), bmp);
		icon.setTag(folderInfo);
		icon.setOnClickListener(launcher);
		return icon;
	}
}
