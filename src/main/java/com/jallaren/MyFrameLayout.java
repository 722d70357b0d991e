package com.jallaren;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.jallaren.launcher.Launcher;

/**
 * Content frame of the mobile circle. A touch-down on it closes open launcher menus before the
 * page handles the touch.
 */
public class MyFrameLayout extends FrameLayout {

	public MyFrameLayout(Context context) {
		super(context);
	}

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Setting.MouseX = (int) ev.getRawX();
			Setting.MouseY = (int) ev.getRawY();
			if (Launcher.getInstance(getContext()) != null)
				Launcher.getInstance(getContext()).DesktopClick();
		}
		return super.onInterceptTouchEvent(ev);
	}
}
