/*
 * Shows a taskbar-style strip whose buttons come from two sources: child views of the launcher's
 * al whose tags start with "Wnd_" and contain '|', and recent tasks from Setting.GetRecentTask().
 * A self-reposting runnable asks for a redraw every 15 seconds while the view is attached. Each
 * request goes through a short background thread that posts an empty message back to a handler on
 * the calling thread's looper, which then rebuilds all children. Alpha and colour filter are kept
 * in fields and reapplied after every rebuild, since the rebuild replaces each child. Long-press
 * menus are MenuPanel views added to the launcher's al, and their item keys are dispatched to
 * Launcher, to Setting toggles, or to the mic listener.
 */
package com.jallaren.control;
import com.garnetor.control.CommonDialog;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.jallaren.launcher.Launcher;
import com.garnetor.mobiletool.Execute;
import com.garnetor.mobiletool.NoSortHashtable;
import com.jallaren.R;
import com.jallaren.Setting;

import java.util.List;

public class RunningAppBar extends AbsoluteLayout{
	
	/**
	 * Rebuilt on each draw. Window entries use the full tag such as "Wnd_Note|My Notes" as the
	 * key, with the text after the first '|' as the value. App entries use package+"[pe]" as the
	 * key, with the RecentTaskInfo as the value. Entries are read by position through getKey(i)
	 * and get(i).
	 */
	private NoSortHashtable hsOpened = new NoSortHashtable();
	/**
	 * Set through setOnPositionChangeListener; it receives alpha values as numbers and colour
	 * commands as "color..." strings.
	 */
	private EventPool.OperateEventListener mic;
	/**
	 * Packages hidden with CloseApp. Only the keys matter, and each value is an empty string.
	 */
	private NoSortHashtable hsClosed = new NoSortHashtable();
	private int textColor = Color.BLACK;
	/**
	 * Alpha captured when the slider dialog opens, so that Cancel or closing the dialog can
	 * restore it.
	 */
	int oldAlpa;
	private Context context;
	/**
	 * Pixel width that the button layout divides up; it is updated by AdjustPosition.
	 */
	private int wndWidth;
	private ViewGroup menuWnd;
	private Handler handler = new Handler();
	/**
	 * Package most recently hidden; it stays hidden even while it remains the top recent task.
	 */
	private String lastClosedApp = "";
	/**
	 * Each run reposts itself, so exactly one chain should be pending at a time;
	 * onAttachedToWindow removes any pending copy before posting.
	 */
	private Runnable runnable = new Runnable() {  
	    public void run() {  
	        // redraw the bar every 15 seconds
	        DrawAppBarButton();
	        handler.postDelayed(this, 15000);  
	    }  
	};  
	/**
	 * Last values given to setColorFilter and setAlpha. They are kept because
	 * DrawAppBarButton(boolean) creates new children that must get them again. alpha starts at 0
	 * and is passed on as is until setAlpha is called.
	 */
	private PorterDuffColorFilter colorMatrixFilter;
	private int alpha;
	
