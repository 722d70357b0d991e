package com.jallaren.control;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.jallaren.AppsClassifyAndroidControll;
import com.jallaren.AppsClassifyControll;
import com.jallaren.BaseAppsControll;
import com.jallaren.CustomToutiaoRelativeLayout;
import com.jallaren.InstalledAppsWnd;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.garnetor.mobiletool.Execute;
import com.jallaren.newmobiletool.ThreadManager;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.Download;
import com.jallaren.control.EventPool;
import com.jallaren.MobileTool.FileOperate;
import com.garnetor.mobiletool.NetworkUtils;
import com.garnetor.mobiletool.NoSortHashtable;
import com.garnetor.mobiletool.StringUtil;
import com.garnetor.mobiletool.SystemInfo;

import java.io.File;
import java.util.List;

public class OneMinusControl {

    private final View mRooView;
    private final TextView et_search_input;
    private final View tv_setting;
    private CustomToutiaoRelativeLayout mCustomToutiaoRelativeLayout;
    public boolean hasLoadSortApps = false;
    private Context context;
    public InstalledAppsWnd mInstalledAppsWnd;
    private final LinearLayout ll_apps;
    private final TextView tv_1;
    private final TextView tv_2;
    private final TextView tv_3;
    private final TextView tv_4;
    private final TextView tv_5;
    int apps_height;
    int touchStart, touchEnd;
    private int countApps = 0;
    private boolean loadFinish = false;

    boolean hasAd = false;

    boolean isRefreshingApps = false;

    /**
     * True only in ClassifyAndroid mode and only for y inside [touchStart, touchEnd], both
     * inclusive; the values come from AdjustLayout, so before it runs both are zero.
     */
    public boolean isTouchTab(float y) {
        return mInstalledAppsWnd.getMode() == InstalledAppsWnd.Mode.ClassifyAndroid && y >= touchStart && y <= touchEnd;
    }

