package com.jallaren.launcher;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.ImageButtonEx;

/**
 * The desktop icon of a user folder; a click opens the folder.
 */
public class FolderIcon extends ImageButtonEx {
	private UserFolderInfo mInfo;

	private FolderIcon(Launcher launcher, String title, Bitmap icon) {
		super(launcher, title, icon, Setting.IconWidth, Setting.IconWidth, true);
	}

	/**
	 * Makes the icon of a folder; resId names the folder image of the current style.
	 */
	static FolderIcon fromXml(int resId, Launcher launcher, ViewGroup group, UserFolderInfo folderInfo) {
		Bitmap bmp = Setting.readBitMap(launcher, R.drawable.ic_launcher_folder);
		FolderIcon icon = new FolderIcon(launcher, folderInfo.title == null ? "" : folderInfo.title.toString(), bmp);
		icon.setTag(folderInfo);
		icon.setOnClickListener(launcher);
		icon.mInfo = folderInfo;
		return icon;
	}

	public UserFolderInfo getInfo() {
		return mInfo;
	}
}
