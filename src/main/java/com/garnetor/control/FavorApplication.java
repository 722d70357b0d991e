package com.garnetor.control;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import com.garnetor.mobiletool.NoSortHashtable;

import java.util.List;

/**
 * The well-known applications found on the device (camera, music, QQ, WeChat), each with the
 * icon name the desktop styles draw it with. Entries are keyed by activity class name.
 */
public class FavorApplication {
	public static final int TYPE_CAMERA = 1;
	public static final int TYPE_MUSIC = 3;
	public static final int TYPE_QQ = 17;
	public static final int TYPE_WEIXIN = 18;

	private static FavorApplication sInstance;

	/** class name -> AppsType, in the order found. */
	public NoSortHashtable sFavorApplication = new NoSortHashtable();

	/**
	 * One well-known application.
	 */
	public static class AppsType {
		public String packageName = "";
		public String className = "";
		/** The drawable name of its icon in the desktop styles. */
		public String iconName = "";
		/** One of the TYPE_* values. */
		public int type;

		AppsType(String packageName, String className, String iconName, int type) {
			this.packageName = packageName;
			this.className = className;
			this.iconName = iconName;
			this.type = type;
		}
	}

	public static synchronized FavorApplication getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FavorApplication();
			sInstance.load(context);
		}
		return sInstance;
	}

	private void load(Context context) {
		PackageManager pm = context.getPackageManager();
		addFirst(pm, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "comm_camera", TYPE_CAMERA);
		Intent music = new Intent(Intent.ACTION_MAIN);
		music.addCategory(Intent.CATEGORY_APP_MUSIC);
		addFirst(pm, music, "comm_music", TYPE_MUSIC);
		addPackage(pm, "com.tencent.mobileqq", "comm_qq", TYPE_QQ);
		addPackage(pm, "com.tencent.mm", "comm_weixin", TYPE_WEIXIN);
	}

	private void addFirst(PackageManager pm, Intent intent, String iconName, int type) {
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		if (list != null && !list.isEmpty()) {
			ResolveInfo ri = list.get(0);
			put(ri.activityInfo.packageName, ri.activityInfo.name, iconName, type);
		}
	}

	private void addPackage(PackageManager pm, String packageName, String iconName, int type) {
		Intent launch = pm.getLaunchIntentForPackage(packageName);
		if (launch != null && launch.getComponent() != null) {
			put(packageName, launch.getComponent().getClassName(), iconName, type);
		}
	}

	private void put(String packageName, String className, String iconName, int type) {
		sFavorApplication.put(className, new AppsType(packageName, className, iconName, type));
	}
}
