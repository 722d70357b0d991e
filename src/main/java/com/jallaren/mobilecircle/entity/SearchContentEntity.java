package com.jallaren.mobilecircle.entity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.garnetor.mobiletool.SystemInfo;
import com.jallaren.mobilecircle.NewSearchCenter;

import java.io.Serializable;

/**
 * One row of the search lists: a history word, an app or a file. It is saved with Java
 * serialization, so the drawable is not kept.
 */
public class SearchContentEntity implements Serializable {
	private int type;
	private String name;
	private SystemInfo.PInfo appInfo;
	private NewSearchCenter.FileInfo fileInfo;
	private transient BitmapDrawable drawable;
	private String icon;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SystemInfo.PInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(SystemInfo.PInfo appInfo) {
		this.appInfo = appInfo;
	}

	public NewSearchCenter.FileInfo getFileInfo() {
		return fileInfo;
	}

	public void setFileInfo(NewSearchCenter.FileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

	public BitmapDrawable getDrawable() {
		return drawable;
	}

	public void setDrawable(BitmapDrawable drawable) {
		this.drawable = drawable;
	}

	/**
	 * The icon to load: the one set, else the file itself (pictures and videos show as their
	 * thumbnail).
	 */
	public String getIcon(Context context) {
		if (icon == null && fileInfo != null) {
			icon = fileInfo.path;
		}
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
