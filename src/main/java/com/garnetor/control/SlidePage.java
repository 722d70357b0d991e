/*
 * Black full-page AbsoluteLayout that can carry one background image stretched to fill the page,
 * with AdjustPosition resizing that image to new page dimensions.
 */
package com.garnetor.control;
import com.jallaren.control.ImageButtonEx;

import android.content.Context;
import android.graphics.Color;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.jallaren.Setting;

public class SlidePage extends AbsoluteLayout {
	@SuppressWarnings("deprecation")
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		if (img != null) {
			img.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
		}
		if (imgPreview != null) {
			imgPreview.setLayoutParams(Setting.CreateLayoutParams(Setting.ScreenWidth * 150 / 720, Setting.ScreenHeight * 250 / 1280, Setting.ScreenWidth * 420 / 720, Setting.ScreenHeight * 746 / 1280));
			classicBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.ScreenWidth * 456 / 720, Setting.ScreenHeight * 90 / 1280, Setting.ScreenWidth * 130 / 720, Setting.ScreenHeight * 1130 / 1280));
		}
	}

	private MyImageView imgPreview;
	private ImageButtonEx classicBtn;
	private MyImageView img;

	public SlidePage(Context context, LayoutParams lpBg, int backgroundRes) {
		super(context);
		setLayoutParams(lpBg);
		setBackgroundColor(Color.BLACK);
		// A value of -1 means no background, so img stays null.
		if (backgroundRes != -1) {
			img = Setting.AddImageView(context, this, backgroundRes, 0, 0, lpBg.width, lpBg.height);
			// FIT_XY stretches the image to exactly the page size and ignores its aspect ratio.
			img.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}
}
