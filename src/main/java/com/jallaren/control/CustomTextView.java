/*
 * A TextView whose context-only constructor sets black text at Setting.RatioFont(14); the
 * two-argument constructor ignores its object and keeps platform defaults.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.jallaren.Setting;

public class CustomTextView extends TextView{
	public CustomTextView(Context context) {
		super(context);
		this.setTextColor(Color.BLACK);
		this.setTextSize(Setting.RatioFont(14));
	}
	public CustomTextView(Context context,Object object){
		super(context);
	}
}
