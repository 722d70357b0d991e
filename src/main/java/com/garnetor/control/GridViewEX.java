/*
 * A GridView whose measured height covers all its rows rather than being limited by the height its
 * parent offers.
 */
package com.garnetor.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewEX extends GridView {

	public GridViewEX(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GridViewEX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewEX(Context context) {
		super(context);
	}

	/**
	 * MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
	 * size that fits; AT_MOST with it lets GridView size to its content.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
						MeasureSpec.AT_MOST));
	}

}
