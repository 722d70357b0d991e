package com.jallaren.launcher.catalogue;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The filters that decide which applications the application list shows: all of them, or only
 * those of one catalogue group (a named set of apps kept in its own preferences).
 */
public class AppCatalogueFilters {
	/** Shows every application. */
	public static final int ALL_APPS = -1;
	private static final String GROUP_PREFS = "catalogue_group_";

	private static AppCatalogueFilters sInstance;
	private final AppCatalogueFilter mDrawerFilter = new AppCatalogueFilter();

	public static synchronized AppCatalogueFilters getInstance() {
		if (sInstance == null)
			sInstance = new AppCatalogueFilters();
		return sInstance;
	}

	/**
	 * The filter the application list uses.
	 */
	public AppCatalogueFilter getDrawerFilter() {
		return mDrawerFilter;
	}

	/**
	 * A filter for one catalogue group, or for all applications.
	 */
	public static class AppCatalogueFilter {
		private int mGroup = ALL_APPS;
		private SharedPreferences mPrefs;

		public int getCurrentFilterIndex() {
			return mGroup;
		}

		/**
		 * Shows only the apps of the given group (ALL_APPS for every app).
		 */
		public void setCurrentGroupIndex(Context context, int group) {
			mGroup = group;
			mPrefs = group == ALL_APPS ? null : context.getSharedPreferences(GROUP_PREFS + group, Context.MODE_PRIVATE);
		}

		public boolean isUserFilter() {
			return mGroup != ALL_APPS;
		}

		/**
		 * Whether the activity belongs to what this filter shows.
		 */
		public boolean checkAppInGroup(ComponentName component) {
			if (mGroup == ALL_APPS || mPrefs == null)
				return true;
			return component != null && mPrefs.getBoolean(component.flattenToString(), false);
		}
	}
}
