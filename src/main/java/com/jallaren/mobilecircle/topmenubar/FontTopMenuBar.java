/*
 * Top bar of the font center with online, mine, local and more buttons. Online and mine set the
 * parent MobileFontCenter's type to "" or "buy" before calling showNetFont. Local calls
 * showLocalFont, and more opens the shared more menu. The bar must sit directly in a
 * MobileFontCenter, or the casts in the listeners fail.
 */
package com.jallaren.mobilecircle.topmenubar;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.R;
import com.jallaren.mobilecircle.MobileFontCenter;

/*
 *
 * 字体布局
 */
public class FontTopMenuBar extends CommonTopMenuBar {
	public FontTopMenuBar(Context context,
			AbsoluteLayout.LayoutParams mAlParaTop) {
		super(context);
		setLayoutParams(mAlParaTop);
	}

	/**
	 * Listener order must match the title order in getTitles, because the base class pairs them by
	 * index.
	 */
	private OnClickListener[] initEvent() {
		OnClickListener[] event = { new OnClickListener() { // 官方
					public void onClick(View view) {
						((MobileFontCenter) getParent()).type = "";
						((MobileFontCenter) getParent()).showNetFont();
					}
				}, new OnClickListener() { // 我的
					public void onClick(View view) {
						((MobileFontCenter) getParent()).type = "buy";
						((MobileFontCenter) getParent()).showNetFont();
					}
				}, new OnClickListener() { // 本地
					public void onClick(View view) {
						((MobileFontCenter) getParent()).showLocalFont();
					}
				}, new OnClickListener() {
					public void onClick(View view) {
						MenuBarBase.showMoreMenu(context);
					}
				}

		};
		return event;
	}

	/**
	 * Reads context, which the base init has already set when it calls this during construction.
	 */
	public String[] getTitles() {
		String[] items = { context.getString(R.string.font_online),
				context.getString(R.string.mine_menu),
				context.getString(R.string.local_menu),
				context.getString(R.string.more_menu) };
		return items;
	}

	public View.OnClickListener[] getListeners() {
		return initEvent();
	}
}
