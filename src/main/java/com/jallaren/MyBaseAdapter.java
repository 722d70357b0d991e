package com.jallaren;

import android.widget.BaseAdapter;

/**
 * Common base of the app's list and grid adapters. Each adapter supplies its own data and
 * views (getCount, getItem, getItemId, getView); the base adds nothing to BaseAdapter.
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	public MyBaseAdapter() {
		super();
	}
}
