/*
 * Draws a chart of five high and five low temperatures as two polylines, with a white dot at each
 * point and a label of the value plus "℃". The high series uses the even entries of the points
 * array and the low series the odd entries, so every drawing step pairs index 2i with high value i
 * and index 2i+1 with low value i. All paint settings are reapplied on each onDraw.
 */
package com.miraria.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

public class TemperatureView extends View 
{
	/**
	 * Five high values; entry i is the label for points[2i].
	 */
	private int[] highTemperatures=new int[5];
	
	/**
	 * Five low values; entry i is the label for points[2i+1].
	 */
	private int[] lowTemperatures=new int[5];

	/**
	 * Interleaved positions: even indices belong to the high line and odd indices to the low line.
	 * All ten must be non-null before the view draws, because onDraw reads x and y from each one.
	 */
	private Point[] points=new Point[10];
	
	Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	Paint highLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	Paint lowLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	Paint highTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	Paint lowTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public TemperatureView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public TemperatureView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Line and text paints use alpha 100 of 255, so both curves and their labels are partly
		// transparent.
		circlePaint.setColor(Color.WHITE);
		highLinePaint.setARGB(100, 255, 204, 0);
		highLinePaint.setStrokeWidth(10);
		
		lowLinePaint.setARGB(100, 0, 255, 255);
		lowLinePaint.setStrokeWidth(10);
		highTextPaint.setARGB(100, 255, 204, 0);
		highTextPaint.setTextSize(40);
		
		lowTextPaint.setARGB(100, 0, 255, 255);
		lowTextPaint.setTextSize(40);
		
		// Four segments join the five high points 0, 2, 4, 6 and 8 in order.
		canvas.drawLine(points[0].x, points[0].y, points[2].x, points[2].y,
				highLinePaint);
		canvas.drawLine(points[2].x, points[2].y, points[4].x, points[4].y,
				highLinePaint);
		canvas.drawLine(points[4].x, points[4].y, points[6].x, points[6].y,
				highLinePaint);
		canvas.drawLine(points[6].x, points[6].y, points[8].x, points[8].y,
				highLinePaint);

		// The low curve joins the odd points 1, 3, 5, 7 and 9 the same way.
		canvas.drawLine(points[1].x, points[1].y, points[3].x, points[3].y,
				lowLinePaint);
		canvas.drawLine(points[3].x, points[3].y, points[5].x, points[5].y,
				lowLinePaint);
		canvas.drawLine(points[5].x, points[5].y, points[7].x, points[7].y,
				lowLinePaint);
		canvas.drawLine(points[7].x, points[7].y, points[9].x, points[9].y,
				lowLinePaint);
		
		//标度 温度
		canvas.drawText(highTemperatures[0]+"℃", points[0].x-20, points[0].y-30, highTextPaint);
		// Each high label starts 20 px left of its point and has its baseline 30 px above it, so
		// the text sits over the dot.
		canvas.drawText(highTemperatures[1]+"℃", points[2].x-20, points[2].y-30, highTextPaint);
		canvas.drawText(highTemperatures[2]+"℃", points[4].x-20, points[4].y-30, highTextPaint);
		canvas.drawText(highTemperatures[3]+"℃", points[6].x-20, points[6].y-30, highTextPaint);
		canvas.drawText(highTemperatures[4]+"℃", points[8].x-20, points[8].y-30, highTextPaint);
		
		// Low labels are placed 40 px left and 55 px below their points, which keeps them under
		// the lower curve and away from the high labels.
		canvas.drawText(lowTemperatures[0]+"℃", points[1].x-40, points[1].y+55, lowTextPaint);
		canvas.drawText(lowTemperatures[1]+"℃", points[3].x-40, points[3].y+55, lowTextPaint);
		canvas.drawText(lowTemperatures[2]+"℃", points[5].x-40, points[5].y+55, lowTextPaint);
		canvas.drawText(lowTemperatures[3]+"℃", points[7].x-40, points[7].y+55, lowTextPaint);
		canvas.drawText(lowTemperatures[4]+"℃", points[9].x-40, points[9].y+55, lowTextPaint);
		// Dots are drawn after the lines, so they cover the segment ends. Their radius of 10 gives
		// a 20 px disc, wider than the 10 px stroke.
		canvas.drawCircle(points[0].x , points[0].y , 10, circlePaint);
		canvas.drawCircle(points[1].x , points[1].y , 10, circlePaint);
		canvas.drawCircle(points[2].x , points[2].y , 10, circlePaint);
		canvas.drawCircle(points[3].x , points[3].y , 10, circlePaint);
		canvas.drawCircle(points[4].x , points[4].y , 10, circlePaint);
		canvas.drawCircle(points[5].x , points[5].y , 10, circlePaint);
		canvas.drawCircle(points[6].x , points[6].y , 10, circlePaint);
		canvas.drawCircle(points[7].x , points[7].y , 10, circlePaint);
		canvas.drawCircle(points[8].x , points[8].y , 10, circlePaint);
		canvas.drawCircle(points[9].x , points[9].y , 10, circlePaint);

	}


}
