/*
 * A one-button top bar whose filter title calls showChoose on the parent NewMobileIncomeDetail,
 * which must be the direct parent for the cast to succeed.
 */
package com.jallaren.mobilecircle.topmenubar;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.mobilecircle.NewMobileIncomeDetail;

public class NewIncomeTopMenuBar extends CommonTopMenuBar {

	public NewIncomeTopMenuBar(Context context,
			AbsoluteLayout.LayoutParams topPositionPara) {
		super(context);
		setLayoutParams(topPositionPara);
	}

	private OnClickListener[] initEvent() {
		OnClickListener[] event = { new OnClickListener() {
			public void onClick(View view) {
				((NewMobileIncomeDetail) getParent()).showChoose();
			}
		}};
		return event;
	}

	@Override
	public String[] getTitles() {
		// The title is a literal string, not a string resource like the other bars.
		String[] items = {"筛选"};
		return items;
	}

	@Override
	public OnClickListener[] getListeners() {
		return initEvent();
	}
}
