/*
 * Draws one tab of a TabPage strip and switches it between pressed and normal looks. A title of
 * "qqflag" selects a two-image mode: a qqmaintab background with the img drawable centered in a
 * 22-unit square. Any other title gets a three-slice background, an optional square icon and
 * centered single-line text. SetPressed swaps bitmaps by drawable name, and AdjustPosition refits
 * the three-slice layout.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;

public class TabButton extends AbsoluteLayout {
	private ImageView imgLeft,imgMid,imgRight,btnIcon;
	 
	private String btnImg;
	private TextView btnText;
	private Context context;
	public String wndName,wndTitle;
	public TabButton(Context context,String img,String title,String wndName,LayoutParams lp) {
		super(context);
		this.context=context;
		setLayoutParams(lp);
		Setting.Rect rcWnd=Setting.GetRect(lp);
		this.wndName=wndName;
		this.wndTitle=title;
		btnImg=img;
		this.setBackgroundColor(Color.WHITE);
		if(title.equals("qqflag")){
			imgMid=Setting.AddImageView(context, this, Setting.GetDrawableId(context, "qqmaintab"), 0, 0, lp.width, lp.height);
			imgRight=Setting.AddImageView(context, this, Setting.GetDrawableId(context, img),(lp.width-Setting.Ratio(22))/2,(lp.height-Setting.Ratio(22))/2,Setting.Ratio(22), Setting.Ratio(22));
		}
		else{
		imgLeft=Setting.AddImageView(context, this, R.drawable.tab_normal_left, 0, 0, Setting.int10, lp.height);
		// The caps are int10 wide. With int10 of 10, a 120-wide tab has its middle spanning x 10
		// to 110 and its right cap at 110.
		imgMid=Setting.AddImageView(context, this, R.drawable.tab_normal_middle, Setting.int10,0, rcWnd.width-Setting.int10*2 , lp.height);
		imgRight=Setting.AddImageView(context, this, R.drawable.tab_normal_right, rcWnd.width-Setting.int10,0,Setting.int10, lp.height);
		
		int txtLeft=0;
		// An empty img means no icon. Otherwise the icon is as wide as the tab is tall, and the
		// text starts int4 before the icon's right edge.
		if(!btnImg.equals("")){
			btnIcon=Setting.AddImageView(context, this, Setting.GetDrawableId(context,btnImg), 0, 0, lp.height, lp.height);
			btnIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			btnIcon.setSoundEffectsEnabled(true);
			txtLeft=lp.height-Setting.int4;
		}
		
		
		btnText=Setting.AddTextView(context,this,title,txtLeft,0,lp.width-txtLeft,lp.height);
		
		btnText.setTextSize(Setting.RatioFont(14));
		btnText.setSingleLine();
		btnText.setGravity(Gravity.CENTER);
		btnText.setTextColor(Color.WHITE);
	     }
	}
	 
	 
	public void SetPressed(boolean yesno){
		if(wndTitle.equals("qqflag")){
			// In qqflag mode the "_over" variants are shown while the tab is pressed.
			imgMid.setImageBitmap(Setting.readBitMap(context,Setting.GetDrawableId(context,"qqmaintab"+(yesno ? "_over" : ""))));
			imgRight.setImageBitmap(Setting.readBitMap(context, Setting.GetDrawableId(context,btnImg+(yesno ? "_over" : ""))));
		}
		else{
		// btnIcon exists only when img was non-empty. The pressed look uses the plain name and the
		// normal look adds "_invert", e.g. "home" versus "home_invert".
		if(btnIcon != null)
			btnIcon.setImageBitmap(Setting.readBitMap(context,Setting.GetDrawableId(context,btnImg
				+(yesno ? "" : "_invert"))));
		imgLeft.setImageBitmap(Setting.readBitMap(context,Setting.GetDrawableId(context,"tab_"+(yesno ? "pressed" : "normal")+"_left")));
		imgMid.setImageBitmap(Setting.readBitMap(context,Setting.GetDrawableId(context,"tab_"+(yesno ? "pressed" : "normal")+"_middle")));
		imgRight.setImageBitmap(Setting.readBitMap(context,Setting.GetDrawableId(context,"tab_"+(yesno ? "pressed" : "normal")+"_right")));
		btnText.setTextColor(yesno ? Color.DKGRAY : Color.WHITE);
		}
	}
	/**
	 * Sets imgLeft, which only the non-qqflag constructor path creates, and repeats the
	 * constructor's icon and text offsets.
	 */
	public void AdjustPosition(LayoutParams lp){
		setLayoutParams(lp);
		Setting.Rect rcWnd=Setting.GetRect(lp);
		imgLeft.setLayoutParams(Setting.CreateLayoutParams(0,0,Setting.int10,lp.height));
		imgMid.setLayoutParams(Setting.CreateLayoutParams(Setting.int10, 0,rcWnd.width-Setting.int10*2 , lp.height));
		imgRight.setLayoutParams(Setting.CreateLayoutParams(rcWnd.width-Setting.int10,0 , Setting.int10, lp.height));
		int txtLeft=0;
		if(!btnImg.equals("")){
			btnIcon.setLayoutParams(Setting.CreateLayoutParams(0,0,lp.height, lp.height));
			txtLeft=lp.height-Setting.int4;
		}
		btnText.setLayoutParams(Setting.CreateLayoutParams(txtLeft, 0, lp.width-txtLeft,lp.height));
	}
}
