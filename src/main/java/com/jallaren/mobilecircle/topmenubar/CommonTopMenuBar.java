/*
 * Base horizontal top menu bar that builds one text button per title from the subclass's
 * getTitles. Each button is paired with the listener at the same index from getListeners. Every
 * constructor calls init, so both abstract methods run during super construction, before any
 * subclass constructor body. Titles must not depend on fields a subclass sets in its constructor.
 * Listeners may read those fields, because they run only when clicked.
 */
package com.jallaren.mobilecircle.topmenubar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.jallaren.R;
import com.jallaren.Setting;
import com.miraria.control.FontedTextView;

public abstract class CommonTopMenuBar extends LinearLayout {
	protected Context context;

	public void AdjustPosition(AbsoluteLayout.LayoutParams params) {
		setLayoutParams(params);
	}

	public CommonTopMenuBar(Context context) {
		super(context);
		init();
	}

	public CommonTopMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CommonTopMenuBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressWarnings("deprecation")
	public void init() {
		// Set here because init runs inside the super constructor, and the subclasses' getTitles
		// already needs a context.
		context = getContext();
		// 设置背景
		setBackgroundResource(R.drawable.menubg);
		this.setOrientation(LinearLayout.HORIZONTAL);
		// 生成按钮
		String[] items = getTitles();
		// The listener array must have at least as many entries as the title array; otherwise a
		// click on a button without a listener throws an index error.
		View.OnClickListener[] events = getListeners();
		for (int i = 0; i < items.length; i++) {
			final String item = items[i];
			FontedTextView tv = new FontedTextView(getContext());
			// 设置内容
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setText(item);
			tv.setTextColor(0xff555555);
			tv.setTextSize(Setting.RatioFont(13));
			// Copied into a final variable so the anonymous listener can capture the loop index.
			final int finalI = i;
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Records the clicked view with MenuBarBase before running the subclass
					// listener.
					MenuBarBase.SetMenuMousePosition(view);
					events[finalI].onClick(view);
				}
			});
			LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			// The first button gets the int10 left margin and later ones get int12.
			if (i == 0)
				pa.leftMargin = Setting.int10;
			else
				pa.leftMargin = Setting.int12;
			// A failure to set elevation is ignored, leaving the button flat.
			try {
				ViewCompat.setElevation(tv, Setting.int8);
			} catch (Exception ignored) {

			}
			addView(tv, pa);
		}
	}

	public abstract String[] getTitles();

	public abstract View.OnClickListener[] getListeners();
}
