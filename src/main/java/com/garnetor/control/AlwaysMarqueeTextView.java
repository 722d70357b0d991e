/*
 * A TextView that always reports being focused, so marquee scrolling keeps running without real
 * focus; it applies the theme typeface when one is set.
 */
package com.garnetor.control;

import android.content.Context;
import android.widget.TextView;

import com.jallaren.Setting;

public class AlwaysMarqueeTextView extends TextView 
{   

	public AlwaysMarqueeTextView(Context con) 
 {   
	super(con);   
	if(Setting.ThemeFontTypeface!=null)setTypeface(Setting.ThemeFontTypeface);
 }   
 
	public boolean isFocused() 
 {   
	return true;   
 }   
  
}
