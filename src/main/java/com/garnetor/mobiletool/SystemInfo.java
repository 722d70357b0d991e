/*
 * Keeps a cached list of the device's launchable activities and resolves icons for them, with all
 * state held in static fields shared by every caller. The list is persisted under the ListApp
 * config key as comma-separated "package:class^label" entries. listPackages is the hub: it asks
 * hasNewApp whether that string is stale, rebuilds it through InitInstalledPackages when needed,
 * parses it into InstalledPackages keyed "package:class", moves packages named in the hide config
 * into HideAppsList, and starts a one-time background icon preload. listPackagesList,
 * GetPackageByName and getAppInfo all read through listPackages, while ClearPackages and
 * refreshApps set Setting flags that force the next rebuild. Icon lookups try a saved icon file
 * first, then a theme or default drawable mapped through FavorApplication, then the activity's own
 * icon.
 */
package com.garnetor.mobiletool;
import com.jallaren.Setting;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.jallaren.R;
import com.jallaren.newmobiletool.ThreadManager;
import com.garnetor.control.FavorApplication;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("all")
public class SystemInfo {
	/**
	 * Upper bound on how many running services getRunningServices asks the ActivityManager for.
	 */
	private static int MaxValue = 100;
	/**
	 * Read only through isWindowsStyleToDecorCenter, which decides whether getCurrentStyle reports
	 * "windows" or "android".
	 */
	public static boolean isWindowsStyle = false;
	/**
	 * When true, hasNewApp always reports a change, and GetHomeScreen queries again on every call
	 * and keeps the last matching home activity instead of the first.
	 */
	public final static boolean DEBUG = false;
	/**
	 * Maps "package:class" to PInfo for visible apps only; hidden packages and this app's own
	 * package are kept out. Loops in this file also read it by integer index through get(i).
	 */
	public static NoSortHashtable InstalledPackages = new NoSortHashtable();
	/**
	 * Derived from InstalledPackages by listPackagesList; null or empty means it must be rebuilt.
	 * Every rebuild of InstalledPackages discards it.
	 */
	public static List<PInfo> InstalledPackagesList;
	/**
	 * Created only when the hide config is non-empty, so it can stay null and listHideAppsList can
	 * then return null.
	 */
	public static List<PInfo> HideAppsList;
	public static Map<String,List<PInfo>> mapApps = new HashMap<>();

	@SuppressWarnings("serial")
	static public class PInfo implements Serializable {
		public String appname = "";
		public String pname = "";
		public String cname = "";
		/**
		 * Filled only when InitInstalledPackages runs with loadVersionName true; entries parsed
		 * from the cached string always get "".
		 */
		public String versionName = "";
		public String type = "";
		public String iconName = "";

		public int cellX;
		public int cellY;
		public int spanX;
		public int spanY;

		/**
		 * 所在的拼音首字母
		 */
		private String sortLetters;

		public String getSortLetters() {
			return sortLetters;
		}

		public void setSortLetters(String sortLetters) {
			this.sortLetters = sortLetters;
		}

		/**
		 * Set by listPackagesList from PackageInfo; it stays 0 when that lookup throws.
		 */
		public long firstInstallTime;
	}

	/**
	 * Set the first time listPackages schedules the icon preload and never cleared in this file,
	 * so the preload runs once per process.
	 */
	public static boolean hasLoadIcon = false;


	public static String getCurrentStyle() {
		String currentStyle = "windows";
		String androidStyle = "android";
		String windowsStyle = "windows";
		if (SystemInfo.isWindowsStyleToDecorCenter()) {
			currentStyle = windowsStyle;
		} else {
			currentStyle = androidStyle;
		}
		return currentStyle;
	}

	public static void reloadHomeContent(Context context) {
	}

	public static void reloadParameters(Context context) {
	}

	/**
	 * Non-static inner class, so creating one needs an enclosing SystemInfo instance; this is why
	 * getRunningServices constructs one.
	 */
	public class TaskInfo {
		public int pid;
		public boolean started;
		public String taskProcessName;
		public Drawable taskIcon;
		public CharSequence taskName;
		public Intent intent;
	}

	/**
	 * 获取已安装包名
	 * 
	 * @param context
	 * @param ItemName
	 * @param IconName
	 */

	public static String GetPackageByName(Context context, String ItemName,
			String[] IconName) {
		// An empty flag switches off the package-name filter in the overload below.
		return GetPackageByName(context, ItemName, IconName, "");
	}

