/*
 * Builds text views in the theme typeface when one is set; only the one-argument constructor also
 * sets black text at a scaled size 14.
 */
package com.garnetor.control;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.jallaren.Setting;

public class CustomTextView extends TextView{

	public CustomTextView(Context context) {
		super(context);
		this.setTextColor(Color.BLACK);
		this.setTextSize(Setting.RatioFont(14));
		if(Setting.ThemeFontTypeface!=null)setTypeface(Setting.ThemeFontTypeface);
	}
	/**
	 * Color and size stay at the TextView defaults, so callers set them themselves.
	 */
	public CustomTextView(Context context, Object obj) {
		super(context);
		if(Setting.ThemeFontTypeface!=null)setTypeface(Setting.ThemeFontTypeface);
	}
}
