/*
 * Plain holder for a logo bitmap, its label and a click listener.
 */
package com.fenravan.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

// 你的logo点击事件需要自己实现
public class CustomerLogo {
 
	public Bitmap logo;
	public String label;
	public View.OnClickListener listener;
	
}
