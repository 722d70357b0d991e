package com.jallaren.mobilecircle.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

/**
 * A ticker of who got how many coins ("danmu"): each item is a {nick name, coins} pair, shown
 * one after another in a loop until hidden.
 */
public class XCDanmuView extends ViewFlipper {
	private static final long SHOW_TIME = 2500;
	private final Handler handler = new Handler();
	private boolean running = false;
	private final Runnable nextRunnable = new Runnable() {
		@Override
		public void run() {
			if (running) {
				showNext();
				handler.postDelayed(this, SHOW_TIME);
			}
		}
	};

	public XCDanmuView(Context context) {
		super(context);
	}

	public XCDanmuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initDanmuItemViews(ArrayList danmuList) {
		removeAllViews();
		for (Object item : danmuList) {
			String[] danmu = (String[]) item;
			TextView tv = new TextView(getContext());
			tv.setTextColor(Color.WHITE);
			tv.setSingleLine(true);
			tv.setText(danmu[0] + " +" + danmu[1]);
			addView(tv);
		}
	}

	public void start() {
		running = true;
		setVisibility(VISIBLE);
		handler.removeCallbacks(nextRunnable);
		handler.postDelayed(nextRunnable, SHOW_TIME);
	}

	public void hide() {
		running = false;
		handler.removeCallbacks(nextRunnable);
		setVisibility(GONE);
	}
}
