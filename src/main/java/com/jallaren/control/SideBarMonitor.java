/*
 * Empty absolute-layout widget: it only applies the given layout params, and its RootWiget
 * callbacks do nothing.
 */
package com.jallaren.control;

import android.content.Context;
import android.widget.AbsoluteLayout;

//控件
public class SideBarMonitor extends AbsoluteLayout implements RootWiget {
	public SideBarMonitor(Context context, LayoutParams lp) {
		super(context);
		this.setLayoutParams(lp);
	}

	@Override
	public void onClick() {

	}

	@Override
	public void refresh() {
		
	}

	@Override
	public void adjustEffect() {
		
	}
}
