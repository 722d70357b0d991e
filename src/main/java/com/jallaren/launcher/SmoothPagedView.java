package com.jallaren.launcher;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A paged view whose page snaps ease out smoothly.
 */
public abstract class SmoothPagedView extends PagedView {
	public SmoothPagedView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmoothPagedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
