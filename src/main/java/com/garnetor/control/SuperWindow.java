/*
 * Base AbsoluteLayout for floating windows. Child views are found and removed by their tag, one
 * stored listener can receive objects through FireEvent, and two touch listeners drag the window
 * by screen-coordinate deltas. Subclasses override the empty AdjustPosition, FireSpecialOperate
 * and FireCloseWindows hooks. The CloseWindow variants call a close hook before removing a
 * matching child, while CloseWindowNoFire removes it without one.
 */
package com.garnetor.control;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.Setting;

public class SuperWindow extends AbsoluteLayout {

	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {

	}

	public void FireSpecialOperate() {
	}

	private EventPool.OperateEventListener micData = null;
	public Context context = null;
	private View vp = null;

	/**
	 * Does nothing until setOnDataPassListener has stored a listener. Each call builds a new
	 * OperateManager that holds only that listener and fires obj to it.
	 */
	public void FireEvent(Object obj) {
		if (micData == null) {
			return;
		}
		EventPool ep = new EventPool();
		EventPool.OperateManager pg = ep.new OperateManager();
		pg.addOperateListener(micData);
		pg.fireOperate(obj);
	}

	public void setOnDataPassListener(EventPool.OperateEventListener mic) {
		micData = mic;
	}

	public SuperWindow(Context context) {
		super(context);
		this.context = context;
		// The touch listeners are created as field initialisers before this line runs, but they
		// only read vp when a touch arrives, and by then it points at this window.
		vp = this;
	}

	public void FireCloseWindows() {

	}

	public void CloseWindow(String childTag) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getTag() != null) {
				if (getChildAt(i).getTag().toString().equals(childTag)) {
					try {
						FireCloseWindows();
						removeViewAt(i);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	public void CloseWindowNoFire(String childTag) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getTag() != null) {
				if (getChildAt(i).getTag().toString().equals(childTag)) {
					try {
						removeViewAt(i);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Matches children of this window by tag, but runs the close hook of the given window sw
	 * instead of this window's own.
	 */
	public void CloseWindow(SuperWindow sw, String childTag) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getTag() != null) {
				if (getChildAt(i).getTag().toString().equals(childTag)) {
					try {
						sw.FireCloseWindows();
						removeViewAt(i);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	protected Setting.Rect rcWnd = new Setting.Rect();

	public OnTouchListener movingEventListener = new OnTouchListener() {

		int lastX, lastY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				vp.bringToFront();
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			// Raw coordinates are screen-based, so the delta is not affected by the window moving
			// under the finger. For example, lastX 100, raw X 130 and left 50 give dx 30 and a new
			// left of 80.
			case MotionEvent.ACTION_MOVE:
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;

				int left = vp.getLeft() + dx;
				int top = vp.getTop() + dy;
				{
					// Windows as wide as the screen are not moved by this listener.
					if (vp.getWidth() != Setting.ScreenWidth) {
						vp.setLayoutParams(new AbsoluteLayout.LayoutParams(vp.getWidth(), vp.getHeight(),
left, top));
					}
				}
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			}
			// Returning true consumes ACTION_DOWN, so the move events that follow are delivered
			// here.
			return true;
		}
	};

	/**
	 * Same drag handling without the screen-width check, so full-width windows move too.
	 */
	public OnTouchListener movingLargeEventListener = new OnTouchListener() {

		int lastX, lastY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				vp.bringToFront();
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;

				int left = vp.getLeft() + dx;
				int top = vp.getTop() + dy;

				vp.setLayoutParams(new AbsoluteLayout.LayoutParams(vp.getWidth(), vp.getHeight(), left, top));
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			}
			return true;
		}
	};

}
