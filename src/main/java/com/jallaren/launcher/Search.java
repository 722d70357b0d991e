package com.jallaren.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jallaren.mobilecircle.tool.MobileCircleTools;

/**
 * The search widget of the desktop (layout widget_search): a click opens the search center.
 */
public class Search extends LinearLayout implements View.OnClickListener {
	public Search(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		MobileCircleTools.openSearchCenter(getContext());
	}
}
