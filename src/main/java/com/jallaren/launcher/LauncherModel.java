/*
 * Keeps the launcher's in-memory model of the app drawer list and the desktop layout, and reads
 * and writes desktop rows through the favorites content provider. Two background loaders fill it.
 * ApplicationsLoader queries the package manager for launcher activities and hands them to the
 * shared adapter through a ChangeNotifier posted on the UI thread. DesktopItemsLoader walks every
 * favorites row, builds items, folders and widgets, posts copies to the launcher and then stores
 * the originals in the model, starting the applications loader afterwards when asked. Loader
 * start, stop and publication synchronize on the model instance, and the application list, its
 * adapter and the desktop-loaded flag are static, so every instance shares them.
 */
package com.jallaren.launcher;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.catalogue.AppCatalogueFilters;
import com.jallaren.mobilecircle.tool.CallBack;
import com.garnetor.mobiletool.SystemInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class LauncherModel {
	/**
	 * Static, so shared by every model instance; each ApplicationsAdapter built in this file is
	 * created over it, and loadApplications swaps in a new empty list when launching or dropping.
	 */
	public static ArrayList<ApplicationInfo> mApplications;
	private DesktopItemsLoader mDesktopItemsLoader;

	/**
	 * Used only as the initial capacity of the ChangeNotifier buffer; the applications loader
	 * posts one notifier holding every app, not batches of this size.
	 */
	private static final int UI_NOTIFICATION_RATE = 4;
	private static final int DEFAULT_APPLICATIONS_NUMBER = 42;

	/**
	 * Null until a desktop load publishes its result, so methods below that index these
	 * collections without a null check need a finished load first.
	 */
	private ArrayList<ItemInfo> mDesktopItems;
	private ArrayList<LauncherAppWidgetInfo> mDesktopAppWidgets;
	/**
	 * Folders keyed by their row id; item rows whose container is not a desktop value are added to
	 * the folder with that id.
	 */
	private HashMap<Long, FolderInfo> mFolders;

	private ApplicationsLoader mApplicationsLoader;
	/**
	 * Static and package-visible; unbind sets it to null, and updateCounterForPackage does nothing
	 * while it is null.
	 */
	static ApplicationsAdapter mApplicationsAdapter;

	private Thread mApplicationsLoaderThread;
	private Thread mDesktopLoaderThread;

	/**
	 * Written by the applications loader at the end of its run: true for an unstopped run, false
	 * for a stopped one; loadApplications clears it before each reload.
	 */
	private boolean mApplicationsLoaded;
	/**
	 * Static, so it reflects the latest desktop load of any instance; set only after the loaded
	 * lists are stored, and cleared when a load starts or a running one is aborted.
	 */
	public static boolean mDesktopItemsLoaded;

	/**
	 * Stops whichever loaders are running and marks the desktop unloaded only if its loader was
	 * still running, then drops both loaders' launcher references through reset. It does not wait
	 * for the desktop thread, which ends its row loop at the next stop check.
	 */
	synchronized void abortLoaders() {
		if (mApplicationsLoader != null && mApplicationsLoader.isRunning()) {
			mApplicationsLoader.stop();
		}
		if (mDesktopItemsLoader != null && mDesktopItemsLoader.isRunning()) {
			mDesktopItemsLoader.stop();
			mDesktopItemsLoaded = false;
		}
		reset();
	}

	/**
	 * Nulls each loader's launcher reference; a desktop loader that has not yet read it returns at
	 * once, while one past that point keeps its own local launcher.
	 */
	synchronized void reset() {
		if (mApplicationsLoader != null)
			mApplicationsLoader.reset();
		if (mDesktopItemsLoader != null)
			mDesktopItemsLoader.reset();
	}

	private synchronized void dropApplicationCache() {
	}

	/**
	 * Returns true only when the list was reset during launch without starting a loader; in that
	 * case the desktop loader starts it later if loadUserItems asked for applications. With a
	 * cached list during launch and no drop, only a new adapter is built over the cached list.
	 */
	synchronized boolean loadApplications(boolean isLaunching, Launcher callback, boolean drop) {
		if (isLaunching && mApplicationsLoaded && !drop) {
			mApplicationsAdapter = new ApplicationsAdapter(callback, mApplications, AppCatalogueFilters
					.getInstance().getDrawerFilter());
			return false;
		}

		// A running applications loader is stopped and joined first, so it has ended before the
		// list and adapter are replaced.
		stopAndWaitForApplicationsLoader();

		if (drop)
			dropApplicationCache();
		// When neither launching nor dropping, an existing adapter and its list are kept; the new
		// loader's notifier clears the adapter before adding, so old entries are replaced rather
		// than duplicated.
		if (mApplicationsAdapter == null || isLaunching || drop) {
			mApplications = new ArrayList<ApplicationInfo>(
					DEFAULT_APPLICATIONS_NUMBER);
			mApplicationsAdapter = new ApplicationsAdapter(callback,
					mApplications, AppCatalogueFilters.getInstance().getDrawerFilter());
		}

		mApplicationsLoaded = false;

		if (!isLaunching) {
			startApplicationsLoaderLocked(callback, false);
			return false;
		}

		return true;
	}

	/**
	 * Joins while holding the model lock, so every synchronized method waits for the loader thread
	 * to end; the applications loader's run takes no model lock, so it can finish while this
	 * waits. An interrupt ends the wait early and is swallowed.
	 */
	private synchronized void stopAndWaitForApplicationsLoader() {
		if ((mApplicationsLoader != null)
				&& (mApplicationsLoader.isRunning())) {
			mApplicationsLoader.stop();
			try {
				mApplicationsLoaderThread.join();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Synchronized entry for callers that do not already hold the model lock, such as
	 * loadUserItems.
	 */
	private synchronized void startApplicationsLoader(Launcher callback, boolean isLaunching) {
		startApplicationsLoaderLocked(callback, isLaunching);
	}

	/**
	 * Caller must hold the model lock. Any previous loader is stopped and joined, then a new
	 * loader object runs on its own thread, so a stopped loader is never reused.
	 */
	private void startApplicationsLoaderLocked(Launcher callback, boolean isLaunching) {
		stopAndWaitForApplicationsLoader();

		mApplicationsLoader = new ApplicationsLoader(callback, isLaunching);
		mApplicationsLoaderThread = new Thread(mApplicationsLoader,
				"Applications Loader");
		mApplicationsLoaderThread.start();
	}

	/**
	 * Resolves the item's intent against the activities installed now and loads that activity's
	 * icon; returns null when nothing resolves.
	 */
	Drawable getApplicationInfoIcon(PackageManager manager,
			ApplicationInfo info) {
		final ResolveInfo resolveInfo = manager
				.resolveActivity(info.intent, 0);
		if (resolveInfo == null) {
			return null;
		}
		return resolveInfo.activityInfo
				.loadIcon(manager);
	}

	/**
	 * True only after a desktop load has stored both lists and the static flag has been set.
	 */
	boolean isDesktopLoaded() {
		return mDesktopItems != null && mDesktopAppWidgets != null
				&& mDesktopItemsLoaded;
	}

	void loadUserItems(boolean isLaunching, Launcher callback,
			boolean localeChanged, boolean loadApplications) {
		loadUserItems(isLaunching, callback, localeChanged, loadApplications,
				null);
	}

	/**
	 * Derives a package key from a custom desktop-icon intent: strips the action prefix built from
	 * userthemepackage and the ';end' suffix, URL-decodes the rest, and when the text holds '://'
	 * takes the second '^' field up to its first '#'. For a decoded value with '://' whose second
	 * field is 'p.q#r', the result is 'p.q_new'. Otherwise pkg stays empty and the result is
	 * '_new'. Text holding '://' needs at least two '^' fields for the second split index.
	 */
	public static String getPName(String url, String userthemepackage) {
		String pkg = "";
		String prefix = "#Intent;action=android.wincustome." + userthemepackage;
		url = url.replace(prefix, "");
		url = url.replace(";end", "");
		url = Setting.UrlDecode(url);
		// packagename+launcher class name^toplaypackagename^title^filename^image
		String opackagename = url.split("\\^")[0];

		if (url.toLowerCase(Locale.getDefault()).contains("://")) {
			String toplaypackagename = url.split("\\^")[1];
			if (toplaypackagename.toLowerCase(Locale.getDefault()).contains(
					"#")) {
				pkg = toplaypackagename.split("#")[0];
			}
		}

		pkg = pkg + "_new";
		return pkg;

	}

	/**
	 * Refreshes the grid size from settings on every call, since findAllOccupiedCells clips
	 * against it. On launch with a desktop already loaded, the cached lists go straight to
	 * onDesktopItemsLoaded on the calling thread. A request arriving while a desktop loader runs
	 * is dropped, callBack included; otherwise a new loader thread reads the database and callBack
	 * fires when it finishes.
	 */
	void loadUserItems(boolean isLaunching, Launcher callback,
			boolean localeChanged, boolean loadApplications, CallBack callBack) {
		mDesktopRows = AlmostNexusSettingsHelper.getDesktopRows();
		mDesktopColumns = AlmostNexusSettingsHelper.getDesktopColumns();

		if (isLaunching && isDesktopLoaded()) {

			if (loadApplications)
				startApplicationsLoader(callback, true);

			callback.onDesktopItemsLoaded(mDesktopItems, mDesktopAppWidgets);
			return;
		} else if (mDesktopItemsLoader != null && mDesktopItemsLoader.isRunning()) {
			return;
		}
		// Cleared before the thread starts so isDesktopLoaded stays false for the whole load.
		mDesktopItemsLoaded = false;
		mDesktopItemsLoader = new DesktopItemsLoader(callback, localeChanged,
				loadApplications, isLaunching, callBack);
		mDesktopLoaderThread = new Thread(mDesktopItemsLoader,
				"Desktop Items Loader");
		mDesktopLoaderThread.start();
	}

	private static final AtomicInteger sAppsLoaderCount = new AtomicInteger(1);
	private static final AtomicInteger sWorkspaceLoaderCount = new AtomicInteger(
			1);

	/**
	 * Queries the package manager for every main launcher activity and fills the shared adapter in
	 * one UI-thread post. mRunning is true from construction until run reaches its end, and
	 * stopAndWaitForApplicationsLoader checks it before joining.
	 */
	private class ApplicationsLoader implements Runnable {
		private final boolean mIsLaunching;
		private volatile boolean mRunning;
		private volatile boolean mStopped;
		private WeakReference<Launcher> mLauncher;

		ApplicationsLoader(Launcher callback, boolean isLaunching) {
			mIsLaunching = isLaunching;
			mLauncher = new WeakReference<Launcher>(callback);

			mRunning = true;

			sAppsLoaderCount.getAndIncrement();
		}

		/**
		 * Drops the launcher reference; run reads it once, at its start.
		 */
		public void reset() {
			mLauncher = null;
		}

		void stop() {
			mStopped = true;
		}

		boolean isRunning() {
			return mRunning;
		}

		public void run() {
			try{
			// Default priority while launching, background priority for later reloads.
			Process.setThreadPriority(mIsLaunching ? Process.THREAD_PRIORITY_DEFAULT
					: Process.THREAD_PRIORITY_BACKGROUND);

			final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			final Launcher launcher = mLauncher.get();
			//取出应用列表
			try{
			final PackageManager packageManager = launcher.getPackageManager();
			List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
			if (apps != null) {
				if (!mStopped) {
					// Captured once so the notifier targets the adapter current at this moment,
					// even if loadApplications builds another later.
					final ApplicationsAdapter adapter = mApplicationsAdapter;
					// The notifier is posted with the queried applications, so on the UI thread it
					// clears the adapter, adds them and refreshes it.
					final ChangeNotifier action = new ChangeNotifier(adapter, true);
					final int count = apps.size();
					// The stop flag is checked before each app, so a stop ends the loop after the
					// app being built.
					for (int i = 0; i < count && !mStopped; i++) {
						action.mBuffer.add(makeApplicationInfo(packageManager, launcher, apps.get(i)));
					}
					// Posted even when a stop arrived mid-loop, so the adapter receives the apps
					// built before the stop.
					launcher.runOnUiThread(action);
				}
			}
			}catch(Exception ex){
				
			}
			// A stopped run leaves the list marked not loaded, so the next launch call reloads
			// instead of reusing it.
			mApplicationsLoaded = !mStopped;
			mRunning = false;
			}catch(Exception e){
				
			}
		}
	}

	/**
	 * Falls back to the package manager's default activity icon when loading the real icon runs
	 * out of memory, and to null if that also runs out of memory.
	 */
	static Drawable getIcon(PackageManager packageManager, Context context,
			ActivityInfo activityInfo) {
		Drawable icon = null;
		try {
			icon = activityInfo.loadIcon(packageManager);
		} catch (OutOfMemoryError e) {
			try {
				icon = packageManager.getDefaultActivityIcon();
			} catch (OutOfMemoryError e1) {
				icon = null;
			}
		}
		return icon;
	}

	/**
	 * Builds a drawer entry from a resolved activity: its label, empty when none, an explicit
	 * MAIN/LAUNCHER intent naming the activity's package and class with new-task and
	 * reset-task-if-needed flags, and the icon from getIcon.
	 */
	private static ApplicationInfo makeApplicationInfo(PackageManager manager,
			Context context, ResolveInfo resolveInfo) {
		final ActivityInfo activityInfo = resolveInfo.activityInfo;
		final ApplicationInfo info = new ApplicationInfo();
		info.title = activityInfo.loadLabel(manager);
		if (info.title == null) {
			info.title = "";
		}
		info.intent = new Intent(Intent.ACTION_MAIN);
		info.intent.addCategory(Intent.CATEGORY_LAUNCHER);
		info.intent.setComponent(new ComponentName(
				activityInfo.applicationInfo.packageName, activityInfo.name));
		info.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		info.icon = getIcon(manager, context, activityInfo);
		info.itemType = LauncherSettings.Favorites.ITEM_TYPE_APPLICATION;
		return info;
	}

	/**
	 * Runs on the UI thread to move buffered apps into the adapter. Only the first run clears the
	 * adapter; change notification is kept off during adds and updateDataSet refreshes once at the
	 * end, and the buffer is emptied so a repeated post adds nothing twice.
	 */
	private static class ChangeNotifier implements Runnable {
		private final ApplicationsAdapter mApplicationList;
		private final ArrayList<ApplicationInfo> mBuffer;
		private boolean mFirst;

		ChangeNotifier(ApplicationsAdapter list, boolean first) {
			mApplicationList = list;
			mFirst = first;
			mBuffer = new ArrayList<ApplicationInfo>(UI_NOTIFICATION_RATE);
		}

		public void run() {
			final ApplicationsAdapter list = mApplicationList;
			final ArrayList<ApplicationInfo> buffer = mBuffer;
			// Null when no adapter existed as the loader started, which turns the post into a
			// no-op.
			if (list == null) {
				return;
			}

			if (mFirst) {
				list.setNotifyOnChange(false);
				list.clear();
				mFirst = false;
			}

			final int count = buffer.size();
			for (int i = 0; i < count; i++) {
				list.setNotifyOnChange(false);
				list.add(buffer.get(i));
			}

			buffer.clear();
			list.updateDataSet();
		}
	}

	/**
	 * Reports whether area overlaps any desktop item or widget on the given screen, in cell units.
	 * Each item is the box cellX..cellX+spanX by cellY..cellY+spanY, and touching edges do not
	 * overlap: an item at cellX 0 with spanX 2 ends at 2 and misses an area starting at 2. The
	 * widget whose appWidgetId equals widgetId is skipped so a widget being moved does not collide
	 * with itself. On a hit Rect.intersect also shrinks area to the overlap.
	 */
	boolean ocuppiedArea(int desktop, int widgetId, Rect area) {
		final int counter = mDesktopItems.size();
		Rect workRect = new Rect();
		for (int i = 0; i < counter; i++) {
			if (mDesktopItems.get(i).screen == desktop) {
				ItemInfo w = mDesktopItems.get(i);
				workRect.set(w.cellX, w.cellY, w.cellX + w.spanX, w.cellY
						+ w.spanY);
				if (area.intersect(workRect)) {
					return true;
				}
			}
		}

		final int widtgetCount = mDesktopAppWidgets.size();
		for (int i = 0; i < widtgetCount; i++) {
			if (mDesktopAppWidgets.get(i).screen == desktop) {
				LauncherAppWidgetInfo w2 = mDesktopAppWidgets.get(i);
				if (widgetId == w2.appWidgetId)
					continue;
				workRect.set(w2.cellX, w2.cellY, w2.cellX + w2.spanX, w2.cellY
						+ w2.spanY);
				if (area.intersect(workRect)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Reads every favorites row on a background thread into local collections and publishes them
	 * only under the model lock: copies to the launcher's UI thread, originals to the model
	 * fields. isRunning stays true until run has returned from load_workspace, whether it
	 * finished, returned early or was stopped.
	 */
	private class DesktopItemsLoader implements Runnable {

		private volatile boolean mFinished;
		private final boolean mLoadApplications;
		private final boolean mIsLaunching;
		private volatile boolean mStopped;
		private WeakReference<Launcher> mLauncher;
		private final boolean mLocaleChanged;
		private CallBack callBack;

		DesktopItemsLoader(Launcher jviewlauncher, boolean localeChanged,
				boolean loadApplications, boolean isLaunching,
				CallBack callBack) {
			mLoadApplications = loadApplications;
			mIsLaunching = isLaunching;
			mLauncher = new WeakReference<Launcher>(jviewlauncher);
			mLocaleChanged = localeChanged;
			this.callBack = callBack;
			sWorkspaceLoaderCount.getAndIncrement();
			mFinished = false;
		}

		void stop() {
			mStopped = true;
		}

		boolean isRunning() {
			return !mFinished;
		}

		public void reset() {
			mLauncher = null;
		}

		/**
		 * callBack gets null after every load attempt, including early returns and stopped loads,
		 * and is cleared so it fires at most once.
		 */
		public void run() {
			load_workspace();
			mFinished = true;
			if (callBack != null) {
				callBack.callBack(null);
				callBack = null;
			}
		}

		private void updateShortcutLabels(ContentResolver resolver,
				PackageManager pm) {
		}

		private void load_workspace() {
			Widget item = null;
			// Default priority in every case, unlike the applications loader.
			Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);

			final WeakReference<Launcher> launcherRef = mLauncher;
			// Null after reset, and empty once the launcher has been collected; either way nothing
			// is published and the desktop stays unloaded.
			if (launcherRef == null) {
				return;
			}
			final Launcher launcher = launcherRef.get();
			if (launcher == null) {
				return;
			}
			final ContentResolver contentResolver = launcher
					.getContentResolver();
			final PackageManager packageManager = launcher.getPackageManager();

			if (mLocaleChanged) {
				updateShortcutLabels(contentResolver, packageManager);
			}

			final ArrayList<ItemInfo> desktopItems = new ArrayList<ItemInfo>();
			final ArrayList<LauncherAppWidgetInfo> desktopAppWidgets = new ArrayList<LauncherAppWidgetInfo>();
			final HashMap<Long, FolderInfo> folders = new HashMap<Long, FolderInfo>();

			Cursor c;
			// A failed or null query leaves the model untouched.
			try {
				c = contentResolver.query(
						LauncherSettings.Favorites.CONTENT_URI, null, null,
						null, null);
			} catch (Exception ex) {
				return;
			}
			if (c == null)
				return;

			ApplicationInfo info;
			String intentDescription;
			LauncherAppWidgetInfo appWidgetInfo;
			Intent intent;
			try {
				final int idIndex = c
						.getColumnIndexOrThrow(LauncherSettings.Favorites._ID);
				final int intentIndex = c
						.getColumnIndexOrThrow(LauncherSettings.Favorites.INTENT);
				final int titleIndex = c
						.getColumnIndexOrThrow(LauncherSettings.Favorites.TITLE);
				final int iconTypeIndex = c
						.getColumnIndexOrThrow(LauncherSettings.Favorites.ICON_TYPE);
				final int iconIndex = c
						.getColumnIndexOrThrow(LauncherSettings.Favorites.ICON);
				final int iconPackageIndex = c
						.getColumnIndexOrThrow(LauncherSettings.Favorites.ICON_PACKAGE);
				final int iconResourceIndex = c
						.getColumnIndexOrThrow(LauncherSettings.Favorites.ICON_RESOURCE);
				final int containerIndex = c
						.getColumnIndexOrThrow(LauncherSettings.Favorites.CONTAINER);
				final int itemTypeIndex = c
						.getColumnIndexOrThrow(LauncherSettings.Favorites.ITEM_TYPE);
				// groupFlag and direction are looked up by literal column name rather than through
				// LauncherSettings constants.
				final int groupFlagIndex = c
						.getColumnIndexOrThrow("groupFlag");
				final int appWidgetIdIndex = c
						.getColumnIndexOrThrow(LauncherSettings.Favorites.APPWIDGET_ID);
				final int screenIndex = c
						.getColumnIndexOrThrow(LauncherSettings.Favorites.SCREEN);
				final int directionIndex = c
						.getColumnIndexOrThrow("direction");
				final int cellXIndex = c
						.getColumnIndexOrThrow(LauncherSettings.Favorites.CELLX);
				final int cellYIndex = c
						.getColumnIndexOrThrow(LauncherSettings.Favorites.CELLY);
				final int spanXIndex = c
						.getColumnIndexOrThrow(LauncherSettings.Favorites.SPANX);
				final int spanYIndex = c
						.getColumnIndexOrThrow(LauncherSettings.Favorites.SPANY);
				final int uriIndex = c
						.getColumnIndexOrThrow(LauncherSettings.Favorites.URI);
				final int displayModeIndex = c
						.getColumnIndexOrThrow(LauncherSettings.Favorites.DISPLAY_MODE);

				// The stop flag is checked before each row, so a stop ends reading at the next
				// row; each row has its own catch, so one failing row is skipped without ending
				// the load.
				while (!mStopped && c.moveToNext()) {
					try {
						final int itemType = c.getInt(itemTypeIndex);

						switch (itemType) {
						case LauncherSettings.Favorites.ITEM_TYPE_APPLICATION:
						case LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT:
						case LauncherSettings.Favorites.ITEM_TYPE_FIX_SHORTCUT:
						case LauncherSettings.Favorites.ITEM_TYPE_CUSTOM_WIDGET:

							try {
								intentDescription = c.getString(intentIndex);
								// A row whose intent text is missing or does not parse is skipped.
								intent = Intent.parseUri(intentDescription, 0);
							} catch (Exception | OutOfMemoryError ex) {
								continue;
							}

							// skip clear memory shortcut
							if (intentDescription
									.contains("android.wincustome.ClearMemory"))
								continue;
							// skip mobile tool shortcut
							if (intentDescription
									.contains("SideBarMobileLiveRadio"))
								continue;
							// Application rows are resolved against installed activities; the
							// other three types become shortcuts whose icon comes from the row's
							// icon columns.
							if (itemType == LauncherSettings.Favorites.ITEM_TYPE_APPLICATION)
								info = getApplicationInfo(c, packageManager,
										intentDescription, intent, launcher);
							else
								info = getApplicationInfoShortcut(c, launcher,
										iconTypeIndex, iconPackageIndex,
										iconResourceIndex, iconIndex);

							// Reached when an application row's activity no longer resolves. A
							// placeholder keeps the item on the desktop with the icon file saved
							// for its package and class, or the default activity icon.
							if (info == null) {
								try {
									info = new ApplicationInfo();
									info.intentUri = intentDescription;
									String pname = SystemInfo
											.getPackageNameByUri(intentDescription);
									String className = SystemInfo
											.getClassNameByUri(intentDescription);

									// drop items of apps that were pending deletion and are gone
									if ((!TextUtils.isEmpty(pname))
											&& (Setting.nsDeletePenddingApps
													.containsKey(pname))) {
										// A package listed as pending deletion that is no longer
										// installed is removed from the pending map and from the
										// database, and its row is not shown.
										if (!SystemInfo.hasInstalled(launcher,
												pname)) {
											Setting.nsDeletePenddingApps
													.remove(pname);
											launcher.DeleteInDB(pname);
											continue;
										}
									}
									info.icon = null;
									String filepath = Setting.getIconPath(
											pname, className);
									try {
										// A missing or undecodable file leaves icon null, which
										// selects the default icon below.
										if (new File(filepath).exists()) {
											info.icon = new BitmapDrawable(
													BitmapFactory
															.decodeFile(filepath));
										}
									} catch (OutOfMemoryError ex) {
									} catch (Exception e) {
									}
									if (info.icon == null) {
										info.icon = packageManager
												.getDefaultActivityIcon();
									}
								}

								catch (Exception ex) {
									continue;
								}
							}

							if (info != null) {
								final String resourceName = SystemInfo
										.getResourceNameByUri(intentDescription);
								info.intentUri = intentDescription;
								info.title = c.getString(titleIndex);

								// An empty stored title falls back to a label looked up by the
								// resource name in the intent; an empty lookup keeps the empty
								// title.
								if (info.title.equals("")) {
									String lbl = Setting.getTextByRes(launcher,
											resourceName);
									if (!lbl.equals(""))
										info.title = lbl;
								}

								// The parsed row intent becomes the launch intent, whichever
								// builder produced info.
								info.intent = intent;
								info.iconPackage = c.getString(iconPackageIndex);
								info.groupFlag = c.getString(groupFlagIndex);
								info.id = c.getLong(idIndex);
								final int container = c.getInt(containerIndex);
								info.container = container;
								info.screen = c.getInt(screenIndex);
								info.direction = c.getInt(directionIndex);
								info.cellX = c.getInt(cellXIndex);
								info.cellY = c.getInt(cellYIndex);
								info.spanX = c.getInt(spanXIndex);
								info.spanY = c.getInt(spanYIndex);

								// CONTAINER_DESKTOP and -200 through -600 in steps of 100 all
								// place the item in the desktop list. Any other container is taken
								// as a user folder id, and the folder is created on first
								// reference, so items can be read before their folder row.
								switch (container) {
								case LauncherSettings.Favorites.CONTAINER_DESKTOP:
								case -200:
								case -300:
								case -400:
								case -500:
								case -600:
									desktopItems.add(info);
									break;
								default:
									// Item is in a user folder
									try {
										UserFolderInfo folderInfo = findOrMakeUserFolder(
												folders, container);
										folderInfo.add(info);
									} catch (Exception ex) {
									}
									break;
								}
							}
							break;
						// A folder row fills in the folder its items may already have created
						// under the same id. Only desktop-container folders join the desktop list;
						// others stay reachable only through the folder map.
						case LauncherSettings.Favorites.ITEM_TYPE_USER_FOLDER:
							final UserFolderInfo f = findOrMakeUserFolder(
									folders, c.getLong(idIndex));
							f.title = c.getString(titleIndex);
							f.id = c.getLong(idIndex);
							final int folderContainer = c.getInt(containerIndex);
							f.container = folderContainer;
							f.screen = c.getInt(screenIndex);
							f.direction = c.getInt(directionIndex);
							f.cellX = c.getInt(cellXIndex);
							f.cellY = c.getInt(cellYIndex);
							f.spanX = c.getInt(spanXIndex);
							f.spanY = c.getInt(spanYIndex);

							switch (folderContainer) {
							case LauncherSettings.Favorites.CONTAINER_DESKTOP:
							case -200:
							case -300:
							case -400:
							case -500:
							case -600:
								desktopItems.add(f);
								break;
							}
							break;

						case LauncherSettings.Favorites.ITEM_TYPE_LIVE_FOLDER:
							// If items already created a user folder under this id, the map entry
							// is replaced by this live folder. A missing or unparsable intent
							// still loads, with a null base intent.
							LiveFolderInfo liveFolderInfo = findOrMakeLiveFolder(
									folders, c.getLong(idIndex));
							intent = null;
							intentDescription = c.getString(intentIndex);
							if (intentDescription != null) {
								try {
									intent = Intent.parseUri(
											intentDescription, 0);
								} catch (Exception ex) {
								}
							}
							liveFolderInfo.title = c.getString(titleIndex);
							liveFolderInfo.id = c.getLong(idIndex);
							final int liveFolderContainer = c
									.getInt(containerIndex);
							liveFolderInfo.container = liveFolderContainer;
							liveFolderInfo.screen = c.getInt(screenIndex);
							liveFolderInfo.direction = c.getInt(directionIndex);
							liveFolderInfo.cellX = c.getInt(cellXIndex);
							liveFolderInfo.cellY = c.getInt(cellYIndex);
							liveFolderInfo.uri = Uri.parse(c.getString(uriIndex));
							liveFolderInfo.baseIntent = intent;
							liveFolderInfo.displayMode = c
									.getInt(displayModeIndex);
							liveFolderInfo.spanX = c.getInt(spanXIndex);
							liveFolderInfo.spanY = c.getInt(spanYIndex);

							loadLiveFolderIcon(launcher, c, iconTypeIndex,
									iconPackageIndex, iconResourceIndex,
									liveFolderInfo);

							switch (liveFolderContainer) {
							case LauncherSettings.Favorites.CONTAINER_DESKTOP:
							case -200:
							case -300:
							case -400:
							case -500:
							case -600:
								desktopItems.add(liveFolderInfo);
								break;
							}
							break;

						// Widgets are kept only in CONTAINER_DESKTOP; a widget row in any other
						// container, including the negative values accepted for items above, is
						// dropped.
						case LauncherSettings.Favorites.ITEM_TYPE_APPWIDGET:
							final int appWidgetId = c.getInt(appWidgetIdIndex);
							appWidgetInfo = new LauncherAppWidgetInfo(
									appWidgetId);
							appWidgetInfo.id = c.getLong(idIndex);
							appWidgetInfo.screen = c.getInt(screenIndex);
							appWidgetInfo.direction = c.getInt(directionIndex);
							appWidgetInfo.cellX = c.getInt(cellXIndex);
							appWidgetInfo.cellY = c.getInt(cellYIndex);
							appWidgetInfo.spanX = c.getInt(spanXIndex);
							appWidgetInfo.spanY = c.getInt(spanYIndex);

							final int appwidgetContainer = c
									.getInt(containerIndex);
							if (appwidgetContainer == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
								appWidgetInfo.container = c
										.getInt(containerIndex);
								desktopAppWidgets.add(appWidgetInfo);
							}
							break;

						// Each search widget row yields a fresh search Widget; only
						// desktop-container ones are added.
						case LauncherSettings.Favorites.ITEM_TYPE_WIDGET_SEARCH:
							item = Widget.makeSearch();
							int container = c.getInt(containerIndex);
							if (container == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
								item.id = c.getLong(idIndex);
								item.screen = c.getInt(screenIndex);
								item.direction = c.getInt(directionIndex);
								item.container = container;
								item.cellX = c.getInt(cellXIndex);
								item.cellY = c.getInt(cellYIndex);
								item.spanX = c.getInt(spanXIndex);
								item.spanY = c.getInt(spanYIndex);
								desktopItems.add(item);
							}
							break;
						}
					} catch (Exception ex) {
					}
				}
			}

			finally {
				// The cursor is closed whether the loop ended, was stopped or threw.
				if (c != null) {
					try {
						c.close();
					} catch (Exception ex) {
					}
				}
			}

			// Publication happens under the model lock, so abortLoaders cannot interleave with the
			// stores; a stop seen here discards the whole result and leaves the desktop unloaded.
			synchronized (LauncherModel.this) {
				if (!mStopped) {
					// The UI gets its own copies, so later addDesktopItem and removeDesktopItem
					// calls on the model's lists do not change lists the launcher is iterating.
					final ArrayList<ItemInfo> uiDesktopItems = new ArrayList<ItemInfo>(
							desktopItems);
					final ArrayList<LauncherAppWidgetInfo> uiDesktopWidgets = new ArrayList<LauncherAppWidgetInfo>(
							desktopAppWidgets);
					if (!mStopped) {
						launcher.runOnUiThread(new Runnable() {
							public void run() {
								launcher.onDesktopItemsLoaded(uiDesktopItems,
										uiDesktopWidgets);
							}
						});
					}
					// The synchronized start re-enters the lock already held here, so the
					// applications loader starts only after the desktop result has been posted.
					if (mLoadApplications) {
						startApplicationsLoader(launcher, mIsLaunching);
					}

					// Stored after posting, so isDesktopLoaded turns true only once the lists are
					// in place.
					mDesktopItems = desktopItems;
					mDesktopAppWidgets = desktopAppWidgets;
					mFolders = folders;

					// We are done loading the desktop, notify everyone
					mDesktopItemsLoaded = true;
				}
			}
		}

	}

	/**
	 * Resource icons load the named drawable from the owning package's resources; any exception or
	 * error there falls back to the built-in folder bitmap, but iconResource still records the
	 * package and resource name. Every other icon type gets the folder bitmap and leaves
	 * iconResource unset.
	 */
	private static void loadLiveFolderIcon(Context context, Cursor c,
			int iconTypeIndex, int iconPackageIndex, int iconResourceIndex,
			LiveFolderInfo liveFolderInfo) {

		int iconType = c.getInt(iconTypeIndex);
		switch (iconType) {
		case LauncherSettings.Favorites.ICON_TYPE_RESOURCE:
			String packageName = c.getString(iconPackageIndex);
			String resourceName = c.getString(iconResourceIndex);
			PackageManager packageManager = context.getPackageManager();
			try {
				Resources resources = packageManager
						.getResourcesForApplication(packageName);
				// getIdentifier with null type and package needs a fully qualified name; an
				// unknown name returns 0, getDrawable then throws, and the fallback icon is used.
				final int id = resources.getIdentifier(resourceName, null, null);
				liveFolderInfo.icon = resources.getDrawable(id);
			} catch (Exception e) {
				liveFolderInfo.icon = new BitmapDrawable(Setting.readBitMap(
						context, R.drawable.ic_launcher_folder));
			} catch (Error e) {
				liveFolderInfo.icon = new BitmapDrawable(Setting.readBitMap(
						context, R.drawable.ic_launcher_folder));
			}
			liveFolderInfo.iconResource = new Intent.ShortcutIconResource();
			liveFolderInfo.iconResource.packageName = packageName;
			liveFolderInfo.iconResource.resourceName = resourceName;
			break;
		default:
			liveFolderInfo.icon = new BitmapDrawable(Setting.readBitMap(
					context, R.drawable.ic_launcher_folder));
		}
	}

	ApplicationsAdapter getApplicationsAdapter() {
		return mApplicationsAdapter;
	}

	/**
	 * Requires a completed desktop load, since mFolders is null before one.
	 */
	FolderInfo findFolderById(long id) {
		return mFolders.get(id);
	}

	void addFolder(FolderInfo info) {
		mFolders.put(info.id, info);
	}

	/**
	 * Ignored before the first desktop load, when the list is still null.
	 */
	void addDesktopItem(ItemInfo info) {
		if (mDesktopItems != null) {
			mDesktopItems.add(info);
		}
	}

	void removeDesktopItem(ItemInfo info) {
		if (mDesktopItems != null) {
			mDesktopItems.remove(info);
		}
	}

	void removeUserFolderItem(UserFolderInfo folder, ItemInfo info) {
		folder.contents.remove(info);
	}

	/**
	 * Only the map entry is removed; its contents and database rows are untouched here.
	 */
	void removeUserFolder(UserFolderInfo folder) {
		mFolders.remove(folder.id);
	}

	void addDesktopAppWidget(LauncherAppWidgetInfo info) {
		if (mDesktopAppWidgets != null) {
			mDesktopAppWidgets.add(info);
		}
	}

	void removeDesktopAppWidget(LauncherAppWidgetInfo info) {
		if (mDesktopAppWidgets != null) {
			mDesktopAppWidgets.remove(info);
		}
	}

	/**
	 * Returns the user folder stored under id, creating it when absent. An entry of another folder
	 * type under the same id is replaced, so a live folder at id 7 becomes a new empty user
	 * folder.
	 */
	private UserFolderInfo findOrMakeUserFolder(
			HashMap<Long, FolderInfo> folders, long id) {
		FolderInfo folderInfo = folders.get(id);
		if (folderInfo == null || !(folderInfo instanceof UserFolderInfo)) {
			folderInfo = new UserFolderInfo();
			folders.put(id, folderInfo);
		}
		return (UserFolderInfo) folderInfo;
	}

	/**
	 * Mirror of findOrMakeUserFolder: a user folder stored under the same id is replaced by a new
	 * empty live folder.
	 */
	private LiveFolderInfo findOrMakeLiveFolder(
			HashMap<Long, FolderInfo> folders, long id) {
		FolderInfo folderInfo = folders.get(id);
		if (folderInfo == null || !(folderInfo instanceof LiveFolderInfo)) {
			folderInfo = new LiveFolderInfo();
			folders.put(id, folderInfo);
		}
		return (LiveFolderInfo) folderInfo;
	}

	/**
	 * Stops and joins the applications loader, then releases references the UI may hold: the
	 * adapter, drawable callbacks of drawer and desktop icons, and widget host views.
	 */
	void unbind() {
		stopAndWaitForApplicationsLoader();

		mApplicationsAdapter = null;
		unbindAppDrawables(mApplications);
		unbindDrawables(mDesktopItems);
		unbindAppWidgetHostViews(mDesktopAppWidgets);
		unbindCachedIconDrawables();
	}

	private void unbindCachedIconDrawables() {
	}

	/**
	 * Only the four icon-bearing item types are cast to ApplicationInfo; a failure on one item is
	 * caught so the rest are still cleared.
	 */
	private void unbindDrawables(ArrayList<ItemInfo> dataSet) {
		if (dataSet == null)
			return;
		final int count = dataSet.size();
		for (int i = 0; i < count; i++) {
			ItemInfo item = dataSet.get(i);
			switch (item.itemType) {
			case LauncherSettings.Favorites.ITEM_TYPE_APPLICATION:
			case LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT:
			case LauncherSettings.Favorites.ITEM_TYPE_FIX_SHORTCUT:
			case LauncherSettings.Favorites.ITEM_TYPE_CUSTOM_WIDGET:
				try {
					((ApplicationInfo) item).icon.setCallback(null);
				} catch (Exception ex) {
				}
				break;
			}
		}
	}

	/**
	 * Every entry must have an icon, as each one's callback is cleared without a null check.
	 */
	private void unbindAppDrawables(ArrayList<ApplicationInfo> dataSet) {
		if (dataSet == null)
			return;
		final int count = dataSet.size();
		for (int i = 0; i < count; i++) {
			ApplicationInfo item = dataSet.get(i);
			item.icon.setCallback(null);
		}
	}

	private void unbindAppWidgetHostViews(
			ArrayList<LauncherAppWidgetInfo> dataSet) {
		if (dataSet == null)
			return;
		final int count = dataSet.size();
		for (int i = 0; i < count; i++) {
			LauncherAppWidgetInfo launcherInfo = dataSet.get(i);
			launcherInfo.hostView = null;
		}
	}

	private int mDesktopColumns;
	private int mDesktopRows;

	/**
	 * Marks occupied cells of one screen, bounded by the grid size read in loadUserItems, which is
	 * zero before the first call, so nothing is marked then. Desktop items count only if they fit
	 * wholly: with 4 columns an item at cellX 3 with spanX 2 ends at column 4, not below 4, so
	 * none of it is marked. Widgets are always passed on, and addOccupiedCells marks only their
	 * in-grid cells, here column 3.
	 */
	void findAllOccupiedCells(boolean[][] occupied, int countX, int countY,
			int desktop) {
		if (mDesktopItems != null) {
			final int count = mDesktopItems.size();
			for (int i = 0; i < count; i++) {
				if (mDesktopItems.get(i).cellX
						+ (mDesktopItems.get(i).spanX - 1) < mDesktopColumns
						&& mDesktopItems.get(i).cellY
								+ (mDesktopItems.get(i).spanY - 1) < mDesktopRows) {
					addOccupiedCells(occupied, desktop, mDesktopItems.get(i));
				}
			}
		}

		if (mDesktopAppWidgets != null) {
			final int count = mDesktopAppWidgets.size();
			for (int i = 0; i < count; i++) {
				addOccupiedCells(occupied, desktop, mDesktopAppWidgets.get(i));
			}
		}
	}

	/**
	 * Marks each cell the item spans on the given screen, skipping cells at or beyond the stored
	 * column and row counts; occupied must be at least mDesktopColumns by mDesktopRows.
	 */
	private void addOccupiedCells(boolean[][] occupied, int desktop,
			ItemInfo item) {
		if (item.screen == desktop) {
			for (int x = item.cellX; x < item.cellX + item.spanX; x++) {
				for (int y = item.cellY; y < item.cellY + item.spanY; y++) {
					if (x < mDesktopColumns && y < mDesktopRows) {
						occupied[x][y] = true;
					}
				}
			}
		}
	}

	/**
	 * Returns null when the row's intent no longer resolves, which makes the loader build a
	 * placeholder. Otherwise icon and title come from saved files or the resolved activity, and
	 * the icon is styled.
	 */
	private static ApplicationInfo getApplicationInfo(Cursor cursor,
			PackageManager packageManager, String intentDescription,
			Intent intent, Context context) {
		final ResolveInfo resolveInfo = packageManager.resolveActivity(intent,
				0);
		if (resolveInfo == null) {
			return null;
		}
		final ApplicationInfo info = new ApplicationInfo();

		// 单图标
		ActivityInfo activityInfo = resolveInfo.activityInfo;

		// Always true for the fresh info; tries the icon file saved for the whole intent text,
		// with Setting.int96 as both size arguments.
		if (info.icon == null) {
			try {
				Bitmap bmp = Setting.getBmpFromFile(Setting.getIconPath(intentDescription), Setting.int96, Setting.int96);
				if (bmp != null) {
					info.icon = new BitmapDrawable(bmp);
				}
			} catch (Exception ex) {

			}
		}

		// A saved icon for the activity's package and class overrides the one found by intent
		// text.
		Bitmap bmp = Setting.getBmpFromFile(Setting.getIconPath(activityInfo.packageName, activityInfo.name), Setting.int96, Setting.int96);
		if (bmp != null) {
			info.icon = new BitmapDrawable(bmp);
		}
		if (info.icon == null) {

			// The activity's own icon is used only when neither saved file exists.
			info.icon = getIcon(packageManager, context, activityInfo);
		}
		// Always true for the fresh info; running out of memory while loading the label leaves it
		// null, and it becomes empty below.
		if (info.title == null || info.title.length() == 0) {
			try {
				info.title = activityInfo.loadLabel(packageManager);
			} catch (OutOfMemoryError ex) {
			}
		}

		if (info.title == null) {
			info.title = "";
		}
		// Every icon found is passed through SystemInfo.getStyledIcon with the intent text and
		// rewrapped as a bitmap drawable.
		if (info.icon != null) {
			info.icon = new BitmapDrawable(SystemInfo.getStyledIcon(context,
					intentDescription, info.icon));
		}

		info.itemType = LauncherSettings.Favorites.ITEM_TYPE_APPLICATION;

		return info;
	}

	/**
	 * Builds a shortcut item whose icon depends on the row's icon type. Resource icons come from
	 * another package's resources; bitmap icons are chosen by markers in the intent text and
	 * searched in saved files, theme images and built-in drawables; any other type gets the styled
	 * default icon. Bitmap shortcuts are flagged filtered and customIcon.
	 */
	private ApplicationInfo getApplicationInfoShortcut(Cursor c,
			Context context, int iconTypeIndex, int iconPackageIndex,
			int iconResourceIndex, int iconIndex) {

		final ApplicationInfo info = new ApplicationInfo();
		info.itemType = LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT;
		PackageManager packageManager = context.getPackageManager();
		BitmapDrawable drawable = null;
		int iconType = c.getInt(iconTypeIndex);
		String fullImagePath = "";
		String productItemName = "";
		String packageName = null;
		String resourceName = null;
		switch (iconType) {
		case LauncherSettings.Favorites.ICON_TYPE_RESOURCE:
			info.customIcon = false;
			packageName = c.getString(iconPackageIndex);
			resourceName = c.getString(iconResourceIndex);

			packageManager = context.getPackageManager();
			// An empty package name goes straight to the default icon; running out of memory
			// leaves icon null, and any other failure uses the default icon.
			if (!packageName.equals("")) {
				try {
					Resources resources = packageManager
							.getResourcesForApplication(packageName);
					final int id = resources.getIdentifier(resourceName, null,
							null);
					info.icon = resources.getDrawable(id);
				} catch (OutOfMemoryError ex) {
				} catch (Exception e) {
					info.icon = packageManager.getDefaultActivityIcon();
				}
			} else
				info.icon = packageManager.getDefaultActivityIcon();
			// iconResource is recorded even when the default icon was used.
			info.iconResource = new Intent.ShortcutIconResource();
			info.iconResource.packageName = packageName;
			info.iconResource.resourceName = resourceName;
			break;
		case LauncherSettings.Favorites.ICON_TYPE_BITMAP:

			try {
				// The intent column is read again by name, since its index is not passed in.
				String intenturi = c.getString(c
						.getColumnIndexOrThrow(LauncherSettings.Favorites.INTENT));

				packageName = c.getString(iconPackageIndex);
				// Folder and file-folder shortcuts look for an icon file named by the whole intent
				// text, then one for the package and class in the decoded text when it holds '##',
				// then a generic folder or file icon.
				if (intenturi.contains("CustomeFileFolder")
						|| intenturi.contains("CustomeFolder")) {
					String imgname = Setting.getIconPath(intenturi);

					// url解码
					String decodingIntent = Setting.UrlDecode(intenturi);
					String filename = "";
					if (decodingIntent.contains("##")) {
						String packageName2 = SystemInfo
								.getPackageNameByUri(decodingIntent);
						String className = SystemInfo
								.getClassNameByUri(decodingIntent);
						// An empty class name means the icon is saved per package only.
						if (className.equals(""))
							filename = com.jallaren.Setting
									.getIconPath(packageName2);
						else
							filename = com.jallaren.Setting
									.getIconPath(packageName2, className);
					}

					if (new File(imgname).exists()) {
						drawable = new BitmapDrawable(SystemInfo
								.getStyledIcon(
										context,
										intenturi,
										new BitmapDrawable(BitmapFactory
												.decodeFile(imgname))));
					} else if (new File(filename).exists()) {
						drawable = new BitmapDrawable(SystemInfo
								.getStyledIcon(
										context,
										intenturi,
										new BitmapDrawable(BitmapFactory
												.decodeFile(filename))));
					} else {
						// A plain custom folder always gets the document folder drawable; a file
						// folder inspects the path stored in its intent.
						if (intenturi.contains("CustomeFolder")) {
							Resources res = context.getResources();
							drawable = new BitmapDrawable(SystemInfo
									.getStyledIcon(context, intenturi, res
											.getDrawable(R.drawable.desktop_mydocument)));
						} else {
							// The path is the first '^' field of the decoded text with the action
							// prefix, ';end' and any '##' removed, so '/a/b^x' gives '/a/b'. A
							// directory gets the explorer folder icon, anything else the icon
							// Setting.GetFileIcon returns for that file.
							String filepath = Setting
									.UrlDecode(intenturi
											.replace(
													"#Intent;action=android.wincustome.CustomeFolder",
													"")
											.replace(
													"#Intent;action=android.wincustome.CustomeFileFolder",
													"").replace(";end", ""));
							filepath = filepath.split("\\^")[0];
							filepath = filepath.replace("##", "");
							File f = new File(filepath);
							if (f.isDirectory()) {
								Resources res = context.getResources();
								drawable = new BitmapDrawable(SystemInfo
										.getStyledIcon(context, intenturi, res
												.getDrawable(R.drawable.explorer_folder)));
							} else {
								Drawable d = new BitmapDrawable(Setting
										.GetFileIcon(context, f));
								drawable = new BitmapDrawable(SystemInfo
										.getStyledIcon(context, intenturi, d));
							}
						}

					}

				} else if (intenturi.contains("DesktopIcon_")) {
					// The package key is the first '^' field of the decoded text or, when the text
					// holds '://', the second field up to its first '#', or the whole second field
					// without a '#'. Unlike getPName, the first field is kept when there is no
					// '://'.
					String openLaunch = intenturi
							.replace(
									"#Intent;action=android.wincustome.DesktopIcon_",
									"").replace(";end", "");
					openLaunch = Setting.UrlDecode(openLaunch);// UrlDecode
					String pkg = openLaunch.split("\\^")[0];
					if (openLaunch.toLowerCase(Locale.getDefault())
							.contains("://")) {
						String toplaypackagename = openLaunch.split("\\^")[1];
						pkg = toplaypackagename;
						if (toplaypackagename.toLowerCase(Locale.getDefault())
								.contains("#")) {
							pkg = toplaypackagename.split("#")[0];
						}
					}
					// An icon saved under the key plus '_new' wins over one saved under the bare
					// key; with neither, drawable stays null and the default icon is used below.
					String imgNameunsel = Setting.getIconPath(pkg + "_new"); // （包名）

					File newIconFile = new File(imgNameunsel);
					if (newIconFile.exists()) {
						Drawable d = new BitmapDrawable(
								BitmapFactory.decodeFile(imgNameunsel));

						drawable = new BitmapDrawable(SystemInfo
								.getStyledIcon(context, intenturi, d));
					} else {

						String resourcefilepath = Setting.getIconPath(pkg);
						File iconFile = new File(resourcefilepath);
						if (iconFile.exists()) {
							Bitmap mybitmap = BitmapFactory
									.decodeFile(resourcefilepath);

							Drawable d = new BitmapDrawable(mybitmap);

							drawable = new BitmapDrawable(SystemInfo
									.getStyledIcon(context, intenturi, d));
						}
					}

				} else {
					// Other bitmap shortcuts name a built-in product: the action prefix and ';end'
					// are dropped, the text is cut before an encoded '##' (%23%23) and before the
					// first ';', so 'Foo%23%23x' becomes 'Foo'. Setting.InitialDesktop maps that
					// to the product name, which must be a key of the map because toString is
					// called on the lookup.
					fullImagePath = c.getString(c
							.getColumnIndexOrThrow(LauncherSettings.Favorites.INTENT));

					fullImagePath = fullImagePath.replace(
							"#Intent;action=android.wincustome.", "");
					fullImagePath = fullImagePath.replace(";end", "");
					if (fullImagePath.contains("%23%23"))
						fullImagePath = fullImagePath.substring(0,
								fullImagePath.indexOf("%23%23"));
					if (fullImagePath.contains(";"))
						productItemName = fullImagePath.substring(0,
								fullImagePath.indexOf(";"));
					else
						productItemName = fullImagePath;
					// 换成取产品的名字
					productItemName = Setting.InitialDesktop()
							.get(productItemName).toString();

					String imgNameunsel = Setting.getIconPath(productItemName);
					File f = new File(imgNameunsel);
					// Search order: saved icon file for the product, else a theme image when a
					// theme package is set, else a saved icon for the package and class named in
					// the decoded intent.
					if (f.exists()) {
						drawable = new BitmapDrawable(
								BitmapFactory.decodeFile(imgNameunsel));
					} else if (!TextUtils.isEmpty(Setting.ThemePackage)) {
						String filename = Setting.ThemeImagePath
								.get(productItemName);
						if (filename != null && new File(filename).exists()) {
							drawable = new BitmapDrawable(
									BitmapFactory.decodeFile(filename));
						}

					} else {
						String url = Setting.UrlDecode(intenturi);
						String filename = "";
						if (url.contains("##")) {
							String packageName2 = SystemInfo
									.getPackageNameByUri(url);
							String className = SystemInfo
									.getClassNameByUri(url);
							if (className.equals(""))
								filename = com.jallaren.Setting
										.getIconPath(packageName2);
							else
								filename = com.jallaren.Setting
										.getIconPath(packageName2, className);
						}
						if (new File(filename).exists()) {
							drawable = new BitmapDrawable(SystemInfo
									.getStyledIcon(
											context,
											intenturi,
											new BitmapDrawable(BitmapFactory
													.decodeFile(filename))));
						}
					}

					// With nothing found, a built-in drawable named after the product is used,
					// looked up by resource name, or through Setting.GetWindowsDrawableIdEx when
					// the icon mask is on, then styled.
					if (drawable == null) {
						Resources r = context.getResources();
						Bitmap b = null;
						if (!Setting.isShowIconMask)
							b = Setting.readBitMap(
									r,
									Setting.getResourceId(context.getResources(),
											context.getPackageName(),
											productItemName));
						else
							b = Setting
									.readBitMap(
											context,
											Setting.GetWindowsDrawableIdEx(
													context, productItemName));
						Bitmap b1 = SystemInfo.getStyledIcon(context,
								intenturi, new BitmapDrawable(b));
						drawable = new BitmapDrawable(b1);
					}
				}
				// Final fallback for every bitmap branch: the styled default activity icon.
				if (drawable == null) {

					PackageManager mPackageManager = context
							.getPackageManager();
					Drawable d1 = mPackageManager.getDefaultActivityIcon();
					drawable = new BitmapDrawable(SystemInfo.getStyledIcon(
							context, intenturi, d1));
				}
			} catch (OutOfMemoryError ex) {
			}
			// After a caught out-of-memory error, drawable holds whatever was set before it,
			// possibly null.
			info.icon = drawable;
			info.filtered = true;
			info.customIcon = true;
			break;
		default:
			// Unknown icon types get the default activity icon styled with an empty intent text.
			info.icon = new BitmapDrawable(SystemInfo.getStyledIcon(context, "",
					context.getPackageManager().getDefaultActivityIcon()));
			info.customIcon = false;
		}
		return info;
	}

	/**
	 * An item whose container is NO_ID has never been stored, so it is inserted, direction
	 * included; any other item only has its container, screen and cell updated.
	 */
	static void addOrMoveItemInDatabase(Context context, ItemInfo item,
			long container, int screen, int direction, int cellX, int cellY, boolean isSameScreenAdd) {
		if (item.container == ItemInfo.NO_ID) {
			addItemToDatabase(context, item, container, screen, direction, cellX,
					cellY, false, isSameScreenAdd);
		} else {
			moveItemInDatabase(context, item, container, screen, cellX, cellY, isSameScreenAdd);
		}
	}

	/**
	 * With isSameScreen and a positive screen the stored screen is one lower: screen 3 is written
	 * as 2, while screen 0 stays 0. Direction and spans are neither changed nor written, and the
	 * row is addressed by item.id, so the item must already be stored.
	 */
	static void moveItemInDatabase(Context context, ItemInfo item,
			long container, int screen, int cellX, int cellY, boolean isSameScreen) {
		item.container = container;
		if (isSameScreen && screen > 0) {
			item.screen = screen - 1;

		} else {
			item.screen = screen;

		}
		item.cellX = cellX;
		item.cellY = cellY;

		final ContentValues values = new ContentValues();
		final ContentResolver cr = context.getContentResolver();

		values.put(LauncherSettings.Favorites.CONTAINER, item.container);
		values.put(LauncherSettings.Favorites.CELLX, item.cellX);
		values.put(LauncherSettings.Favorites.CELLY, item.cellY);
		values.put(LauncherSettings.Favorites.SCREEN, item.screen);

		cr.update(LauncherSettings.Favorites.getContentUri(item.id, false),
				values, null, null);

	}

	static void moveItemInDatabase(Context context, ItemInfo item,
			long container, int screen, int cellX, int cellY) {
		moveItemInDatabase(context, item, container, screen, cellX, cellY, false);
	}

	// url 防止重复
	static boolean shortcutExists(Context context, Intent intent,
			final int screen, int direction) {
		// Matches on the exact intent URI text plus screen and direction, so the same intent on
		// another screen or direction counts as absent. A query failure or null cursor yields
		// false.
		final ContentResolver cr = context.getContentResolver();
		Cursor c = null;
		boolean result = false;
		try {
			c = cr.query(LauncherSettings.Favorites.CONTENT_URI, new String[] { "intent" }, "intent=? and screen=? and  direction=?", new String[] {
                    intent.toUri(0), "" + screen, "" + direction }, null);
			result = c.moveToFirst();
		} catch (Exception e) {
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {

				}
			}
		}
		return result;
	}

	/**
	 * Reads one folder row by id and copies its title and position into the folder object held in
	 * mFolders, creating that object when needed; returns null when no row matches or reading
	 * fails.
	 */
	FolderInfo getFolderById(Context context, long id) {
		final ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(LauncherSettings.Favorites.CONTENT_URI, null,
				"_id=? and (itemType=? or itemType=?)", new String[] {
						String.valueOf(id),
						String.valueOf(LauncherSettings.Favorites.ITEM_TYPE_USER_FOLDER),
						String.valueOf(LauncherSettings.Favorites.ITEM_TYPE_LIVE_FOLDER) }, null);

		try {
			if (c.moveToFirst()) {
				final int titleIndex = c.getColumnIndexOrThrow(LauncherSettings.Favorites.TITLE);
				final int containerIndex = c.getColumnIndexOrThrow(LauncherSettings.Favorites.CONTAINER);
				final int screenIndex = c.getColumnIndexOrThrow(LauncherSettings.Favorites.SCREEN);
				final int directionIndex = c.getColumnIndexOrThrow("direction");
				final int cellXIndex = c.getColumnIndexOrThrow(LauncherSettings.Favorites.CELLX);
				final int cellYIndex = c.getColumnIndexOrThrow(LauncherSettings.Favorites.CELLY);

				final int itemType = c.getInt(c.getColumnIndexOrThrow(LauncherSettings.Favorites.ITEM_TYPE));
				FolderInfo folder = null;

				// The where clause admits only the two folder types, so one case always applies.
				switch (itemType) {
				case LauncherSettings.Favorites.ITEM_TYPE_USER_FOLDER:
					// Uses mFolders, so a desktop load must have completed; a folder of the other
					// type stored under this id is replaced.
					folder = findOrMakeUserFolder(mFolders, id);
					break;
				case LauncherSettings.Favorites.ITEM_TYPE_LIVE_FOLDER:
					folder = findOrMakeLiveFolder(mFolders, id);
					break;
				}
				folder.title = c.getString(titleIndex);
				folder.id = id;
				folder.container = c.getInt(containerIndex);
				folder.screen = c.getInt(screenIndex);
				folder.direction = c.getInt(directionIndex);
				folder.cellX = c.getInt(cellXIndex);
				folder.cellY = c.getInt(cellYIndex);
				return folder;
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {

				}
			}
		}
		return null;
	}

	/**
	 * Sets the item's position fields, with the same one-lower screen shift as moveItemInDatabase
	 * when isSameScreen is set and screen is positive, lets the item write its own column values,
	 * and inserts them. notify chooses between CONTENT_URI and CONTENT_URI_NO_NOTIFICATION.
	 */
	static void addItemToDatabase(Context context, ItemInfo item,
			long container, int screen, int direction, int cellX, int cellY,
			boolean notify, boolean isSameScreen) {
		item.container = container;
		if (isSameScreen && screen > 0) {

			item.screen = screen - 1;
		} else {

			item.screen = screen;
		}

		item.cellX = cellX;
		item.cellY = cellY;
		item.direction = direction;

		boolean b_app = false;
		ApplicationInfo appTemp = null;
		if (item instanceof ApplicationInfo) {
			appTemp = (ApplicationInfo) item;
			b_app = true;
			item.groupFlag = appTemp.groupFlag;
		}

		final ContentValues values = new ContentValues();
		final ContentResolver cr = context.getContentResolver();
		item.onAddToDatabase(values);
		Uri result = null;
		try {
			result = cr.insert(notify ? LauncherSettings.Favorites.CONTENT_URI
					: LauncherSettings.Favorites.CONTENT_URI_NO_NOTIFICATION,
					values);
		} catch (Exception e) {
		}

		if (result != null) {
			// The second path segment of the returned URI becomes the id, so segments 'x' and '57'
			// set id to 57; a failed insert is swallowed and id keeps its previous value.
			item.id = Integer.parseInt(result.getPathSegments().get(1));

			if (b_app && appTemp != null && appTemp.intent != null) {
				appTemp.intent.toUri(0);
			}
		}
	}

	static void addItemToDatabase(Context context, ItemInfo item,
			long container, int screen, int direction, int cellX, int cellY, boolean notify) {
		// Forwards with notify and isSameScreen both false.
		addItemToDatabase(context, item, container, screen, direction, cellX, cellY, false, false);
	}

	/**
	 * Update an item in the database.
	 * 
	 * @param context
	 *            The context used to access the database.
	 * @param item
	 *            The item to update in the database.
	 */
	static void updateItemInDatabase(Context context, ItemInfo item) {
		// Every column the item's onAddToDatabase supplies is written to the row at item.id.
		final ContentValues values = new ContentValues();
		final ContentResolver cr = context.getContentResolver();

		item.onAddToDatabase(values);
		cr.update(LauncherSettings.Favorites.getContentUri(item.id, false),
				values, null, null);
	}

	/**
	 * Removes the specified item from the database
	 */
	static void deleteItemFromDatabase(Context context, ItemInfo item) {
		final ContentResolver cr = context.getContentResolver();

		cr.delete(LauncherSettings.Favorites.getContentUri(item.id, false),
				null, null);
	}

	/**
	 * Remove the specified folder and its contents from the database
	 */
	static void deleteUserFolderContentsFromDatabase(Context context,
			UserFolderInfo info) {
		final ContentResolver cr = context.getContentResolver();

		// Deletes the folder's own row, then every row whose container equals the folder id, which
		// covers direct children only.
		cr.delete(LauncherSettings.Favorites.getContentUri(info.id, false),
				null, null);
		cr.delete(LauncherSettings.Favorites.CONTENT_URI, LauncherSettings.Favorites.CONTAINER + "=" + info.id,
				null);
	}

	/**
	 * Unlike moveItemInDatabase, no same-screen shift is applied, and the spans are written too.
	 */
	static void resizeItemInDatabase(Context context, ItemInfo item,
			long container, int screen, int cellX, int cellY, int spanX, int spanY) {
		item.container = container;
		item.screen = screen;
		item.cellX = cellX;
		item.cellY = cellY;
		item.spanX = spanX;
		item.spanY = spanY;

		final ContentValues values = new ContentValues();
		final ContentResolver cr = context.getContentResolver();

		values.put(LauncherSettings.Favorites.CONTAINER, item.container);
		values.put(LauncherSettings.Favorites.CELLX, item.cellX);
		values.put(LauncherSettings.Favorites.CELLY, item.cellY);
		values.put(LauncherSettings.Favorites.SPANX, item.spanX);
		values.put(LauncherSettings.Favorites.SPANY, item.spanY);
		values.put(LauncherSettings.Favorites.SCREEN, item.screen);

		cr.update(LauncherSettings.Favorites.getContentUri(item.id, false),
				values, null, null);
	}

	/**
	 * While the applications loader runs, restarts it and returns without touching counters.
	 * Otherwise every application entry of that package whose counter differs is updated, and the
	 * adapter is notified once only if something changed. A null or empty package, or no adapter,
	 * changes nothing.
	 */
	synchronized void updateCounterForPackage(Launcher jviewlauncher,
			String packageName, int counter) {
		if ((mApplicationsLoader != null) && (mApplicationsLoader.isRunning())) {
			startApplicationsLoaderLocked(jviewlauncher, false);
			return;
		}

		boolean updated = false;
		final ApplicationsAdapter apps = mApplicationsAdapter;
		if (packageName != null && packageName.length() > 0 && apps != null) {
			final int count = mApplications.size();
			for (int i = 0; i < count; i++) {
				ApplicationInfo info = mApplications.get(i);
				ComponentName component = info.intent.getComponent();
				if (info.itemType == LauncherSettings.Favorites.ITEM_TYPE_APPLICATION
						&& packageName.equals(component.getPackageName())) {
					if (info.counter != counter) {
						info.counter = counter;
						updated = true;
					}
				}
			}
		}
		if (updated) {
			apps.notifyDataSetChanged();
		}
	}

	/**
	 * Finds the item by equals in mDesktopItems; an item not in the list, or a list not yet
	 * loaded, makes the lookup throw, and the call then changes nothing.
	 */
	void updateCounterDesktopItem(ItemInfo item, int counter) {
		try {
			if (mDesktopItems.get(mDesktopItems.indexOf(item)) instanceof ApplicationInfo) {
				((ApplicationInfo) mDesktopItems
						.get(mDesktopItems.indexOf(item))).counter = counter;
			}
		} catch (Exception ex) {
		}
	}

}
