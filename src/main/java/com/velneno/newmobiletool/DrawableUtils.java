package com.velneno.newmobiletool;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Drawables with bounds already set, as TextView.setCompoundDrawables needs them.
 */
public class DrawableUtils {
	public static Drawable getSizedDrawable(Context context, int resId, int width, int height) {
		Drawable drawable = context.getResources().getDrawable(resId);
		if (drawable != null) {
			drawable.setBounds(0, 0, width, height);
		}
		return drawable;
	}
}
