package com.jallaren.launcher;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jallaren.launcher.catalogue.AppCatalogueFilters;

import java.util.ArrayList;

/**
 * The applications of the application list: every loaded application that the catalogue
 * filter lets through.
 */
public class ApplicationsAdapter extends ArrayAdapter<ApplicationInfo> {
	private final Launcher mLauncher;
	private final ArrayList<ApplicationInfo> mAllItems;
	private final AppCatalogueFilters.AppCatalogueFilter mFilter;

	public ApplicationsAdapter(Launcher launcher, ArrayList<ApplicationInfo> apps,
			AppCatalogueFilters.AppCatalogueFilter filter) {
		super(launcher, 0, new ArrayList<ApplicationInfo>());
		mLauncher = launcher;
		mAllItems = apps;
		mFilter = filter;
		updateDataSet();
	}

	@Override
	public void add(ApplicationInfo info) {
		if (!mAllItems.contains(info))
			mAllItems.add(info);
	}

	@Override
	public void clear() {
		mAllItems.clear();
		super.clear();
	}

	/**
	 * Rebuilds the shown list from all items through the filter, and refreshes.
	 */
	public void updateDataSet() {
		setNotifyOnChange(false);
		super.clear();
		for (ApplicationInfo info : mAllItems) {
			ComponentName cn = info.intent != null ? info.intent.getComponent() : null;
			if (mFilter == null || mFilter.checkAppInGroup(cn)) {
				super.add(info);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ApplicationInfo info = getItem(position);
		TextView textView;
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(mLauncher);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setSingleLine(true);
		}
		Drawable icon = info.icon;
		if (icon != null) {
			icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		}
		textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		textView.setText(info.title);
		textView.setTag(info);
		return textView;
	}
}
