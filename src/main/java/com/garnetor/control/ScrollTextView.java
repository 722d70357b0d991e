package com.garnetor.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line label whose text scrolls from right to left when it is wider than the view. SetText
 * restarts the scroll; stopScroll freezes the text at its start.
 */
public class ScrollTextView extends TextView {
	private static final int STEP = 2;
	private static final int DELAY = 30;
	private String text = "";
	private float textWidth = 0;
	private float offset = 0;
	private boolean isScrolling = false;
	private final Handler handler = new Handler();
	private final Runnable scroller = new Runnable() {
		@Override
		public void run() {
			if (!isScrolling) {
				return;
			}
			offset += STEP;
			// Once the whole text has left on the left, it comes in again from the right edge.
			if (offset > textWidth) {
				offset = -getWidth();
			}
			invalidate();
			handler.postDelayed(this, DELAY);
		}
	};

	public ScrollTextView(Context context) {
		super(context);
		setSingleLine();
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
	}

	public void SetText(String text) {
		this.text = text == null ? "" : text;
		setText(this.text);
		offset = 0;
		textWidth = getPaint().measureText(this.text);
		startScroll();
	}

	public String GetText() {
		return text;
	}

	public void startScroll() {
		handler.removeCallbacks(scroller);
		isScrolling = true;
		handler.postDelayed(scroller, DELAY);
	}

	public void stopScroll() {
		isScrolling = false;
		handler.removeCallbacks(scroller);
		offset = 0;
		invalidate();
	}

	public boolean isScrolling() {
		return isScrolling;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		textWidth = getPaint().measureText(text);
		// A text that fits is drawn by TextView itself, without scrolling.
		if (textWidth <= getWidth() - getPaddingLeft() - getPaddingRight()) {
			super.onDraw(canvas);
			return;
		}
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		Paint.FontMetrics fm = paint.getFontMetrics();
		float y = (getHeight() - fm.bottom - fm.top) / 2f;
		canvas.drawText(text, getPaddingLeft() - offset, y, paint);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(scroller);
		super.onDetachedFromWindow();
	}
}
