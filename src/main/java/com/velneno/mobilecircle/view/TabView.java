/*
 * A TextView that caps its width at half of what it is offered. When showDot is true, it draws a
 * red dot near the top-right corner, with size and position scaled from the padding_6 dimension.
 */
package com.velneno.mobilecircle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jallaren.R;

public class TabView extends TextView {

	private boolean showDot = false;

	int dotUnit;

	public TabView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		dotUnit = context.getResources().getDimensionPixelSize(
				R.dimen.padding_6);
	}

	public TabView(Context context) {
		// Builds the view with no attributes, using the vpiTabPageIndicatorStyle theme attribute
		// as its default style.
		super(context, null, R.attr.vpiTabPageIndicatorStyle);

		dotUnit = context.getResources().getDimensionPixelSize(
				R.dimen.padding_6);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
		// An UNSPECIFIED spec can have size 0, which skips the cap. Example: offered 600 with text
		// wanting 400, the view is remeasured at exactly 300.
		if (maxWidth > 0) {
			// 宽度最多为可用宽度的一半
			if (this.getMeasuredWidth() > maxWidth) {
				super.onMeasure(
						MeasureSpec.makeMeasureSpec(maxWidth,
								MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		super.dispatchDraw(canvas);

		if (showDot) {
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setColor(Color.RED);

			// With integer math and a dotUnit of 12, the centre is (width - 36, 15) and the radius
			// is 8.
			canvas.drawCircle(getMeasuredWidth() - dotUnit * 3, dotUnit * 5 / 4, dotUnit * 2 / 3, p);
		}
	}
}
