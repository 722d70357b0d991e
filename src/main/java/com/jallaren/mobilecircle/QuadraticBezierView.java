package com.jallaren.mobilecircle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * The rope of the task guide's red packet once it is pulled loose: a quadratic curve across the
 * screen whose middle follows the finger, like a slingshot. Released below where the pull began,
 * it throws; getRotia tells how far it was pulled.
 */
public class QuadraticBezierView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private float startY = -1;
	private float controlX;
	private float controlY;
	private float rotia;

	public QuadraticBezierView(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setColor(Color.WHITE);
	}

	/**
	 * Follows the finger; on release returns whether the rope was pulled down far enough to
	 * throw, and straightens it again.
	 */
	public boolean onTouch(MotionEvent event) {
		if (startY < 0) {
			startY = event.getY();
		}
		controlX = event.getX();
		controlY = event.getY();
		rotia = Math.max(0, controlY - startY);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			boolean thrown = rotia > 0;
			startY = -1;
			invalidate();
			return thrown;
		}
		invalidate();
		return true;
	}

	/** How far below its start the rope was pulled, in pixels. */
	public float getRotia() {
		return rotia;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (startY < 0)
			return;
		path.reset();
		path.moveTo(0, startY);
		path.quadTo(controlX, controlY, getWidth(), startY);
		canvas.drawPath(path, paint);
	}
}