	/**
	 * Finds an app whose label matches one of IconName and returns "package:class". The answer is
	 * cached under the ItemName config key and returned first on later calls; a cached "Error"
	 * counts too, since only "" triggers a new search.
	 */
	public static String GetPackageByName(Context context, String ItemName,
			String[] IconName, String mAppFlag) {
		String IsHome = "";
		String NotInstall = "Error";
		IsHome = Setting.GetConfig(context, ItemName, "");
		if (!IsHome.equals("")) {
			return IsHome;
		}
		NoSortHashtable appList = listPackages(context);
		for (int i = 0; i < appList.size(); i++) {
			SystemInfo.PInfo mInfo = (SystemInfo.PInfo) appList.get(i);
			try {
				String pname = mInfo.pname;
				String cname = mInfo.cname;
				// Entries without a class name, and the device-info settings activity, are never
				// candidates.
				if (cname.equals("") || cname.equals("com.android.settings.DeviceInfoSettings")) {
					continue;
				}
				// With a flag set, only packages whose lower-cased name contains the lower-cased
				// flag are considered.
				if (!mAppFlag.equals("") && pname.toLowerCase(Locale.getDefault()).indexOf(mAppFlag.toLowerCase(Locale.getDefault()))==-1) {
					continue;
				}
				String appName = mInfo.appname.toLowerCase(Locale.getDefault());
				// Example with IconName {"camera"}: a label "Camera" equals the name, so it is
				// cached and returned at once. A label "Camera360" only contains it, so it becomes
				// the candidate and the scan goes on; a later substring match replaces an earlier
				// one.
				for (int j = 0; j < IconName.length; j++) {
					String itemName = IconName[j].toLowerCase(Locale.getDefault());
					if (appName.indexOf(itemName) != -1) {
						NotInstall = pname + ":" + cname;
					}
					if (appName.equals(itemName)) {
						NotInstall = pname + ":" + cname;
						IsHome = NotInstall;
						Setting.SetConfig(context, ItemName, IsHome);
						return NotInstall;
					}
				}
			} catch (Exception e) {

			}
		}
		// With no exact match, the last substring candidate is persisted and returned, or "Error"
		// if there was none.
		IsHome = NotInstall;
		Setting.SetConfig(context, ItemName, IsHome);
		return IsHome;
	}

