package com.miraria.control;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Banner ads of the decor screens. No ad network can be had, so every request gets no fill and
 * the ad area is hidden.
 */
public class AdHelper {
	public static void loadAd(Context context, LinearLayout adLayout) {
		adLayout.removeAllViews();
		adLayout.setVisibility(View.GONE);
	}
}
