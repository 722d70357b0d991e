package com.jallaren.mobilecircle.picturebrowse.gestures;

import android.view.MotionEvent;

/**
 * Simple interface to define a gesture detector
 */
public interface GestureDetector {

	boolean onTouchEvent(MotionEvent event);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);

}
