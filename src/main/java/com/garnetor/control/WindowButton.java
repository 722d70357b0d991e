/*
 * Builds a text button in an absolute layout whose width follows its label. It is drawn over a
 * theme drawable, over a three-part image, or with no background and an underlined label, and it
 * gives press feedback by shifting its padding and recolouring the text.
 */
package com.garnetor.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;

public class WindowButton extends AbsoluteLayout {
	private TextView txtBtn;
	private Context context;

	public WindowButton(Context context, int resid, String btntext,
			LayoutParams alayoutparams) {
		super(context);
		this.context = context;
		DrawButton(resid, btntext, alayoutparams, true);
	}

	public WindowButton(Context context) {
		super(context);
		this.context = context;
	}

	public WindowButton(Context context, int resid, String btntext,
			boolean isNeedBg, LayoutParams alayoutparams) {
		super(context);
		this.context = context;
		DrawButton(resid, btntext, alayoutparams, isNeedBg);
	}

	public TextView getTextView() {
		return txtBtn;
	}

	/**
	 * Sets width on the caller's alayoutparams object to the label's measured width plus
	 * Ratio(37). The theme drawable spans the given height minus int15, while the fallback slices
	 * use a fixed height of Ratio(52). With Ratio(10) at 10 and a width of 120, the middle slice
	 * starts at x=10 and is 100 wide.
	 */
	@SuppressWarnings("deprecation")
	private void DrawButton(int resid, String btntext,
			LayoutParams alayoutparams, boolean isNeedBg) {
		int wTemp = Setting.GetTextViewWidth(context, btntext,
				Setting.RatioFont(13));
		int h = Setting.Ratio(52);
		alayoutparams.width = wTemp + Setting.Ratio(37);
		this.setLayoutParams(alayoutparams);
		this.setPadding(0, 0, 0, 0);
		if (isNeedBg) {
			Drawable d = Setting.readDrawableFromTheme(context, R.drawable.btnbg);
			if (d != null) {
				Setting.AddImageView(context, this, R.drawable.clearbg, 0, 0,
						alayoutparams.width, alayoutparams.height
								- Setting.int15).setBackgroundDrawable(d);
			} else {
				Setting.AddImageView(context, this, R.drawable.button_bgleft, 0,
						0, Setting.Ratio(10), h);
				Setting.AddImageView(context, this, R.drawable.button_bgmiddle,
						Setting.Ratio(10), 0, alayoutparams.width
								- +Setting.Ratio(10) * 2, h);
				Setting.AddImageView(context, this, R.drawable.button_bgright,
						alayoutparams.width - Setting.Ratio(10), 0,
						Setting.Ratio(10), h);
			}
		}
		txtBtn = Setting.AddTextView(context, this, btntext, 0, 0,
				alayoutparams.width, h - Setting.int6);
		txtBtn.setTextColor(Color.WHITE);
		txtBtn.setTextSize(Setting.RatioFont(13));
		txtBtn.setGravity(Gravity.CENTER);
		txtBtn.setSingleLine();
		// With no background, the label is wrapped in <u> HTML to underline it, so any markup
		// inside btntext is interpreted as well.
		if (!isNeedBg)
			txtBtn.setText(Html.fromHtml("<u>" + btntext + "</u>"));

		this.setClickable(true);
		this.setFocusable(true);
		// Press coordinates go into the shared Setting.MouseX and MouseY. Returning false leaves
		// the event unconsumed, so click handling still runs.
		this.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
					v.setPadding(2, 2, 2, 2);
					txtBtn.setTextColor(Color.RED);
				}
					break;
				case MotionEvent.ACTION_UP: {
					v.setPadding(0, 0, 0, 0);
					txtBtn.setTextColor(Color.WHITE);
				}
					break;
				}
				return false;
			}
		});
	}
}
