/*
 * Sees every touch on the launcher's layout before normal dispatch. Each event moves the
 * launcher's mouse cursor view to the raw touch point and feeds the first pointer's down, move and
 * up to the FingerRenderView as finger 1. It also records in Setting the down position and whether
 * the gesture has moved past a threshold, then hands the event on.
 */
package com.jallaren.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.launcher.Launcher;
import com.jallaren.Setting;

public class LauncherAbsoluteLayout extends AbsoluteLayout {
	private Context context;

	public LauncherAbsoluteLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public LauncherAbsoluteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public LauncherAbsoluteLayout(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Local coordinates of the last down, also overwritten on up; the base for the move threshold.
	 */
	float x, y;

	public boolean dispatchTouchEvent(MotionEvent event) {
		try {
		
			if (Launcher.getInstance(context).getMouseCursor() != null) {
				Launcher.getInstance(context)
						.getMouseCursor()
						.setLayoutParams(
								new AbsoluteLayout.LayoutParams(Setting.int32,
										Setting.int32, (int) event.getRawX(),
										(int) event.getRawY()));
			}

			// ACTION_MASK strips the pointer index, so extra pointers' down and up match no case;
			// getX and getY read the first pointer.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (Launcher.getInstance(context).getFingerRenderView() != null) {
					Launcher.getInstance(context).getFingerRenderView()
							.bringToFront();
					Launcher.getInstance(context).getFingerRenderView()
							.fingerDown(1, event.getX(), event.getY());
				}
				com.jallaren.Setting.IsTouchMove = false;
				Setting.MouseX = (int) event.getRawX();
				Setting.MouseY = (int) event.getRawY();
				x = event.getX();
				y = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (Launcher.getInstance(context).getFingerRenderView() != null) {
					Launcher.getInstance(context).getFingerRenderView()
							.fingerMove(1, event.getX(), event.getY());
				}
				// IsTouchMove turns true once either axis strays at least Setting.int10 from the
				// down point and stays so until the next down.
				if (Math.abs(event.getX() - x) >= Setting.int10
						|| Math.abs(event.getY() - y) >= Setting.int10) {
					com.jallaren.Setting.IsTouchMove = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (Launcher.getInstance(context).getFingerRenderView() != null) {
					Launcher.getInstance(context).getFingerRenderView()
							.fingerUp(1);
				}
				x = event.getX();
				y = event.getY();
				break;
			}
			return super.dispatchTouchEvent(event);
		} catch (Exception e) {
			// If anything above throws, the event is dispatched again with errors ignored and
			// reported as consumed.
			try {
				super.dispatchTouchEvent(event);
			} catch (Exception e2) {
			}

		}
		return true;	
	}

	public void addView(View view) {
		super.addView(view);
	}
}
