package com.garnetor.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that hands every touch to an optional callback before paging, and that ignores the
 * pointer-index errors ViewPager throws on some multi-touch sequences (pinching a zoomable page).
 */
public class RuleViewPager extends ViewPager {
	private TouchCallback touchCallback;

	public interface TouchCallback {
		void onTouchCallback(MotionEvent event);
	}

	public RuleViewPager(Context context) {
		super(context);
	}

	public RuleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchCallback(TouchCallback touchCallback) {
		this.touchCallback = touchCallback;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchCallback != null) {
			touchCallback.onTouchCallback(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
