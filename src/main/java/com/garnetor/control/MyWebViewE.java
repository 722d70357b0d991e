package com.garnetor.control;

import android.content.Context;

import com.jallaren.control.MyWebView;

/**
 * The web view of WebControlE: a MyWebView (touch position and swipe reporting) that also tells
 * how far its content is scrolled, so a page can be captured whole.
 */
public class MyWebViewE extends MyWebView {

	public MyWebViewE(Context context) {
		super(context);
	}

	/**
	 * Height of the whole page in pixels, as laid out at the current zoom. The web view's scale is
	 * the page zoom times the screen density, so it turns CSS pixels into screen pixels.
	 */
	public int getContentPixelHeight() {
		return (int) (getContentHeight() * getScale());
	}
}
