/*
 * Image view that makes itself square, taking the side length from the width it is offered.
 */
package com.jallaren.mobilecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * SquareCenterImageview
 */
public class SquareCenterImageView extends ImageView {

	public SquareCenterImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareCenterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareCenterImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// getDefaultSize with 0 yields the spec size for AT_MOST or EXACTLY and 0 for UNSPECIFIED.
		// The width found here is then forced EXACTLY on both axes, so a 300px width spec gives a
		// 300 by 300 view.
		setMeasuredDimension(getDefaultSize(0,
				widthMeasureSpec), getDefaultSize(0,
				heightMeasureSpec));

		int childWidthSize = getMeasuredWidth();

		 int mWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
		 childWidthSize, MeasureSpec.EXACTLY);
		 super.onMeasure(mWidthMeasureSpec, mWidthMeasureSpec);
	}
	private void  clipCenterImage(){
	}

}
