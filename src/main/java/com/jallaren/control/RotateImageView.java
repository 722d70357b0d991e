/*
 * Draws its drawable rotated about the view's center and computes its size from the rotated
 * drawable's bounding box. setAngle stores the angle and schedules a redraw only.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.garnetor.control.MyImageView;

public class RotateImageView extends MyImageView {
	private int mAngle;//用于记录旋转角度
	
	
	public RotateImageView(Context context) {
		super(context);
	}
    
	public int getAngle() {
		return mAngle;
	}

	public void setAngle(int angle) {
		this.mAngle = angle;
		postInvalidate();
	}

	private PaintFlagsDrawFilter pdf = null;
	private int wndW = 0;
	private int wndH = 0;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/**
		 * 获取到原始宽度值和高度值
		 */
		int w = this.getDrawable().getIntrinsicWidth();
		int h = this.getDrawable().getIntrinsicHeight();
		/**
		 * 根据角度计算旋转后的宽高
		 */
		double a = Math.toRadians(mAngle);
		// A drawable must be set before measuring or drawing. For a 100 by 50 drawable at 90
		// degrees the box is 50 by 100; at 45 degrees it is about 106 by 106.
		int width = (int) (Math.abs(w * Math.cos(a)) + Math.abs(h * Math.sin(a)));
		int height = (int) (Math.abs(w * Math.sin(a)) + Math.abs(h * Math.cos(a)));

		if (pdf == null)
			pdf = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

		setMeasuredDimension(width, height);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}


	@Override
	protected void onDraw(Canvas canvas) {
        canvas.save();
		canvas.setDrawFilter(pdf);

		// The center is cached at the first draw whose half-size is non-zero; a later resize does
		// not update it.
		if (wndW == 0)
			wndW = this.getWidth() / 2;
		if (wndH == 0)
			wndH = this.getHeight() / 2;
		//以控件中心为轴旋转
					
		canvas.rotate(mAngle%360, wndW, wndH);
		//绘制图片
		this.getDrawable().draw(canvas);
		canvas.restore();

	}

}
