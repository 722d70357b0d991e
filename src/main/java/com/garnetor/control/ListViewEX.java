/*
 * A ListView that measures to its full content height and takes over touch dispatch. Finger moves
 * are swallowed, and a release over a different row than the press clears the pressed state
 * without a click. isOnMeasure() is true from the start of onMeasure until the next onLayout, so
 * outside code can tell a measuring pass from a real layout.
 */
package com.garnetor.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

//--设置listview高度
public class ListViewEX extends ListView {
	/**
	 * Row under the finger at ACTION_DOWN, compared with the row under the finger at release.
	 */
	private int mPosition;
	private boolean isOnMeasure = false;
	@SuppressWarnings("unused")
	private Context context;
	public ListViewEX(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}

	public ListViewEX(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	public ListViewEX(Context context) {
		super(context);
		this.context=context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setOnMeasure(true);
		// Integer.MAX_VALUE >> 7 is 16777215, used as an AT_MOST cap so the list reports the
		// height of all its rows rather than the parent's limit.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
						Integer.MAX_VALUE >> 7, MeasureSpec.AT_MOST));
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
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
				return super.dispatchTouchEvent(ev);
			// Returning true without calling super consumes every move, so the list never scrolls
			// or drags by itself.
			case MotionEvent.ACTION_MOVE:
				return true;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				final int position = pointToPosition((int) ev.getX(), (int) ev.getY());
				// Example: press on row 2 and release on row 3, so the event is consumed without
				// super and the list performs no item click. A release on the same row falls
				// through to normal dispatch.
				if (position != mPosition) {
					setPressed(false);
					invalidate();
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}



}