    public OneMinusControl(final Context context) {
        this.context = context;

        mRooView = View.inflate(context,
                R.layout.layout_toutiao_sdk, null);
        mCustomToutiaoRelativeLayout = (CustomToutiaoRelativeLayout) mRooView;
        et_search_input = (TextView) mRooView.findViewById(R.id.et_search_input);
        ll_apps = (LinearLayout) mRooView.findViewById(R.id.ll_apps);
        tv_setting = mRooView.findViewById(R.id.tv_back);
        tv_1 = (TextView) mRooView.findViewById(R.id.tv_1);
        tv_2 = (TextView) mRooView.findViewById(R.id.tv_2);
        tv_3 = (TextView) mRooView.findViewById(R.id.tv_3);
        tv_4 = (TextView) mRooView.findViewById(R.id.tv_4);
        tv_5 = (TextView) mRooView.findViewById(R.id.tv_5);
        tv_1.setTextSize(Setting.RatioFont(14));
        tv_2.setTextSize(Setting.RatioFont(14));
        tv_3.setTextSize(Setting.RatioFont(14));
        tv_4.setTextSize(Setting.RatioFont(14));
        tv_5.setTextSize(Setting.RatioFont(14));
        tv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowSeeMenu();
            }
        });
        et_search_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileCircleTools.openSearchCenter(context);
            }
        });


        mCustomToutiaoRelativeLayout.setBackgroundColor(Color.WHITE);
        // Any touch-down on the page closes the launcher menu and start menu; returning false lets
        // the touch continue to child views.
        mCustomToutiaoRelativeLayout.setOnTounch(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Launcher.getInstance(context).CloseMenu();
                    Launcher.getInstance(context).DisplayStartMenu(false);
                }
                return false;
            }
        });

        // Stored as text, so only the exact string "true" counts as set.
        hasLoadSortApps = Setting.GetConfig(context,"AppsFirstSmartSortAlert",false).equals("true");

    }

    /**
     * apps_height is still zero on the first call unless AdjustLayout ran earlier; the window is
     * created once and resized later by AdjustLayout.
     */
    public void init() {

        if (mInstalledAppsWnd == null) {
            mInstalledAppsWnd = new InstalledAppsWnd(context, new AbsoluteLayout.LayoutParams(Setting.ScreenWidth, apps_height, 0, 0), false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Setting.ScreenWidth, apps_height);
            params.addRule(RelativeLayout.BELOW, R.id.line);

            mCustomToutiaoRelativeLayout.addView(mInstalledAppsWnd, params);

        }

        // Without network the ad row is dropped at once; with network getApps decides hasAd and
        // then calls AdjustLayout.
        if(NetworkUtils.isNetworkAvailable)
            getApps();
        else
        {
            hasAd = false;
            AdjustLayout();
        }

    }

    private void ShowSeeMenu() {

        // Two extra slots: index 0 is reserved for the often-used entry, and the last slot stays
        // null.
        Object[] list_sub_delete = new Object[Setting.AppList.size() + 2];
        Object[] list_sub_update = new Object[Setting.AppList.size() + 2];
        for (int i = 0; i < Setting.AppList.size(); i++) {
            // Each sort key becomes "key:Delete_key" or "key:Update_key"; the handler strips the
            // prefix to recover the key.
            String sKey = ((String) Setting.AppList.getKey(i)).trim();
            list_sub_delete[i + 1] = sKey + ":Delete_" + sKey;
            list_sub_update[i + 1] = sKey + ":Update_" + sKey;
        }

        if (StringUtil.toBool(Setting.GetConfig(context, "OftenUsedAppFlag", true))) {
            list_sub_delete[0] = context.getString(R.string.OftenUsedApp) + ":Delete_OftenUsedApp";
        }

        Object[] list = new Object[]{
                context.getString(R.string.MenuClassify) + ":MenuClassify",
                context.getString(R.string.MenuClassifyAndroid) + ":MenuClassifyAndroid",
                context.getString(R.string.MenuLetter) + ":MenuLetter",
                context.getString(R.string.MenuInstallTimeFront) + ":MenuInstallTimeFront",
                context.getString(R.string.MenuInstallTimeLater) + "-:MenuInstallTimeLater",
                context.getString(R.string.MenuListHideApp) + "-:MenuHideApp",
                (mInstalledAppsWnd.getMode() == InstalledAppsWnd.Mode.Classify || mInstalledAppsWnd.getMode() == InstalledAppsWnd.Mode.ClassifyAndroid) ? new Object[]{context.getString(R.string.cate) + "-:MenuCate",
                        new Object[]{context.getString(R.string.MenuCreateSort) + ":CreateSort",
                                new Object[]{context.getString(R.string.MenuUpdateSort) + ":UpdateSort",
                                        list_sub_update},
                                new Object[]{context.getString(R.string.MenuDeleteSort) + "-:DeleteSort",
                                        list_sub_delete},
                                context.getString(R.string.MenuSmartSort) + ":SmartSort"}} : "",
                context.getString(R.string.close_fu_screen) + ":MenuClose"};

        MenuPanel mMenuPanel_1 = new MenuPanel(context, list);
        mMenuPanel_1.setTag("MenuPanel_1");


        mMenuPanel_1.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent operateEvent) {

                String info = operateEvent.getPara().toString();
                // MenuClassifyAndroid must be tested before MenuClassify, because its name
                // contains MenuClassify and contains() would match the wrong branch.
                if (info.contains("MenuClassifyAndroid")) {
                    //打开类别界面
                    Setting.setMenuStatus("MenuClassify,MenuClassifyAndroid,MenuLetter,MenuInstallTimeFront,MenuInstallTimeLater", "MenuClassifyAndroid");
                    Setting.SetConfig(context, "MenuAppsMode", "MenuClassifyAndroid");
                    mInstalledAppsWnd.changeMode(InstalledAppsWnd.Mode.ClassifyAndroid);
                } else if (info.contains("MenuClassify")) {
                    //打开类别界面
                    Setting.setMenuStatus("MenuClassify,MenuClassifyAndroid,MenuLetter,MenuInstallTimeFront,MenuInstallTimeLater", "MenuClassify");
                    Setting.SetConfig(context, "MenuAppsMode", "MenuClassify");
                    mInstalledAppsWnd.changeMode(InstalledAppsWnd.Mode.Classify);
                } else if (info.equals("MenuLetter")) {
                    //按字母排序
                    Setting.setMenuStatus("MenuClassify,MenuClassifyAndroid,MenuLetter,MenuInstallTimeFront,MenuInstallTimeLater", "MenuLetter");
                    Setting.SetConfig(context, "MenuAppsMode", "MenuLetter");
                    mInstalledAppsWnd.changeMode(InstalledAppsWnd.Mode.Letter);
                } else if (info.contains("MenuInstallTimeFront")) {
                    //按安装时间排序
                    Setting.setMenuStatus("MenuClassify,MenuClassifyAndroid,MenuLetter,MenuInstallTimeFront,MenuInstallTimeLater", "MenuInstallTimeFront");
                    Setting.SetConfig(context, "MenuAppsMode", "MenuInstallTimeFront");
                    mInstalledAppsWnd.changeMode(InstalledAppsWnd.Mode.InstallTimeFront);
                } else if (info.contains("MenuInstallTimeLater")) {
                    //按安装时间排序
                    Setting.setMenuStatus("MenuClassify,MenuClassifyAndroid,MenuLetter,MenuInstallTimeFront,MenuInstallTimeLater", "MenuInstallTimeLater");
                    Setting.SetConfig(context, "MenuAppsMode", "MenuInstallTimeLater");
                    mInstalledAppsWnd.changeMode(InstalledAppsWnd.Mode.InstallTimeLater);
                } else if (info.contains("MenuHideApp")) {
                    //隐藏应用
                    mInstalledAppsWnd.changeMode(InstalledAppsWnd.Mode.HideApps);
                } else if (info.contains("MenuClose")) {
                    CommonDialog cdb = new CommonDialog(context);
                    cdb.setTitle(context.getString(R.string.Alarm)).
                            setMessage(context.getString(R.string.close_fu_screen_tips)).
                            setIconId(R.drawable.icon_question).
                            setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Setting.SetConfig(context, "HasCustomContentToLeft", false);
                                    Launcher.getInstance(context).invalidateHasCustomContentToLeft();
                                }
                            }).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();

                } else {

                    BaseAppsControll appsControll = mInstalledAppsWnd.getBaseAppsControll();
                    AppsClassifyControll classifyControll = null;
                    AppsClassifyAndroidControll classifyAndroidControll = null;

                    // Only classify controllers support sort editing; in other modes both stay
                    // null and the actions below do nothing.
                    if (appsControll instanceof AppsClassifyControll) {
                        classifyControll = (AppsClassifyControll) appsControll;
                    } else {
                        if (appsControll instanceof AppsClassifyAndroidControll) {
                            classifyAndroidControll = (AppsClassifyAndroidControll) appsControll;
                        }
                    }

                    if (info.equals("CreateSort")) {

                        if (classifyControll != null) {
                            classifyControll.CreateSort();
                        }
                        if (classifyAndroidControll != null) {
                            classifyAndroidControll.CreateSort();
                        }
                    } else if (info.contains("Delete_")) {

                        if (classifyControll != null) {
                            classifyControll.DeleteSort(info.replace("Delete_", ""));
                        }
                        if (classifyAndroidControll != null) {
                            classifyAndroidControll.DeleteSort(info.replace("Delete_", ""));
                        }

                    } else if (info.contains("Update_")) {
                        if (classifyControll != null) {
                            classifyControll.UpdateSort(info.replace("Update_", ""));
                        }
                        if (classifyAndroidControll != null) {
                            classifyAndroidControll.UpdateSort(info.replace("Update_", ""));    //排序
                        }
                    } else if (info.contains("SmartSort")) {
                        // Smart sort turns the often-used group back on before sorting.
                        Setting.SetConfig(context, "OftenUsedAppFlag", true);
                        if (classifyControll != null) {
                            classifyControll.SmartSort(false);
                        }
                        if (classifyAndroidControll != null) {
                            classifyAndroidControll.SmartSort(false);    //智能排序
                        }
                    }
                }
            }
        });

        // Menu is added to the launcher's root layout; failures are swallowed, so the menu may
        // just not appear.
        try {
            if (Launcher.getInstance(context) != null) {
                Launcher.getInstance(context).al.addView(mMenuPanel_1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * isRefreshingApps stops overlapping requests; it is cleared only in the network onStop
     * callback, so the cached-xml branch below leaves it set and later calls return early.
     */
    public void getApps() {
        if (isRefreshingApps) {
            return;
        }

        isRefreshingApps = true;

        // A cached reply from an earlier successful fetch is used instead of the network, so the
        // server is asked again only while the cache is empty.
        String xml = Setting.GetConfig(context, "DesktopShortcutXml", "");
        if (TextUtils.isEmpty(xml)) {
            ThreadManager.getThreadProxyPool().execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        // 获取所有应用程序
                        NoSortHashtable appslist = SystemInfo.listPackages(context);
                        String apps_type = "";
                        for (int i = 0; i < appslist.size(); i++) {
                            SystemInfo.PInfo appsinfo = (SystemInfo.PInfo) appslist.get(i);
                            // Package names are joined with commas and no trailing comma, e.g.
                            // three apps give "a,b,c".
                            apps_type += appsinfo.pname + (i < appslist.size() - 1 ? "," : "");
                        }

                        String windowUrl = Setting.WebRoot + "tools/getappslist.aspx?type=2&ver=" +
                                Setting.GetVersionCode() +
                                "&pagesize=2&apps=" + apps_type;
                        NetworkUtils.goNetWork(context, windowUrl, null, String.class, false, new NetworkUtils.NetworkResult<String>() {
                            @Override
                            public void onSuccess(String result, String key) {
                                try {
                                    XmlDom w = new XmlDom(result);
                                    // result is checked only after XmlDom was built from it; a
                                    // parse failure lands in the catch and skips AdjustLayout.
                                    if (result != null) {

                                        // parseXml returns true when the reply has no App tags,
                                        // meaning no ad row; only a reply with apps is cached.
                                        if (parseXml(w)) {
                                            hasAd = false;
                                        } else {
                                            hasAd = true;
                                            Setting.SetConfig(context, "DesktopShortcutXml", result.toString());
                                        }
                                    } else {
                                        hasAd = false;
                                    }

                                    // Layout changes must run on the launcher's UI thread, since
                                    // this callback may arrive on a worker thread.
                                    Launcher.getInstance(context).getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            AdjustLayout();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onStart(String requstCode) {

                            }

                            @Override
                            public void onStop(String requstCode) {
                                // Clearing the flag here lets a later getApps start a new request
                                // after success or failure.
                                isRefreshingApps = false;
                            }

                            @Override
                            public void onFail(NetworkUtils.NetworkFialEnum typeEnum, String message, String requstCode) {
                                hasAd = false;
                                Launcher.getInstance(context).getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AdjustLayout();
                                    }
                                });
                            }
                        });
                    } catch (Exception ex) {

                    }
                }
            });
        } else {

            try {
                XmlDom w = new XmlDom(xml);
                if (parseXml(w)) {
                    hasAd = false;
                } else {
                    hasAd = true;
                }
            } catch (Exception e) {
                hasAd = false;
            }

            AdjustLayout();
        }
    }

    public void AdjustLayout() {

        // Ad strip height is zero when there is no ad, so every derived position collapses back to
        // the search bar edge.
        int cy = hasAd ? Setting.Ratio(100) : 0;

        // Tab touch band starts below the search bar plus the ad strip; with hasAd and
        // Setting.Ratio(100) the band begins 100 scaled units lower, and touchEnd sits
        // Setting.int40 below that.
        touchStart = context.getResources().getDimensionPixelSize(R.dimen.rl_top_search_content_height) + cy;
        // Apps window fills the workspace under the band start, so apps_height shrinks by the ad
        // strip height when hasAd is true.
        apps_height = Setting.WorkSpaceHeight - touchStart;
        touchEnd = touchStart + Setting.int40;

        // Ad row height follows hasAd: zero hides the five shortcut titles without removing them.
        Execute.setLayoutParams(ll_apps, -1, cy);
        if (mInstalledAppsWnd != null) {
            Execute.setLayoutParams(mInstalledAppsWnd, Setting.ScreenWidth, apps_height);
            mInstalledAppsWnd.AdjustPosition(new AbsoluteLayout.LayoutParams(Setting.ScreenWidth, apps_height, 0, 0));   //调整所有桌面快捷的尺寸大小与位置
        }
    }

    /**
     * Returns true only when there are no App entries; otherwise fills up to five shortcut slots
     * and returns false.
     */
    private boolean parseXml(XmlDom w) {

        List<XmlDom> list = w.tags("App");
        if (list == null || list.size() == 0)
            return true;

        // Marks that entries were shown, so refreshAd stops asking the server again.
        loadFinish = true;

        // At most five entries are used, one per tv_1..tv_5; extra App tags are ignored.
        int count = list.size() > 5 ? 5 : list.size();
        for (int i = 0; i < count; i++) {

            final XmlDom xd = list.get(i);
            final String pname = xd.text("packagename");
            final String title = xd.text("title");
            final String downurl = xd.text("downurl");
            String iconurl = xd.text("iconurl");

            // Icon path is keyed by the download url, and setDrawabel derives the same path from
            // the same url, so both must pass downurl.
            final String iconPath = Setting.getIconPath(downurl);

            // Copied into a final local so the download callback sets the icon on the slot of this
            // entry.
            final int finalI = i;
            if (!(new File(iconPath).exists())) {
                EventPool ep = new EventPool();
                Download download = new Download(context, iconurl, "");
                download.setOnDownloadedListener(ep.new OperateEventListener() {
                    @Override
                    public void Operate(EventPool.OperateEvent operateEvent) {
                        String icon = operateEvent.getPara().toString();
                        FileOperate fo = new FileOperate();
                        try {
                            // Copy failure is ignored; setDrawabel still runs and reads whatever
                            // file is at iconPath.
                            fo.copyFile(new File(icon), new File(iconPath));
                        } catch (Exception ex) {
                        }
                        countApps++;
                        setDrawabel(finalI, downurl);
                    }
                });
            } else {
                countApps++;
                setDrawabel(finalI, downurl);
            }

            if (i == 0) {
                tv_1.setText(title);
                tv_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Launcher.getInstance(context).openDesktopIcon(pname, downurl, title);
                    }
                });
                tv_1.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                tv_2.setText(title);
                tv_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Launcher.getInstance(context).openDesktopIcon(pname, downurl, title);
                    }
                });
                tv_2.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                tv_3.setText(title);
                tv_3.setVisibility(View.VISIBLE);
                tv_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Launcher.getInstance(context).openDesktopIcon(pname, downurl, title);
                    }
                });
            } else if (i == 3) {
                tv_4.setText(title);
                tv_4.setVisibility(View.VISIBLE);
                tv_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Launcher.getInstance(context).openDesktopIcon(pname, downurl, title);
                    }
                });
            } else if (i == 4) {
                tv_5.setText(title);
                tv_5.setVisibility(View.VISIBLE);
                tv_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Launcher.getInstance(context).openDesktopIcon(pname, downurl, title);
                    }
                });

                return false;
            }

        }

        return false;
    }


    /**
     * Decodes the icon capped at 256 by 256 and draws it above the title at Setting.int56 square;
     * index outside 0..4 changes nothing.
     */
    private void setDrawabel(int index, String iconurl) {
        String iconPath = Setting.getIconPath(iconurl);

        Bitmap bmp = com.jallaren.Setting.getBmpFromFile(iconPath, 256, 256);
        Drawable draw = new BitmapDrawable(bmp);
        draw.setBounds(0, 0, Setting.int56, Setting.int56);

        if (index == 0) {
            tv_1.setCompoundDrawables(null, draw, null, null);
        } else if (index == 1) {
            tv_2.setCompoundDrawables(null, draw, null, null);
        } else if (index == 2) {
            tv_3.setCompoundDrawables(null, draw, null, null);
        } else if (index == 3) {
            tv_4.setCompoundDrawables(null, draw, null, null);
        } else if (index == 4) {
            tv_5.setCompoundDrawables(null, draw, null, null);
        }

    }

    public View getView() {
        return mRooView;
    }


    public void onSaveInstanceState() {

    }

    /**
     * Window reference is dropped after closing so init builds a new one.
     */
    public void destory() {
        if (mInstalledAppsWnd != null) {
            mInstalledAppsWnd.FireCloseWindows();
            mInstalledAppsWnd = null;
        }
    }


    public void refresh() {
        if (mInstalledAppsWnd != null) {
            mInstalledAppsWnd.refresh();
        }
    }

    /**
     * Retries the server only while no entries were ever shown, and refreshes the apps window
     * while the first smart-sort alert flag is unset.
     */
    public void refreshAd()
    {
        if (!loadFinish && NetworkUtils.isNetworkAvailable) {
            getApps();
        }


        if (!hasLoadSortApps && mInstalledAppsWnd != null && NetworkUtils.isNetworkAvailable) {
            mInstalledAppsWnd.refresh();
        }
    }

}
