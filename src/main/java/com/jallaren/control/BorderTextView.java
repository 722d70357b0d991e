/*
 * Text view that draws a one-pixel black outline along its four edges after the normal text
 * drawing, so the border sits over the text.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class BorderTextView extends TextView {

	public BorderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {  
		super.onDraw(canvas);
		Paint paint = new Paint();  
		paint.setColor(Color.BLACK);  
		// Ending at width-1 and height-1 keeps the right and bottom lines inside the view's
		// pixels.
		canvas.drawLine(0, 0, getWidth() - 1, 0, paint);
		canvas.drawLine(0, 0, 0, getHeight() - 1, paint);
		canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paint);
		canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
	}
}
