/*
 * View that paints a horizontal slice of a bitmap wallpaper, stretched to fill the view, before
 * its normal drawing. setWallpaper supplies the bitmap and centres the slice. setCurrentOffset
 * slides the slice from the left edge (0) to the right edge (1) and redraws.
 */
package com.garnetor.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class WallpaperImage extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private BitmapDrawable mWallpaperDrawable;
	private int wallpaperWidth = 0;
	private int wallpaperHeight = 0;
	private float currentOffset = 0;
	private int wallpaperX = 0;
	private int viewWidth = 0;
	private int wallpaperCutWidth = 0;
	private int viewHeight = 0;
	Context context;

	public WallpaperImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public WallpaperImage(Context context) {
		super(context);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mWallpaperDrawable != null) {
			viewWidth = getWidth();
			viewHeight = getHeight();
		} else {
			super.dispatchDraw(canvas);
			return;
		}

		// Nothing is drawn while the view has no size, which also keeps the division by viewHeight
		// below from dividing by zero.
		if (mWallpaperDrawable == null || viewWidth == 0 || viewHeight == 0) {
		} else {
			viewWidth = getWidth();
			viewHeight = getHeight();

			// width of the wallpaper slice that matches the view's aspect ratio
			wallpaperCutWidth = wallpaperHeight * viewWidth / viewHeight;

			// Example: a 1440x1280 wallpaper in a 720x1280 view gives a 720-wide slice, and offset
			// 0.5 puts wallpaperX at 360, showing columns 360 to 1080.
			wallpaperX = (int) (currentOffset * (wallpaperWidth - wallpaperCutWidth));

			Bitmap bitmap = mWallpaperDrawable.getBitmap();

			if (canvas != null && bitmap != null) {
				Rect src = new Rect(wallpaperX, 0, wallpaperX
						+ wallpaperCutWidth, wallpaperHeight);

				Rect dst = new Rect(0, 0, viewWidth, viewHeight);

				canvas.drawBitmap(bitmap, src, dst, paint);
			}
		}

		super.dispatchDraw(canvas);
	}

	public void setWallpaper(Drawable drawable) {
		// The drawable must be a BitmapDrawable. Its bitmap size is cached here for the slice
		// arithmetic in dispatchDraw.
		mWallpaperDrawable = (BitmapDrawable) drawable;
		wallpaperWidth = mWallpaperDrawable.getBitmap().getWidth();
		wallpaperHeight = mWallpaperDrawable.getBitmap().getHeight();
		currentOffset = (float) 0.5;
		paint.setFilterBitmap(true);
		this.invalidate();
		this.requestLayout();
	}

	public void setCurrentOffset(float offset) {
		currentOffset = offset;
		this.invalidate();
		return;
	}
}
