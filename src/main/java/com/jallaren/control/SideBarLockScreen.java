/*
 * Slide-to-unlock bar: a background image sized to the layout, plus a 55x48 pointer image that
 * follows the finger sideways. The touch listener turns the raw screen X into the pointer's left
 * edge using the rect taken from the layout params. On release it snaps the pointer back and calls
 * Setting.DisableKeyguard if the pointer got past a third of the width.
 */
package com.jallaren.control;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.jallaren.R;
import com.jallaren.Setting;

//滑动解锁控件
public class SideBarLockScreen extends AbsoluteLayout implements RootWiget {
	private ImageView imgPointer;
	private Setting.Rect wndRect;
	
	//初始化
	public SideBarLockScreen(Context context, LayoutParams lp) {
		super(context);
		this.setLayoutParams(lp);
		
		wndRect=Setting.GetRect(lp);
		
		Setting.AddImageView(context, this, R.drawable.lockscreen_bg, 0,0, lp.width,
                lp.height);
		imgPointer=Setting.AddImageView(context, this, R.drawable.lockscreen, 10,9,55,48);
		this.setClickable(true);
		this.setFocusable(true);
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// The left edge is the finger X minus the pointer width, kept at 10 or more (the
				// rest spot); e.g. with left 0, raw X 200 gives 145.
				int x=(int) (ev.getRawX()-wndRect.left-55);
				if(x<10)x=10;
		        switch (ev.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		                break;
		        case MotionEvent.ACTION_MOVE:
		        	imgPointer.setLayoutParams(new LayoutParams(55, 48,x,9));
		                break;
		        case MotionEvent.ACTION_UP:
		        	imgPointer.setLayoutParams(new LayoutParams(55, 48,10,9));
		        	// With width 300 the release edge must pass 100 to unlock.
		        	if(x>wndRect.width/3){
		        		Setting.DisableKeyguard();
		        	}
		                break;
		        }
				return false;
			}
		});
	}

	@Override
	public void onClick() {
		
	}

	@Override
	public void refresh() {
		
	}

	@Override
	public void adjustEffect() {
		
	}
}
