package com.velneno.launcher.catalogue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.jallaren.Setting;
import com.jallaren.launcher.catalogue.AppCatalogueFilters;

/**
 * The catalogue groups of the application list. A group is a set of apps kept in its own
 * preferences ("catalogue_group_" and its index, one true entry per flattened component name),
 * the same preferences the application list's filter reads.
 */
public class CatalogueManager {
	private static final String GROUP_PREFS = "catalogue_group_";
	private static CatalogueManager sInstance;

	public static synchronized CatalogueManager getInstance() {
		if (sInstance == null)
			sInstance = new CatalogueManager();
		return sInstance;
	}

	/**
	 * The group the application list shows now; its index is AppCatalogueFilters.ALL_APPS (-1)
	 * when the list shows every app.
	 */
	public CatalogueGroup getCurrentGroup() {
		return new CatalogueGroup(AppCatalogueFilters.getInstance().getDrawerFilter().getCurrentFilterIndex());
	}

	/**
	 * The group of that index, or null when the index names no group (every app is no group).
	 */
	public CatalogueGroup getGroup(int index) {
		if (index < 0)
			return null;
		return new CatalogueGroup(index);
	}

	public static class CatalogueGroup {
		private final int index;

		CatalogueGroup(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		/**
		 * The group's preferences; null while the app has no context yet.
		 */
		public SharedPreferences getPreferences() {
			if (Setting.instance == null)
				return null;
			return Setting.instance.getSharedPreferences(GROUP_PREFS + index, Context.MODE_PRIVATE);
		}

		/**
		 * Shows the group's number (counted from 1) as the screen title.
		 */
		public void applyTitle(TextView textView) {
			if (textView != null)
				textView.setText(String.valueOf(index + 1));
		}
	}
}
