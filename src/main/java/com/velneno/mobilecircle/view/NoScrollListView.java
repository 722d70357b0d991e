/*
 * A ListView measured so that every item is expanded, leaving nothing to scroll. Once a touch has
 * moved more than 10 px from where it went down, it lets its parents intercept the gesture.
 */
package com.velneno.mobilecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 单元格不可滚动定制ListView控件
 * 
 */
public class NoScrollListView extends ListView {
	private int downX;
	private int downY;

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以极大的高度上限测量，使ListView展开全部条目，这样就不存在滚动
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                16777215,
				MeasureSpec.AT_MOST));
	}

	/**
	 * 判断滑动事件,是否请求拦截子元素事件
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Uses raw screen coordinates, so the distance is not affected by the list moving.
		// Example: down at (100, 200) and move to (100, 212) gives 12 > 10, so parents may
		// intercept. This method never requests disallow itself, and every event still reaches
		// super.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getRawX();
			downY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) ev.getRawX();
			int moveY = (int) ev.getRawY();
			// 移动距离超过阈值时，允许父控件拦截事件
			if (Math.abs(moveX - downX) > 10 || Math.abs(moveY - downY) > 10) {
				requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			int upX = (int) ev.getRawX();
			int upY = (int) ev.getRawY();
			if (Math.abs(upX - downX) > 10 || Math.abs(upY - downY) > 10) {
				requestDisallowInterceptTouchEvent(false);
			}
			break;

		}
		return super.dispatchTouchEvent(ev);
	}
}
