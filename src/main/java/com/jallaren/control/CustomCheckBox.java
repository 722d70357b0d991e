/*
 * A checkbox that shows its own checked and unchecked images beside a single line of text.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;

import com.jallaren.R;

public class CustomCheckBox extends CheckBox {

	public CustomCheckBox(Context context) {
		super(context);
		setSingleLine();
		Drawable checked = getResources().getDrawable(R.drawable.checked);
		int w = checked.getIntrinsicWidth();
		// The left padding equals the checked image's width, so the text starts past the box
		// image.
		setPadding(w, 0, 0, 0);
	}
	
	@Override
	public void setChecked(boolean checked) {
		setButtonDrawable(checked ? R.drawable.checked : R.drawable.unchecked);
		super.setChecked(checked);
	}
}
