package com.velneno.control;

import android.content.Context;
import android.widget.AbsoluteLayout;

import com.jallaren.control.MapNavigatorMenuBar;

/**
 * The map window's menu bar (file, navigator, favourites, tools). It must be added straight to
 * the MapNavigator, whose methods its menus call.
 */
public class ToolbarView extends MapNavigatorMenuBar {

	public ToolbarView(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context, lp);
	}

	public void relayout(AbsoluteLayout.LayoutParams lp) {
		AdjustPosition(lp);
	}
}
