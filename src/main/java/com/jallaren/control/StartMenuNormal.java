/*
 * Builds a start-menu panel on an absolute layout: a logo over a skinned background, a column of
 * shortcut buttons taken from a string array, a search field, a settings button, and a one-column
 * grid of apps. UpdateData runs InitStartMenuList on a pooled thread, which builds a new table of
 * configured or most-run apps, then sends a message to messageHandler. That handler resets the
 * all-programs toggle to its recent-list state and points the grid at the new table. The toggle
 * button switches the grid between every installed package (listApp) and that shorter table.
 * Several touch listeners store the raw press position in Setting.MouseX and Setting.MouseY.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.download.DownloadUtil;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.garnetor.mobiletool.Execute;
import com.jallaren.newmobiletool.ThreadManager;
import com.garnetor.control.AlwaysMarqueeTextView;
import com.miraria.control.FontedTextView;
import com.jallaren.control.ImageButtonEx;
import com.garnetor.control.MyImageView;
import com.garnetor.mobiletool.NoSortHashtable;
import com.garnetor.mobiletool.SystemInfo;

import java.util.Map;

public class StartMenuNormal extends StartMenu {
    private GridView gvRecentTask;
    /**
     * Starts empty and is replaced by SystemInfo.listPackages on each refresh; the grid shows it
     * only while isAllPrgOpened is true.
     */
    private NoSortHashtable listApp = new NoSortHashtable();
    private Context context;
    private ImageButtonEx btnAllPrg;
    private MyImageView menuBgImg;
    private MyImageView imgLogo;
    private TextView search;
    /**
     * Created empty in InitStartMenu so the grid and handler never get a null table before the
     * first background refresh ends; later refreshes replace the reference instead of changing the
     * table.
     */
    private NoSortHashtable listStartMenuApp;
    /**
     * Rectangle made from the panel's layout params; its height anchors btnAllPrg near the bottom
     * edge.
     */
    private com.jallaren.Setting.Rect rcWnd;
    /**
     * These four fields only hold the logo's position and size while it is being placed.
     */
    private int width = 0;
    private int height = 0;
    private int left = 0;
    private int top = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so the grid
     * update runs there rather than on the pool thread. Every message is handled the same way,
     * whatever its content.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Toggled back to false by switchAllPrgBtnStatus, so the recent list is shown
            isAllPrgOpened = true;
            switchAllPrgBtnStatus();
            if (gvRecentTask != null)
                gvRecentTask.setAdapter(new RecentTaskAdapter(context, listStartMenuApp));
        }
    };
    /**
     * True while the grid shows listApp and btnAllPrg shows the back label and icon.
     */
    private boolean isAllPrgOpened = false;

    /**
     * Uses the Launcher's al container as menuWnd when a Launcher instance exists; otherwise
     * menuWnd keeps its current value.
     */
    public StartMenuNormal(Context context, AbsoluteLayout.LayoutParams p) {
        super(context);
        if (Launcher.getInstance(context) != null)
            menuWnd = Launcher.getInstance(context).al;
        InitStartMenu(context, p, menuWnd);
    }

    StartMenuNormal(Context context, AbsoluteLayout.LayoutParams p, ViewGroup menuWnd) {
        super(context);
        InitStartMenu(context, p, menuWnd);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Loads the user's head image address into the logo through GlideUtil with the application
     * context; an empty value keeps the default logo drawable.
     */
    private void ShowLoginInfo() {
        String loginName = Setting.getUserInfo(context).HeadIMG;
        if (!TextUtils.isEmpty(loginName) && context != null) {
            GlideUtil.loadImage(context.getApplicationContext(), loginName, imgLogo);
        }
    }

    /**
     * Order matters here: the logo and background must exist before adjustEffect tints them, and
     * DrawButtons must create btnAllPrg and the grid before UpdateData's message reaches the
     * handler.
     */
    private void InitStartMenu(final Context context, AbsoluteLayout.LayoutParams p, ViewGroup menuWnd) {
        this.context = context;
        this.menuWnd = menuWnd;
        this.setLayoutParams(p);
        rcWnd = Setting.GetRect(p);


        if (listStartMenuApp == null)
            listStartMenuApp = new NoSortHashtable();

        // The logo sits at scaled x 199 and is int50 square.
        left = Setting.Ratio(199);
        top = Setting.int7;
        width = Setting.int50;
        height = Setting.int50;
        imgLogo = Setting.AddImageView(context, this, R.drawable.lockscreen_logo1, left, top, width, height);
        imgLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users get the Launcher's logo menu; others are sent to the login
                // screen.
                if (Setting.IsLogin()) {
                    if (Launcher.getInstance(context) != null) {
                        Launcher.getInstance(context).ShowLogoMenu();
                    }
                } else {
                    MobileCircleTools.toLogin(context);
                }
            }
        });
        // Returning false lets the click listener still run after the press position is stored.
        imgLogo.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Setting.MouseX = (int) event.getRawX();
                    Setting.MouseY = (int) event.getRawY();
                }
                return false;
            }
        });

        // Added after imgLogo, so the logo is brought back above the background in drawing order.
        menuBgImg = Setting.AddImageView(context, this,
                Setting.GetSkinedDrawableId(context, R.drawable.startmenu_bg), 0, 0, p.width, p.height);
        imgLogo.bringToFront();

        // DrawButtons comes before UpdateData because the handler that UpdateData triggers uses
        // btnAllPrg and gvRecentTask.
        DrawButtons();
        UpdateData();
        setFocusableInTouchMode(false);
        setFocusable(false);
        ShowLoginInfo();


        this.adjustEffect();
        // Children with their own click listeners consume their taps, so only taps on bare panel
        // area reach this listener and close the menu.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (Launcher.getInstance(context) != null) {
                    Launcher.getInstance(context).CloseMenu();
                }
            }
        });

    }

    /**
     * Only VISIBLE adds work: a data refresh, the optional "startmenu" sound, and
     * ShowRotateAd(false). INVISIBLE and GONE just pass through. Each show triggers a refresh,
     * which returns the grid to the start-menu list.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.INVISIBLE) {

        } else if (visibility == View.VISIBLE) {
            UpdateData();
            if (Setting.IsPlaySystemSound)
                Setting.playSound(context, "startmenu");
            if (Launcher.getInstance(context) != null)
                Launcher.getInstance(context).ShowRotateAd(false);
        }
        super.setVisibility(visibility);
    }

    /**
     * Reads the "StartMenuAppList" config as comma-separated entries. Only entries containing "^"
     * are used, and the text before the first "^" must equal an installed app's "pname:cname". For
     * example, "com.a:com.a.Main^x" matches package com.a with class com.a.Main and is stored
     * under that key. An empty config splits into one empty entry, which has no "^" and is
     * skipped.
     */
    private void InitStartMenuList() {
        try {
            listApp = SystemInfo.listPackages(context);
            NoSortHashtable startMenuApps = new NoSortHashtable();
            String startmenuAppList = Setting.GetConfig(context, "StartMenuAppList", "");
            String[] apps = startmenuAppList.split(",");
            for (int i = 0; i < apps.length; i++) {
                String app = apps[i];
                if (app.contains("^")) {
                    String[] vs = app.split("\\^");
                    String packageclass = vs[0];
                    for (int j = 0; j < listApp.size(); j++) {
                        SystemInfo.PInfo pInfo = (SystemInfo.PInfo) listApp.get(j);
                        String packageName = pInfo.pname + ":" + pInfo.cname;
                        if (packageclass.equals(packageName)) {
                            startMenuApps.put(packageclass, pInfo);
                            break;
                        }
                    }
                }
            }
            // Fallback when no configured entry matched: it walks the execute list in array order
            // and adds installed packages under their package name, skipping duplicates. The count
            // is checked before each entry, so at most 7 apps are added: after the seventh,
            // recomnum is 7, which is greater than 6, and the loop stops.
            if (startMenuApps.size() <= 0) {
                Map.Entry[] executeApps = Execute.getAppExecuteList(context);
                if (executeApps != null) {
                    int recomnum = 0;
                    for (int k = 0; k < executeApps.length; k++) {
                        if (recomnum > 6)
                            break;
                        String packageName = ((Map.Entry) executeApps[k]).getKey().toString();
                        for (int i = 0; i < listApp.size(); i++) {
                            SystemInfo.PInfo pInfo = (SystemInfo.PInfo) listApp.get(i);
                            if (packageName.equals(pInfo.pname)) {
                                if (!startMenuApps.containsKey(pInfo.pname)) {
                                    startMenuApps.put(pInfo.pname, pInfo);
                                    recomnum += 1;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Assigned only after the new table is complete. An exception anywhere above keeps the
            // previous listStartMenuApp, though listApp may already have been replaced.
            listStartMenuApp = startMenuApps;
        } catch (Exception ex) {

        }
    }

    /**
     * The message is sent even when InitStartMenuList caught an exception, so the grid is reset to
     * whatever table is current.
     */
    @Override
    public void UpdateData() {
        ThreadManager.getThreadProxyPool().execute(new Runnable() {
            @Override
            public void run() {
                InitStartMenuList();
                messageHandler.sendMessage(Message.obtain());
            }
        });
    }

    private void DrawButtons() {
        String[] recomMenuList = context.getResources().getStringArray(R.array.ex_ar_recom);
        // The first button's top is Ratio(48) in Vista style and Ratio(60) otherwise, plus int15.
        // Each later button is placed lower by the height Setting.GetRect reports for the one
        // before it.
        int top = Setting.Ratio(Setting.style == com.jallaren.Setting.SystemStyle.Vista ? 48 : 60)
                + Setting.int15;
        int btnLeft = Setting.Ratio(172) + Setting.int8;
        int btnHeight = Setting.Ratio(36);
        int btnWidth = Setting.Ratio(94) + (Setting.IsQVGA ? 2 : 0);
        int textColor = Setting.isXPStyle(context)
                ? Color.BLACK
                : Color.WHITE;
        for (int i = 0; i < recomMenuList.length; i++) {
            ImageButtonEx btn = new ImageButtonEx(context, recomMenuList[i], R.drawable.clearbg, 0, 0, false);
            btn.SetTextColor(textColor);
            addView(btn, new AbsoluteLayout.LayoutParams(btnWidth, btnHeight, btnLeft, top));
            top += Setting.GetRect(btn).height;
            // The tag is the button's position in R.array.ex_ar_recom, so the order of that array
            // decides which action each label gets.
            btn.setTag(i);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Indexes 0 to 5 hide the menu after acting, using HideStartMenu() or
                        // HideStartMenu(false). Indexes 6 and 7 leave the menu open here, and
                        // larger indexes do nothing.
                        int index = Integer.parseInt(v.getTag().toString());
                        if (index == 0) {
                            if (Launcher.getInstance(context) != null)
                                Launcher.getInstance(context).ShowMyComputerMenu();
                            HideStartMenu();
                        } else if (index == 1) {
                            MobileCircleTools.openSearchCenter(context);
                            HideStartMenu(false);
                        } else if (index == 2) {
                            DownloadUtil.goDownloadManagerWnd(context);
                            HideStartMenu(false);
                        } else if (index == 3) {
                            if (Launcher.getInstance(context) != null)
                                Launcher.getInstance(context).openAppList();
                            HideStartMenu();
                        } else if (index == 4) {
                            MenuBarBase.toThemeCenter(context);
                            HideStartMenu(false);
                        } else if (index == 5) {
                            if (Launcher.getInstance(context) != null)
                                Launcher.getInstance(context).DeskControlPanel();
                            HideStartMenu();
                        } else if (index == 6) {
                            MobileCircleTools.showGameMenu(context);
                        } else if (index == 7) {
                            showAboutMenu();
                        }
                    } catch (Exception ex) {

                    }
                }
            });
        }
        // Places the search row below the grid area: ten rows of Ratio(32), plus Ratio(26) and
        // Ratio(36).
        int tempTop = Setting.Ratio(32) * 10 + Setting.Ratio(26) + Setting.Ratio(36);
        search = new FontedTextView(this.context);
        search.setBackgroundResource(R.drawable.start_search_shape);
        search.setGravity(Gravity.CENTER_VERTICAL);
        search.setTextColor(Color.parseColor("#666666"));
        search.setTextSize(10);
        Drawable drawble = context.getResources().getDrawable(R.drawable.qqmainsearch);
        drawble.setBounds(0, 0, Setting.Ratio(25), Setting.Ratio(25));
        search.setCompoundDrawables(null, null, drawble, null);
        search.setText(context.getString(R.string.search_tip2));
        search.setSingleLine();
        search.setEllipsize(TextUtils.TruncateAt.END);
        search.setPadding(Setting.int6, 0, Setting.int6, 0);
        search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MobileCircleTools.openSearchCenter(context);
            }
        });
        addView(search, new AbsoluteLayout.LayoutParams(Setting.Ratio(167), Setting.Ratio(30), Setting.Ratio(5), tempTop));
        // Reads the search field's rectangle so the settings button starts Ratio(10) to the right
        // of its right edge, on the same row.
        com.jallaren.Setting.Rect rcs = Setting.GetRect(search);
        StartmenuButton setBtn = new StartmenuButton(context, R.drawable.btn_config,
                context.getString(R.string.setting), new AbsoluteLayout.LayoutParams(Setting.Ratio(88),
                Setting.Ratio(32), rcs.right + Setting.Ratio(10), tempTop));
        setBtn.SetTextColor(Color.WHITE);
        addView(setBtn);
        setBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Launcher.getInstance(context) != null) {
                    Launcher.getInstance(context).showSystemMenu(Launcher.getInstance(context).getSystemMenu());
                }
            }
        });

        btnAllPrg = new ImageButtonEx(context, context.getString(R.string.AppGroupAll), R.drawable.next,
                Setting.int32, Setting.int32, false);
        // Anchored Ratio(86) above the bottom of rcWnd, below the grid.
        addView(btnAllPrg, new AbsoluteLayout.LayoutParams(Setting.Ratio(152), Setting.int32, Setting.Ratio(12),
                rcWnd.height - Setting.Ratio(86)));
        // switchAllPrgBtnStatus flips the flag first, so the ternary picks the table for the new
        // state.
        btnAllPrg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAllPrgBtnStatus();
                if (gvRecentTask != null)
                    gvRecentTask.setAdapter(new RecentTaskAdapter(context, isAllPrgOpened ? listApp : listStartMenuApp));
            }
        });
        // If the grid cannot be allocated, the method returns here and skips the grid listeners,
        // the panel touch listener and showLoginBtn. gvRecentTask stays null, which the null
        // checks in the handler and the toggle allow for.
        try {
            gvRecentTask = new GridView(context);
        } catch (OutOfMemoryError error) {
            return;
        }
        gvRecentTask.setNumColumns(1);
        gvRecentTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos,
                                    long arg3) {
                try {
                    // getItemAtPosition returns RecentTaskAdapter.getItem, which is the PInfo at
                    // that insertion index. A bad cast or launch failure is swallowed.
                    SystemInfo.PInfo pinfo = (SystemInfo.PInfo) parent
                            .getItemAtPosition(pos);
                    Execute.ExcuteApp(context, pinfo.pname,
                            pinfo.cname);
                } catch (Exception ex) {

                }
            }
        });
        // Returning true consumes the long press, so the item click does not also launch the app.
        gvRecentTask.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View arg1,
                                           int position, long id) {
                SystemInfo.PInfo rprocess = (SystemInfo.PInfo) parent.getItemAtPosition(position);
                showAppMenu(rprocess);
                return true;
            }
        });
        gvRecentTask.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Setting.MouseX = (int) event.getRawX();
                    Setting.MouseY = (int) event.getRawY();
                }
                return false;
            }
        });
        if (gvRecentTask != null)
            addView(gvRecentTask, new AbsoluteLayout.LayoutParams(Setting.Ratio(152), Setting.Ratio(32) * 10
                    - Setting.int8, Setting.Ratio(8), Setting.Ratio(24)));
        setClickable(true);
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Setting.MouseX = (int) event.getRawX();
                    Setting.MouseY = (int) event.getRawY();
                }
                return false;
            }
        });
        showLoginBtn();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        showLoginBtn();
        super.onVisibilityChanged(changedView, visibility);
    }

    private void showLoginBtn() {
    }

    /**
     * Only changes the flag, label and icon (TaskBack with previous, or AppGroupAll with next);
     * callers must set the grid adapter to match.
     */
    private void switchAllPrgBtnStatus() {
        isAllPrgOpened = !isAllPrgOpened;
        btnAllPrg.GetTextView().setText(isAllPrgOpened ? context.getString(R.string.TaskBack)
                : context.getString(R.string.AppGroupAll));
        btnAllPrg.GetImageView().setImageBitmap(Setting.readBitMap(context,
                isAllPrgOpened ? R.drawable.previous : R.drawable.next));
    }


    /**
     * With IsAdjustStartMenu set, the background and logo get AppBarAlpha and a MULTIPLY tint of
     * AppBarColor; otherwise alpha is reset to 255 and the filter is cleared. MULTIPLY scales each
     * channel by the tint's channel over 255, so a white pixel becomes exactly AppBarColor and
     * black stays black.
     */
    @Override
    public void adjustEffect() {
        menuBgImg.setAlpha(Setting.IsAdjustStartMenu
                ? Setting.AppBarAlpha
                : 255);
        imgLogo.setAlpha(Setting.IsAdjustStartMenu
                ? Setting.AppBarAlpha
                : 255);

        PorterDuffColorFilter filter = new PorterDuffColorFilter(Setting.AppBarColor,
                PorterDuff.Mode.MULTIPLY);

        menuBgImg.setColorFilter(Setting.IsAdjustStartMenu
                ? filter
                : null);
        imgLogo.setColorFilter(Setting.IsAdjustStartMenu
                ? filter
                : null);
    }

    /**
     * Lists PInfo entries from a NoSortHashtable by insertion index; holds the table it was given,
     * while InitStartMenuList builds a new table instead of changing it.
     */
    private class RecentTaskAdapter extends MyBaseAdapter {
        private NoSortHashtable list;

        /**
         * The Context argument is ignored; rows are built with the outer view's context.
         */
        public RecentTaskAdapter(Context c, NoSortHashtable l) {
            this.list = l;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            MyImageView icon;
            AlwaysMarqueeTextView txtName;
        }

        /**
         * Each row is built only once and then reused through the ViewHolder stored in its tag.
         * The size check keeps an out-of-range position from reading the table, and the row is
         * still returned.
         */
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                LinearLayout item = new LinearLayout(context);
                convertView = item;
                item.setOrientation(LinearLayout.HORIZONTAL);
                item.setGravity(Gravity.CENTER_VERTICAL);
                viewHolder = new ViewHolder();
                viewHolder.icon = new MyImageView(context);
                // The icon is 40 pixels square with 8 pixels of padding on each side, which leaves
                // 24 for the bitmap.
                viewHolder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int40, Setting.int40));
                viewHolder.icon.setPadding(Setting.int8, Setting.int8, Setting.int8, Setting.int8);
                item.addView(viewHolder.icon);
                // The zero position and size arguments leave the text view's layout to the
                // horizontal LinearLayout.
                viewHolder.txtName = Setting.AddAlwaysMarqueeTextView(context, item, "", 0, 0, 0, 0);
                viewHolder.txtName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                viewHolder.txtName.setTextColor(Color.BLACK);
                viewHolder.txtName.setSingleLine();
                viewHolder.txtName.setTextSize(Setting.RatioFont(12));
                item.addStatesFromChildren();
                item.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();
            if (list != null && list.size() > position) {
                SystemInfo.PInfo info = (SystemInfo.PInfo) list.get(position);
                if (info != null) {
                    viewHolder.icon.setImageBitmap(SystemInfo.GetAppIcon(context, info));
                    viewHolder.txtName.setText(info.appname);
                }
            }
            return convertView;
        }
    }

}
