/*
 * Hosts a TaskManagerCtrl that fills the whole window. Both the constructor and AdjustPosition
 * give the child the window's width and height at offset 0,0, so the two stay the same size.
 */
package com.jallaren;

import android.content.Context;
import android.widget.AbsoluteLayout;

import com.jallaren.control.SuperWindow;
import com.jallaren.control.TaskManage.TaskManagerCtrl;

public class TaskManager extends SuperWindow{
	TaskManagerCtrl tmc;
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp)
	{
		setLayoutParams(lp);
		rcWnd=Setting.GetRect(lp);
		tmc.AdjustPosition(new AbsoluteLayout.LayoutParams(lp.width,lp.height,0,0));
	}
	public TaskManager(Context context,AbsoluteLayout.LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		tmc=new TaskManagerCtrl(context,new AbsoluteLayout.LayoutParams(lp.width,lp.height,0,0));
		addView(tmc);
	}
}
