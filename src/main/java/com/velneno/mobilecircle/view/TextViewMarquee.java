/*
 * Text view whose isFocused override always returns true, so base-class behaviour that checks
 * focus, such as marquee scrolling, runs whatever the real focus is.
 */
package com.velneno.mobilecircle.view;

import android.content.Context;
import android.util.AttributeSet;

import com.miraria.control.FontedTextView;

public class TextViewMarquee extends FontedTextView {

	public TextViewMarquee(Context context) {
		super(context);
	}

	public TextViewMarquee(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewMarquee(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Always report focus so the marquee keeps scrolling
	@Override
	public boolean isFocused() {
		return true;
	}

}
