/*
 * Builds a start-menu panel on an absolute layout: a logo over a skinned background, a column of
 * shortcut buttons that open launcher windows, login-dependent buttons along the bottom, and a
 * one-column grid of apps. UpdateData has a worker thread send a message to a handler on the
 * caller's looper, and that handler fills listApp and listStartMenuApp, resets the toggle button
 * and binds the short list to the grid. The toggle button switches the grid between the full
 * package list and the start-menu list. The Hide methods close the menu one way when menuWnd is a
 * FloatStartMenu, where the home screen is also brought forward, and through the launcher
 * otherwise.
 */
package com.jallaren.control;
import com.garnetor.control.AlwaysMarqueeTextView;
import com.garnetor.control.CommonDialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.launcher.Launcher;
import com.garnetor.mobiletool.Execute;
import com.garnetor.mobiletool.NoSortHashtable;
import com.garnetor.mobiletool.SystemInfo;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.Setting.SystemStyle;

import java.io.File;
import java.util.Map;

/**
 * Suppresses the lint warning raised because the inner Handler subclass MessageHandler keeps a
 * reference to this view.
 */
@SuppressLint("HandlerLeak")
public class StartMenu  extends AbsoluteLayout {
    /**
     * Every installed package from SystemInfo.listPackages, read by position in the grid adapter;
     * it is cleared and then replaced on each reload.
     */
    private NoSortHashtable listApp = new NoSortHashtable();
    /**
     * Apps shown by default: keyed by "pname:cname" when taken from the StartMenuAppList config,
     * or by package name alone when taken from the execution history.
     */
    private NoSortHashtable listStartMenuApp = new NoSortHashtable();
    /**
     * True while the grid shows listApp; only switchAllPrgBtnStatus flips it.
     */
    private boolean isAllPrgOpened = false;
    private Context context;
    private Handler messageHandler;
    /**
     * Bounds of this panel taken from its layout params; its height places the bottom button row
     * and the toggle button.
     */
    private Setting.Rect rcWnd;
    protected ViewGroup menuWnd;
    private ImageButtonEx btnAllPrg;
    private GridView gvRecentTask;
    /**
     * Logo geometry chosen per style in InitStartMenu; width and height are also the decode size
     * for the user thumbnail.
     */
    private int left,top,width,height;
    private ImageView imgLogo,menuBgImg;
    /**
     * Decoded user thumbnail shown in the logo; it is recycled before a new one replaces it.
     */
    private Bitmap bmp;
    /**
     * False only when the protected constructor is used.
     */
    private boolean ownMenu = true;

    public StartMenu(Context c, LayoutParams lp) {
        super(c);
        // Uses the launcher's al group as menuWnd, so the Hide methods take the non-floating path
        // unless al is itself a FloatStartMenu.
        menuWnd = Setting.GetLauncher(c).al;
        InitStartMenu(c, lp, menuWnd);
    }

    /**
     * Builds nothing: for subclasses that draw their own menu. They set menuWnd themselves and do
     * their own sound and reload in setVisibility.
     */
    protected StartMenu(Context c) {
        // None of the views are built here, so imgLogo, menuBgImg, gvRecentTask and btnAllPrg stay
        // null in this mode.
        super(c);
        context = c;
        ownMenu = false;
    }

    public StartMenu(Context c, LayoutParams lp, ViewGroup menuWndl) {
        super(c);
        InitStartMenu(c, lp, menuWndl);
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    }

	private void ShowLoginInfo(){
		// If a user thumbnail exists in the app path it replaces the default logo drawable;
		// otherwise the logo set in InitStartMenu stays.
		String thumbFile = Setting.CurrentAppPath + "userthumb_startmenu_logo.png";
		File thumb = new File(thumbFile);
		if(thumb.exists()) { 					
			// Frees the previous thumbnail before decoding a new one, so repeated calls do not
			// keep two bitmaps alive.
			if(bmp!=null) bmp.recycle();
			// Decoded at the logo size, so this must run after InitStartMenu has set width and
			// height.
			bmp = Setting.getBmpFromFile(thumbFile, width,height);
			imgLogo.setImageDrawable(new BitmapDrawable(bmp));
		}
	}
    
