/*
 * Creates one widget child view from the class name "com.jallaren.control." plus code and sizes it
 * from the workspace cell grid. The child is built only when the Launcher instance and its
 * workspace exist; otherwise wnd stays null and the instanceof-guarded calls do nothing. Later
 * calls are forwarded to the child, either when it is a RootWiget or by casting it to a specific
 * control type.
 */
package com.jallaren.launcher;

import android.content.Context;
import android.widget.AbsoluteLayout;

import com.jallaren.control.RootWiget;
import com.jallaren.control.SideBarUserStatus;
import com.jallaren.control.SideBarWeather;
import com.jallaren.Setting;

/**
 * Hosts one desktop widget whose view class is looked up by name in com.jallaren.control;
 * calls are passed on to that child view.
 */
public class CustomWidgetView extends AbsoluteLayout{
	private AbsoluteLayout wnd;
	public String code;
	public String id;
	/**
	 * 
	 * @param context
	 * @param code 控件类名
	 * @param id 控件ID
	 * @param spanx 横向占用的单元格数
	 * @param spany 纵向占用的单元格数
	 */
	public CustomWidgetView(Context context,String code,String id,int spanx,int spany)
	{
		super(context);
		this.code = code;
		this.id = id;
		// A zero span becomes one so the multiplied size below is never zero.
		if(spanx == 0)spanx = 1;
		if(spany == 0)spany = 1;
		String className = "com.jallaren.control."+code;
		if(Launcher.getInstance(context)!=null && Launcher.getInstance(context).getWorkspace()!=null)			
		{
			int height=Launcher.getInstance(context).getWorkspace().cellHeight();
			int width = Launcher.getInstance(context).getWorkspace().cellWidth();
			// The cell size is capped at the configured Setting size, but only when that setting
			// is positive.
			if(width > Setting.CellWidth && Setting.CellWidth > 0){
				width = Setting.CellWidth;
			}
			if(height>Setting.CellHeight && Setting.CellHeight>0){
				height=Setting.CellHeight;
			}
            int mHeightGap = (Setting.WorkSpaceHeight-AlmostNexusSettingsHelper.getDesktopRows()* Setting.IconHeight)/(AlmostNexusSettingsHelper.getDesktopRows()+1);
			//横向规整
			int mWidthGap = (Setting.ScreenWidth-AlmostNexusSettingsHelper.getDesktopColumns()* Setting.CellWidth)/4;
			// leftMargin uses the gap before it is adjusted. For example, if mWidthGap is 8,
			// leftMargin adds 8 even though the gap then grows by Setting.int5.
			int leftMargin = mWidthGap + mHeightGap;
			// A gap of 10 or less is widened and subtracted from the width. A larger gap becomes
			// zero, so the width is not reduced.
			if(mWidthGap<=10)mWidthGap+=Setting.int5;
			else mWidthGap=0;
			if(Setting.IsHVGA)mWidthGap=0;
			height=height*spany;
			width=width*spanx-mWidthGap;
			//修正一些控件的宽度和高度
			if(code.equals("SideBarClock"))height = width;
			else if(code.equals("WeatherPanel") || code.equals("SearchPanel"))
			{
				// These panels span the screen width minus leftMargin instead of using the cell
				// width.
				width = (Setting.ScreenWidth-leftMargin);
				height= Setting.CellHeight*spany;
			}
			wnd = Setting.createWindowInstance(context, className, new AbsoluteLayout.LayoutParams(width, height, 0,0));
			if(wnd!=null) addView(wnd);
		}
	}
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
	}
	public void onClick()
	{
		if(wnd instanceof RootWiget)((RootWiget)wnd).onClick();
	}
	public void refresh()
	{
		if(wnd instanceof RootWiget)((RootWiget)wnd).refresh();
	}
	public void ShowLoginInfo(){
		((SideBarUserStatus)wnd).ShowLoginInfo();
	}
	public String GetControlId(){
		return id;
	}
	public void GetWeatherData(){
		((SideBarWeather)wnd).GetWeatherData(false);
	}
	public void adjustEffect() {
		if(wnd instanceof RootWiget) ((RootWiget)wnd).adjustEffect();
	}
}
