/*
 * Builds a launcher-style button that shows an image above or beside a single-line marquee label,
 * and switches its background while it is pressed. The constructor stores the style and the
 * recycle-bin flag, then DrawImageButton creates the image, the label and the touch handling in
 * one pass. For a recycle-bin button the image is a DeleteZone loaded from an icon file, a
 * packaged resource or a generated bitmap. Otherwise a MyImageView shows the given drawable. The
 * touch listener also writes the raw pointer position into Setting's shared MouseX and MouseY
 * fields.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jallaren.R;
import com.jallaren.launcher.DeleteZone;
import com.jallaren.mobilecircle.tool.RecycleBinTools;
import com.jallaren.control.ImageButtonEx;
import com.garnetor.control.MyImageView;
import com.jallaren.MobileTool.ButtonStyle;
import com.jallaren.Setting;
import com.garnetor.mobiletool.Utilities;

import java.io.File;

public class DeleteZoneButton extends ImageButtonEx
{
    /**
     * Both fields must be assigned before DrawImageButton runs, because it reads isRecycleBin and
     * buttonStyle.
     */
    public DeleteZoneButton(Context context,String text,Drawable draw,boolean fullButton,ButtonStyle _buttonStyle,boolean _isRecycleBin)
    {super(context);    	
    	buttonStyle=_buttonStyle;
    	isRecycleBin=_isRecycleBin;
    	DrawImageButton(context, text, draw, Setting.Ratio(48),Setting.Ratio(48),fullButton);
    }
    
	private void DrawImageButton(Context context,String text,Drawable draw,int width,int height,boolean fullButton) {		
		try
		{				
			if (isRecycleBin)
			{
				mImage = new DeleteZone(context);	
				String str=Setting.getIconPath(RecycleBinTools.getRecycleBinIconStr());
				Bitmap btm=null;
				try {					
					// With the icon mask on, a custom icon file is used when its path exists, and
					// the packaged icon otherwise. With the mask off, the resource drawable goes
					// through Utilities.createIconBitmap.
					if (Setting.isShowIconMask) { 
						if(str!=null && new File(str).exists())
							btm=BitmapFactory.decodeFile(str);
						else
							btm=Setting.readBitMap(context, RecycleBinTools.getRecycleBinIcon());
					} else {
						btm=Utilities.createIconBitmap(context.getResources().getDrawable(RecycleBinTools.getRecycleBinIcon()), context);						
						draw.setCallback(null);
					}
				} catch (Exception e) {
				}
				// An exception while loading leaves btm null, and that null is still set as the
				// image.
				mImage.setImageBitmap(btm);
				try {mImage.setBackgroundResource(R.drawable.delete_zone_selector);}
				catch (Exception ex){}	
				// setBaselineAlignBottom needs API level 16, which is why SDK_INT is checked
				// first.
				try {if (Setting.SDK_INT>=16)
					{mImage.setBaselineAlignBottom(true);}
				}catch (Exception ex){}
			}
			else
			{
				mImage = new MyImageView(context);	
				mImage.setImageDrawable(draw);
			}
		}
		catch (OutOfMemoryError e){}
		// mImage can be null here if an OutOfMemoryError interrupted its creation; the label is
		// still added in that case.
		if (mImage!=null)
		{
			mImage.setPadding(0, 0, 0, 0);
			mImage.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			addView(mImage);
		}
		
		
		mText=Setting.AddAlwaysMarqueeTextView(context, this, "",0, 0, 0, 0);
		mText.setPadding(0, 0,Setting.int4, 0);
		
	
		mText.setTextSize(Setting.RatioFont(14));
		mText.setSingleLine();
		// Full buttons centre the label and pass the text to SetButtonStyle. Compact buttons
		// left-align the plain text and get a gray, then clearbg, background.
		if (fullButton)
		{mText.setGravity(Gravity.CENTER_HORIZONTAL);
		SetButtonStyle(text,buttonStyle);
		}
		else
		{mText.setGravity(Gravity.LEFT);
		mText.setText(text);
		}
		setClickable(true);	
		if (!fullButton)
		{setBackgroundColor(Color.GRAY);
		mText.setTextColor(Color.BLACK);
		if (mImage!=null)
		{
			mText.setPadding(Setting.int5, 0, 0, 0);
		}
		
		try {
			this.setBackgroundResource(R.drawable.clearbg);
		}
		catch (Exception e){}
		}
		this.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			}
		});
		try {
		this.setOnTouchListener(new OnTouchListener() {		
			
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					Setting.MouseX=(int)event.getRawX();
					Setting.MouseY=(int)event.getRawY();
					try {
						DeleteZoneButton.this.setBackgroundResource(R.drawable.desktop_btnbg);	
					}
					catch (OutOfMemoryError e){}
					catch (Exception e){}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					DeleteZoneButton.this.setBackgroundResource(0);	
				}
				// Returning false leaves the event unconsumed, so click handling still receives
				// it.
				return false;
			}						
		});
		}catch (OutOfMemoryError e){}
		// Full buttons stack the image over the text. Compact buttons place them side by side.
		this.setOrientation(fullButton?LinearLayout.VERTICAL:LinearLayout.HORIZONTAL);
		if (fullButton)
		setHorizontalGravity(Gravity.CENTER_HORIZONTAL);			
		else
		setVerticalGravity(Gravity.CENTER_VERTICAL);
		addStatesFromChildren();
	}	
	public void removeViews() {
		super.removeViews();
	}	
}