    private void InitStartMenu(Context c, LayoutParams lp, ViewGroup menuWndl) {
        context = c;
        menuWnd = menuWndl;
        setLayoutParams(lp);
        // DrawButtons reads rcWnd.height for the bottom row and the toggle button, so this has to
        // be set before DrawButtons runs.
        rcWnd = Setting.GetRect(lp);
        // Windows7 and XP differ only in the logo's top offset; every other style uses a smaller
        // 35-unit logo placed further right.
        if (Setting.style==SystemStyle.Windows7){ 
            left = Setting.Ratio(199);
            top = Setting.int8;
            width = Setting.int50;
            height = Setting.int50;
        }else if (Setting.style==SystemStyle.XP){
            left = Setting.Ratio(199);
            top = Setting.int7;
            width = Setting.int50;
            height = Setting.int50;            
        }else{
        	left = Setting.Ratio(210);
        	top = Setting.int4;
        	width = Setting.int35;
        	height = Setting.int35;                    	
        }
        imgLogo = Setting.AddImageView(c, this, R.drawable.startmenulogo,left,top,width,height); 
        imgLogo.setScaleType(ScaleType.CENTER_CROP);
        
        // The background is added after the logo and would cover it, so the next line raises the
        // logo back on top.
        menuBgImg = Setting.AddImageView(c, this,Setting.GetSkinedDrawableId(c, "startmenu_bg"),0,0,lp.width,lp.height); 
        imgLogo.bringToFront();
 
        // DrawButtons must come before UpdateData, because the message handler sets the grid's
        // adapter and relabels btnAllPrg.
        DrawButtons();
        UpdateData();

        this.setFocusableInTouchMode(false);
        this.setFocusable(false);
        
        // Runs after the default logo is in place so the thumbnail can replace it; adjustEffect
        // comes last so its alpha and filter reach both images created above.
        ShowLoginInfo();
        adjustEffect();
    }
    
    @Override
    public void setVisibility(int mVisibility) {
        // Only VISIBLE does extra work; INVISIBLE and GONE go straight to the superclass.
        switch (mVisibility) {
            case View.INVISIBLE:
                break;
            case View.GONE:                
                break;
            case View.VISIBLE:
                if (!ownMenu) break;
                if (Setting.IsPlaySystemSound) Setting.playSound(context, "startmenu");              
                // Each showing reloads both lists, so renames or installs since the last opening
                // appear.
                UpdateData();
                break;
        }
        super.setVisibility(mVisibility);
    }    

    /**
     * Builds both app lists. StartMenuAppList is a comma-separated config value whose entries look
     * like "pname:cname^…"; entries without "^" are skipped and the part before "^" is matched
     * against listApp. For example "p:c^x,junk" adds p:c if that package and class are installed
     * and ignores "junk".
     */
    private void InitStartMenuList() {        
        try {
            listApp.clear();
            listStartMenuApp.clear();
            
            listApp = SystemInfo.listPackages(context);

            String[] StartMenuAppList = Setting.GetConfig(context, "StartMenuAppList", "").split(",");
            for (int i=0; i<StartMenuAppList.length;i++) {
                String para= StartMenuAppList[i];
                if(!para.contains("^")) continue;
                String app = para.split("\\^")[0];     
            	// Linear search where the first match wins; a duplicate config entry lands on the
            	// same key and does not add a second row.
            	for(int j=0;j<listApp.size();j++){
            		SystemInfo.PInfo dp = (SystemInfo.PInfo)listApp.get(j);          	            	
            	    if(app.equals(dp.pname+":"+dp.cname)){
            	    	listStartMenuApp.put(app, dp);
            	    	break;
            	    }
            	}  
            }
            
            // Fallback when no configured entry matched, which includes an empty config: the list
            // is filled from Execute.getAppExecuteList instead.
            if(listStartMenuApp.size()<=0){         	
                Map.Entry[] mapApp = Execute.getAppExecuteList(context);
                if(mapApp != null){
                    int count = 0;
                    for (int i = 0; i < mapApp.length; i++) {    
                    	// The count is checked before adding, so at most nine apps are taken:
                    	// after the ninth, count is 9 and the loop stops.
                    	if(count>8) break;
                    	String app= mapApp[i].getKey().toString();
                    	for(int j=0;j<listApp.size();j++){
                    		SystemInfo.PInfo dp = (SystemInfo.PInfo)listApp.get(j);       
                    	    // Matches on package name only, so the first activity of that package
                    	    // found in listApp is the one used.
                    	    if(app.equals(dp.pname)){
                    	    	listStartMenuApp.put(dp.pname, dp);
                    	    	count++;
                    	    	break;
                    	    }
                    	}                      	
				    }                	
                }
            }
        } catch (Exception e) {
        }
    }
    
    // Posts to the handler so the app lists are reloaded on this thread's looper.
    public void UpdateData() {
        // The handler is bound to the calling thread's looper, so InitStartMenuList and the
        // adapter update in handleMessage run on that thread, where touching views is allowed; the
        // worker thread only sends the message.
        Looper looper = Looper.myLooper();
        // A new handler replaces the field on each call.
        messageHandler = new MessageHandler(looper);
        Thread thread = new Thread() {
            public void run() {
            	messageHandler.sendMessage(Message.obtain());         	
            }
        };
        thread.start();
    }