	/**
	 * 获取桌面
	 * 
	 * @param context
	 * @return
	 */
	public static String GetHomeScreen(Context context) {
		// Returns the cached "HomeApp" value unless it is empty, so the package manager is queried
		// only until a home activity has been stored.
		String IsHome = Setting.GetConfig(context, "HomeApp", "");
		if (IsHome.equals("") || DEBUG) {
			final Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_HOME);
			final List<ResolveInfo> apps = Setting.pm.queryIntentActivities(
					intent, 0);
			for (final ResolveInfo info : apps) {
				String pname = info.activityInfo.packageName;
				String cname = info.activityInfo.name;
				// Home activities whose package name contains the fixed marker are skipped; the
				// first other one in query order is persisted.
				if (pname.indexOf("jallaren") == -1) {
					IsHome = pname + ":" + cname;
					Setting.SetConfig(context, "HomeApp", IsHome);
					if (!DEBUG)
						break;
				}
			}
		}
		// Nothing is stored in this case, so the next call queries again.
		if (IsHome.equals("")) {
			return "Error";
		}
		return IsHome;
	}

	/**
	 * 检查安装软件是否有新安装的
	 * 
	 * @param applist
	 * @return
	 */
	public static boolean hasNewApp(String applist) {
		// Reports a change outright for an empty cache or a pending refresh. Otherwise it compares
		// only while IsNeedCheckAppList is set, and clears that flag first, so one flag setting
		// allows one comparison.
		if (TextUtils.isEmpty(applist) || Setting.IsNeedRefreshAppList
				|| DEBUG) {
			return true;
		} else if (Setting.IsNeedCheckAppList) {
			Setting.IsNeedCheckAppList = false;
			String apperlist = "";
			try {
				apperlist = "," + applist + ",";
			} catch (OutOfMemoryError e) {
				// If building the string runs out of memory, the cache is treated as unchanged.
				return false;
			}
			if (apperlist.startsWith(","))
				apperlist = apperlist.substring(1);
			if (apperlist.endsWith(","))
				apperlist = apperlist.substring(0, apperlist.length() - 1);
			final Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			try {
				String[] apperline = apperlist.split(",");
				final List<ResolveInfo> apps = Setting.pm
						.queryIntentActivities(intent, 0);
				// Only counts are compared: 40 cached entries and 40 launcher activities give
				// false even if one app replaced another. The counts line up because
				// InitInstalledPackages writes hidden apps into the string as well.
				if (apperline.length == apps.size()) {
					return false;
				} else {
					return true;
				}

			} catch (Exception e) {
				// Any failure of the query or split is reported as no change.
				return false;
			}
		}
		return false;

	}

	/**
	 * 读取安装应用信息
	 * 
	 * @param context
	 * @return
	 */
	public static NoSortHashtable listPackages(Context context) {
		String applist = Setting.GetConfig(context, "ListApp", "");
		String hideapp = Setting.GetConfig(context, "HideApps_config", "");
		// 初始化隐藏应用集合对象
		if (!TextUtils.isEmpty(hideapp) && HideAppsList == null) {
			HideAppsList = new ArrayList<SystemInfo.PInfo>();
		}
		// The refresh flag is reset before the rebuild. InitInstalledPackages fills
		// InstalledPackages itself, so the parsing block below is then skipped.
		if (hasNewApp(applist)) {
			Setting.IsNeedRefreshAppList = false;
			applist = InitInstalledPackages(context);
		}
		if (InstalledPackages == null) {
			InstalledPackages = new NoSortHashtable();
		}
		// Parsing runs only on an empty map, for example after process start or ClearPackages.
		// "com.a:com.a.Main^Mail" gives pname "com.a", cname "com.a.Main" and appname "Mail"; an
		// entry with other than two "^"-separated parts is dropped.
		if (InstalledPackages.size() <= 0) {
			// 装载所有的应用列表
			String[] apperline = applist.split(",");
			for (int i = 0; i < apperline.length; i++) {
				String value = apperline[i];
				if (value != null) {
					if (value.split("\\^").length == 2) {
						String name = apperline[i].split("\\^")[1];
						String pname = apperline[i].split("\\^")[0].split(":")[0];
						String cname = apperline[i].split("\\^")[0].split(":")[1];
						PInfo newInfo = new PInfo();
						newInfo.appname = name;
						newInfo.pname = pname;
						newInfo.cname = cname;
						newInfo.versionName = "";
						// This app's own package never enters the map.
						if (pname != null && pname.equals(Setting.AppPackageName)) {
							continue;
						}
						// A package counts as hidden when its name occurs anywhere in the hide
						// config string. A hidden package is added to HideAppsList once and kept
						// out of the map.
						if (!TextUtils.isEmpty(hideapp)) {
							if (hideapp.contains(newInfo.pname)) {
								if (!hasHideApp(newInfo)) {
									HideAppsList.add(newInfo);
								}
								continue;
							}
						}
						InstalledPackages.put(pname + ":" + cname, newInfo);
					}
				}
			}
			// Drops the derived list so listPackagesList rebuilds it from the new map.
			if (InstalledPackagesList != null && InstalledPackagesList.size() > 0) {
				SystemInfo.clearInstalledPackagesList();
			}
		}
		// Schedules the bitmap-cache warm-up on the shared thread pool only once and only when
		// there is something to load.
		if (!hasLoadIcon && InstalledPackages != null && InstalledPackages.size() > 0) {
			hasLoadIcon = true;
			ThreadManager.getThreadProxyPool().execute(new Runnable() {
				@Override
				public void run() {
					loadIcon(context);
				}
			});
		}
		return InstalledPackages;

	}

	/**
	 * Walks the map by index and asks BitmapLoader for each component's bitmap, which fills its
	 * cache ahead of display.
	 */
	public static void loadIcon(Context context) {
		if (InstalledPackages != null && InstalledPackages.size() > 0) {
			for (int i = 0; i < InstalledPackages.size(); i++) {
				SystemInfo.PInfo mInfo = (SystemInfo.PInfo) InstalledPackages
						.get(i);

				if (mInfo != null) {
					BitmapLoader.getInstance(context).showCacheBitmap(mInfo.pname,
							mInfo.cname);
				}
			}
		}
	}

	/**
	 * Matches on package name only, so several activities of one hidden package leave a single
	 * entry in HideAppsList.
	 */
	public static boolean hasHideApp(PInfo newInfo) {
		boolean has = false;
		if (HideAppsList != null && HideAppsList.size() > 0) {
			for (PInfo pInfo : HideAppsList) {
				if (pInfo.pname != null && pInfo.pname.equals(newInfo.pname)) {
					has = true;
					break;
				}
			}
		}
		return has;
	}

	/**
	 * 已安装应用集合
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<PInfo> listPackagesList(Context context) {

		if (InstalledPackagesList == null) {
			InstalledPackagesList = new ArrayList<PInfo>();
		}
		String hideapp = Setting.GetConfig(context, "HideApps_config", "");
		String applist = Setting.GetConfig(context, "ListApp", "");
		// The list is built only when it is empty. It copies the map entries in index order, sets
		// firstInstallTime on each, and skips hidden packages.
		if (InstalledPackagesList != null && InstalledPackagesList.size() == 0) {
			NoSortHashtable listpak = listPackages(context);
			PackageManager pm = context.getPackageManager();// 获得PackageManager对象
			for (int i = 0; i < listpak.size(); i++) {
				PInfo newInfo = (PInfo) listpak.get(i);
				try {
					PackageInfo mpinfo = pm
							.getPackageInfo(newInfo.pname, 0);
					newInfo.firstInstallTime = mpinfo.firstInstallTime;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(hideapp)) {
					if (hideapp.contains(newInfo.pname)) {
						continue;
					}
				}
				if (InstalledPackagesList != null) {
					InstalledPackagesList.add(newInfo);
				}
			}
		} else if (hasNewApp(applist)) {
			if (InstalledPackagesList != null) {
				InstalledPackagesList.clear();
			}
			return listPackagesList(context);
		}

		return (ArrayList<PInfo>) InstalledPackagesList;

	}

	/**
	 * 清空安装应用集合
	 */
	public static void clearInstalledPackagesList() {

		// The bitmap cache is emptied only when there was a non-empty list to clear; the field
		// ends up null in every case.
		if (InstalledPackagesList != null && InstalledPackagesList.size() > 0) {
			InstalledPackagesList.clear();
			BitmapLoader.getInstance(Setting.instance).clearCache();
		}
		InstalledPackagesList = null;

	}

	/**
	 * 获取已隐藏APP集合
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<PInfo> listHideAppsList(Context context) {
		// Returns the shared list itself, or null when no hide config caused it to be created.
		return (ArrayList<PInfo>) HideAppsList;
	}

	/**
	 * 清空隐藏APP集合
	 */
	public static void clearHideAppsList() {

		if (HideAppsList != null) {
			HideAppsList.clear();
		}
		HideAppsList = null;
	}
	/**
	 * 获取Drawable
	 * 
	 * @param context
	 * @param newInfo
	 * @return
	 */
	public static Bitmap GetAppIcon(Context context, PInfo newInfo) {
		// Goes through BitmapLoader's cache keyed by package and class, so repeated calls reuse
		// the same bitmap.
		return BitmapLoader.getInstance(context).showCacheBitmap(newInfo.pname,
				newInfo.cname);
	}

	/**
	 * Returns the package's application icon, or null when the package is not found.
	 */
	public static Drawable getAppIcon(Context context, String packagename) {
		Drawable dr = null;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(packagename, 0);
			return info.loadIcon(pm);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return dr;
	}

	public static boolean isWindowsStyleToDecorCenter() {
		return isWindowsStyle;
	}

	public static void setWindowsStyleToDecorCenter(boolean flag) {
		isWindowsStyle = flag;
	}

	/**
	 * 处理图标风格
	 * 
	 * @param context
	 * @param classString
	 * @param Logo
	 * @return
	 */
	public static Bitmap getStyledIcon(Context context, String classString,
			Drawable Logo) {
		// Without the icon mask setting the drawable is rendered as it is; clearing its callback
		// detaches it from any view it was drawn in.
		Bitmap mDrawable = null;
		if (!Setting.isShowIconMask) {
			mDrawable = Utilities.createIconBitmap(Logo, context);
			Logo.setCallback(null);
			return mDrawable;
		}
		FavorApplication instance = FavorApplication.getInstance(context);
		// classString is read as a URI-like string; an empty one gets the plain masked rendering.
		if (classString == null || classString.equals("")) {
			return Utilities.createIconBitmapOverlayMask(classString, Logo,
					context);
		}
		String cString = classString;
		if (SystemInfo.getClassNameByUri(cString).equals("")) {
			cString = classString;
		} else {
			cString = SystemInfo.getClassNameByUri(cString);
		}
		if (classString.equals(cString)) {
			return Utilities.createIconBitmapOverlayMask(classString, Logo,
					context);
		}
		Drawable d = null;
		try {
			Object object = instance.sFavorApplication.get(cString);
			if (object != null) {
				FavorApplication.AppsType itemInfo = (FavorApplication.AppsType) object;
				boolean mTheme = !TextUtils.isEmpty(Setting.ThemePackage);
				// AppsType entries with an empty className use the package-wide icon path, and the
				// others a per-class path; an existing file there wins over theme drawables.
				String iconPackPath = itemInfo.className.equals("") ? Setting.getIconPath(itemInfo.packageName) : Setting.getIconPath(itemInfo.packageName, itemInfo.className);
				if(new File(iconPackPath).exists()){
					d =new BitmapDrawable(BitmapFactory.decodeFile(iconPackPath));
				}
				// Without an icon file, the mapped iconName is read from the active theme package
				// when one is set, else from the default set.
				if(d==null){
					if (mTheme) {
						d = Setting.readDrawableFromTheme(context, itemInfo.iconName);
					} else {
						d = Setting.readDrawableFromDef(context, itemInfo.iconName);
					}
				}
				if (d != null) {
					mDrawable = Utilities.createIconBitmap(d, context);
					d.setCallback(null);
					return mDrawable;
				}
			}
		} catch (OutOfMemoryError e) {
		}
		return Utilities.createIconBitmapOverlayMask(classString, Logo,
				context);
	}

	/**
	 * Any failure to load the activity's icon, including an unknown component, yields the shared
	 * default activity icon.
	 */
	public static Drawable getOrgIcon(String pName, String cName) {
		Drawable org = null;
		ComponentName cn = new ComponentName(pName, cName);
		PackageManager pm = Setting.pm;
		try {
			org = pm.getActivityInfo(cn, 0).loadIcon(pm);
		} catch (Exception e) {
			org = getDefaultIcon();
		}
		return org;
	}

	/**
	 * 获取应用或自定义的图标
	 * 
	 * @param context
	 * @param packagename
	 * @param classname
	 * @return
	 */
	public static Drawable GetAppIcon(Context context, String packagename,
			String classname) {
		// The pair "a"/"a" returns the add drawable instead of looking up a component.
		if (packagename.equals("a") && classname.equals("a")) {
			return new BitmapDrawable(Setting.readBitMap(context,
					R.drawable.add));
		}
		try {
			// A saved icon file takes priority and is decoded at Setting.int96 by Setting.int96
			// before being rendered as an icon bitmap.
			String iconPackPath = Setting.getIconPath(packagename, classname);
			if (new File(iconPackPath).exists()) {
				Bitmap bitmap = Setting.getBmpFromFile(iconPackPath,
						Setting.int96, Setting.int96);
				return new BitmapDrawable(Utilities.createIconBitmap(
						new BitmapDrawable(bitmap), context));
			}
			ComponentName cName = new ComponentName(packagename, classname);
			ActivityInfo aInfo = Setting.pm.getActivityInfo(cName, 0);
			try {
				Drawable sDrawable = null;
				boolean isTheme = false;
				try {
					// The themed mapping, keyed by class name, is used only outside windows style;
					// a null theme drawable falls through to the activity icon.
					if (!Setting.isWindowsStyle()) {
						FavorApplication instance = FavorApplication.getInstance(context);
						Object itemInfo = instance.sFavorApplication.get(classname);
						if (itemInfo != null) {
							FavorApplication.AppsType iteminfo = (FavorApplication.AppsType) itemInfo;
							Drawable iconDw = null;
							if (Setting.ThemePackage.equals("")) {
								iconDw = Setting.readDrawableFromDef(context,
										iteminfo.iconName);
							} else {
								iconDw = Setting.readDrawableFromTheme(context,
										iteminfo.iconName);
							}
							if (iconDw != null) {
								isTheme = true;
								sDrawable = new BitmapDrawable(Utilities.createIconBitmap(
										iconDw, context));
								iconDw.setCallback(null);
							}
						}
					}
					if (!isTheme) {
						// The activity's own icon is rendered through the overlay mask chosen by
						// its class name.
						Drawable mDrawable = aInfo.loadIcon(Setting.pm);
						Bitmap bmp = Utilities
								.createIconBitmapOverlayMask(classname, mDrawable, context);
						sDrawable = new BitmapDrawable(bmp);
						mDrawable.setCallback(null);
					}
					return sDrawable;
				} catch (Exception ex) {
					return aInfo.loadIcon(Setting.pm);
				} catch (Error ex) {
					return aInfo.loadIcon(Setting.pm);
				}
			} catch (OutOfMemoryError e) {
				return getDefaultIcon();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Follows the same lookup order as GetAppIcon above but returns a Bitmap. Its fallbacks cast
	 * the raw icon to BitmapDrawable to get that bitmap.
	 */
	public static Bitmap GetAppBitmap(Context context, String packagename,
			String classname) {
		if (packagename.equals("a") && classname.equals("a")) {
			return Setting
					.readBitMap(context, R.drawable.add);
		}
		try {
			String iconPackPath = Setting.getIconPath(packagename, classname);
			if (new File(iconPackPath).exists()) {
				Bitmap bitmap = Setting.getBmpFromFile(iconPackPath,
						Setting.int96, Setting.int96);
				return Utilities
						.createIconBitmap(new BitmapDrawable(bitmap), context);
			}
			ComponentName cName = new ComponentName(packagename, classname);
			ActivityInfo aInfo = Setting.pm.getActivityInfo(cName, 0);
			try {
				Bitmap sDrawable = null;
				boolean isTheme = false;
				try {
					if (!Setting.isWindowsStyle()) {
						FavorApplication instance = FavorApplication.getInstance(context);
						Object itemInfo = instance.sFavorApplication.get(classname);
						if (itemInfo != null) {
							FavorApplication.AppsType iteminfo = (FavorApplication.AppsType) itemInfo;
							Drawable iconDw = null;
							if (Setting.ThemePackage.equals("")) {
								iconDw = Setting.readDrawableFromDef(context,
										iteminfo.iconName);
							} else {
								iconDw = Setting.readDrawableFromTheme(context,
										iteminfo.iconName);
							}
							if (iconDw != null) {
								isTheme = true;
								sDrawable = Utilities.createIconBitmap(iconDw, context);
								iconDw.setCallback(null);
							}
						}
					}
					if (!isTheme) {
						Drawable mDrawable = aInfo.loadIcon(Setting.pm);
						Bitmap bmp = Utilities
								.createIconBitmapOverlayMask(classname, mDrawable, context);
						sDrawable = bmp;
						mDrawable.setCallback(null);
					}
					return sDrawable;
				} catch (Exception ex) {
					return ((BitmapDrawable) aInfo.loadIcon(Setting.pm))
							.getBitmap();
				} catch (Error ex) {
					return ((BitmapDrawable) aInfo.loadIcon(Setting.pm))
							.getBitmap();
				}
			} catch (OutOfMemoryError e) {
				return ((BitmapDrawable) getDefaultIcon()).getBitmap();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 默认图标
	 */
	private static Drawable dwDefault = null;

	private static Drawable getDefaultIcon() {
		if (dwDefault == null) {
			dwDefault = Setting.pm.getDefaultActivityIcon();
		}
		return dwDefault;
	}

	/**
	 * 更新指定图标
	 */
	public static void UpdateAppIcon(Context context, String packagename,
			String classname) {
		// Evicts the cached bitmap, whose key is package and class joined with no separator, when
		// the component is in the map or its package appears in the visible or hidden list. A
		// match in the visible list returns early.
		if (SystemInfo.InstalledPackages != null
				&& SystemInfo.InstalledPackages
						.containsKey(packagename + ":" + classname)) {
			BitmapLoader.getInstance(context).remove(packagename + classname);
		}
		if (InstalledPackagesList != null && InstalledPackagesList.size() > 0) {
			for (int i = 0; i < InstalledPackagesList.size(); i++) {
				PInfo newInfo = InstalledPackagesList.get(i);
				if (newInfo.pname != null
						&& newInfo.pname.equals(packagename)) {
					BitmapLoader.getInstance(context).remove(packagename + classname);
					return;
				}
			}
		}
		if (HideAppsList != null && HideAppsList.size() > 0) {
			for (int i = 0; i < HideAppsList.size(); i++) {
				PInfo newInfo = HideAppsList.get(i);
				if (newInfo.pname != null
						&& newInfo.pname.equals(packagename)) {
					BitmapLoader.getInstance(context).remove(packagename + classname);
					break;
				}
			}
		}
	}

	/**
	 * 获取安装包名信息
	 * 
	 * @param context
	 * @return
	 */
	public static String InitInstalledPackages(Context context) {
		// The plain variant leaves versionName as "".
		return InitInstalledPackages(context, false);
	}

	/**
	 * 获取已安装应用并装入集合
	 * 
	 * @param context
	 * @param loadVersionName
	 *            是否加载应用的版本号（否则该属性为""）
	 * @return
	 */
	public static String InitInstalledPackages(Context context,
			boolean loadVersionName) {
		// Queries every launcher activity and rebuilds both the map and the hidden list from
		// scratch, then returns and persists the new "package:class^label" string.
		String applist = "";
		String hideapp = Setting.GetConfig(context, "HideApps_config", "");

		if (HideAppsList != null) {
			HideAppsList.clear();
		} else {
			if (!TextUtils.isEmpty(hideapp)) {
				HideAppsList = new ArrayList<SystemInfo.PInfo>();
			}
		}
		// The map is emptied before refilling, so entries for uninstalled apps disappear.
		InstalledPackages.clear();
		String custome = Setting.GetConfig(context, "CustomeAppTitle", "");
		try {
			final Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			final List<ResolveInfo> apps = Setting.pm
					.queryIntentActivities(intent, 0);

			// Walks the query result backwards, so the string and the map hold the activities in
			// reverse query order.
			for (int i = apps.size() - 1; i >= 0; i--) {
				ResolveInfo newInfo = apps.get(i);
				String pName = newInfo.activityInfo.packageName;
				String cName = newInfo.activityInfo.name;
				String appName = newInfo.loadLabel(Setting.pm)
						.toString();
				String versionName = "";
				if (loadVersionName) {
					// 获取版本号
					try {
						versionName = Setting.pm.getPackageInfo(pName,
								0).versionName;
					} catch (Exception ex) {
					}
				}
				pName = pName + ":" + cName;
				try {
					// Custom titles are stored as ",package:class^Title" entries. With
					// ",com.a:com.a.Main^Mail,x" the split leaves "Mail,x" and the next split
					// gives "Mail"; an empty title keeps the label.
					if (custome.contains("," + pName + "^")
							&& custome.contains(",")) {
						String appname = custome.split(","
								+ pName + "\\^")[1].split(",")[0];
						if (!appname.equals("")) {
							appName = appname;
						}
					}
				} catch (Exception e) {
				}
				try {
					// Every activity, hidden ones included, is appended before the hide test. On
					// running out of memory the partial string is returned without being
					// persisted.
					applist = applist + pName + "^" + appName + ",";
				} catch (OutOfMemoryError e) {
					return applist;
				}
				PInfo newAppInfo = new PInfo();
				newAppInfo.appname = appName;
				newAppInfo.pname = newInfo.activityInfo.packageName;
				newAppInfo.cname = newInfo.activityInfo.name;
				newAppInfo.versionName = versionName;
				if (!TextUtils.isEmpty(hideapp)) {
					if (hideapp.contains(newAppInfo.pname)) {
						if (!hasHideApp(newAppInfo)) {
							HideAppsList.add(newAppInfo);
						}
						continue;
					}
				}

				InstalledPackages.put(newInfo.activityInfo.packageName + ":"
						+ newInfo.activityInfo.name, newAppInfo);

			}
		} catch (Exception ex) {
		}
		// Passed through Setting.DealTrim with the comma separator before being stored under
		// ListApp.
		applist = Setting.DealTrim(applist, ",");
		Setting.SetConfig(context, "ListApp", applist);

		// A new map invalidates the derived list and its cached bitmaps.
		if (InstalledPackagesList != null && InstalledPackagesList.size() > 0) {
			SystemInfo.clearInstalledPackagesList();
		}
		return applist;

	}

	/**
	 * 清空安装包名
	 */
	public static void ClearPackages() {
		// Setting both flags makes the next listPackages call rebuild from the package manager
		// instead of reparsing the cached string, which is needed because the map is now empty.
		if (InstalledPackages != null)
			InstalledPackages.clear();
		BitmapLoader.getInstance(Setting.instance).clearCache();
		Setting.IsNeedRefreshAppList = true;
		Setting.IsNeedCheckAppList = true;
	}


	/** 获取正在运行的服务列表 */
	public static ArrayList<TaskInfo> getRunningServices() {
		// Collects at most MaxValue services, each recorded with its process name, pid and started
		// state.
		ArrayList<TaskInfo> serviceList = new ArrayList<TaskInfo>(0);
		List<ActivityManager.RunningServiceInfo> serviceInfos = Setting.am
				.getRunningServices(MaxValue);
		for (int i = 0; i < serviceInfos.size(); i++) {
			String shortname = serviceInfos.get(i).service.getShortClassName()
					.replace('.', '_');
			String[] newshort = shortname.split("_");
			// A throwaway instance is needed only to create the inner TaskInfo.
			SystemInfo info = new SystemInfo();
			TaskInfo taskinfo = info.new TaskInfo();
			boolean IsServer = (newshort[newshort.length - 1]
					.endsWith("Service"));
			taskinfo.taskName = serviceInfos.get(i).process;
			taskinfo.pid = serviceInfos.get(i).pid;// 启动服务的进程ID
			taskinfo.started = serviceInfos.get(i).started;// 是否已经启动
			serviceList.add(taskinfo);
		}
		return serviceList;
	}



	/**
	 * 获取未安装APK包信息
	 * 
	 * @param context
	 * @param apkfilepath
	 * @return
	 */
	public ApplicationInfo getUninatllApkInfo(Context context, String apkfilepath) {
		// Parses an APK file on disk and returns its ApplicationInfo, or null when the archive
		// cannot be read.
		PackageInfo pInfo = Setting.pm.getPackageArchiveInfo(
				apkfilepath, PackageManager.GET_ACTIVITIES);
		if (pInfo != null) {
			return pInfo.applicationInfo;
		}
		return null;
	}

	/**
	 * 通过包名获取应用信息
	 * 
	 * @param context
	 * @param packagename
	 * @return
	 */
	public static PInfo getAppInfo(Context context, String packagename) {
		// The lookup is by exact map key, which this file writes as "package:class", so a bare
		// package name returns null unless such a key exists.
		NoSortHashtable appList = listPackages(context);
		PInfo mInfo = null;
		if (appList.containsKey(packagename)) {
			mInfo = (PInfo) appList.get(packagename);
		}
		return mInfo;
	}

	/**
	 * 判断该包名是否存在本地
	 * 
	 * @param context
	 * @param packagename
	 * @return
	 */
	public static boolean hasInstalled(Context context, String packagename) {
		// Returns true only when the package manager finds the package; any lookup exception
		// counts as not installed.
		boolean install = false;
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					packagename, 0);
		} catch (Exception e) {

		}
		if (packageInfo != null) {
			install = true;
		}
		return install;
	}

	/***
	 * 依据Uri获取ResourceName
	 * 
	 * @param uriStr
	 * @return
	 */
	public static String getResourceNameByUri(String uriStr) {
		// Example: "x;android.wincustome.foo;end" gives "foo"; input without the marker, or
		// without a ";" after it, gives "".
		String resourceName = "";
		if (uriStr.contains("android.wincustome.")) {
			String tempStr = uriStr.split("android.wincustome.")[1];
			if (tempStr.contains(";")) {
				resourceName = tempStr.split(";")[0];
			}
		}
		return resourceName;
	}

	/***
	 * 依据Uri获取className
	 * 
	 * @param uriStr
	 * @return
	 */
	public static String getClassNameByUri(String uriStr) {
		// Example: "#Intent;component=com.a/.Main;end" gives tempStr "com.a/.Main;end" and
		// className ".Main", which the leading dot expands to "com.a.Main". Without a ";" after
		// the component the result is "".
		String className = "";
		if (uriStr.contains(";component=")) {
			String tempStr = uriStr.split(";component=")[1];
			if (tempStr.contains("/")) {
				String pakage = tempStr.split("/")[0];
				if (tempStr.contains(";")) {
					className = tempStr.split(";")[0].replace(pakage + "/", "");
					if (className.startsWith(".")) {
						className = pakage + className;
					}
				}
			}
		}
		return className;
	}

	public static void getInstalledAppLog(Context context){
	}

	public static boolean isFavorStyle() {
		return false;
	}

    /**
     * Returns the package part of a component. For a custom entry, the name is mapped through
     * Setting.InitialDesktop, and a name missing from that table gives "".
     */
    public static String getPackageNameByUri(String uri) {
        String packName = "";
        if (uri.contains(";component=")) {
            String temp = uri.split(";component=")[1];
            if (temp.contains("/")) {
                packName = temp.split("/")[0];
            }
        } else if (uri.contains("android.wincustome.")) {
            //控制面板的管理工具，android.wincustome.inputmethod;target=window;launchFlags=0x14000000;end
            String temp = uri.split("android.wincustome.")[1];
            if (temp.contains(";")) {
                packName = temp.split(";")[0];
                NoSortHashtable nsIcons = Setting.InitialDesktop();
                if (nsIcons.containsKey(packName)) {
                    packName = nsIcons.get(packName).toString();
                } else {
                    packName = "";
                }
            }
        }
        return packName;
    }

    /**
     * Setting the flag before calling listPackages makes this call rebuild the list immediately
     * instead of waiting for the next reader.
     */
    public static void refreshApps(Context context){
        Setting.IsNeedRefreshAppList = true;
        listPackages(context);
    }
}
