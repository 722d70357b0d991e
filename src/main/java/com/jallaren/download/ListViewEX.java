/*
 * Extends ListView with a flag that is true from the start of a measure pass until the next
 * layout, so other code can tell when it runs during measuring.
 */
package com.jallaren.download;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewEX extends ListView {
	/**
	 * Set by onMeasure and cleared by onLayout; it stays true if no layout follows a measure.
	 */
	private boolean isOnMeasure = false;
	public ListViewEX(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListViewEX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewEX(Context context) {
		super(context);
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set before super.onMeasure, so calls made while measuring, such as adapter getView,
		// already see true.
		setOnMeasure(true);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		setOnMeasure(false);
		super.onLayout(changed, l, t, r, b);
	}

	public boolean isOnMeasure() {
		return isOnMeasure;
	}

	public void setOnMeasure(boolean isOnMeasure) {
		this.isOnMeasure = isOnMeasure;
	}

}
