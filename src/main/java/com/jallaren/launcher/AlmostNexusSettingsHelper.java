package com.jallaren.launcher;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallaren.Setting;

/**
 * The desktop settings: number of screens, default screen, grid size and cache mode.
 */
public final class AlmostNexusSettingsHelper {
	private static final String PREFS = "launcher.preferences.almostnexus";
	private static final int DEFAULT_SCREENS = 3;
	private static final int DEFAULT_SCREEN = 0;
	/** 1: cache pages while scrolling, 3: keep them cached. */
	private static final int DEFAULT_SCREEN_CACHE = 1;

	private AlmostNexusSettingsHelper() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Rows of the desktop grid in the current screen direction.
	 */
	public static int getDesktopRows() {
		return GridSize.rows(Setting.GetScreenDirection() == 1);
	}

	/**
	 * Columns of the desktop grid in the current screen direction.
	 */
	public static int getDesktopColumns() {
		return GridSize.columns(Setting.GetScreenDirection() == 1);
	}

	public static int getDesktopScreens(Context context) {
		return prefs(context).getInt("desktopScreens", DEFAULT_SCREENS);
	}

	public static void setDesktopScreens(Context context, int screens) {
		prefs(context).edit().putInt("desktopScreens", screens).commit();
	}

	public static int getDefaultScreen(Context context) {
		return prefs(context).getInt("defaultScreen", DEFAULT_SCREEN);
	}

	public static void setDefaultScreen(Context context, int screen) {
		prefs(context).edit().putInt("defaultScreen", screen).commit();
	}

	public static int getScreenCache(Context context) {
		return prefs(context).getInt("screenCache", DEFAULT_SCREEN_CACHE);
	}

	public static boolean getDebugShowMemUsage(Context context) {
		return prefs(context).getBoolean("dbg_show_mem", false);
	}
}
