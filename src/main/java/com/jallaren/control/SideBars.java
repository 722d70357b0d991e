/*
 * Builds the sidebar widgets listed in config, stacks them vertically inside a ScrollView, and
 * lays them out again when resized. The constructor reads the ToolBars list and creates the class
 * com.jallaren.control.<key> for each entry. Each created widget is tagged "SideBar_" plus its
 * code. SideBarFromMode sets the first top: top-aligned, bottom-aligned or centred. AdjustPosition
 * repeats that calculation, and GetSideBar finds a widget by its tag. Both use hsBarInfo, sv and
 * al, which are only set when construction fully runs.
 */
package com.jallaren.control;

import android.content.Context;
import android.widget.AbsoluteLayout;
import android.widget.ScrollView;

import com.garnetor.mobiletool.NoSortHashtable;
import com.jallaren.Setting;

public class SideBars extends AbsoluteLayout {
	/**
	 * An ordered table of key to BarInfo; get(index) and getKey(index) walk it in config order.
	 */
	NoSortHashtable hsBarInfo;
	String toolBars;
	int barWidth;
	int barSpace;
	int top;
	ScrollView sv;
	AbsoluteLayout al;
	
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp)
	{
		setLayoutParams(lp);
		if(Setting.SideBarFromMode.equals("SideBarFrogetTop()"))
		{
			top=0;
		}
		else if(Setting.SideBarFromMode.equals("SideBarFrogetBottom()"))
		{
			// Subtracts each bar's height plus barSpace. For a height of 600, bars of 100 and 200
			// and a space of 10: 600-110-210=280, giving bars at 280–380 and 390–590.
			top=lp.height;
			for (int hsIndex = 0; hsIndex < hsBarInfo.size(); hsIndex++) {
				Setting.BarInfo barInfo = (Setting.BarInfo)hsBarInfo.get(hsIndex);
				top= top-Setting.Ratio(barInfo.height)-barSpace;
			}
		}
		else
		{
			// Subtracts half of each bar's height and half of barSpace, using integer division.
			// For the same numbers: 300-55-105=140, giving bars at 140–240 and 250–450.
			top=lp.height/2;
			for (int hsIndex = 0; hsIndex < hsBarInfo.size(); hsIndex++) {
				Setting.BarInfo barInfo = (Setting.BarInfo)hsBarInfo.get(hsIndex);
				top= top-Setting.Ratio(barInfo.height)/2-barSpace/2;
			}
		}
		for(int ctrlIndex=0;ctrlIndex<al.getChildCount();ctrlIndex++){
			
			// Only tagged bars move; each keeps its height, gets width barWidth at x 0, and the
			// next top is its bottom plus barSpace.
			if(al.getChildAt(ctrlIndex).getTag() !=null && al.getChildAt(ctrlIndex).getTag().toString().startsWith("SideBar_")){
				
				al.getChildAt(ctrlIndex).setLayoutParams(new AbsoluteLayout.LayoutParams(barWidth,
						al.getChildAt(ctrlIndex).getLayoutParams().height, 0,top));
				top=Setting.GetRect(al.getChildAt(ctrlIndex).getLayoutParams()).bottom+barSpace;
			}
	}
		sv.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width,lp.height,0,0));
	}
	public SideBars(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		setLayoutParams(lp);

		// Returning here leaves hsBarInfo, sv and al null.
		if (!Setting.IsShowSideBars)
			return;
		barWidth = Setting.Ratio(130);
		barSpace=Setting.Ratio(10);
		top = 0;
		toolBars = Setting.GetConfig(context, "ToolBars",
				Setting.InitSideBars);
		hsBarInfo = Setting.GetSideBars(context,toolBars);
		if (hsBarInfo != null) {
			
			if(Setting.SideBarFromMode.equals("SideBarFrogetTop()"))
			{
				top=0;
			}
			else if(Setting.SideBarFromMode.equals("SideBarFrogetBottom()"))
			{
				top=lp.height;
				for (int hsIndex = 0; hsIndex < hsBarInfo.size(); hsIndex++) {
					Setting.BarInfo barInfo = (Setting.BarInfo)hsBarInfo.get(hsIndex);
					top= top-Setting.Ratio(barInfo.height)-barSpace;
				}
			}
			else
			{
				top=lp.height/2;
				for (int hsIndex = 0; hsIndex < hsBarInfo.size(); hsIndex++) {
					Setting.BarInfo barInfo = (Setting.BarInfo)hsBarInfo.get(hsIndex);
					top= top-Setting.Ratio(barInfo.height)/2-barSpace/2;
				}
			}

			// The scroll view lets a stack taller than the container scroll.
			sv = new ScrollView(context);

			al = new AbsoluteLayout(context);

			for (int hsIndex = 0; hsIndex < hsBarInfo.size(); hsIndex++) {
				String key = hsBarInfo.getKey(hsIndex).toString();
				// A bar whose creation throws is skipped without stopping the others.
				try {
					Setting.BarInfo barInfo = (Setting.BarInfo)hsBarInfo.get(hsIndex);

					String className="com.jallaren.control." + key;
					AbsoluteLayout wnd=Setting.createWindowInstance(context,className , new AbsoluteLayout.LayoutParams(barWidth,
							Setting.Ratio(barInfo.height),0,top));
					// A null window is skipped and does not advance top.
					if(wnd !=null)
					{
						wnd.setTag("SideBar_"+barInfo.code);
						al.addView(wnd);
						top=Setting.GetRect(wnd.getLayoutParams()).bottom+barSpace;
					}

				} catch (Exception ex) {
				}
			}
			sv.addView(al);
			addView(sv, new AbsoluteLayout.LayoutParams(lp.width,lp.height, 0, 0));

		}

	}
	/**
	 * 根据名称获取控件对象
	 * @param name 控件名称
	 * @return  控件对象,不存在则返回NULL
	 */
	public AbsoluteLayout GetSideBar(String name)
	{
		// Matches on "SideBar_" plus the BarInfo code, not the class key, and returns null when no
		// tag matches.
		for(int i=0;i<this.al.getChildCount();i++)
		{
			if(al.getChildAt(i).getTag() !=null)
			{
				String wndName=al.getChildAt(i).getTag().toString();
				if(wndName.equals("SideBar_"+name))
				{
					try
					{
					return (AbsoluteLayout) al.getChildAt(i);
					}catch(Exception ex){}
				}
			}
		}

		return null;
	}

}
