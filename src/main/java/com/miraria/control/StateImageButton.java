package com.miraria.control;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

/**
 * Image button with two pictures: one at rest and one while pressed.
 */
public class StateImageButton extends ImageView {
	private final int normalRes;
	private final int pressedRes;

	public StateImageButton(Context context, int normalRes, int pressedRes, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.normalRes = normalRes;
		this.pressedRes = pressedRes;
		setLayoutParams(lp);
		setScaleType(ScaleType.FIT_XY);
		setImageResource(normalRes);
		setClickable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setImageResource(pressedRes);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setImageResource(normalRes);
			break;
		}
		return super.onTouchEvent(event);
	}
}
