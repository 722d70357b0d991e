/*
 * Builds a taskbar-style bar on an AbsoluteLayout: a start button at the left, then a split bar,
 * the running-app strip, a second split bar, status icons, a third split bar and a clock at the
 * right edge. DrawAppBar creates the children once, and AdjustPosition later re-lays them out with
 * the same arithmetic. The right-hand pieces are placed right to left, and each icon's x is taken
 * from the left edge of the one placed before it, so the order of steps matters. Widths come from
 * adjustWidth. synAdjust applies the shared Setting alpha and color to the bar's images.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.jallaren.R;
import com.jallaren.Setting;

public class AppBar extends AbsoluteLayout
{
	/**
	 * Kept for image loading, launcher lookups and config writes in listeners.
	 */
	private Context context;	
	private ImageButtonEx startBtn;
	/**
	 * The bar's own layout params; its width and height drive every child position.
	 */
	private AbsoluteLayout.LayoutParams lp;	
	private ImageView splitBar1,splitBar2,splitBar3,barBg,barBg2,barBg3;
	/**
	 * Recomputed by adjustWidth before each layout pass; a hidden item gets width 0.
	 */
	private int panelWidth,startMenuWidth,clockWidth,battaryWidth,signalWidth,
				audioWidth,qqWidth,wifiWidth,splitBar3Width;	
	
	private BattaryStatus battaryStatus;
	private WifiStatus wifiStatus;
	public SignalStatus signalStatus;
	private AudioStatus audioStatus;
	public QQStatus qqStatus;
	
	private AppBarClock clock;
	/**
	 * When true, the start button fires the "StartBtn" event to mic instead of opening the
	 * launcher's start menu.
	 */
	public boolean isFloatMode=false;
	public RunningAppBar runningAppBar;	
	private EventPool.OperateEventListener mic;
	/**
	 * Toggled by clicks on the clock; when true, adjustWidth zeroes all status icon widths and
	 * splitBar3.
	 */
	private boolean isHideAllCtrols=false;
	
	/**
	 * Uses non-float mode and passes the launcher's al field as the menu window.
	 */
	public AppBar(Context con,AbsoluteLayout.LayoutParams lp)
	{
		super(con);	
		DrawAppBar(con,lp,false,Setting.GetLauncher(con).al);
	}	
	public AppBar(Context con,AbsoluteLayout.LayoutParams lp,boolean isFloatMode,ViewGroup menuWnd)
	{
		super(con);	
		DrawAppBar(con, lp,isFloatMode,menuWnd);		
	}		
	
	/**
	 * Only valid after DrawAppBar has run, because it repositions existing children rather than
	 * creating them.
	 */
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp)
	{
		this.lp=lp;
		setLayoutParams(lp);
		AdjustPosition();
	}
	
	/**
	 * Recomputes widths, then repeats DrawAppBar's right-to-left chain. With lp.width 800,
	 * clockWidth 102 and splitBar3Width 23, the clock is at x 698, splitBar3 is at 675, and the
	 * battery is at 675 minus its width.
	 */
	private void AdjustPosition()
	{
		adjustWidth();
		
		startBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(startMenuWidth, lp.height,  0, 0));
		
		splitBar1.setLayoutParams(new AbsoluteLayout.LayoutParams(panelWidth,lp.height , startMenuWidth, 0));		
		
		clock.setLayoutParams(new LayoutParams(clockWidth, lp.height,lp.width-clockWidth, 0));		
		
		splitBar3.setLayoutParams(new LayoutParams(splitBar3Width,lp.height , lp.width-clockWidth-splitBar3Width, 0));	
		
		// Square icons are centred vertically: with height 40 and width 38, y is (40-38)/2 = 1.
		battaryStatus.AdjustPosition( new AbsoluteLayout.LayoutParams(
				battaryWidth, battaryWidth, lp.width-clockWidth-splitBar3Width-battaryWidth, (lp.height-battaryWidth)/2));	
		
		// Each icon starts at the previous icon's left edge minus its own width, so a zero-width
		// icon leaves the next one at the same x.
		wifiStatus.AdjustPosition( new AbsoluteLayout.LayoutParams(
				wifiWidth, wifiWidth, Setting.GetRect(battaryStatus).left-wifiWidth, (lp.height-wifiWidth)/2));
		
		signalStatus.AdjustPosition(  new AbsoluteLayout.LayoutParams(
				signalWidth, signalWidth, Setting.GetRect(wifiStatus).left-signalWidth, (lp.height-signalWidth)/2));
		
		audioStatus.AdjustPosition( new AbsoluteLayout.LayoutParams(
				audioWidth, lp.height, Setting.GetRect(signalStatus).left-audioWidth, 0));
		qqStatus.AdjustPosition( new AbsoluteLayout.LayoutParams(
				qqWidth, qqWidth, Setting.GetRect(audioStatus).left-qqWidth, (lp.height-qqWidth)/2));
		
		// Collapses to width 0 only when battery, signal, audio and QQ are all off in Setting; the
		// wifi flag and isHideAllCtrols are not part of this test.
		splitBar2.setLayoutParams(new LayoutParams(
				((
					(!Setting.IsShowBattary&&!Setting.IsShowSignal&&!Setting.IsShowAudio&&!Setting.IsShowQQ)
					?0:panelWidth
					)),
				 lp.height , Setting.GetRect(qqStatus).left-panelWidth, 0));
		
		// The running-app strip fills the gap between splitBar1's right edge
		// (startMenuWidth+panelWidth) and splitBar2's left edge.
		int barwidth = Setting.GetRect(splitBar2).left-Setting.GetRect(splitBar1).right;
		runningAppBar.AdjustPosition(
				new LayoutParams(barwidth, lp.height, startMenuWidth+panelWidth, 0));
		
		Setting.Rect rcSp1 = Setting.GetRect(splitBar1);
		Setting.Rect rcSp2 = Setting.GetRect(splitBar2);
		Setting.Rect rcSp3 = Setting.GetRect(splitBar3);
		
		// Three background strips fill the space under the start button, between splitBar2 and
		// splitBar3, and under the clock.
		barBg.setLayoutParams(new AbsoluteLayout.LayoutParams(rcSp1.left,lp.height, 0, 0));
		barBg2.setLayoutParams(new AbsoluteLayout.LayoutParams(rcSp3.left-rcSp2.right,lp.height, rcSp2.right, 0));				
		barBg3.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width-rcSp3.right,lp.height, rcSp3.right, 0));	
	}
	
	/**
	 * The default is a 66 start button, with a 23 panel for Vista and 0 otherwise; XP overrides
	 * these to 146 and 21. All values are scaled through Setting.Ratio.
	 */
	private void adjustWidth()
	{		
		startMenuWidth = Setting.Ratio(66);
		panelWidth = Setting.style==Setting.SystemStyle.Vista?Setting.Ratio(23):0;
		if(Setting.style==Setting.SystemStyle.XP)
		{
			startMenuWidth = Setting.Ratio(146);
			panelWidth = Setting.Ratio(21);
		}
		clockWidth = Setting.Ratio(102);

		if(isHideAllCtrols)
		{
			battaryWidth =0;signalWidth=0;audioWidth=0;qqWidth=0;wifiWidth=0;splitBar3Width=0;
		}else
		{
			battaryWidth = Setting.IsShowBattary?Setting.Ratio(38):0;
			signalWidth = Setting.IsShowSignal?Setting.Ratio(38):0;
			audioWidth = Setting.IsShowAudio?Setting.Ratio(28):0;
			qqWidth = Setting.IsShowQQ?Setting.Ratio(32):0;
			wifiWidth = Setting.IsShowWifi?Setting.Ratio(38):0;
			
			// splitBar3 is shown only when the status icons are visible, and it then takes the
			// panel width.
			splitBar3Width = panelWidth;
		}
	}
	
	/**
	 * 触发事件
	 * @param eventName
	 */
	public void FireEvent(String eventName)
	{		
		// Builds a new manager on each call, with mic as its only listener, so the event reaches
		// just the listener set through setOnClickFloatBarListener.
		EventPool operat=new EventPool();
		EventPool.OperateManager  op = operat.new OperateManager();
		op.addOperateListener(mic);
		op.fireOperate(eventName);
	}
	
	/**
	 * Widths are computed first. The children are then created right to left, because each
	 * constructor reads the rect of the child created before it; splitBar2 and runningAppBar come
	 * last since they depend on the qq icon's position.
	 */
	public void DrawAppBar(Context con,AbsoluteLayout.LayoutParams lp,boolean isFloatMode,ViewGroup menuWnd)
	{
		this.lp=lp;
		context=con;		
		setLayoutParams(lp);			
		this.isFloatMode=isFloatMode;		
		
		adjustWidth();
		
		// The XP style with Russian or English uses the "_eng" start-menu image; otherwise the
		// name is "startmenu" plus SystemFlag.
		String startmenu = "startmenu"+Setting. SystemFlag;	
		if((Setting.CurrentLanguage.equals( "russian")||Setting.CurrentLanguage.equals( "english"))&&Setting.style==Setting.SystemStyle.XP)
		{
			startmenu = "startmenu_eng"+Setting. SystemFlag;
		}
		startBtn = new ImageButtonEx(con, startmenu, 
	    		new AbsoluteLayout.LayoutParams( startMenuWidth, lp.height, 0, 0));		
		startBtn.setTag("StartBtn");

		startBtn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Exceptions from the launcher lookup or the event are swallowed, so a failed
				// click does nothing.
				try
				{
					if(isFloatMode)
					{
						FireEvent("StartBtn");
					}else
					{
						Setting.GetLauncher(context).DisplayStartMenu();
					}
				}catch (Exception e) {
				
				}
			}
		});
		addView(startBtn);
			
		splitBar1 = DrawSplitBar(Setting.GetSkinedDrawableId(con, "wndpanel"), startMenuWidth, panelWidth);
		
		clock = new AppBarClock(con, new AbsoluteLayout.LayoutParams(
				clockWidth, lp.height,lp.width-clockWidth, 0),menuWnd);	
		clock.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Each clock click flips between showing and hiding the status icons, then re-lays
				// out the bar.
				isHideAllCtrols = !isHideAllCtrols;
				AdjustPosition();
			}
		});
		addView(clock);	
		
		splitBar3 = DrawSplitBar(Setting.style==Setting.SystemStyle.XP?R.drawable.appbutton_moreapp2_xp:Setting.GetSkinedDrawableId(con, "wndpanel"), 
				lp.width-clockWidth-panelWidth, panelWidth);	

		battaryStatus = new BattaryStatus(con,
				new AbsoluteLayout.LayoutParams(
				battaryWidth, battaryWidth, 
				lp.width-clockWidth-panelWidth-battaryWidth, (lp.height-battaryWidth)/2),menuWnd);
		addView(battaryStatus);
		
		wifiStatus = new WifiStatus(con,new AbsoluteLayout.LayoutParams(
				wifiWidth, wifiWidth, Setting.GetRect(battaryStatus).left-wifiWidth, (lp.height-wifiWidth)/2),menuWnd);
		addView(wifiStatus);
		
		signalStatus = new SignalStatus(con, new AbsoluteLayout.LayoutParams(
				signalWidth, signalWidth, Setting.GetRect(wifiStatus).left-signalWidth, (lp.height-signalWidth)/2),menuWnd);		
		addView(signalStatus);	
		
		audioStatus = new AudioStatus(con, new AbsoluteLayout.LayoutParams(
				audioWidth, lp.height, Setting.GetRect(signalStatus).left-audioWidth, 0),menuWnd);
		addView(audioStatus);
		
		qqStatus = new QQStatus(con, new AbsoluteLayout.LayoutParams(
				qqWidth, qqWidth, Setting.GetRect(audioStatus).left-qqWidth, (lp.height-qqWidth)/2),menuWnd);
		addView(qqStatus);
		
		splitBar2 = DrawSplitBar(Setting.GetSkinedDrawableId(con, "wndpanel"), 
				Setting.GetRect(qqStatus).left-panelWidth,
				(!Setting.IsShowBattary&&!Setting.IsShowSignal&&!Setting.IsShowAudio&&!Setting.IsShowQQ)
				?0:panelWidth);
		
		int barwidth = Setting.GetRect(splitBar2).left-Setting.GetRect(splitBar1).right;
		runningAppBar = new RunningAppBar(con,barwidth,menuWnd);
		runningAppBar.setLayoutParams(new LayoutParams(barwidth, lp.height, startMenuWidth+panelWidth, 0));		
		runningAppBar.setOnPositionChangeListener(new EventPool().new OperateEventListener() {			
			@Override
			public void Operate(EventPool.OperateEvent event) {
				// A parameter containing "color" sets the tint: "color" alone means -1 (no
				// filter), while for example "color123" gives 123. Any other parameter is parsed
				// as the alpha. Both are saved with SetConfig before the bar is repainted.
				String para = event.getPara().toString();
				if(para.indexOf("color")!=-1)
				{					
					int color = 0;
					if(para.equals("color"))
					{
						color = -1;
					}else
					{
						color = Setting.parseInt(para.replace("color", ""));
					}
					Setting.AppBarColor=color;
					Setting.SetConfig(context, "AppBarColor", ""+color);
				}else
				{
					int alpha=Setting.parseInt(para );					
					Setting.AppBarAlpha=alpha;
					Setting.SetConfig(context, "AppBarAlpha", ""+alpha);
				}
				
				synAdjust();
			}
		});
		addView(runningAppBar);
		
		
		Setting.Rect rcSp1 = Setting.GetRect(splitBar1);
		Setting.Rect rcSp2 = Setting.GetRect(splitBar2);
		Setting.Rect rcSp3 = Setting.GetRect(splitBar3);
		
		barBg = DrawBackgrond( 0, rcSp1.left);
		barBg2 = DrawBackgrond(rcSp2.right, rcSp3.left-rcSp2.right);				
		barBg3 = DrawBackgrond( rcSp3.right, 
				lp.width-rcSp3.right);	
		
		// Each bringToFront puts its view above those raised earlier, so startBtn ends on top and
		// the unraised background strips stay beneath everything.
		runningAppBar.bringToFront();
		battaryStatus.bringToFront();
		signalStatus.bringToFront();
		audioStatus.bringToFront();
		qqStatus.bringToFront();
		wifiStatus.bringToFront();
		clock.bringToFront();
		splitBar1.bringToFront();
		splitBar2.bringToFront();
		splitBar3.bringToFront();
		startBtn.bringToFront();
		
		// Applies the stored alpha and color once the children exist.
		synAdjust();
	}
	
	/**
	 * Only the battery and wifi icons are unregistered here.
	 */
	public void Unregister()
	{
		battaryStatus.Unregister();
		wifiStatus.Unregister();
	}
	
	/**
	 * The background strips, split bars, clock image and running strip take the stored alpha only
	 * when IsAdjustStatusBar is set, and are otherwise fully opaque (0xff). The start button
	 * follows IsAdjustStartButton instead.
	 */
	private void SetAlapha()
	{
		int alpha = Setting.AppBarAlpha;	
		barBg.setAlpha(Setting.IsAdjustStatusBar?alpha:0xff);		
		barBg2.setAlpha(Setting.IsAdjustStatusBar?alpha:0xff);	
		barBg3.setAlpha(Setting.IsAdjustStatusBar?alpha:0xff);	
		splitBar1.setAlpha(Setting.IsAdjustStatusBar?alpha:0xff);
		splitBar2.setAlpha(Setting.IsAdjustStatusBar?alpha:0xff);
		splitBar3.setAlpha(Setting.IsAdjustStatusBar?alpha:0xff);		
		clock.GetImageView().setAlpha(Setting.IsAdjustStatusBar?alpha:0xff);
		
		startBtn.setAlpha(Setting.IsAdjustStartButton?alpha:0xff);
		runningAppBar.setAlpha(Setting.IsAdjustStatusBar?alpha:0xff);
	}
	
	/**
	 * Also asks the launcher to re-sync, and any exception from that call is ignored.
	 */
	public void synAdjust()
	{
		SetAlapha();
		SetColor();
		
		try
		{
			Setting.GetLauncher(context).synAdjust();
		}catch (Exception e) {
			
		}
	}
	
	/**
	 * A color of -1 clears every filter. Any other value tints through a MULTIPLY filter, applied
	 * to each piece only if that piece's adjust flag is set.
	 */
	private void SetColor()
	{
		int color = Setting.AppBarColor;
		if(color==-1)
		{
			barBg.setColorFilter(null);
			barBg2.setColorFilter(null);	
			barBg3.setColorFilter(null);	
			splitBar1.setColorFilter(null);
			splitBar2.setColorFilter(null);
			splitBar3.setColorFilter(null);
			clock.GetImageView().setColorFilter(null);
			
			startBtn.setColorFilter(null);
			
			runningAppBar.setColorFilter(null);
		}else
		{
			PorterDuffColorFilter colorMatrixFilter = new PorterDuffColorFilter(color,PorterDuff.Mode.MULTIPLY);			

			barBg.setColorFilter(Setting.IsAdjustStatusBar?colorMatrixFilter:null);
			barBg2.setColorFilter(Setting.IsAdjustStatusBar?colorMatrixFilter:null);
			barBg3.setColorFilter(Setting.IsAdjustStatusBar?colorMatrixFilter:null);
			splitBar1.setColorFilter(Setting.IsAdjustStatusBar?colorMatrixFilter:null);
			splitBar2.setColorFilter(Setting.IsAdjustStatusBar?colorMatrixFilter:null);
			splitBar3.setColorFilter(Setting.IsAdjustStatusBar?colorMatrixFilter:null);		
			
			runningAppBar.setColorFilter(Setting.IsAdjustStatusBar?colorMatrixFilter:null);
			
			clock.GetImageView().setColorFilter(Setting.IsAdjustStatusBar?colorMatrixFilter:null);
			
			startBtn.setColorFilter(Setting.IsAdjustStartButton?colorMatrixFilter:null);
		}
	}
	
	/*
	 * 绘制按钮
	 */
	public void DrawAppBarButton()
	{
		// Guards against a call made before DrawAppBar has created the strip.
		if(runningAppBar!=null)runningAppBar.DrawAppBarButton();  
	}

	public RunningAppBar GetRunningAppBar()
	{
		return runningAppBar;
	}
	/**
	 * Takes x before width; the image is stretched with FIT_XY to the bar's full height and added
	 * to the layout immediately.
	 */
	private ImageView DrawSplitBar(int resid,int x,int width)
	{
		ImageView barBg=new ImageView(context);  
		barBg.setLayoutParams(new 
				AbsoluteLayout.LayoutParams( width, lp.height, x, 0));						
		      
		barBg.setScaleType(ImageView.ScaleType.FIT_XY);		            	    
		barBg.setImageBitmap(Setting.readBitMap(context, resid));  
		addView(barBg);  
		return barBg;
	}
	
	/**
	 * Must be set before a float-mode start-button click, because FireEvent registers whatever mic
	 * holds at that moment.
	 */
	public void setOnClickFloatBarListener(EventPool.OperateEventListener mic)
	{
		this.mic=mic;
	}

	
	/**
	 * Each strip shows the skinned "appmenubar" image stretched to the given width and the bar's
	 * height.
	 */
	private ImageView DrawBackgrond(int x,int width)
	{
		ImageView barBg=new ImageView(context);  
		barBg.setLayoutParams(new 
				AbsoluteLayout.LayoutParams( width, lp.height, x, 0));						
		      
		barBg.setScaleType(ImageView.ScaleType.FIT_XY);		            	    
		barBg.setImageBitmap(Setting.readBitMap(context, Setting.GetSkinedDrawableId(context, "appmenubar")));  
		addView(barBg);  
		return barBg;
	}
}
