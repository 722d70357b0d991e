/*
 * Serves the launcher's desktop layout database through a content provider, and builds that
 * database's tables and default layout. Every provider call turns its URI into a table name plus
 * an optional row id through DatabaseHelper.UriInfo, runs the matching SQLite operation and then
 * notifies observers of the URI. DatabaseHelper creates and upgrades the schema. populateIfEmpty
 * fills the template table "moban" with built-in shortcuts, favorite apps and sidebar widgets.
 * Each of those items is written once for direction 1 and once for direction 2, at cells chosen by
 * Setting.findCell.
 */
package com.jallaren;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetHost;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.jallaren.Setting;
import com.jallaren.launcher.CellLayout;
import com.jallaren.launcher.DesktopItemInfo;
import com.jallaren.launcher.GridSize;
import com.jallaren.launcher.LauncherSettings;
import com.jallaren.launcher.LauncherSchema;
import com.miraria.control.FrequentApps;
import com.miraria.mobiletool.AppTool;

import java.util.ArrayList;

/**
 * Content provider for the launcher's desktop layout database.
 */
@SuppressLint("DefaultLocale")
public class LauncherProvider extends ContentProvider {
	/**
	 * Created in onCreate and shared by every provider call, which opens its database with
	 * getWritableDatabase, reads included.
	 */
	private SQLiteOpenHelper dbHelper;
	/**
	 * The helper notifies this URI after it creates the database and deletes its widget host, so
	 * observers can reload their widgets.
	 */
	public static final Uri appWidgetResetUri = Uri.parse("content://com.jallaren.settings/appWidgetReset");

	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());

		// Registers this instance with Setting before the provider returns from onCreate.
		Setting.setProvider(this);

		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Passing a null selection gives "/table" a null selection, so it is reported as a
		// directory type, and "/table/id" gets "_id=id", so it is reported as an item type.
		DatabaseHelper.UriInfo u = new DatabaseHelper.UriInfo(uri, null, null);
		return TextUtils.isEmpty(u.selection) ? "vnd.android.cursor.dir/"
				+ u.table : "vnd.android.cursor.item/" + u.table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor result = null;
		try {
			// Any failure here, including a URI with the wrong number of segments, is caught
			// below, and the caller gets null instead of an exception.
			DatabaseHelper.UriInfo u = new DatabaseHelper.UriInfo(uri,
					selection, selectionArgs);
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(quoteTable(u.table));
			result = qb.query(dbHelper.getWritableDatabase(), projection,
					u.selection, u.selectionArgs, null, null, sortOrder);
			// Registers the caller's URI, not a derived one, so notifyUri on that URI refreshes
			// this cursor.
			result.setNotificationUri(getContext().getContentResolver(), uri);
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = null;
		// This constructor accepts only a single-segment URI such as "/moban"; a URI that already
		// has an id throws IllegalArgumentException.
		DatabaseHelper.UriInfo u = new DatabaseHelper.UriInfo(uri);

		long rowId = dbHelper.getWritableDatabase().insert(quoteTable(u.table), null,
				values);
		// insert returns -1 on failure, so the row URI is built and observers are notified only
		// for a stored row, and failure yields null.
		if (rowId > 0) {
			result = ContentUris.withAppendedId(uri, rowId);
			notifyUri(result);
		}

		return result;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] valuesList) {
		int result = 0;
		DatabaseHelper.UriInfo u = new DatabaseHelper.UriInfo(uri);

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (ContentValues values : valuesList) {
				long rowId = db.insert(quoteTable(u.table), null, values);
				// Returning inside the try skips setTransactionSuccessful, so the finally rolls
				// back the whole batch and the caller gets 0 with no notification.
				if (rowId < 0)
					return result;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		// Reached only after a commit; an empty array still commits, notifies and returns 0.
		notifyUri(uri);
		result = valuesList.length;

		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		DatabaseHelper.UriInfo u = new DatabaseHelper.UriInfo(uri, selection,
				selectionArgs);

		int result = dbHelper.getWritableDatabase().delete(quoteTable(u.table),
				u.selection, u.selectionArgs);
		// Observers hear only about changes that touched at least one row.
		if (result > 0)
			notifyUri(uri);

		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		DatabaseHelper.UriInfo u = new DatabaseHelper.UriInfo(uri, selection,
				selectionArgs);

		int result = dbHelper.getWritableDatabase().update(quoteTable(u.table), values,
				u.selection, u.selectionArgs);
		if (result > 0)
			notifyUri(uri);

		return result;
	}

	private static String quoteTable(String table) {
		// Wraps the table name in double quotes and doubles any embedded quote, so a"b becomes
		// "a""b" and is read as one identifier.
		return "\"" + table.replace("\"", "\"\"") + "\"";
	}

	private void notifyUri(Uri uri) {
		// A missing notify parameter counts as true; only a value other than "true", such as
		// notify=false, suppresses the change notification.
		String notify = uri.getQueryParameter("notify");
		if (notify == null || "true".equals(notify)) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}

	/**
	 * Owns the SQLite file and an AppWidgetHost, and its widget ids are stored in the template
	 * rows it writes.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "launcher.db";
		private static final int DATABASE_VERSION = 4;
		private final AppWidgetHost appWidgetHost;
		private final Context context;

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;

			// Passes 1024 as the host id; every widget id allocated below comes from this host.
			appWidgetHost = new AppWidgetHost(context, 1024);
		}

		private void notifyLauncherChanged() {
			context.getContentResolver().notifyChange(appWidgetResetUri, null);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Besides the shared schema, the template table "moban" adds the direction and
			// groupFlag columns that the default layout fills in.
			db.execSQL(LauncherSchema.createTableSql);

			db.execSQL("CREATE TABLE moban (" + "_id INTEGER PRIMARY KEY,"
					+ "title TEXT,"
					+ "intent TEXT,"
					+ "container INTEGER,"
					+ "direction INTEGER,"
					+ "screen INTEGER,"
					+ "cellX INTEGER,"
					+ "cellY INTEGER,"
					+ "spanX INTEGER,"
					+ "spanY INTEGER,"
					+ "itemType INTEGER,"
					+ "appWidgetId INTEGER NOT NULL DEFAULT -1,"
					+ "isShortcut INTEGER,"
					+ "iconType INTEGER,"
					+ "iconPackage TEXT,"
					+ "iconResource TEXT,"
					+ "icon BLOB,"
					+ "uri TEXT,"
					+ "displayMode INTEGER,"
					+ "groupFlag TEXT"
					+ ");");

			db.execSQL("CREATE TABLE gestures (" + "_id INTEGER PRIMARY KEY,"
					+ "title TEXT,"
					+ "intent TEXT,"
					+ "itemType INTEGER,"
					+ "iconType INTEGER,"
					+ "iconPackage TEXT,"
					+ "iconResource TEXT,"
					+ "icon BLOB"
					+ ");");

            db.execSQL("CREATE TABLE config ("
                    + "paraname TEXT PRIMARY KEY,"
                    + "paravalue TEXT"
                    + ");");

			// deleteHost discards every widget id held by this host, so ids from an older database
			// do not outlive it.
			if (appWidgetHost != null) {
				appWidgetHost.deleteHost();
				notifyLauncherChanged();
			}

		}

		/**
		 * Inserts the default shortcuts and widgets when the template table is empty.
		 */
		public void populateIfEmpty(Context context, SQLiteDatabase db) {
			// hasRows checks Setting.templateDb rather than the db argument, and a query failure
			// counts as empty.
			if (!hasRows(db)) {
				insertDefaultShortcuts(context, db);
			}
		}

		/**
		 * 初始化桌面数据
		 */
		private void insertDefaultShortcuts(Context context, SQLiteDatabase db) {
			// 系统栏 系统工具类
			StringBuffer sbSystem = new StringBuffer("");

			// Each entry is "type,action-or-package,drawable name", and entries are joined with
			// ':' so they can be split into an array later.
			sbSystem.append("fixshortcut,android.wincustome.RecycleClear,desktop_recycleclear:"); // 清理垃圾
			sbSystem.append("fixshortcut,android.wincustome.DeskThemeCenter,desktop_themecenter:"); // 主题中心
			sbSystem.append("fixshortcut,android.wincustome.DeskTheme,fos_icon_app_theme:"); // 主题管理
			sbSystem.append("fixshortcut,android.wincustome.DeskEasyLife,desktop_easylife:"); // 生活助手
            // The last entry has no trailing ':', so the split below yields no empty element, and
            // the optional entry that follows supplies its own leading ':'.
            sbSystem.append("fixshortcut,android.wincustome.DeskMusicVideo,desktop_musicvideo"); // 影音娱乐

            if (Setting.showLanguageMaster) {
                sbSystem.append(":fixshortcut,android.wincustome.LanguageMaster,desktop_languagemaster");
            }

			// 扩展栏
			StringBuffer sbExt = new StringBuffer("");

			sbExt.append("fixshortcut,android.wincustome.DeskMyComputer,desktop_mycomputer:"); // 我的电脑
			sbExt.append("fixshortcut,android.wincustome.DeskControlPanel,desktop_controlpanel:"); // 控制面板
			sbExt.append("fixshortcut,android.wincustome.DeskConfig,desktop_deskconfig:"); // 桌面设置
			sbExt.append("fixshortcut,android.wincustome.RecycleClear,desktop_recycleclear:"); // 清理垃圾
			sbExt.append("fixshortcut,android.wincustome.MenuApplist,desktop_applist:"); // 程序列表
			sbExt.append("fixshortcut,android.wincustome.DeskIE,desktop_ie:"); // 浏览器
			sbExt.append("fixshortcut,android.wincustome.ClearMemory,desktop_clearmemory:"); // 一键加速
			sbExt.append("fixshortcut,android.wincustome.DeskPhone,desktop_phone:"); // 打电话
			sbExt.append("fixshortcut,android.wincustome.DeskMessage,desktop_message"); // 短信

            // 常用栏
			// 获取常用程序列表
			FrequentApps appList = FrequentApps.load(context);

			// 固定图标预保留一个图标位置
			String[] vctSystemApp = new String[(appList == null ? 1 : appList.apps
					.size()) + 2];
			// Slot 0 holds a fixed shortcut; apps fill slots 1 to n, and the array keeps one more
			// slot after them, so a null list gives a length of 3.
			vctSystemApp[0] = "fixshortcut,android.wincustome.RecycleClear,desktop_recycleclear";

			if (appList != null) {
				String s = "";

				for (int i = 0; i < appList.apps.size(); i++) {
					FrequentApps.AppEntry appInfo = (FrequentApps.AppEntry) appList.apps.itemAt(i);
					vctSystemApp[i + 1] = "favorite,"+ appInfo.packageName + ","+ appInfo.className;

					// Only the first seven apps are recorded, each as "package:1,", so two apps a
					// and b give "a:1,b:1,".
					if (i < 7) {
						s += appInfo.packageName + ":1,";
					}
				}
				Setting.putString(context, "appExecuteInfo", s);
			}

            // 系统栏
            String[] vctSystemTool = sbSystem.toString().split(":");

			// 扩展栏
			String[] vctExtTool = sbExt.toString().split(":");

			// This one MAIN/LAUNCHER intent is reused for every favorite, and insertFavorite
			// overwrites its component each time.
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			final PackageManager packageManager = this.context.getPackageManager();

			int screen = 0;
			int direction = 0;
			ContentValues values = new ContentValues();

            // Before Honeycomb the layout uses only screen 0, which gets the extension list; later
            // versions spread the system, extension and app lists over screens 0, 1 and 2.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                // Sidebar widgets sit in the last column of the grid for their direction, at rows
                // 0 to 2 for direction 1 and at row 0 for direction 2.
                insertSideBarWidget(db, values, "SideBarMobileCircleIcon", screen, 1, GridSize.columns(true) -1, 0, 1, 1);
                insertSideBarWidget(db, values, "SideBarCalendarStyle1", screen, 1, GridSize.columns(true) -1, 1, 1, 1);
                insertSideBarWidget(db, values, "SideBarWeatherStyle1", screen, 1, GridSize.columns(true) -1, 2, 1, 1);
                insertSideBarWidget(db, values, "SideBarMobileCircleIcon", screen, 2, GridSize.columns(false) -1, 0, 1, 1);

                screen = 0;
                direction = 1;
                // Every list is inserted twice, once per direction, so each item has a position in
                // both layouts.
                insertItems(context, vctExtTool, screen, direction, db, values, packageManager, intent);
                direction = 2;
                insertItems(context, vctExtTool, screen, direction, db, values, packageManager, intent);
            } else {
                insertSideBarWidget(db, values, "SideBarMobileCircleIcon", 1, 1, GridSize.columns(true) -1, 0, 1, 1);
                insertSideBarWidget(db, values, "SideBarWeatherStyle1", 1, 1, GridSize.columns(true) -1, 1, 1, 1);
                insertSideBarWidget(db, values, "SideBarCalendarStyle1", 1, 1, GridSize.columns(true) -1, 2, 1, 1);
                insertSideBarWidget(db, values, "SideBarMobileCircleIcon", 1, 2, GridSize.columns(false) -1, 0, 1, 1);

                screen = 0;
                direction = 1;
                insertItems(context, vctSystemTool, screen, direction, db, values, packageManager, intent);
                direction = 2;
                insertItems(context, vctSystemTool, screen, direction, db, values, packageManager, intent);

                screen = 1;
                direction = 1;
                insertItems(context, vctExtTool, screen, direction, db, values, packageManager, intent);
                direction = 2;
                insertItems(context, vctExtTool, screen, direction, db, values, packageManager, intent);

                screen = 2;
                direction = 1;
                insertItems(context, vctSystemApp, screen, direction, db, values, packageManager, intent);
                direction = 2;
                insertItems(context, vctSystemApp, screen, direction, db, values, packageManager, intent);
            }
		}

		/**
		 * 向数据表插入数据
		 */
		private void insertItems(Context context, String[] vctSystemApp, int screen,int direction, SQLiteDatabase db, ContentValues values,final PackageManager packageManager, Intent intent) {
			try {
				for (int i = 0; i < vctSystemApp.length; i++) {
					// Setting.findCell supplies the next cell for this screen and direction.
					CellLayout.CellPosition point = Setting.findCell(screen, direction, true);
					int cellX = point.cellX;
					int cellY = point.cellY;

                    // On screen 1 the last entry is moved to the last column, near the bottom:
                    // with 5 rows in direction 1 it lands at cellY 3, and with 5 rows in direction
                    // 2 at cellY 4.
                    if (i == (vctSystemApp.length -1) && screen == 1) {
                        cellX = GridSize.columns(direction == 1) -1;
                        cellY = GridSize.rows(direction == 1) - (direction == 1 ? 2: 1);
                    }

                    // The second-to-last entry on screen 1 goes one row above the last one, at
                    // cellY 2 in that 5-row direction 1 example.
                    if (i == (vctSystemApp.length -2) && screen == 1) {
                        cellX = GridSize.columns(direction == 1) -1;
                        cellY = GridSize.rows(direction == 1) - (direction == 1 ? 3: 2);
                    }

					// 跳过指定坐标上的应用
					if (cellX != 0 || cellY != 0 || i == 0 || vctSystemApp[i] == null
							|| !vctSystemApp[i].contains(",")) {
						String type = vctSystemApp[i].split(",")[0];
						String packageName = vctSystemApp[i].split(",")[1];
						String fileName = vctSystemApp[i].split(",")[2];

						// The shared ContentValues is cleared first, so no fields carry over from
						// the previous entry.
						values.clear();
                        values.put("container", LauncherSettings.Favorites.CONTAINER_DESKTOP);
						values.put("screen", screen);
						values.put("cellX", cellX);
						values.put("cellY", cellY);
						// groupFlag joins action, drawable name and screen, so DeskIE on screen 1
						// gives "android.wincustome.DeskIEdesktop_ie1".
						values.put("groupFlag", packageName + fileName + screen);
                        values.put("direction", direction);

						if ("favorite".equals(type)) {
							// insertFavorite adds its fields to these values and inserts them
							// directly.
							this.insertFavorite(context, db, values,
									packageName, fileName, packageManager,
									intent);
						} else if ("fixshortcut".equals(type)) {
							// insertFixShortcut reads the position back from these values and
							// writes a separate set.
							this.insertFixShortcut(context, db, values,packageName, fileName);
						}
					}
				}
			} catch (Exception e) {
            }
		}

		private boolean hasRows(SQLiteDatabase db) {
			Cursor cursor = null;
			try {
				cursor = Setting.templateDb.query("moban",
						new String[] { "_id" }, "", null,
						null, null, null);
                // A null cursor or zero rows both count as empty.
                return cursor != null && cursor.getCount() > 0;
            } catch (SQLException e) {
				return false;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Each step runs in its own transaction and raises version only if it commits, so a
			// failed step leaves every later check still below target.
			int version = oldVersion;
			if (version < 3) {
				// upgrade 1,2 -> 3 added appWidgetId column
				db.beginTransaction();
				try {
					// Insert new column for holding appWidgetIds
					db.execSQL("ALTER TABLE favorites "
										+ "ADD COLUMN appWidgetId INTEGER NOT NULL DEFAULT -1;");
					db.setTransactionSuccessful();
					version = 3;
				} catch (SQLException ex) {
					// Old version remains, which means we wipe old data
				} finally {
					db.endTransaction();
				}

				// Convert existing widgets only if table upgrade was successful
				if (version == 3) {
					migrateWidgets(db);
				}
			}
			if (version < 4) {
				db.beginTransaction();
				try {
					db.execSQL("CREATE TABLE gestures ("
						+ "_id INTEGER PRIMARY KEY," + "title TEXT,"
						+ "intent TEXT," + "itemType INTEGER,"
						+ "iconType INTEGER," + "iconPackage TEXT,"
						+ "iconResource TEXT," + "icon BLOB" + ");");
					db.setTransactionSuccessful();
					version = 4;
				} catch (SQLException ex) {
				} finally {
					db.endTransaction();
				}
			}
			// Any step that failed leaves version below 4, so moban and gestures are dropped and
			// rebuilt through onCreate.
			if (version != 4) {
				db.execSQL("DROP TABLE IF EXISTS moban");
				db.execSQL("DROP TABLE IF EXISTS gestures");
				onCreate(db);
			}
		}

		private void migrateWidgets(SQLiteDatabase db) {
			// The two arrays pair by index: the first widget type goes with the first component
			// and the second with the second, and bindAppWidgets sends them in that order.
			final int widgetTypes[] = new int[] { LauncherSettings.Favorites.ITEM_TYPE_WIDGET_CLOCK, LauncherSettings.Favorites.ITEM_TYPE_WIDGET_PHOTO_FRAME };
			final ArrayList<ComponentName> binderTargets = new ArrayList<ComponentName>();
			binderTargets.add(new ComponentName("com.android.alarmclock",
					"com.android.alarmclock.AnalogAppWidgetProvider"));
			binderTargets.add(new ComponentName("com.android.camera",
					"com.android.camera.PhotoAppWidgetProvider"));
			// For types {a, b} this produces "itemType=b OR itemType=a".
			String selectWhere = buildInClause("itemType", widgetTypes);

			Cursor c = null;
			boolean needBinding = false;

			db.beginTransaction();
			try {
				c = db.query("moban",
						new String[] { "_id" },
						selectWhere, null, null, null, null);

				ContentValues values = new ContentValues();
				while (c != null && c.moveToNext()) {
					long favoriteId = c.getLong(0);
					try {
						// A RuntimeException from allocation or update skips only this row, and
						// the remaining rows are still migrated.
						final int appWidgetId = appWidgetHost.allocateAppWidgetId();
						values.clear();
						values.put("appWidgetId", appWidgetId);
						// Each migrated widget gets a fresh host id and a 2x2 span.
						values.put("spanX", 2);
						values.put("spanY", 2);
						db.update("moban", values, "_id=" + favoriteId, null);

						needBinding = true;
					} catch (RuntimeException ex) {
					}
				}
				db.setTransactionSuccessful();
			} catch (SQLException ex) {
			} finally {
				db.endTransaction();
				if (c != null) {
					c.close();
				}
			}

			// Bind only if migrate activate widgets successful
			if (needBinding) {
				bindAppWidgets(widgetTypes, binderTargets);
			}
		}

		private void bindAppWidgets(int widgetTypes[],ArrayList<ComponentName> binderTargets) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(context.getPackageName(),"com.velneno.launcher.LauncherAppWidgetBinder"));
			// NEW_TASK is required because this context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Bundle bundle = new Bundle();
			bundle.putIntArray("com.jallaren.settings.bindsources",widgetTypes);
			bundle.putParcelableArrayList("com.jallaren.settings.bindtargets",binderTargets);

			intent.putExtras(bundle);
			context.startActivity(intent);
		}

		private boolean insertFavorite(Context context, SQLiteDatabase db,ContentValues values, String packageName,
				String fileName, PackageManager packageManager, Intent intent) {
			boolean result = false;
			try {
				// The app must give a non-null result from AppTool.findApp for "package:class"
				// before anything is inserted; otherwise the method returns false.
				if (AppTool.findApp(context, packageName + ":" + fileName) != null) {
					ComponentName cn = new ComponentName(packageName, fileName);
					ActivityInfo info;

					info = packageManager.getActivityInfo(cn, 0);
					intent.setComponent(cn);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

					// Stores the intent as a URI string and the activity's label as the title, and
					// leaves screen, cell, direction and groupFlag as insertItems set them.
					values.put("intent", intent.toUri(0));
					values.put("title", info.loadLabel(packageManager).toString());
					values.put("itemType", LauncherSettings.Favorites.ITEM_TYPE_APPLICATION);
					values.put("spanX", 1);
					values.put("spanY", 1);

					long rowId = db.insert("moban", null, values);
					if (rowId > 0) {
						result = true;
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
			}

			return result;
		}

		private boolean insertFixShortcut(Context context, SQLiteDatabase db,ContentValues values, String clsPackageName, String imageName) {
			boolean result = true;
			DesktopItemInfo shortcutInfo = new DesktopItemInfo();
			// The icon is found by looking up the drawable name as a resource in this app's own
			// package.
			shortcutInfo.icon = new BitmapDrawable(Setting.loadBitmap(this.context, this.context.getResources().getIdentifier(this.context.getPackageName()+ ":drawable/" + imageName,null, null)));
			shortcutInfo.builtIn = true;
			shortcutInfo.visible = true;
			shortcutInfo.widgetId = "";
			shortcutInfo.locked = false;
			// The second field of the entry becomes the intent action.
			shortcutInfo.intent = new Intent(clsPackageName);
			shortcutInfo.itemType = LauncherSettings.Favorites.ITEM_TYPE_FIX_SHORTCUT;
			shortcutInfo.container = LauncherSettings.Favorites.CONTAINER_DESKTOP;
			// insertItems stored these values as integers, so they are read back as strings and
			// parsed.
			shortcutInfo.screen = Integer.parseInt(values.getAsString("screen"));
            shortcutInfo.direction = Integer.parseInt(values.getAsString("direction"));

            shortcutInfo.cellX = Integer.parseInt(values.getAsString("cellX"));
			shortcutInfo.cellY = Integer.parseInt(values.getAsString("cellY"));
			shortcutInfo.groupFlag = values.getAsString("groupFlag");

			ContentValues values2 = new ContentValues();
			// Only what writeTo copies out of shortcutInfo is inserted, so the caller's values
			// object is not written directly.
			shortcutInfo.writeTo(values2);

			long rowId = db.insert("moban", null, values2);
			if (rowId > 0) {
				shortcutInfo.id = rowId;
			} else {
				result = false;
			}
			return result;
		}

		private boolean insertSideBarWidget(SQLiteDatabase db, ContentValues values, String clsWidgetName, int screen, int direction, int cellX, int cellY,int spanX, int spanY) {
			boolean result = false;
			DesktopItemInfo item = new DesktopItemInfo();
			item.builtIn = true;
			item.visible = true;

			// 分配小部件ID
			item.widgetId = appWidgetHost.allocateAppWidgetId() + "";
			item.locked = false;

			// The widget's class name is appended to the "android.customwidget." prefix to form
			// the intent action.
			item.intent = new Intent("android.customwidget."+ clsWidgetName);
			item.itemType = LauncherSettings.Favorites.ITEM_TYPE_CUSTOM_WIDGET;
			item.container = LauncherSettings.Favorites.CONTAINER_DESKTOP;
			item.screen = screen;
            item.direction = direction;

			item.cellX = cellX;
			item.cellY = cellY;
			item.spanX = spanX;
			item.spanY = spanY;

			ContentValues values2 = new ContentValues();
			item.writeTo(values2);

			long rowId = db.insert("moban", null, values2);
			if (rowId > 0) {
				item.id = rowId;
				result = true;
			}
			return result;
		}

		private static String buildInClause(String name, int[] values) {
			StringBuilder selectWhere = new StringBuilder();
			// Iterates backwards and puts " OR " between terms, so one value gives just "name=v"
			// and an empty array gives an empty string.
			for (int i = values.length - 1; i >= 0; i--) {
				selectWhere.append(name).append("=").append(values[i]);
				if (i > 0) {
					selectWhere.append(" OR ");
				}
			}
			return selectWhere.toString();
		}

		/**
		 * Splits a provider URI into a table name and a selection that the provider can hand
		 * straight to SQLite.
		 */
		static class UriInfo {
			private final String table;
			private final String selection;
			private final String[] selectionArgs;

			private UriInfo(Uri uri, String selection, String[] selectionArgs) {
				// "/moban" keeps the caller's own selection and arguments.
				if (uri.getPathSegments().size() == 1) {
					this.table = uri.getPathSegments().get(0);
					this.selection = selection;
					this.selectionArgs = selectionArgs;
				} else if (uri.getPathSegments().size() != 2) {
					throw new IllegalArgumentException("Invalid URI: " + uri);
				} else if (!TextUtils.isEmpty(selection)) {
					throw new UnsupportedOperationException(
							"WHERE clause not supported: " + uri);
				} else {
					this.table = uri.getPathSegments().get(0);
					// parseId reads the last segment, so "/moban/5" gives "_id=5", and a
					// non-numeric segment throws NumberFormatException.
					this.selection = "_id=" + ContentUris.parseId(uri);
					this.selectionArgs = null;
				}
			}

			private UriInfo(Uri uri) {
				// Used by insert and bulkInsert, where an id in the URI is not accepted.
				if (uri.getPathSegments().size() != 1) {
					throw new IllegalArgumentException("Invalid URI: " + uri);
				}

				table = uri.getPathSegments().get(0);
				selection = null;
				selectionArgs = null;
			}
		}
	}
}
