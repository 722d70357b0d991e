/*
 * A WebView that reports swipe gestures and quick taps, and writes each touch's raw screen
 * position to Setting.MouseX and MouseY. Gestures are decided on ACTION_UP from the distance to
 * the ACTION_DOWN point. Every event is still passed to WebView's own handling.
 */
package com.jallaren.control;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.jallaren.Setting;

import java.util.Calendar;

public class MyWebView extends WebView {
	/**
	 * May be null; each callback call checks it first.
	 */
	GestureCallBack gesturecallback;
	/**
	 * Start time of the current press, which ACTION_UP compares against.
	 */
	private long clickTime=Calendar.getInstance().getTimeInMillis();
	/**
	 * 左右滑动时的最小x轴距离
	 */
	final static int MIN_DISTANCE_X = 100;

	/**
	 * 上下滑动时的最小y轴距离
	 */
	final static int MIN_DISTANCE_Y = 100;

	final static int MIN_HORIZONTAL = 100;

	final static int MIN_VERTICAL = 100;

	private float downX;
	private float downY;
	private float upX;
	private float upY;
	public MyWebView(Context context) {
		super(context);
	}
	
	public void setGestureCallBack(GestureCallBack gesturecallback)
	{
		this.gesturecallback=gesturecallback;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Setting.MouseX= (int)event.getRawX();
        Setting.MouseY= (int)event.getRawY();
		boolean bud=true;
		switch (event.getAction())
		{
		// The DOWN case only records the start position and time; swipes and clicks are
		// decided when the finger is released.
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			clickTime=Calendar.getInstance().getTimeInMillis();
			break;
		case MotionEvent.ACTION_UP:
			upX = event.getX();
			upY = event.getY();
			// Deltas are down minus up, so a finger moving right or down gives negative values.
			// For example, down x 50 and up x 200 give deltaX -150, which calls onLeftSwipe.
			float deltaX = downX - upX;
			float deltaY = downY - upY;
			if( Math.abs(deltaX) > MIN_DISTANCE_X && Math.abs(deltaY) < MIN_DISTANCE_Y)//X轴滑动 
			{//向左
				if (deltaX < 0 && gesturecallback!=null) {	gesturecallback.onLeftSwipe(); }
				//向右		
				if (deltaX > 0 && gesturecallback!=null) {gesturecallback.onRightSwipe();}
			}
			//上下滑动 
			if( Math.abs(deltaY) > MIN_DISTANCE_Y)
			{
				//向上
				if (deltaY <0 && gesturecallback!=null) {gesturecallback.onTopSwipe();}
				//向下
				if (deltaY > 0 && gesturecallback!=null) { gesturecallback.onBottomSwipe();}
			}else{
				// This else pairs with the vertical test. So any release with |deltaY| of at most
				// 100 within 1000 ms of the press calls performClick, horizontal swipes included.
				if(Calendar.getInstance().getTimeInMillis()-clickTime<1000)
				{
					performClick();
					clickTime=Calendar.getInstance().getTimeInMillis();//更新时间
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
		// The parent handler runs for every action; if it throws, bud stays true and the event
		// counts as handled.
		try{
		bud = super.onTouchEvent(event);
		}catch (Exception e) {
		}
		return bud;
		  
	}
	
	
	
	public interface GestureCallBack {
		/*** 左滑 */
		void onLeftSwipe();
		/*** 右滑 */
		void onRightSwipe();
		/*** 上滑 */
		void onTopSwipe();
		/*** 下滑 */
		void onBottomSwipe();
	}
}
