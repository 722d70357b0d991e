/*
 * Shows a 100dp analog clock face with a zero-padded digital time row and a weekday row beneath
 * it. Stacked image layers form the face, and the hour, minute and second hands are rotatable
 * layers. The view registers itself as a timer task with Launcher, and each callBack runs
 * DrawPointer. That redraws the second hand and time text every time, and the hour hand, minute
 * hand and weekday only when the minute differs from oldMinute.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.tool.CallBack;
import com.garnetor.control.MyImageView;

import java.util.Calendar;

public class SideBarClockClassic extends AbsoluteLayout implements CallBack
{
	private MyImageView imgBg;
	private RotateImageView imgHour;
	private RotateImageView imgMinute;
	private RotateImageView imgSecond;
	private MyImageView imgPin;
	private MyImageView imgCover;
	private TextView tv_time;
	private TextView tv_week;
	/**
	 * Starts at -1, which matches no real minute, so the first redraw always positions the hour
	 * and minute hands.
	 */
	private int oldMinute = -1;

	private Context context;
	/**
	 * Side length in pixels of the square face; every image layer fills it, and the text rows
	 * start at y = size.
	 */
	private int size;


	public SideBarClockClassic(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		this.context = context;
		size = Setting.dip2px(context, 100);
		initView();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Unregistering stops redraws while the view is off screen.
		super.onDetachedFromWindow();
		if (Launcher.getInstance(context) != null) {
			Launcher.getInstance(context).removeTimerTask(this);
		}
	}

	public SideBarClockClassic(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		size = Setting.dip2px(context, 100);
		initView();
	}
	
	public SideBarClockClassic(Context context) 
	{
		super(context);
		this.context = context;
		size = Setting.dip2px(context, 100);
		initView();
	}
	
	private void initView()
	{
		// Layers are added back to front: face, hands, centre pin, glass cover, so the cover is
		// drawn over the hands.
		imgBg = Setting.AddImageView(context, this, R.drawable.clock_bg_customstyle, 0, 0, size, size);
		imgHour = Setting.AddRotateImageView(context, this, R.drawable.clock_h, 0, 0, size, size);// 时针
		imgMinute = Setting.AddRotateImageView(context, this, R.drawable.clock_m, 0, 0, size, size);// 分针
		imgSecond = Setting.AddRotateImageView(context, this, R.drawable.clock_s, 0, 0, size, size);// 秒针
		imgPin = Setting.AddImageView(context, this, R.drawable.clock_a, 0, 0, size, size);// 中心轴
		imgCover = Setting.AddImageView(context, this, R.drawable.clock_b, 0, 0, size, size);// 玻璃罩
		
		tv_time = Setting.AddTextView(context, this, "", 0, size, size, Setting.dip2px(context, 30));
		tv_time.setGravity(Gravity.CENTER);
		tv_time.setTextColor(Color.parseColor("#565656"));
		tv_time.setTextSize(14);
		
		// Weekday row sits below the 30dp time row; it is set here and refreshed whenever the
		// minute changes.
		tv_week = Setting.AddTextView(context, this, "", 0, size + Setting.dip2px(context, 30), size, Setting.dip2px(context, 30));
		tv_week.setGravity(Gravity.CENTER);
		tv_week.setTextColor(Color.parseColor("#4E504F"));
		tv_week.setTextSize(14);
		tv_week.setText(Setting.getWeekOfDate(context,Calendar.getInstance().getTime()));
		Launcher.getInstance(context).addTimerTask(this);
	}
	
	@Override
	protected void onAttachedToWindow() 
	{ 
		super.onAttachedToWindow();
		if (Launcher.getInstance(context) != null) {
			// initView has already registered this view, so removing it first keeps attaching from
			// adding it a second time.
			Launcher.getInstance(context).removeTimerTask(this);
			Launcher.getInstance(context).addTimerTask(this);
		}
	}
	
	private void DrawPointer()
	{
		Calendar calendar = Calendar.getInstance();
		int Hour = calendar.get(Calendar.HOUR_OF_DAY);
		int Minute = calendar.get(Calendar.MINUTE);
		int Second = calendar.get(Calendar.SECOND);
		
		if (oldMinute != Minute)
		{
			// 270为时针在12点的角度值
			int toHours = 270 + (Hour * 30) + (Minute * 30 / 60);
			imgHour.setAngle(toHours);
			// 分针的角度值
			int toMinute = 270 + (Minute * 6);
			imgMinute.setAngle(toMinute);
			tv_week.setText(Setting.getWeekOfDate(context, calendar.getTime()));
			oldMinute = Minute;
		}
		
		// 秒针的角度值
		int toSecond = 270 + (Second * 6);
		imgSecond.setAngle(toSecond);
		
		// Builds HH:mm:ss from the 24-hour fields, padding single digits, so 9:05:07 becomes
		// "09:05:07".
		String string = "";
		if (Hour < 10)
		{
			string = string + "0" + Hour;
		}
		else
		{
			string = string + Hour;
		}
		
		if (Minute < 10)
		{
			string = string + ":0" + Minute;
		}
		else
		{
			string = string + ":" + Minute;
		}
		
		if (Second < 10)
		{
			string = string + ":0" + Second;
		}
		else
		{
			string = string + ":" + Second;
		}
		tv_time.setText(string);
		
	}

	public void callBack(Object para) {
		// The parameter is ignored; each timer tick simply redraws from the current time.
		DrawPointer();
	}
}
