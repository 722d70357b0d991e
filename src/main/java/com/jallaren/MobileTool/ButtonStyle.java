/*
 * Holds a button's text style: font name, ARGB colour, size, and bold, italic, shadow and
 * underline flags. The defaults are opaque white with a shadow at size Setting.RatioFont(14); the
 * second constructor sets all seven fields.
 */
package com.jallaren.MobileTool;

import com.jallaren.Setting;

public class ButtonStyle {
	public String fontName="";
	public int fontColor=0xFFFFFFFF;
	public int fontSize=Setting.RatioFont(14);
	public boolean isBold=false;
	public boolean isItalic=false;
	public boolean isShadow=true;
	public boolean isUnderline=false;
	public ButtonStyle(){
		
	}
	
	public ButtonStyle(String fontName, int fontColor, int fontSize,
			boolean isBold, boolean isItalic, boolean isShadow,
			boolean isUnderline) {
		this.fontName = fontName;
		this.fontColor = fontColor;
		this.fontSize = fontSize;
		this.isBold = isBold;
		this.isItalic = isItalic;
		this.isShadow = isShadow;
		this.isUnderline = isUnderline;
	}
	
}
