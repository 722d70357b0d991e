/*
 * Draws a clickable button made of an icon and a single-line white title, with a width that grows
 * to fit the title text. With showBodyImg set, the body is a three-slice image: fixed left and
 * right caps with a stretched middle; without it, the title is drawn underlined on no background.
 * A touch listener gives press feedback by adding padding and turning the text red on press, then
 * undoes both on release.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;

/**
 * 窗口按钮
 */
public class WindowButton extends AbsoluteLayout {

	private Context context;

	private ImageView icon; // 图标
	private TextView txtBtn; // 按钮标题

	// 构造函数
	public WindowButton(Context app, int iconImgId,
			String btnTitle, LayoutParams lp) {
		super(app);
		context = app;
		DrawButton(iconImgId, btnTitle, lp, true);
	}

	// 另外一个构造函数(是否显示图片背景)
	public WindowButton(Context app, int iconImgId,
			String btnTitle, boolean showBodyImg,
			LayoutParams lp) {
		super(app);
		context = app;
		DrawButton(iconImgId, btnTitle, lp, showBodyImg);
	}

	/***********************************************************************************
	 * Function:更换新图标
	 */
	public void setIcon(int newImgId) {
		if (icon != null)
			icon.setImageBitmap(Setting.readBitMap(context, newImgId));
	}

	// 绘制按钮
	private void DrawButton(int iconImgId,
			String btnTitle, LayoutParams lp, boolean showBodyImg) {

		// The title is measured at 13-unit text, and Ratio(40) covers the icon area and side
		// margins around it.
		int w = Setting.GetTextViewWidth(context, btnTitle, 13.0F);
		// The last int6 of this height is left out of the title area, and the icon is centred
		// vertically within what remains.
		int btnHeight = Setting.Ratio(40 + 12);
		// This writes into the caller's LayoutParams object; for example, if Ratio(40) gives 40
		// and the title measures 60, the button is 100 wide.
		lp.width = Setting.Ratio(40) + w;

		this.setLayoutParams(lp);
		this.setPadding(0, 0, 0, 0);

		if (showBodyImg) {
			// 添加三张背景图片拉伸起来
			Setting.AddImageView(context, this, R.drawable.button_bgleft,
					0, 0, Setting.Ratio(10), btnHeight);
			// The middle slice spans the width between the two Ratio(10) caps, so it stretches
			// with the title.
			Setting.AddImageView(context, this,
					R.drawable.button_bgmiddle, Setting.Ratio(10), 0, lp.width
							- Setting.Ratio(10) * 2, btnHeight);
			Setting.AddImageView(context, this,
					R.drawable.button_bgright, lp.width - Setting.Ratio(10),
					0, Setting.Ratio(10), btnHeight);
		}

		// 图标在按钮左侧垂直居中
		icon = Setting.AddImageView(context, this, iconImgId, Setting
				.Ratio(8), (btnHeight - Setting.int6 - Setting.Ratio(16)) / 2,
				Setting.Ratio(16), Setting.Ratio(16)); // 设置图标

		// The title starts after the icon at Ratio(26) and is Ratio(40) narrower than the button.
		txtBtn = Setting.AddTextView(context, this, btnTitle, Setting
				.Ratio(26), 0, lp.width - Setting.Ratio(40), btnHeight
				- Setting.int6); // 添加标题
		txtBtn.setTextColor(Color.WHITE);
		txtBtn.setTextSize(Setting.RatioFont(13));
		txtBtn.setGravity(Gravity.CENTER_VERTICAL);

		txtBtn.setSingleLine();

		// Without a background image, the title is underlined through HTML so that it still reads
		// as clickable.
		if (!showBodyImg) {
			txtBtn.setText(Html.fromHtml("<u>" + btnTitle + "</u>"));
		}

		this.setClickable(true);
		this.setFocusable(true);
		this.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 获取当前屏幕坐标
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
					// The two-unit padding shifts the content on press; releasing resets it to
					// zero.
					v.setPadding(2, 2, 2, 2);
					txtBtn.setTextColor(Color.RED);
					break;
				case MotionEvent.ACTION_UP:
					v.setPadding(0, 0, 0, 0); // 将图标恢复正常
					txtBtn.setTextColor(Color.WHITE);
					break;
				}
				// Returning false lets the view's normal click handling run after this feedback.
				return false;
			}
		});
	}

}
