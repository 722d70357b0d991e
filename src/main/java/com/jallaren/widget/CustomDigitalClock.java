package com.jallaren.widget;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Countdown to an end time, shown as "HH:MM:SS" and updated every second. The listener hears once
 * when five minutes are left and once when the countdown reaches the end.
 */
public class CustomDigitalClock extends TextView {
	private static final long FIVE_MINUTES = 5 * 60 * 1000L;
	private long endTime;
	private ClockListener clockListener;
	private boolean tickerStopped = true;
	private boolean fiveMinutesTold = false;
	private boolean endTold = false;
	private final Handler handler = new Handler();

	public interface ClockListener {
		void timeEnd();

		void remainFiveMinutes();
	}

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			if (tickerStopped) {
				return;
			}
			update();
			long now = SystemClock.uptimeMillis();
			handler.postAtTime(ticker, now + (1000 - now % 1000));
		}
	};

	public CustomDigitalClock(Context context) {
		super(context);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts counting down to the given time (milliseconds since the epoch). A time already past
	 * shows 00:00:00 and is not told as ending.
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
		fiveMinutesTold = false;
		endTold = endTime <= System.currentTimeMillis();
		update();
		if (tickerStopped && isAttachedToWindow()) {
			tickerStopped = false;
			ticker.run();
		}
	}

	public void setClockListener(ClockListener clockListener) {
		this.clockListener = clockListener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		tickerStopped = false;
		ticker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		tickerStopped = true;
		handler.removeCallbacks(ticker);
	}

	private void update() {
		long remain = endTime - System.currentTimeMillis();
		if (remain <= 0) {
			setText(format(0));
			if (!endTold && endTime > 0) {
				endTold = true;
				if (clockListener != null) {
					clockListener.timeEnd();
				}
			}
			return;
		}
		if (remain <= FIVE_MINUTES && !fiveMinutesTold) {
			fiveMinutesTold = true;
			if (clockListener != null) {
				clockListener.remainFiveMinutes();
			}
		}
		setText(format(remain));
	}

	/**
	 * Milliseconds as "HH:MM:SS"; hours are not wrapped into days.
	 */
	static String format(long millis) {
		long seconds = millis / 1000;
		long h = seconds / 3600;
		long m = (seconds % 3600) / 60;
		long s = seconds % 60;
		return (h < 10 ? "0" + h : "" + h) + ":" + (m < 10 ? "0" + m : "" + m) + ":" + (s < 10 ? "0" + s : "" + s);
	}
}
