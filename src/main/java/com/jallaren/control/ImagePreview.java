/*
 * Shows a floating preview box placed at the last touch point stored in Setting.MouseX/MouseY: a
 * background image with a black, centre-cropped picture area inside it. SetImageUrl loads a
 * downscaled bitmap from a file and makes the box visible. A Handler timer ticks every 3 seconds
 * and hides the box, recycling its bitmap, unless the visibility flag says to keep it for that
 * tick. Attach restarts the timer and detach stops it.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.jallaren.R;
import com.jallaren.Setting;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ImagePreview extends AbsoluteLayout {
	private Bitmap bmp;
	private ImageView preImg;
	private boolean isShowing = false;

	public ImagePreview(final Context context) {
		super(context);
		int menuWidth = Setting.Ratio(256), menuHeight = Setting.Ratio(256);
		LayoutParams lp;
		int menuX = Setting.MouseX, menuY = Setting.MouseY;
		// The box flips left or up when it would overflow: with a 256-pixel box, a screen width of
		// 800 and a touch at x 700, only 100 pixels remain, so it starts at x 444.
		if (Setting.ScreenWidth - menuX < menuWidth)
			menuX -= menuWidth;
		if (Setting.WorkSpaceHeight - menuY < menuHeight)
			menuY -= menuHeight;
		lp = new LayoutParams(menuWidth, menuHeight, menuX, menuY);
		setLayoutParams(lp);
		Setting.AddImageView(context, this, R.drawable.explorer_previewbg, 0, 0,
				Setting.Ratio(256), Setting.Ratio(256));
		preImg = Setting.AddImageView(context, this, R.drawable.clearbg, Setting.Ratio(33),
				Setting.Ratio(44), Setting.Ratio(190), Setting.Ratio(140));
		preImg.setBackgroundColor(Color.BLACK);
		preImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// Starts the hide timer; onAttachedToWindow restarts it so the first check comes a full 3
		// seconds after the box joins a window.
		handler.postDelayed(runnable, 3000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 3000);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(runnable);
		if (bmp != null)
			bmp.recycle();
	}

	public Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片

		} catch (FileNotFoundException e) {
		}
		return bitmap;
	}

	public void SetImageUrl(String imgurl) {
		// Records whether the box was already visible before this call; the timer hides it only on
		// a tick where this flag is false, then clears the flag.
		isShowing = getVisibility() == VISIBLE ? true : false;
		setVisibility(VISIBLE);
		try {
			// Recycles the previous bitmap first so only one decoded preview is held; the 190 by
			// 140 target matches the preImg area, and any failure is swallowed.
			if (bmp != null)
				bmp.recycle();
			bmp = Setting.getBmpFromFile(imgurl, Setting.Ratio(190),
					Setting.Ratio(140));
			preImg.setImageBitmap(bmp);
		} catch (Exception e) {
		}
	}

	/**
	 * Field initializers run before the constructor body, so handler and runnable already exist
	 * when the constructor posts.
	 */
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		public void run() {
			if (!isShowing) {
				ImagePreview.this.setVisibility(INVISIBLE);
				if (bmp != null)
					bmp.recycle();
			}
			isShowing = false;
			handler.postDelayed(this, 3000);
		}
	};
}
