package com.jallaren.inter;

import android.view.View;

/**
 * One titled page of a pager: its tab title and its view.
 */
public interface BaseRefreshListInfo {
	String getTitle();

	View getView();
}
