/*
 * View that draws a wallpaper bitmap stretched to its full height and crops it horizontally to a
 * window whose position follows scrollRatio, where 0 is the left edge and 1 is the right. When no
 * drawable is set or the view has no size yet, only the default drawing runs.
 */
package com.ixrinix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

public class WallpaperImage extends View {

	Context context;
	private BitmapDrawable wallpaperDrawable;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int bitmapWidth = 0;
	private int bitmapHeight = 0;
	private float scrollRatio = 0f;
	private int srcLeft = 0;
	private int srcRight = 0;
	private int viewWidth = 0;
	private int viewHeight = 0;

	public WallpaperImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (wallpaperDrawable != null) {
			viewWidth = getWidth();
			viewHeight = getHeight();
		}
		if (wallpaperDrawable == null || viewWidth == 0 || viewHeight == 0){
			super.dispatchDraw(canvas);
			return;
		}
		viewWidth = getWidth();
		viewHeight = getHeight();
		// srcRight is the width of the source window, not its right edge. For a 2000x1000 bitmap
		// in a 540x960 view it is 1000*540/960 = 562, and scrollRatio 0.5 gives srcLeft
		// 0.5*(2000-562) = 719.
		srcRight = bitmapHeight * viewWidth / viewHeight;
		srcLeft = (int) (scrollRatio * (bitmapWidth - srcRight));
		Bitmap bitmap = wallpaperDrawable.getBitmap();
		if(canvas !=null&&bitmap!=null)
		canvas.drawBitmap(bitmap,new Rect(srcLeft, 0, srcRight + srcLeft, bitmapHeight),new Rect(0, 0, viewWidth, viewHeight), paint);
		super.dispatchDraw(canvas);
		
	}
}