    private void DrawButtons() {
        // Top and left of the first shortcut button; Vista uses slightly different base offsets.
        // Each later button's top is the previous button's rect bottom, so the buttons form a
        // chain and their order sets the stacking.
        int righttop = Setting.Ratio(Setting.style == SystemStyle.Vista?48:60)+Setting.int15;
        int leftPos = Setting.Ratio(Setting.style == SystemStyle.Vista?174:172)+Setting.int8 ;
        int btnHeight = Setting.Ratio(36);
        // QVGA screens get 2 extra pixels of button width.
        int btnWidth = Setting.Ratio(94)+(Setting.IsQVGA ? 2:0);
        // Black text only on the XP style, white on the others.
        int btnTextColor = Setting.style == SystemStyle.XP?Color.BLACK:Color.WHITE;
        final Setting.Rect rcMyComputer;
        final Setting.Rect rcApp;
        final Setting.Rect rcControl;
        final Setting.Rect rcDesktopBg;
        final Setting.Rect rcDesktopIcon;
        final Setting.Rect rcStartMenun;
        final Setting.Rect rcSidebarn;
        
        final ImageButtonEx btnMyComputer = new ImageButtonEx(context,Setting.GetText(context,"BtnMyComputer"),R.drawable.clearbg,0,0,false);
        btnMyComputer.SetTextColor(btnTextColor);
        addView(btnMyComputer,new LayoutParams(btnWidth, btnHeight,leftPos,righttop)); 
        // The rect is read right after addView so its bottom can serve as the next button's top.
        rcMyComputer = Setting.GetRect(btnMyComputer);
        btnMyComputer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    Launcher desktop = Setting.GetLauncher(context);
                    desktop.CreateWindow("MyComputer",Setting.GetText(context,"WndMyComputer"),"");
                    HideStartMenu();
                } catch (Exception ex) {
                }    
            }
        });
               
        final ImageButtonEx btnApp = new ImageButtonEx(context,Setting.GetText(context,"BtnFindFiles"),R.drawable.clearbg,0,0,false);
        btnApp.SetTextColor(btnTextColor);
        addView(btnApp,new LayoutParams(btnWidth, btnHeight,leftPos,rcMyComputer.bottom)); 
        rcApp = Setting.GetRect(btnApp);
        btnApp.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    Launcher desktop = Setting.GetLauncher(context);
                    desktop.CreateWindow("FindFiles",Setting.GetText(context,"BtnFindFiles"),"");
                    HideStartMenu();
                } catch (Exception ex) {
                }       
            }
        });
               
        final ImageButtonEx btnControl = new ImageButtonEx(context,Setting.GetText(context,"BtnControlPanel"),R.drawable.clearbg,0,0,false);
        btnControl.SetTextColor(btnTextColor);
        addView(btnControl,new LayoutParams(btnWidth, btnHeight,leftPos,rcApp.bottom)); 
        rcControl = Setting.GetRect(btnControl);
        btnControl.setOnClickListener(new OnClickListener() {
            public void onClick(View v){
                try {      
                	// Unlike the other shortcuts this one does not call HideStartMenu: in floating
                	// mode it switches to the launcher first and then fires the desktop long-click
                	// action.
                	HideFloatButShowStartMenu();
                	Launcher desktop = Setting.GetLauncher(context);
                    desktop.DesktopLongClick();
                } catch (Exception ex) {
                }       
            }

        });
        
        final ImageButtonEx btnDesktopIcon = new ImageButtonEx(context,Setting.GetText(context,"BtnDesktopIcons"),R.drawable.clearbg,0,0,false);
        btnDesktopIcon.SetTextColor(btnTextColor);
        addView(btnDesktopIcon,new LayoutParams(btnWidth, btnHeight,leftPos,rcControl.bottom)); 
        rcDesktopIcon = Setting.GetRect(btnDesktopIcon);
        btnDesktopIcon.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    Launcher desktop = Setting.GetLauncher(context);
                    desktop.CreateWindow("SettingDesktopIcon",Setting.GetText(context,"WndSettingDesktopIcon"),"");
                    HideStartMenu();
                } catch (Exception ex) {
                }       
            }
        });
        
        final ImageButtonEx btnDesktopBg = new ImageButtonEx(context,Setting.GetText(context,"BtnDesktopBg"),R.drawable.clearbg,0,0,false);
        btnDesktopBg.SetTextColor(btnTextColor);
        addView(btnDesktopBg,new LayoutParams(btnWidth, btnHeight,leftPos,rcDesktopIcon.bottom)); 
        rcDesktopBg = Setting.GetRect(btnDesktopBg);
        btnDesktopBg.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    Launcher desktop = Setting.GetLauncher(context);
                    desktop.AddWindowsPaper();
                    HideStartMenu();
                } catch (Exception ex) {
                }       
            }
        }); 
        final ImageButtonEx btnStartMenu = new ImageButtonEx(context,Setting.GetText(context,"BtnStartMenu"),R.drawable.clearbg,0,0,false);
        btnStartMenu.SetTextColor(btnTextColor);
        addView(btnStartMenu,new LayoutParams(btnWidth, btnHeight,leftPos,rcDesktopBg.bottom)); 
        rcStartMenun = Setting.GetRect(btnStartMenu);
        btnStartMenu.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    Launcher desktop = Setting.GetLauncher(context);
                    desktop.CreateWindow("SettingStartMenuIcon",Setting.GetText(context,"WndSettingStartMenuIcon"),"");
                    HideStartMenu();
                } catch (Exception ex) {
                }       
            }
        });
          
        final ImageButtonEx btnSidebar = new ImageButtonEx(context,Setting.GetText(context,"BtnApplication"),R.drawable.clearbg,0,0,false);
        btnSidebar.SetTextColor(btnTextColor);
        addView(btnSidebar,new LayoutParams(btnWidth, btnHeight,leftPos,rcStartMenun.bottom)); 
        rcSidebarn = Setting.GetRect(btnSidebar);
        btnSidebar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    Launcher desktop = Setting.GetLauncher(context);
                    desktop.CreateWindow("InstalledApps",Setting.GetText(context,"WndInstalledApps"),"");
                    HideStartMenu();
                } catch (Exception ex) {
                }       
            }
        });

        // Last button in the chain, so no rect is kept for it.
        final ImageButtonEx btnAbout = new ImageButtonEx(context,Setting.GetText(context,"BtnAbout"),R.drawable.clearbg,0,0,false);
        btnAbout.SetTextColor(btnTextColor);
        addView(btnAbout,new LayoutParams(btnWidth, btnHeight,leftPos,rcSidebarn.bottom)); 
        btnAbout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showAboutMenu();
            }
        });
        
        // Bottom row sits 40 scaled units above the panel's bottom edge.
        int imgTop = rcWnd.height-Setting.Ratio(40);
        
        // Logged in: a nickname label plus a reboot button. Logged out: register, login and
        // find-password buttons laid left to right, each 10 scaled units right of the one before
        // it.
        if(Setting.IsLogin()){
            TextView txtLogin = Setting.AddTextView(context, this,Setting.GetText(context,"StartLogined")+Setting.LoginNick,12,imgTop,Setting.Ratio(170),Setting.Ratio(32));
            txtLogin.setTextSize(Setting.RatioFont(14));
            txtLogin.setSingleLine();      
            final StartmenuButton  btnLogout = new StartmenuButton(context,R.drawable.btn_repeat,Setting.GetText(context,"MenuReboot"),
            		new AbsoluteLayout.LayoutParams(Setting.Ratio(94), Setting.Ratio(32), Setting.Ratio(170),imgTop));
            btnLogout.SetTextColor(Setting.style == SystemStyle.Vista?Color.WHITE:Color.BLACK);
            addView(btnLogout);
            btnLogout.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	Launcher desktop = Setting.GetLauncher(context);
	                desktop.Reboot();
	            	HideStartMenu();
	            }
            });             	   	
        }else{
            final StartmenuButton btnReg = new StartmenuButton(context,R.drawable.startmenu_reg,Setting.GetText(context,"StartRegister"),
            		new AbsoluteLayout.LayoutParams(Setting.Ratio(78), Setting.Ratio(32), Setting.int10, imgTop));
            btnReg.SetTextColor(Setting.style == SystemStyle.Vista?Color.WHITE:Color.BLACK);
            addView(btnReg);
            final Setting.Rect rcReg = Setting.GetRect(btnReg);
            btnReg.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	try {
	                	Launcher desktop = Setting.GetLauncher(context);
	                	desktop.RegUser();
	            		HideStartMenu();
	            	} catch (Exception ex) {
	            	}
	            }
            });          

			// Placed from the register button's rect: same size and top, with its left at
			// rcReg.right plus int10.
			final StartmenuButton btnLogin = new StartmenuButton(context,R.drawable.startmenu_login,
					Setting.GetText(context, "StartLogin"),
					new AbsoluteLayout.LayoutParams(rcReg.width, rcReg.height,
							Setting.int10 + rcReg.right, rcReg.top));
			btnLogin.SetTextColor(Setting.style == SystemStyle.Vista ? Color.WHITE
					: Color.BLACK);
			addView(btnLogin);
			final Setting.Rect rcLogin = Setting.GetRect(btnLogin);
			btnLogin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Launcher desktop = Setting.GetLauncher(context);
						desktop.CreateWindow("UserLogin",
								Setting.GetText(context, "WndUserLogin"), "");
						HideStartMenu();
					} catch (Exception ex) {
					}
				}
			});

			// Same height and top as the login button but 2 pixels wider, chained from
			// rcLogin.right in the same way.
			final StartmenuButton btnFindPass = new StartmenuButton(context,
					R.drawable.startmenu_findpass, Setting.GetText(context,
							"StartFindPass"),
					new AbsoluteLayout.LayoutParams(rcLogin.width + 2,
							rcLogin.height, Setting.int10 + rcLogin.right,
							rcLogin.top));
			btnFindPass.SetTextColor(Setting.style == SystemStyle.Vista ? Color.WHITE
					: Color.BLACK);
			addView(btnFindPass);
			btnFindPass.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Launcher desktop = Setting.GetLauncher(context);
						desktop.FindUserPass();
						HideStartMenu();
					} catch (Exception ex) {

					}
				}
			});
        }
        
        // The toggle button sits 86 scaled units above the bottom edge, above the bottom row at
        // 40.
        btnAllPrg = new ImageButtonEx(context,Setting.GetText(context,"AppGroupAll"),R.drawable.next,Setting.int32,Setting.int32,false);
        addView(btnAllPrg,new LayoutParams(Setting.Ratio(152), Setting.int32, Setting.Ratio(12),rcWnd.height-Setting.Ratio(86))); 
        btnAllPrg.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	// The state is flipped before rebinding, so the new adapter takes the list that
            	// matches the updated label.
            	switchAllPrgBtnStatus();
            	gvRecentTask.setAdapter(new RecentTaskAdapter(context,isAllPrgOpened?listApp:listStartMenuApp));
            }
        });
        
        gvRecentTask = new GridView(context);
        gvRecentTask.setNumColumns(1);
        // The grid is ten 32-unit rows tall and begins 24 scaled units from the top.
        addView(gvRecentTask,new LayoutParams(Setting.Ratio(152), Setting.Ratio(32) * 10, Setting.Ratio(12),Setting.Ratio(24))); 
                   
        setClickable(true);
        // Stores the raw touch-down position in Setting.MouseX and MouseY; returning false lets
        // the panel's normal click handling go on.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {	                   
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        Setting.MouseX = x;
                        Setting.MouseY = y;
                }
                return false;
            }
        });
    }

    /**
     * The About menu of the side column; the subclasses open it from their own buttons.
     */
    protected void showAboutMenu() {
                try {
                    // Each item is "label:Name"; the names after the colon are the ones compared
                    // in Operate below.
                    Object[] menuArr = new Object[] {                       
                        Setting.GetText(context,"MenuUsage") + ":Usage",
                        Setting.GetText(context,"MenuReportSystemInfo") + ":ReportSystemInfo",
                        Setting.GetText(context,"MenuCheckNewVersion") + ":CheckNewVersion",                           
                        Setting.GetText(context,"MenuAutoAlertNewVersion") + ":AutoAlertNewVersion",
                        Setting.GetText(context,"MenuReInstall") + ":ReInstall",
                        Setting.GetText(context,"MenuUninstallMe") + "-:UninstallMe",                                  
                        Setting.GetText(context,"MenuAboutMe") + "..:AboutMe",
                    };
                    MenuPanel mp = new MenuPanel(context, menuArr);
                    mp.setTag("MenuPanel_1");
                    mp.setOnMenuItemClickListener(
	                    new EventPool().new OperateEventListener(){
	        				public void Operate(EventPool.OperateEvent event) {
	        					// Runs before any branch, so the menu is closed whatever item is
	        					// picked, including ReInstall, whose dialog opens afterwards.
	        					HideStartMenu();
	        	                String menuName = event.getPara().toString();
	        	                if (menuName.equals("UserMenu")) {
	        	                    Execute.VisitUrl(context, Setting.GetUrl(context, "Function.aspx"));
	        	                } else if (menuName.equals("CheckNewVersion")) {
	        	                	Launcher desktop = Setting.GetLauncher(context);
	        	                	desktop.CheckNewVersion();
	        	                }else if (menuName.equals("ReportSystemInfo")) {
	        	                	Launcher desktop = Setting.GetLauncher(context);
	        	                	desktop.ReportSystemInfo();
	        	                }else if (menuName.equals("AboutMe")){
	        	                	Launcher desktop = Setting.GetLauncher(context);
	        	                    desktop.CreateWindow("AboutUs",Setting.GetText(context,"WndAboutUs"),"");
	        	                }else if (menuName.equals("UninstallMe")){
	        	                	Launcher desktop = Setting.GetLauncher(context);
	        	                	desktop.UninstallMe();
	        	                }else if (menuName.equals("AutoAlertNewVersion")){
	        	                	Launcher desktop = Setting.GetLauncher(context);
	        	                	desktop.AutoAlertNewVersion();
	        	                }else if (menuName.equals("Usage")){
	        	                	Launcher desktop = Setting.GetLauncher(context);
	        	                    desktop.CreateWindow("Usage",Setting.GetText(context,"WndUsage"),"");
	        	                }
	        	                else if (menuName.equals("ReInstall")){
	        	                	// ReInstall asks first; only the positive button starts
	        	                	// DownloadSetupApk, and the negative one just cancels the
	        	                	// dialog.
	        	                	new CommonDialog(context)
	        					    .setTitle(Setting.GetText(context,"ReInstallOnline"))
	        	                    .setMessage(Setting.GetText(context,"ConfirmReinstall"))
	        	                    .setIconId(R.drawable.icon_question)
	        					    .setPositiveButton(Setting.GetText(context,"Confirm"), 
	        						   new  DialogInterface.OnClickListener () {
	        					           public void  onClick (DialogInterface dialog, int  whichButton) {
	        					        	   Launcher desktop = Setting.GetLauncher(context);
	        					        	   desktop.DownloadSetupApk(); 
	        					           }
	        					       })
	        					    .setNegativeButton(Setting.GetText(context,"Cancel"), 
	        					        new  DialogInterface.OnClickListener () {
	        					            public void  onClick (DialogInterface dialog, int  whichButton) {
	        					              dialog.cancel();
	        					            }
	        					        })
	        					    .show();
	        	                	
	        	                }
	        				}        					
                    }); 
                    
                    // The panel is added to the launcher's al group; in floating mode the
                    // launcher's start menu is switched on and the floating one hidden before
                    // that.
                    HideFloatButShowStartMenu();
                	Launcher desktop = Setting.GetLauncher(context);
                	desktop.al.addView(mp);
                } catch (Exception ex) {
                }       
    }
    
    /**
     * Long-press menu for one app. The nested Object[] holds the icon-related items together under
     * the UpdateAppIconFun entry. The adapter calls it only when menuWnd is not a FloatStartMenu.
     */
    protected void showAppMenu(final SystemInfo.PInfo dp){
        final String pname = dp.pname;
        final String cname = dp.cname;
        final String title = dp.appname;        
        Object[] menuArrDesktop = new Object[] {
            Setting.GetText(context,"MenuOpenApp") + ":OpenApp",
            Setting.GetText(context,"MenuUninstallApp") + ":UninstallApp",
            Setting.GetText(context,"MenuCreateShutCut") + ":CreateShutCut",         
            Setting.GetText(context,"MenuRenameFile") + ":Rename",
            new Object[] {
                Setting.GetText(context,"MenuUpdateAppIconFun") + "-:UpdateAppIconFun",
                new Object[] {
                	Setting.GetText(context,"MenuUpdateAppIcon") + "..:UpdateAppIcon",
                	Setting.GetText(context,"MenuUpdateAppIconOnline") + "..:UpdateAppIconOnline",
                	Setting.GetText(context,"MenuRestoreDefaultAppIcon") + ":RestoreDefaultAppIcon",
                },                	
            },
            Setting.GetText(context,"MenuDetailApp") + ":DetailApp",
        };
        MenuPanel mp = new MenuPanel(context, menuArrDesktop);
        mp.setTag("MenuPanel_1");
        mp.setOnMenuItemClickListener(
                new EventPool().new OperateEventListener(){
      				public void Operate(EventPool.OperateEvent event) {
      	                String menuName = event.getPara().toString();
      	                if (menuName.equals("OpenApp")){
      	                	Execute.ExcuteApp(context,pname,cname);
      	                }else if(menuName.equals("UninstallApp")){
      	                	Execute.UnInstallApp(context,pname);
      	                }else if (menuName.equals("DetailApp")){
      	                	Setting.showInstalledAppDetails(context,pname); 
      	                }else if(menuName.equals("CreateShutCut")){
      	                	CreateShutCut(pname,cname);
      	                	HideStartMenu();
      	                }else if (menuName.equals("Rename")){
      	                	// The key uses the same "pname:cname" form as the start-menu config
      	                	// entries.
      	                	Rename(pname+":"+cname,title);  		
      	                }else if(menuName.equals("UpdateAppIcon")){
      	                	Launcher desktop = Setting.GetLauncher(context);
      	                	desktop.UpdateAppIcon(pname,cname,false,Setting.ScreenWidth,Setting.WorkSpaceHeight);
      	                }
      	                else if (menuName.equals("RestoreDefaultAppIcon")) {
      	                	Launcher desktop = Setting.GetLauncher(context);
    	                	desktop.RestoreDefaultAppIcon(pname,cname,false);
      	                }
      	                else if(menuName.equals("UpdateAppIconOnline")){
      	                	Launcher desktop = Setting.GetLauncher(context);
      	                	desktop.UpdateAppIconOnline(pname,cname,false,Setting.ScreenWidth,Setting.WorkSpaceHeight);
      	                }   
      	                // Every choice ends here; Rename's dialog has already been opened by this
      	                // point.
      	                HideStartMenu();
      				}        					
            });    
        try {
        	// In floating mode this hides the floating menu and goes to the home screen, where the
        	// launcher's al group shows the panel.
        	HideFloatBarStartMenu();
        	Launcher desktop = Setting.GetLauncher(context);
        	desktop.al.addView(mp); 
        } catch (Exception ex) {
        }	
	  }
    
    /**
     * Floating mode hides the floating menu and shows the home screen; otherwise the launcher's
     * DisplayStartMenu is called.
     */
    protected void HideStartMenu(){
    	if(menuWnd instanceof FloatStartMenu)HideFloatBarStartMenu();
    	else Setting.GetLauncher(context).DisplayStartMenu();
    }
    
    /**
     * showHome false is for actions that open a separate screen: in floating mode the menu is then
     * hidden without switching to the home screen.
     */
    protected void HideStartMenu(boolean showHome){
    	if(showHome) HideStartMenu();
    	else HideStartMenuOnly();
    }
    
    /**
     * Like HideStartMenu but without bringing the home screen forward, so an app just launched
     * from the grid stays in front.
     */
    protected void HideStartMenuOnly(){
    	if(menuWnd instanceof FloatStartMenu) ((FloatStartMenu)menuWnd).DisplayStartMenu();
    	else Setting.GetLauncher(context).DisplayStartMenu();
    }
    
    /**
     * Does something only in floating mode: it calls the launcher's DisplayStartMenu(true) and
     * then hides the floating menu and goes home.
     */
    private void HideFloatButShowStartMenu(){
    	if(menuWnd instanceof FloatStartMenu) {
	    	Launcher desktop = Setting.GetLauncher(context);
	    	desktop.DisplayStartMenu(true);
	    	HideFloatBarStartMenu();
    	}
    }
    
    protected void HideFloatBarStartMenu(){
    	if(menuWnd instanceof FloatStartMenu) {
	    	((FloatStartMenu)menuWnd).DisplayStartMenu();
	    	// The static flag is set before ShowHomeScreen.
	    	Launcher.isSwitchFromFloatBar = true;
	    	Execute.ShowHomeScreen(context.getApplicationContext());
    	}
    }
	
    /**
     * Open state shows the TaskBack text with the previous icon, closed shows AppGroupAll with the
     * next icon; callers rebind the grid afterwards.
     */
    private void switchAllPrgBtnStatus() {
    	isAllPrgOpened = !isAllPrgOpened;
    	btnAllPrg.GetTextView().setText(isAllPrgOpened?Setting.GetText(context,"TaskBack"):Setting.GetText(context,"AppGroupAll"));
    	btnAllPrg.GetImageView().setImageBitmap(Setting.readBitMap(context, isAllPrgOpened?R.drawable.previous:R.drawable.next));
	}
    
	/**
	 * Keeps custom titles in the CustomeAppTitle config as ",app^title," entries. For app "p:c"
	 * and title "Mail" the key becomes ",p:c^" and, if new, ",p:c^Mail," is appended; an existing
	 * key is handed to Setting.replace with the new title instead.
	 */
	private void SetCustomeAppTitle(String app,String sortTitle) {	
		String flag = app;
		if (!app.startsWith(","))  flag = "," + flag;
		if(!app.endsWith("^"))  flag = flag+ "^";

		String customeAppTitle = Setting.GetConfig(context, "CustomeAppTitle", "");  	
		if (customeAppTitle.contains(flag)) 
			customeAppTitle = Setting.replace(customeAppTitle, flag + sortTitle + ",", flag, ",");
		else
			customeAppTitle += flag + sortTitle + ",";
		// Collapses the doubled comma left when an entry is appended after a trailing one:
		// ",p:c^Mail,,q:d^X," becomes ",p:c^Mail,q:d^X,".
		customeAppTitle = customeAppTitle.replace(",,", ",");
		Setting.SetConfig(context, "CustomeAppTitle", customeAppTitle);
		// Refreshes the app data so the next listPackages call returns the new title.
		SystemInfo.refreshApps(context);
	}
    
	private void Rename(final  String app,final String orgTitle){
		final EditText edit = new EditText(context);
		edit.setText(orgTitle);
		CommonDialog builder = new CommonDialog(context);
		builder.setIconId(R.drawable.icon_alert)
		       .setTitle(Setting.GetText(context,"InputTips"))
		       .setMessage(Setting.GetText(context,"RenameAppTips"))
		       .setPositiveButton(Setting.GetText(context,"Confirm"),
		      new DialogInterface.OnClickListener() {
		    	   public void onClick(DialogInterface arg0, int arg1){
		    		   // Strips "^", "," and ":", which separate parts of the config entries, as
		    		   // well as "|", so a title cannot break the stored format.
		    		   String sortTitle = edit.getText().toString().trim().replace("|", "").replace("^", "").replace(",", "").replace(":", "");   		    		 
		    		   // An empty or unchanged title only repeats the tip; nothing is written.
		    		   if(sortTitle.equals("") || sortTitle.equals(orgTitle)){
		    			   Setting.ShowMessage(context, Setting.GetText(context,"RenameAppTips"));
		    		   } else {
		    			   SetCustomeAppTitle(app,sortTitle);
		    			   // Reloads the lists so the grid shows the new title.
		    			   UpdateData();
		    		   }
		    	   }
		       }).setNegativeButton(Setting.GetText(context,"Cancel"),new DialogInterface.OnClickListener(){	  
	                public void onClick(DialogInterface dialog, int whichButton) {
			            dialog.cancel();	
	                }
			   });
		builder.setView(edit);
		builder.show();
	}
	
	private void CreateShutCut(String packageName,String className){
	  try{   
		// AddShortCut's boolean result picks the success or failure message.
		if(Setting.GetLauncher(context).AddShortCut(packageName,className,null)){			
			Setting.ShowMessage(context,Setting.GetText(context,"CreateShutCutSuccess"));
		}
		else{
			Setting.ShowMessage(context,Setting.GetText(context,"MenuCreateShutCutFailure"));
		}     
	  }catch (Exception ex) { 
	  }       
	}
	
	public void adjustEffect() {

        // With IsAdjustStartMenu on, both images take AppBarAlpha and a MULTIPLY filter in
        // AppBarColor; with it off, alpha 255 and a null filter return them to their plain look,
        // so calling this again after turning the option off restores them.
        menuBgImg.setAlpha(Setting.IsAdjustStartMenu?Setting.AppBarAlpha:255);
        imgLogo.setAlpha(Setting.IsAdjustStartMenu?Setting.AppBarAlpha:255);
        
        PorterDuffColorFilter colorMatrixFilter = new PorterDuffColorFilter(Setting.AppBarColor, PorterDuff.Mode.MULTIPLY);
        menuBgImg.setColorFilter(Setting.IsAdjustStartMenu?colorMatrixFilter:null);
        imgLogo.setColorFilter(Setting.IsAdjustStartMenu?colorMatrixFilter:null);
	}
	
    /**
     * Handles the message from UpdateData on the looper it was built with.
     */
    private class MessageHandler extends Handler {
        private MessageHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message msg) {         
            InitStartMenuList();      	
  			// Forcing true and then toggling always leaves the state false with the AppGroupAll
  			// label, so every reload returns the grid to the short list.
  			isAllPrgOpened = true;
  			switchAllPrgBtnStatus();
            gvRecentTask.setAdapter(new RecentTaskAdapter(context,listStartMenuApp));
        }
    }
    
    /**
     * Serves rows from the list it was given, reading it by position on each getView.
     */
    private class RecentTaskAdapter extends BaseAdapter {
        private NoSortHashtable list;
        public RecentTaskAdapter( Context c,NoSortHashtable listApp) {
        	list = listApp;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;            
            // Only a new row builds views; a recycled row reuses its holder, and the listeners
            // below are set again on each bind because the app at that position changes.
            if (view == null) {
                LinearLayout myLayout = new LinearLayout(context);
                myLayout.setOrientation(LinearLayout.HORIZONTAL);
                myLayout.setGravity(Gravity.CENTER_VERTICAL);
                holder = new ViewHolder();                       
                holder.icon = new ImageView(context);
                holder.icon.setPadding(0, 0, 5, 0);
                holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int32, Setting.int32));
                myLayout.addView(holder.icon);
                holder.txtName= Setting.AddAlwaysMarqueeTextView(context,myLayout, "", 0, 0, 0, 0);
                holder.txtName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                holder.txtName.setTextColor(Color.BLACK);
                holder.txtName.setSingleLine();
                holder.txtName.setTextSize(Setting.RatioFont(14));
                myLayout.addStatesFromChildren();
                view = myLayout;
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }        
            final SystemInfo.PInfo dp = (SystemInfo.PInfo)list.get(position);
            holder.icon.setImageBitmap(SystemInfo.GetAppIcon(context,dp));
            holder.txtName.setText(dp.appname);
            holder.txtName.setOnClickListener(new View.OnClickListener() {					
				public void onClick(View v) {	 
				   try {
					   Execute.ExcuteApp(context.getApplicationContext(),dp.pname,dp.cname);
					   // Uses HideStartMenuOnly so the home screen does not come in front of the
					   // app just launched.
					   HideStartMenuOnly();
					}catch (Exception ex) {
					}
				}
			});
            
            holder.txtName.setOnLongClickListener(new OnLongClickListener(){
				@Override
				public boolean onLongClick(View arg0) {
					// The per-app menu is offered only outside floating mode; returning true
					// consumes the long press, so no click follows it.
					if(!(menuWnd instanceof FloatStartMenu)) showAppMenu(dp);
					return true;
				}
            });
            // A final copy so the touch listener can reach this row's text view.
            final ViewHolder holder1 = holder;
            holder.txtName.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {	                   
                            int x = (int) event.getRawX();
                            int y = (int) event.getRawY();
                            Setting.MouseX = x;
                            Setting.MouseY = y;
                            // Yellow while pressed and cleared on ACTION_UP; returning false lets
                            // the click and long-click listeners still receive the touch.
                            holder1.txtName.setBackgroundColor(Color.YELLOW);  
                            
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    	holder1.txtName.setBackgroundColor(Color.TRANSPARENT);  
                    }
                    return false;
                }
            });
            return view;
        }

        private class ViewHolder {
            ImageView icon;
            AlwaysMarqueeTextView txtName;
        }        
    }
}
