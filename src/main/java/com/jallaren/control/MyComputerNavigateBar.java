/*
 * Lays out a browser-style navigation row for a MyComputer window. Back and previous buttons sit
 * at the left, a search bar is pinned to the right, and three images form an input frame between
 * them. An ExplorerNaviBar showing the current path is placed over the middle image and replaced
 * on each ReloadNavigateBar. Button and path clicks go to the parent MyComputer through BackDir,
 * PreDir and browseTo. Each element's rect is read after it is placed and feeds the next position,
 * so the constructor and AdjustPosition must use the same order.
 */
package com.jallaren.control;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.jallaren.MyComputer;
import com.jallaren.Setting;

public class MyComputerNavigateBar  extends AbsoluteLayout{
	private Context context;
	private FileSearchBar search;
	private ImageButtonEx btnBack;
	private ImageButtonEx btnPre;
	private ImageView imgInputLeft,imgInputRight,imgInputMiddle;
	private ExplorerNaviBar enb;
	private Setting.Rect rcWnd;
	private Setting.Rect rcBack;
	private Setting.Rect rcPre;//上一个目录
	private Setting.Rect rcInput;//目录浏览框
	private Setting.Rect rcSearch;
	public MyComputerNavigateBar(Context context,AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context =context;
		this.setLayoutParams(lp);
        rcWnd=Setting.GetRect(lp);
        // The back button sits at the top-left, and its height sets the height of every later
        // element in the row.
        btnBack = new ImageButtonEx(context,Setting.GetWindowsDrawableString("ieback"),new LayoutParams(Setting.Ratio(31), Setting.Ratio(34), 0,0));
        btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((MyComputer) getParent()).BackDir();
			}});
        this.addView(btnBack);
        rcBack=Setting.GetRect(btnBack);
        
        // The previous button abuts the back button's right edge.
        btnPre = new ImageButtonEx(context,Setting.GetWindowsDrawableString("iepre"),new LayoutParams(Setting.Ratio(28), rcBack.height, rcBack.right, rcBack.top));
        btnPre.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((MyComputer) getParent()).PreDir();
			}});
        this.addView(btnPre);
        rcPre=Setting.GetRect(btnPre);
        
        imgInputLeft=Setting.AddImageView(context, this,Setting.GetWindowsDrawableId(context, "explorer_bg_left"), rcPre.right, rcPre.top, Setting.Ratio(46), rcPre.height);
        Setting.Rect  rcInputLeft=Setting.GetRect(imgInputLeft);
		// The search bar starts at lp.width minus its own width, so its right edge meets the bar's
		// right edge.
		search=new FileSearchBar(context,new LayoutParams(Setting.Ratio(150), rcPre.height,lp.width-Setting.Ratio(150),rcPre.top));
		this.addView(search);
		rcSearch=Setting.GetRect(search);
		
        // The right cap is int8 wide and ends where the search bar begins.
        imgInputRight=Setting.AddImageView(context, this,Setting.GetWindowsDrawableId(context, "explorer_bg_right"), rcSearch.left-Setting.int8, rcPre.top, Setting.int8, rcPre.height);
        Setting.Rect  rcRight=Setting.GetRect(imgInputRight);
        
        // The middle takes whatever width remains: if the left image ends at 105 and the right cap
        // starts at 450, the middle is 345 wide.
        imgInputMiddle=Setting.AddImageView(context, this,Setting.GetWindowsDrawableId(context, "iemid"), rcInputLeft.right, rcPre.top, rcRight.left-rcInputLeft.right, rcPre.height);
        rcInput=Setting.GetRect(imgInputMiddle);
        // Runs before the bar has a parent, so the menu-bar update is skipped. It still creates
        // enb, which AdjustPosition relies on.
        ReloadNavigateBar("");
	}
	/**
	 * The path argument is not forwarded; this form reloads with three empty strings.
	 */
	public void ReloadNavigateBar(String path)
	{
		ReloadNavigateBar("","","");
	}
	public void ReloadNavigateBar(String path,String rootPath,String diskChar) {
		 // Removes the previous ExplorerNaviBar, found by its tag, before the new one is added.
		 for(int i=0;i<this.getChildCount();i++)
			{
				if(this.getChildAt(i).getTag()!=null && this.getChildAt(i).getTag().toString().startsWith("ExplorerNaviBar"))
				{
					this.removeViewAt(i);
				}
			}
		 // Hides File on the menu bar for disk c or the root. For example "C" lowercases to "c",
		 // giving false. diskChar must be non-null.
		 if(this.getParent()!=null && ((MyComputer) this.getParent()).tmb!=null)
		 ((MyComputer) this.getParent()).tmb.enableOperateMenu(diskChar.toLowerCase().equals("c") || ((MyComputer)getParent()).isInRoot?false:true);
		 // The new bar exactly covers the middle image's rect.
		 enb = new ExplorerNaviBar(context, path,rootPath,diskChar,new LayoutParams(rcInput.width, rcInput.height, rcInput.left, rcInput.top));
		 enb.setTag("ExplorerNaviBar");
		 enb.setOnNavigateBarClickListener(new EventPool().new OperateEventListener() {
				@Override
				public void Operate(EventPool.OperateEvent event) {
					String path=event.getPara().toString();
					((MyComputer) getParent()).browseTo(path);
				}});
		 this.addView(enb);
	}

	/**
	 * Repeats the constructor's placement order, recomputing each rect before the next element
	 * uses it.
	 */
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		this.setLayoutParams(lp);
        rcWnd=Setting.GetRect(lp);
        btnBack.setLayoutParams(new LayoutParams(Setting.Ratio(31), Setting.Ratio(34), 0,0));
		rcBack=Setting.GetRect(btnBack);
        btnPre.setLayoutParams(new LayoutParams(Setting.Ratio(28), rcBack.height, rcBack.right, rcBack.top));
        rcPre=Setting.GetRect(btnPre);
        imgInputLeft.setLayoutParams(Setting.CreateLayoutParams(rcPre.right, rcPre.top, Setting.Ratio(46), rcPre.height));
        Setting.Rect  rcInputLeft=Setting.GetRect(imgInputLeft);
        search.AdjustPosition(new LayoutParams(Setting.Ratio(150), rcPre.height,lp.width-Setting.Ratio(150),rcPre.top));
        rcSearch=Setting.GetRect(search);
        imgInputRight.setLayoutParams(Setting.CreateLayoutParams(rcSearch.left-Setting.int8, rcPre.top, Setting.int8, rcPre.height));
        Setting.Rect  rcRight=Setting.GetRect(imgInputRight);
        imgInputMiddle.setLayoutParams(Setting.CreateLayoutParams(rcInputLeft.right, rcPre.top, rcRight.left-rcInputLeft.right, rcPre.height));
        rcInput=Setting.GetRect(imgInputMiddle);
        enb.setLayoutParams(new LayoutParams(rcInput.width, rcInput.height, rcInput.left, rcInput.top));
	}
	
}
