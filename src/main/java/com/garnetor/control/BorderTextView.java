/*
 * A TextView that, after normal drawing, draws a one-pixel rectangle along its inner edges; the
 * color comes from the theme's MenuBgColor with a grey fallback.
 */
package com.garnetor.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jallaren.Setting;

public class BorderTextView extends TextView {
	
	Paint paint = new Paint();
	public BorderTextView(Context context) {
		this(context, null);
	}

	public BorderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The color is looked up on every draw, so a theme change appears at the next redraw.
		paint.setColor(Setting.GetColorConfigFromTheme(getContext(), "MenuBgColor", Color.parseColor("#999999")));//设置画笔颜色
		//画四条边，矩形的四条边
		canvas.drawLine(0, 0, getWidth()-1, 0, paint);//上
		// The width-1 and height-1 offsets keep the lines inside the view; a 100-pixel-wide view
		// draws its right edge at x=99.
		canvas.drawLine(0, 0, 0, getHeight()-1, paint);//左
		canvas.drawLine(getWidth()-1, 0, getWidth()-1, getHeight()-1, paint);//右
		canvas.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1, paint);//下
	}
}
