/*
 * Builds a window that stacks a menu bar of height Setting.int40 on top of a MobileCircleControl
 * content view and keeps both sized to the window. The children are created in onResume, which the
 * constructor calls, and AdjustPosition later resizes them and passes the new content bounds on to
 * the control.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.widget.AbsoluteLayout;

import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.topmenubar.MobileCircleTopMenuBar;
import com.jallaren.Setting;

public class MobileCircleControlWnd extends SuperWindow{
	private Context context;
	private MobileCircleControl mMobileCircleControl;
	private AbsoluteLayout.LayoutParams lp;
	private MobileCircleTopMenuBar mMobileCircleTopMenuBar;
	public MobileCircleControlWnd(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		this.lp = lp;
		setLayoutParams(lp);
		// Calling onResume here means both children exist before AdjustPosition can run, which
		// uses the menu bar without a null check.
		onResume();
	}
	 public void onResume(){
	    	// The null checks turn repeated onResume calls into no-ops instead of adding a second
	    	// set of views.
	    	if(mMobileCircleControl == null){
	    		mMobileCircleControl = new MobileCircleControl(context,new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, Setting.int40));
	    		mMobileCircleControl.onCreate();
	    		mMobileCircleControl.onResume();
	    		addView(mMobileCircleControl.getView(),new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, Setting.int40));
	    	}
	    	if(mMobileCircleTopMenuBar == null){
	    		// The control is built first so the menu bar receives a non-null reference to it.
	    		mMobileCircleTopMenuBar = new MobileCircleTopMenuBar(context, new AbsoluteLayout.LayoutParams(lp.width, Setting.int40, 0, 0), mMobileCircleControl);
	    		addView(mMobileCircleTopMenuBar, new AbsoluteLayout.LayoutParams(lp.width, Setting.int40, 0, 0));
	    	}
	 }
	 public void AdjustPosition(AbsoluteLayout.LayoutParams RectLp){
		 this.lp = RectLp;
		 setLayoutParams(lp);
		 mMobileCircleTopMenuBar.setLayoutParams(new AbsoluteLayout.LayoutParams(RectLp.width, Setting.int40, 0, 0));
		 if(null != mMobileCircleControl){
			 // The content sits Setting.int40 down, so its height is reduced by Setting.int40
			 // to keep it within the window.
			 mMobileCircleControl.getView().setLayoutParams(new AbsoluteLayout.LayoutParams(RectLp.width, RectLp.height - Setting.int40, 0, Setting.int40));
			 mMobileCircleControl.AdjustPosition(new AbsoluteLayout.LayoutParams(RectLp.width, RectLp.height - Setting.int40, 0, Setting.int40));
		 }
		
	 }
	
}
