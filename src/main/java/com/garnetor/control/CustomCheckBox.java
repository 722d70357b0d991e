/*
 * A CheckBox with no background that uses the theme typeface when one is set, and swaps its button
 * image between checked and unchecked drawables on each setChecked call.
 */
package com.garnetor.control;

import android.content.Context;
import android.widget.CheckBox;

import com.jallaren.R;
import com.jallaren.Setting;

public class CustomCheckBox extends CheckBox{

	public CustomCheckBox(Context context) {
		super(context);
		this.setBackgroundDrawable(null);
		if(Setting.ThemeFontTypeface!=null)setTypeface(Setting.ThemeFontTypeface);
	}

	@Override
	public void setChecked(boolean checked) { 
		// Taps reach here too, because CompoundButton's toggle calls setChecked.
		this.setButtonDrawable(checked?R.drawable.auth_follow_cb_chd:R.drawable.auth_follow_cb_unc);
		super.setChecked(checked);
	}
}
