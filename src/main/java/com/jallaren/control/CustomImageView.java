/*
 * An image view that, while the user is not logged in, overlays large grey hint text rotated 45
 * degrees across its centre.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import com.jallaren.Setting;

public class CustomImageView extends ImageView {
	private Context context;
	private Paint mTextPaint;

	public CustomImageView(Context context) {
		super(context);
		this.context = context;
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(Setting.RatioFont(60));
		mTextPaint.setColor(Color.GRAY);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Diagonal hint text drawn over the image while not logged in
		if (!Setting.IsLogin()) {
			// Translating to the centre first makes the rotation turn about the centre, and centre
			// alignment puts the text's midpoint on that point.
			canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
			canvas.rotate(45);
			canvas.drawText(Setting.GetText(context, "RegisterHint"), 0, 0, mTextPaint);
		}
	}
}
