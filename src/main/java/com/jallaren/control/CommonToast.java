/*
 * Builds toasts with a custom framed view. makeText creates a plain Toast and draws the same
 * nine-piece frame as the dialog into an AbsoluteLayout half the shorter screen side wide and
 * Setting.int160 high. It then adds three top-right buttons that each cancel that toast, places
 * the text below them, and anchors the toast at the bottom-right corner. The static fields are
 * replaced on every call and only refer to the latest toast's views.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.R;
import com.jallaren.Setting;

public class CommonToast extends Toast {
	private static AbsoluteLayout mContentView;
	private static LinearLayout mRootView;
	private static TextView mContent;

	public CommonToast(Context context) {
		super(context);
	}

	public static Toast makeText(Context context, CharSequence text, int duration) {
		final Toast result = new Toast(context);
		// For example, a 720 x 1280 screen gives a toast 360 wide.
		int width = Math.min(Setting.ScreenWidth, Setting.ScreenHeight) / 2;
		int height = Setting.int160;
		mRootView = new LinearLayout(context);
		mRootView.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
		mContentView = new AbsoluteLayout(context);
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, 0, 0);
		mContentView.setLayoutParams(lp);
		mRootView.addView(mContentView);
		// 标题
		Setting.AddImageView(context, mContentView, R.drawable.tl, 0, 0, Setting.int9, Setting.int9);
		Setting.AddImageView(context, mContentView, R.drawable.tr, width - Setting.int9, 0, Setting.int9, Setting.int9);
		Setting.AddImageView(context, mContentView, R.drawable.tm, Setting.int9, 0, width - Setting.int9 * 2, Setting.int9);
		// 底部
		Setting.AddImageView(context, mContentView, R.drawable.bl, 0, height - Setting.int9, Setting.int9, Setting.int9);
		Setting.AddImageView(context, mContentView, R.drawable.br, width - Setting.int9, height - Setting.int9, Setting.int9, Setting.int9);
		Setting.AddImageView(context, mContentView, R.drawable.bm, Setting.int9, height - Setting.int9, width - Setting.int9 * 2, Setting.int9);
		// 中间
		Setting.AddImageView(context, mContentView, R.drawable.left, 0, Setting.int9, Setting.int9, height - Setting.int9 * 2);
		Setting.AddImageView(context, mContentView, R.drawable.right, width - Setting.int9, Setting.int9, Setting.int9, height - Setting.int9 * 2);
		Setting.AddImageView(context, mContentView, R.drawable.tblank, Setting.int9, Setting.int9, width - Setting.int9 * 2, height - Setting.int9 * 2);

		// The three buttons run right to left, all sharing the close button's height and top.
		// Close ends int12 from the right edge, max sits directly left of close, and min directly
		// left of max.
		ImageButtonEx btn = new ImageButtonEx(context, "btnclose", new AbsoluteLayout.LayoutParams(Setting.Ratio(46), Setting.Ratio(19), width - Setting.Ratio(46) - Setting.int12, Setting.int3));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				result.cancel();
			}
		});
		mContentView.addView(btn);
		Setting.Rect rcBtn = Setting.GetRect(btn);
		ImageButtonEx btnMax = new ImageButtonEx(context, "btnmax", new AbsoluteLayout.LayoutParams(Setting.Ratio(26), rcBtn.height, rcBtn.left - Setting.Ratio(26), rcBtn.top));
		btnMax.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				result.cancel();
			}
		});
		mContentView.addView(btnMax);
		Setting.Rect rcMax = Setting.GetRect(btnMax);
		ImageButtonEx btnMin = new ImageButtonEx(context, "btnmin", new AbsoluteLayout.LayoutParams(Setting.Ratio(27), rcBtn.height, rcMax.left - Setting.Ratio(27), rcBtn.top));
		btnMin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				result.cancel();
			}
		});
		mContentView.addView(btnMin);

		mContent = new TextView(context, null);
		mContent.setGravity(Gravity.TOP | Gravity.LEFT);
		mContent.setTextColor(Color.BLACK);
		mContent.setBackgroundColor(Color.parseColor("#F0F0F0"));
		mContent.setPadding(Setting.int10, 0, Setting.int10, 0);
		mContent.setHeight(height);
		mContent.setTextSize(Setting.RatioFont(14));
		mContent.setText(text);
		// The text starts int25 from the top, below the button row, and stops int9 above the
		// bottom edge, inside the side frame pieces.
		mContentView.addView(mContent, new AbsoluteLayout.LayoutParams(width - Setting.int9 * 2, height - Setting.int25 - Setting.int9, Setting.int9, Setting.int25));
		result.setView(mRootView);
		// Anchored at the bottom-right corner, offset by int5 in each direction; the caller's
		// duration is passed through unchanged.
		result.setGravity(Gravity.BOTTOM | Gravity.RIGHT, Setting.int5, Setting.int5);
		result.setDuration(duration);
		return result;
	}
}