	/**
	 * handler was created with the no-argument constructor during field initialisation, so it is
	 * bound to the looper of the thread that builds this view.
	 */
	public RunningAppBar(Context context,int wndWidth,ViewGroup MenuWnd)
	{
		super(context);
		this.context = context;
		this.wndWidth = wndWidth;
		this.menuWnd = MenuWnd;
		ShowClickMenu();
		// A zero delay still runs the first draw only after the constructor has returned and the
		// current message is done.
		handler.postDelayed(runnable, 0);  
		this.setClickable(true);
		// A View holds one touch listener, so this replaces the identical one set inside
		// ShowClickMenu. It records raw screen coordinates on press and returns false, so click
		// and long-click still fire.
		this.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					Setting.MouseX = (int)event.getRawX();
					Setting.MouseY = (int)event.getRawY();
				}
				return false;
			}
		});
	}
	/**
	 * The width is taken from lp before the redraw, so drawBtnNum is computed from the new size.
	 */
	void AdjustPosition(LayoutParams lp)
	{
		wndWidth = lp.width;
		setLayoutParams(lp);
		DrawAppBarButton();
	}
	
	/**
	 * Wires long-press, touch and click on the bar's empty area. Menu entries are "label:key"
	 * strings or Object[]{header, Object[] children}. The handler below compares keys against the
	 * text after ':'.
	 */
	private void ShowClickMenu()
	{
		this.setOnLongClickListener(new OnLongClickListener(){
			public boolean onLongClick(View arg0) {
				try
				{
					Object[] menuArr = new Object[]{
						new Object[]{Setting.GetText(context,"MenuAppBarDisplayMode") + ":" + "AppBarDisplayMode",new Object[]{Setting.GetText(context,"MenuAppBarShowWindows") + ":" + "AppBarShowWindows",Setting.GetText(context,"MenuAppBarShowApps") + ":" + "AppBarShowApps"}},
						new Object[]{Setting.GetText(context,"MenuShowBottomControls") + "-:" + "ShowBottomControls",new Object[]{Setting.GetText(context,"MenuShowQQ") + ":" + "ShowQQ",Setting.GetText(context,"MenuShowAudio") + ":" + "ShowAudio",Setting.GetText(context,"MenuShowSignal") + ":" + "ShowSignal",Setting.GetText(context,"MenuShowWifi") + ":" + "ShowWifi",Setting.GetText(context,"MenuShowBattary") + ":" + "ShowBattary"}},
						Setting.GetText(context,"MenuAlphaSetting") + ":" + "AlphaSetting",Setting.GetText(context,"MenuFilterColor") + ":" + "FilterColor",Setting.GetText(context,"MenuRestoreFilterColor") + ":" + "RestoreFilterColor",new Object[]{Setting.GetText(context,"MenuSynAdjust")+"-" + ":" + "SynAdjust",new Object[]{Setting.GetText(context,"MenuIsAdjustStartButton") + ":" + "IsAdjustStartButton",Setting.GetText(context,"MenuIsAdjustStartMenu") + ":" + "IsAdjustStartMenu",Setting.GetText(context,"MenuIsAdjustSiderBar") + ":" + "IsAdjustSiderBar",Setting.GetText(context,"MenuIsAdjustStatusBar") + ":" + "IsAdjustStatusBar"}}
					};
					// Copies into an array one slot longer so that AdjustStatusBarPos is appended
					// as the last top-level entry.
					Object[] temp = new Object[menuArr.length+1];
					System.arraycopy(menuArr, 0, temp, 0, menuArr.length);
					temp[menuArr.length] = Setting.GetText(context,"MenuAdjustStatusBarPos") + ":" + "AdjustStatusBarPos";
					MenuPanel mp = new MenuPanel(context,temp);
					mp.setTag("MenuPanel_1");
					mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener(){
						public void Operate(EventPool.OperateEvent event) {
							String menuName = event.getPara().toString();
							if(menuName.equals("CloseAll"))
							{
							}
							else if(menuName.equals(("AppBarShowWindows"))||menuName.equals(("AppBarShowApps")))
							{
								setAppBarDisplay(menuName);
							}
							else if(menuName.equals("TaskManage")){
								Launcher.getInstance(context).ShowTaskManager();
							}
							else if(menuName.equals("ShowQQ")){
								Launcher.getInstance(context).ShowQQMenu();
							}
							else if(menuName.equals("ShowAudio")){
								Launcher.getInstance(context).ShowAudioMenu();
							}
							else if(menuName.equals("ShowSignal")){
								Launcher.getInstance(context).ShowSignalMenu();
							}
							else if(menuName.equals("ShowWifi")){
								Launcher.getInstance(context).ShowWifiMenu();
							}
							else if(menuName.equals("ShowBattary")){
								Launcher.getInstance(context).ShowBattaryMenu();
							}
							else if(menuName.equals("AlphaSetting")){
								ShowseekBar();
							}
							else if(menuName.equals("FilterColor")){
								FilterColor();
							}
							else if(menuName.equals("RestoreFilterColor")){
								// Sends a bare "color" with no value appended. This differs from
								// FilterColor(String), which appends the chosen colour.
								EventPool.OperateManager om = new EventPool().new OperateManager();
							 	om.addOperateListener(mic);
							 	om.fireOperate("color");
							 	com.jallaren.Setting.ShowMessage(context,"");
							}
							else if(menuName.equals("IsAdjustSiderBar")||menuName.equals("IsAdjustStatusBar")||menuName.equals("IsAdjustStartButton")||menuName.equals("IsAdjustStartMenu"))
							{
								Launcher.getInstance(context).AdjustStartMenu(menuName);
							}
							else if(menuName.equals("AdjustStatusBarPos"))
							{
								Launcher.getInstance(context).AdjustStatusBarPos();
							}
						}
					});
					// The menu appears by being added as a child of the launcher's al. Any
					// exception is swallowed, and the long-press is still reported as consumed.
					Launcher.getInstance(context).al.addView(mp);
				}
				catch(Exception e)
				{
					
				}
				return true;
			}
		});
		this.setClickable(true);
		this.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					Setting.MouseX = (int)event.getRawX();
					Setting.MouseY = (int)event.getRawY();
				}
				return false;
			}
		});
		// A plain tap on the bar itself, not on a button, is forwarded to Launcher.DesktopClick.
		this.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try
				{
					Launcher.getInstance(context).DesktopClick();
				}
				catch(Exception e)
				{
				}
			}
		});
	}
	
	/**
	 * Opens a colour picker seeded with textColor. Each picked colour is stored and forwarded as a
	 * decimal string. For example, Color.BLACK is -16777216, so "color-16777216" is fired.
	 */
	public void FilterColor(){
		ColorPickerDialog cpDialog = new ColorPickerDialog(context, new ColorPickerDialog.OnColorChangedListener(){

			 public void colorChanged(int color) {
				textColor=color;
				FilterColor(textColor+"");
			 }
		}, textColor);
		cpDialog.show();
	}

	/**
	 * Builds a fresh OperateManager for each call, with mic as its only listener.
	 */
	public void FilterColor(String color) {
		EventPool.OperateManager om = new EventPool().new OperateManager();
	 	om.addOperateListener(mic);
	 	om.fireOperate("color"+color);
	}
	private SeekBar bar;
	/**
	 * The slider runs from 0 to 255 and starts at Setting.AppBarAlpha. Every move is sent to mic
	 * for a live preview, but only Confirm makes the value permanent. Cancel and dialog close both
	 * restore oldAlpa, which is captured before the slider exists.
	 */
	public void ShowseekBar(){
    	if(bar!=null)
    	{
    		bar = null;
    	}
    	oldAlpa = Setting.AppBarAlpha;
		bar = new SeekBar(context);
		bar.setMax(255);
		bar.setProgress(Setting.AppBarAlpha);
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				EventPool.OperateManager om = new EventPool().new OperateManager();
			 	om.addOperateListener(mic);
			 	// The progress is sent as a number rather than a string, which is how this path
			 	// differs from the "color..." commands.
			 	om.fireOperate(progress);
				
			}
		});
		
		CommonDialog builder = new CommonDialog(context)
         .setIconId(R.drawable.icon_notify)
         .setTitle(Setting.GetText(context,"Tips"))
         .setMessage(Setting.GetText(context, "SettingWndAlpha"))
         .setPositiveButton(Setting.GetText(context,"Confirm"), new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface arg0, int arg1) {
        	 // The value is saved in memory and in config as a decimal string. The parent is then
        	 // cast to AppBar to resync; the cast throws if the parent is of another type.
        	 int position = bar.getProgress();
 			 Setting.AppBarAlpha = position;
 			 Setting.SetConfig(context,"AppBarAlpha",position+"");
 			 ((AppBar)getParent()).synAdjust();
         }
        })
         .setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int whichButton) {
      			 // Undoes the live preview by writing back the alpha captured when the dialog
      			 // opened.
      			 Setting.AppBarAlpha = oldAlpa;
      			 Setting.SetConfig(context,"AppBarAlpha",oldAlpa+"");
     			 ((AppBar)getParent()).synAdjust();
                 dialog.cancel();
             }
         });
		builder.setView(bar);
		builder.setHeight(Setting.int200);
		builder.show();
		// The listener is registered after show(). A close event whose para is "Cancel" reverts
		// the alpha the same way the negative button does.
		builder.setOnDialogCloseListener(new EventPool().new OperateEventListener(){

			@Override
			public void Operate(EventPool.OperateEvent event) {
				String menuName = event.getPara().toString();
				if(menuName.equals("Cancel"))
				{
					Setting.AppBarAlpha = oldAlpa;
	      			Setting.SetConfig(context,"AppBarAlpha",oldAlpa+"");
	     			((AppBar)getParent()).synAdjust();
				}
			}

			
		});
	}
	public void setOnPositionChangeListener(EventPool.OperateEventListener wndPositionChange) {
		this.mic = wndPositionChange;
	}
	/**
	 * Does not draw directly; it schedules the rebuild through UpdateData.
	 */
	public void DrawAppBarButton() 
	{
		UpdateData();
	}
	private Handler messageHandler;
	/**
	 * The thread only posts an empty message, so DrawAppBarButton(true) runs later on the looper
	 * of the thread that called this method. A new MessageHandler replaces the field on each call.
	 */
	private void UpdateData() {
		Looper looper = Looper.myLooper();
	    messageHandler = new MessageHandler(looper);
	    try
	    {
	        new Thread()
	        {
	            public void run()
	            {
	                messageHandler.sendMessage(Message.obtain());
	            }
	        }.start();
	    }	
	    catch(OutOfMemoryError e)
	    {
	    	
	    }
	    catch(Exception e)
	    {
	    }
	}
    /**
     * Any message it receives triggers a full rebuild.
     */
    class MessageHandler extends Handler {  
        public MessageHandler(Looper looper)
        {
            super(looper);
        }
        @Override  
        public void handleMessage(Message msg) {  
        	DrawAppBarButton(true);
        }  
    }  	
	/**
	 * Collects window entries first and app entries second, so windows take the leftmost slots. It
	 * then lays out at most drawBtnNum buttons, a filler image and, when entries overflow, a more
	 * button whose menu lists the rest.
	 */
	public void DrawAppBarButton(boolean isRefresh) 
	{
		hsOpened.clear();
		if(Setting.IsAppBarShowWindows)
		{
			try
			{
				for(int i=0;i<Launcher.getInstance(context).al.getChildCount();i++)
				{
					if(Launcher.getInstance(context).al.getChildAt(i).getTag()!=null)
					{
						String wndName = Launcher.getInstance(context).al.getChildAt(i).getTag().toString();
						// Example: the tag "Wnd_Note|My Notes" is stored with the value "My
						// Notes". The -1 limit keeps trailing empty parts, so "Wnd_A|" yields ""
						// instead of an out-of-range index.
						if(wndName.startsWith("Wnd_"))
						{
							if(wndName.indexOf("|")!=-1)
							{
								if(!hsOpened.containsKey(wndName))
									hsOpened.put(wndName,wndName.split("\\|", -1)[1]);
							}
						}
					}
				}
			}
			catch(Exception e)
			{
				
			}
		}
		if(Setting.IsAppBarShowApps)
		{
			List<ActivityManager.RecentTaskInfo> recentTasks =Setting.GetRecentTask();
			if(recentTasks!=null)
			{
				try
				{
					for(int i=0;i<recentTasks.size();i++)
					{
						ActivityManager.RecentTaskInfo info = recentTasks.get(i);
						String packName = info.baseIntent.getComponent().getPackageName();
						// Only the most recent task can unhide a package, and only if it was not
						// the last one closed. Example: hide A, then hide B, so lastClosedApp is
						// B. When A becomes the top task it is shown again, while B stays hidden.
						if(i==0&&hsClosed.containsKey(packName)&&!packName.equals(lastClosedApp))
						{
							hsClosed.remove(packName);
						}
						// Several tasks from the same package produce one button. The "[pe]"
						// suffix keeps app keys apart from window keys.
						if(!hsOpened.containsKey(packName+"[pe]")&&!hsClosed.containsKey(packName))
						{
							hsOpened.put(packName+"[pe]",info);
						}
					}
				}
				catch(Exception e)
				{
					
				}
			}
		}
		removeAllViews();
		int buttonWidth = 0;
		if(Setting.isVertical())
			buttonWidth = Setting.Ratio(40);
		else buttonWidth = Setting.Ratio(75);
		int rBtnNum = 0;
		int btnNum = 0;
		int moreButtonWidth = Setting.Ratio(21);
		// Whole slots left after reserving space for the more button. With a width of 480, buttons
		// of 75 and a more button of 21, this gives (480-21)/75 = 6.
		int drawBtnNum = (wndWidth-moreButtonWidth)/buttonWidth;
		for(int i=0;i<hsOpened.size();i++)
		{
			String wndName = hsOpened.getKey(i).toString();
			if(wndName.endsWith("[pe]"))
			{
				ActivityManager.RecentTaskInfo info = (ActivityManager.RecentTaskInfo)hsOpened.get(i);
				// rBtnNum counts every entry and positions the button at (rBtnNum-1)*buttonWidth.
				// Entries past drawBtnNum get no button and appear only in the more menu.
				rBtnNum++;
				if(rBtnNum<=drawBtnNum)
				{
					// The final argument true marks this as an app button named package+"[pe]".
					final RunningAppButton appBtn = new RunningAppButton(context,wndName,new AbsoluteLayout.LayoutParams(buttonWidth, Setting.AppBarHeight, (rBtnNum-1)*buttonWidth, 0),true);
					appBtn.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View arg0) {
							ExecuteIntent(info);
						}
						
					});
					appBtn.setOnLongClickListener(new OnLongClickListener(){
						public boolean onLongClick(View v) {
							RunningAppButton appBtn = (RunningAppButton)v;
							Object[] menuArr = new Object[]{
								Setting.GetText(context,"MenuOpenApp") + ":" + "OpenApp",Setting.GetText(context,"MenuUninstallApp") + ":" + "UninstallApp",Setting.GetText(context,"MenuDetailApp") + ":" + "DetailApp",Setting.GetText(context,"MenuCloseApp") + "-:" + "CloseApp",Setting.GetText(context,"MenuAlphaSetting") + ":" + "AlphaSetting",
								new Object[]{
									Setting.GetText(context,"MenuAppBarDisplayMode") + ":" + "AppBarDisplayMode",new Object[]{
										Setting.GetText(context,"MenuAppBarShowWindows") + ":" + "AppBarShowWindows",
										Setting.GetText(context,"MenuAppBarShowApps") + ":" + "AppBarShowApps"
									}
								},
								Setting.GetText(context,"MenuTaskManage") + ":" + "TaskManage"};
							MenuPanel mp = new MenuPanel(context,menuArr);	
							mp.setTag("MenuPanel_1");
							mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener(){
								public void Operate(EventPool.OperateEvent event) {
									String menuName = event.getPara().toString();
									if(menuName.equals("OpenApp"))
									{
										ExecuteIntent(info);
									}
									else if(menuName.equals("CloseApp"))
									{
										// The recent-task loop checks hsClosed against bare
										// package names, so hiding takes effect only when btnClass
										// holds the package name.
										if(!hsClosed.containsKey(appBtn.btnClass))
											hsClosed.put(appBtn.btnClass, "");
										// lastClosedApp is set before the redraw so the package is
										// not unhidden straight away when it is still the top
										// task.
										lastClosedApp = appBtn.btnClass;
										DrawAppBarButton();
									}
									else if(menuName.equals("CloseAll"))
									{
									}
									else if(menuName.equals(("AppBarShowWindows"))||menuName.equals(("AppBarShowApps")))
									{
										setAppBarDisplay(menuName);
									}
									else if(menuName.equals("TaskManage")){
										try
										{
											Launcher.getInstance(context).ShowTaskManager();
										}
										catch(Exception e)
										{
											
										}
									}
									else if(menuName.equals("AlphaSetting"))
									{
										ShowseekBar();
									}
									else if(menuName.equals("UninstallApp"))
									{
										Execute.UnInstallApp(context,info.baseIntent.getComponent().getPackageName());
									}
									else if(menuName.equals("DetailApp"))
									{
										Setting.showInstalledAppDetails(context,info.baseIntent.getComponent().getPackageName());
									}
								}
							});
							try
							{
								Launcher.getInstance(context).al.addView(mp);
							}
							catch(Exception e)
							{
								
							}
		    				return true;
						}
					});
					addView(appBtn);
					btnNum++;
				}
			}
			else
			{
				rBtnNum++;
				if(rBtnNum<=drawBtnNum)
				{
					// The button name is key+"|"+value, for example "Wnd_Note|My Notes|My Notes".
					// The tag is set to the key so that setButtonIcon, setButtonTitle and
					// RemoveButtons can find it.
					final RunningAppButton appBtn = new RunningAppButton(context,hsOpened.getKey(i).toString()+"|"+hsOpened.get(i).toString(),new AbsoluteLayout.LayoutParams(buttonWidth, Setting.AppBarHeight, (rBtnNum-1)*buttonWidth, 0),false);
					appBtn.setTag(hsOpened.getKey(i).toString());
					appBtn.setOnClickListener(new OnClickListener(){
	
						@Override
						public void onClick(View v) {
							try
							{
								Launcher.getInstance(context).ShowWindow(((RunningAppButton)v).btnClass);
							}
							catch(Exception e)
							{
								
							}
						}
						
					});
					appBtn.setOnLongClickListener(new OnLongClickListener(){
						public boolean onLongClick(View v) {
							RunningAppButton temp = (RunningAppButton)v;
							Object[] menuArr = new Object[]{
									Setting.GetText(context,"MenuMaxWindow") + ":" + "MaxWindow",Setting.GetText(context,"MenuMinWindow") + ":" + "MinWindow",Setting.GetText(context,"MenuCloseWindow") + "-:" + "CloseWindow",Setting.GetText(context,"MenuAlphaSetting") + ":" + "AlphaSetting",new Object[]{
										Setting.GetText(context,"MenuAppBarDisplayMode") + ":" + "AppBarDisplayMode",new Object[]{
											Setting.GetText(context,"MenuAppBarShowWindows") + ":" + "AppBarShowWindows",
											Setting.GetText(context,"MenuAppBarShowApps") + ":" + "AppBarShowApps"
										}
									},Setting.GetText(context,"MenuTaskManage") + ":" + "TaskManage"
							};
							try
							{
								MenuPanel mp = new MenuPanel(context,menuArr);	
								mp.setTag("MenuPanel_1");
								mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener(){
									public void Operate(EventPool.OperateEvent event) {
										String menuName = event.getPara().toString();
										if(menuName.equals("MaxWindow"))
										{
											// MaxWindow and MinWindow differ only in the boolean
											// passed to ShowWindow.
											Launcher.getInstance(context).ShowWindow(temp.btnClass,true);
										}
										else if(menuName.equals("MinWindow"))
										{
											Launcher.getInstance(context).ShowWindow(temp.btnClass,false);
										}
										else if(menuName.equals("CloseWindow"))
										{
											Launcher.getInstance(context).CloseWindow(temp.btnClass);
										}
										else if(menuName.equals("CloseAll"))
										{
										}
										else if(menuName.equals(("AppBarShowWindows"))||menuName.equals(("AppBarShowApps")))
										{
											setAppBarDisplay(menuName);
										}
										else if(menuName.equals("TaskManage")){
											Launcher.getInstance(context).ShowTaskManager();
										}
										else if(menuName.equals("AlphaSetting"))
										{
											ShowseekBar();
										}
									}
								});
								Launcher.getInstance(context).al.addView(mp);
							}
							catch(Exception e)
							{
								
							}
		    				return true;
						}
					});
					addView(appBtn);
					btnNum++;
				}
			}
		}
		// myX is the right edge of the last button drawn. The filler image covers from there to
		// the full width, or to the start of the more button when entries overflow. Example: 3
		// buttons of 75 with no overflow in 480 gives a filler at 225 that is 255 wide.
		int myX = btnNum*buttonWidth;
		int myDrawWidth = wndWidth;
		myDrawWidth = myDrawWidth - (hsOpened.size()>drawBtnNum?moreButtonWidth:0);
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new AbsoluteLayout.LayoutParams(myDrawWidth-myX, Setting.AppBarHeight, myX, 0));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(Setting.readBitMap(context, Setting.GetSkinedDrawableId(context,"appmenubar")));
		addView(imageView);
		if(hsOpened.size()>drawBtnNum)
		{
			int moreX=wndWidth-buttonWidth;
			ImageButtonEx moreButton = new ImageButtonEx(context,"appbutton_moreapp"+Setting.SystemFlag,new AbsoluteLayout.LayoutParams(moreButtonWidth, Setting.AppBarHeight, wndWidth-moreButtonWidth, 0));
			moreButton.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// hsOpened is read at tap time, so the menu reflects the latest rebuild.
					// Entries from index drawBtnNum onward are the ones that got no button.
					if(hsOpened!=null&&hsOpened.size()>0)
					{
						if(hsOpened.size()-drawBtnNum>0)
						{
							Setting.GetMousePosition(v);
							// one menu entry for every button that did not fit on the bar
							Object[] menuArr = new Object[hsOpened.size()-drawBtnNum];
							for(int i=0;i<hsOpened.size()-drawBtnNum;i++)
							{
								String wndName = hsOpened.getKey(drawBtnNum+i).toString();
								String title = "";
								if(wndName.endsWith("[pe]"))
								{
									ActivityManager.RecentTaskInfo info = (ActivityManager.RecentTaskInfo)hsOpened.get(drawBtnNum + i);
									
									Intent intent = new Intent(info.baseIntent);
									if (info.origActivity != null) 
									{
										intent.setComponent(info.origActivity);
									}
									// RESET_TASK_IF_NEEDED is cleared and NEW_TASK is added, as in
									// ExecuteIntent. The intent is only used here to resolve the
									// activity label through Setting.pm.
									intent.setFlags((intent.getFlags()& ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)|Intent.FLAG_ACTIVITY_NEW_TASK);
									ResolveInfo resolveInfo = Setting.pm.resolveActivity(intent, 0);
									if (resolveInfo != null)
									{
										ActivityInfo activityInfo = resolveInfo.activityInfo;
										title = activityInfo.loadLabel(Setting.pm).toString();
										menuArr[i] = title+":"+wndName;
									}
								}
								else
								{
									// A window's title is the text after its first '|'. A '-' is
									// appended to the last window entry that comes directly before
									// an app entry. The index check keeps getKey(i+1) from reading
									// past the list.
									title = hsOpened.getKey(drawBtnNum + i).toString().split("\\|", -1)[1];
									if(i!=hsOpened.size()-drawBtnNum-1&&hsOpened.getKey(drawBtnNum + i+1).toString().endsWith("[pe]"))
										title+="-";
									menuArr[i] = title+":"+wndName;
								}
							}
							try
							{
								MenuPanel mp = new MenuPanel(context,menuArr);
								mp.setTag("MenuPanel_1");
								mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
									
									@Override
									public void Operate(EventPool.OperateEvent event) {
										String menuName = event.getPara().toString();
										// Finds the clicked key among the overflow entries. An app
										// entry is launched with ExecuteIntent. A window entry is
										// shown with the part of its key before the first '|', for
										// example "Wnd_Note" from "Wnd_Note|My Notes".
										for(int i=0;i<hsOpened.size()-drawBtnNum;i++)
										{
											String wndName = hsOpened.getKey(drawBtnNum + i).toString();
											if(menuName.equals(wndName))
											{
												if(wndName.endsWith("[pe]"))
												{
													ActivityManager.RecentTaskInfo info = (ActivityManager.RecentTaskInfo)hsOpened.get(drawBtnNum + i);
													ExecuteIntent(info);
												}
												else
												{
													Launcher.getInstance(context).ShowWindow(wndName.split("\\|")[0],true);
												}
											}
										}
									}
								});
								Launcher.getInstance(context).al.addView(mp);
							}
							catch(Exception e)
							{
								
							}
						}
					}
				}
				
			});
			addView(moreButton,new AbsoluteLayout.LayoutParams(moreButtonWidth, Setting.AppBarHeight, wndWidth-moreButtonWidth, 0));
		}
		// The children were all just recreated, so the stored alpha and filter must be applied
		// again.
		setAlpha(alpha);
		setColorFilter(colorMatrixFilter);
	}
	
	/**
	 * Matches on the part before the first '|' on both sides, so "Wnd_Note|x" matches a child
	 * tagged "Wnd_Note|My Notes". Only tagged RunningAppButton children are checked. Reassigning
	 * wndName inside the loop has no effect after the first strip.
	 */
	public void setButtonIcon(String wndName, Drawable icon)
	{
		for(int i=0;i<getChildCount();i++)
		{
			if(wndName!=null&&getChildAt(i).getTag()!=null&&getChildAt(i) instanceof RunningAppButton)
			{
				if(wndName.indexOf("|")!=-1)
				{
					wndName = wndName.split("\\|")[0];
				}
				String curWndName = getChildAt(i).getTag().toString();
				if(curWndName.indexOf("|")!=-1)
				{
					curWndName = curWndName.split("\\|")[0];
				}
				if(curWndName.equals(wndName))
					((RunningAppButton)getChildAt(i)).setButtonIcon(icon);
			}
		}
	}
	
	/**
	 * Uses the same prefix matching as setButtonIcon, but sets the title.
	 */
	public void setButtonTitle(String wndName, String title)
	{
		for(int i=0;i<getChildCount();i++)
		{
			if(wndName!=null&&getChildAt(i).getTag()!=null&&getChildAt(i) instanceof RunningAppButton)
			{
				if(wndName.indexOf("|")!=-1)
				{
					wndName = wndName.split("\\|")[0];
				}
				String curWndName = getChildAt(i).getTag().toString();
				if(curWndName.indexOf("|")!=-1)
				{
					curWndName = curWndName.split("\\|")[0];
				}
				if(curWndName.equals(wndName))
					((RunningAppButton)getChildAt(i)).setButtonTitle(title);
		}
		}
	}
	/**
	 * Rebuilds the launch intent from the task and prefers origActivity when present. NEW_TASK is
	 * required because the intent starts from the application context. If no activity resolves,
	 * nothing happens. If startActivity throws, Execute.ExcuteApp is tried with the package name.
	 * If that also throws, the bar is redrawn.
	 */
	private void ExecuteIntent(ActivityManager.RecentTaskInfo info)
	{
		Intent intent = new Intent(info.baseIntent);
		if (info.origActivity != null) 
		{
			intent.setComponent(info.origActivity);
		}
		intent.setFlags((intent.getFlags()& ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)|Intent.FLAG_ACTIVITY_NEW_TASK);
		ResolveInfo resolveInfo = Setting.pm.resolveActivity(intent, 0);
		if (resolveInfo != null)
		{
			try
			{
				context.getApplicationContext().startActivity(intent);
			}
			catch(Exception e)
			{
				try
				{
					Execute.ExcuteApp(context, resolveInfo.activityInfo.packageName);
				}
				catch(Exception ee)
				{
					DrawAppBarButton();
				}
			}
		}
	}
	/**
	 * "AppBarShowWindows" flips the window flag, and any other name flips the app flag. The new
	 * value is stored in memory, in the menu status and in config before the redraw.
	 */
	public void setAppBarDisplay(String menuName)
	{
		if(menuName.equals("AppBarShowWindows"))
		{
			Setting.IsAppBarShowWindows = Setting.IsAppBarShowWindows?false:true;
			Setting.setMenuStatus("AppBarShowWindows",Setting.IsAppBarShowWindows);
			Setting.SetConfig(context,"AppBarShowWindows", Setting.IsAppBarShowWindows);
		}
		else
		{
			Setting.IsAppBarShowApps = Setting.IsAppBarShowApps?false:true;
			Setting.setMenuStatus("AppBarShowApps",Setting.IsAppBarShowApps);
			Setting.SetConfig(context,"AppBarShowApps", Setting.IsAppBarShowApps);
		}
		DrawAppBarButton();
	}
	/**
	 * Removes children whose tag starts with the given prefix. After a removal the later children
	 * shift left, so i-- rechecks the same index. With tags [Wnd_A, Wnd_B] and prefix "Wnd_", both
	 * are removed.
	 */
	public void RemoveButtons(String ButtonNames) 
	{
		for(int i=0;i<this.getChildCount();i++)
		{
			if(this.getChildAt(i).getTag()!=null)
			{
				String wndName = this.getChildAt(i).getTag().toString();
				if(wndName.startsWith(ButtonNames))
				{
					this.removeViewAt(i);
					i--;
				}
			}
		}		
	}

	/**
	 * Stores the value for later rebuilds. Children are checked for the two button types before
	 * the generic ImageView, and children of other types are left alone.
	 */
	public void setAlpha(int alpha)
	{
		this.alpha = alpha;
		for(int i=0;i<this.getChildCount();i++)
		{
			if(this.getChildAt(i) instanceof RunningAppButton)
				((RunningAppButton)this.getChildAt(i)).setAlpha(alpha);
			else if(this.getChildAt(i) instanceof ImageButtonEx)
				((ImageButtonEx)this.getChildAt(i)).setAlpha(alpha);
			else
			if(this.getChildAt(i) instanceof ImageView)
					((ImageView)this.getChildAt(i)).setAlpha(alpha);
		}
	}

	/**
	 * Stores the filter for later rebuilds and applies it with the same type checks as setAlpha.
	 */
	public void setColorFilter(PorterDuffColorFilter colorMatrixFilter)
	{
		this.colorMatrixFilter = colorMatrixFilter;
		for(int i=0;i<this.getChildCount();i++)
		{
			if(this.getChildAt(i) instanceof RunningAppButton)
				((RunningAppButton)this.getChildAt(i)).setColorFilter(colorMatrixFilter);
			else if(this.getChildAt(i) instanceof ImageButtonEx)
				((ImageButtonEx)this.getChildAt(i)).setColorFilter(colorMatrixFilter);
			else
			if(this.getChildAt(i) instanceof ImageView)
					((ImageView)this.getChildAt(i)).setColorFilter(colorMatrixFilter);
		}
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Removing first keeps re-attachment from adding a second 15-second chain next to the one
		// the constructor posted.
		handler.removeCallbacks(runnable);
		handler.post(runnable);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// Stops the chain so a detached bar is not rebuilt.
		handler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}
}
