/*
 * Top bar of the mobile circle with a category button and a filter button. Category calls showMenu
 * on the MobileCircleControl passed to the constructor, and filter opens the static settings menu
 * of MobileCircle.
 */
package com.jallaren.mobilecircle.topmenubar;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.R;
import com.jallaren.mobilecircle.MobileCircle;
import com.jallaren.mobilecircle.MobileCircleControl;

/*
 * 手机乐园顶部布局
 *
 */
public class MobileCircleTopMenuBar extends CommonTopMenuBar {
	private MobileCircleControl mobileCircleControl;

	public MobileCircleTopMenuBar(Context context, AbsoluteLayout.LayoutParams topPositionPara,
			MobileCircleControl mobileCircle) {
		super(context);
		// Assigned after super returns, so the buttons already exist. The category listener reads
		// the field only when clicked, by which time it is set.
		mobileCircleControl = mobileCircle;
		setLayoutParams(topPositionPara);
	}

	private OnClickListener[] initEvent() {
		OnClickListener[] event = { new OnClickListener() {
			public void onClick(View view) {
				mobileCircleControl.showMenu();
			}
		},

		new OnClickListener() {
			public void onClick(View v) {
				MobileCircle.showSettingMenu(context);
			}
		}

		};

		return event;
	}

	@Override
	public String[] getTitles() {
		// Two titles, in the same order as the two listeners.
		String[] items = { context.getString(R.string.cate),
				context.getString(R.string.filter) };
		return items;
	}

	@Override
	public OnClickListener[] getListeners() {
		return initEvent();
	}
}
