package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;

/**
 * Start-menu entry; imgid of -1 means a centred text-only button, otherwise an icon with a button
 * background on the left and left-aligned text.
 */
public class StartmenuButton extends AbsoluteLayout {
	private TextView mText;
	public StartmenuButton(final Context context,final int imgid,String title,final LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		if(imgid != -1){
			Setting.AddImageView(context, this, R.drawable.startmenu_btnbg, 0, (lp.height - Setting.int24) / 2, Setting.int32, Setting.int24);
			Setting.AddImageView(context, this, imgid, Setting.int8, (lp.height - Setting.int16) / 2, Setting.int16, Setting.int16);
		}
		// Text starts after the icon area when an icon is present; the icon sits at int8 with
		// width int16.
		mText = Setting.AddTextView(context,this,title,imgid != -1 ? Setting.int34 : 0,0,lp.width,lp.height);
		mText.setPadding(0, 0, 0, 0);
		mText.setGravity(Gravity.CENTER_VERTICAL | (imgid != -1 ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL));
		mText.setTextColor(Color.WHITE);
		mText.setSingleLine();
		mText.setTextSize(Setting.RatioFont(14));
		this.setClickable(true);
		this.setFocusable(true);
		// An empty click listener still makes the view clickable and lets the touch listener below
		// return false without losing the click.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					// Records the raw press position in shared settings for other code to read.
					Setting.MouseX=(int) event.getRawX();
					Setting.MouseY=(int) event.getRawY();
					if(imgid != -1){
						StartmenuButton.this.setBackgroundResource(R.drawable.desktop_btnbg);
					}
					break; 
				case MotionEvent.ACTION_UP: 
					if(imgid != -1){
						StartmenuButton.this.setBackgroundResource(0);
					}
					break;
				}
				// Returning false lets the click and long-click handling continue after the
				// highlight.
				return false;
			}
		});
	}
	public void SetTextColor(int color){
		mText.setTextColor(color);
	}
	public TextView getTextView(){
		return mText;
	}
}
