/*
 * Shows the installed apps as swipeable icon grids, one page per sort, with a tab bar over them,
 * and lets the user create, rename, delete and fill sorts, move and rename apps, and auto-sort
 * them through a remote service. Sorts live in Setting.AppList, keyed by sort name; each value is
 * a comma list of "package:class^title" entries, saved under config key AppList as "name^entries|"
 * per sort. OtherApp has no stored list: it shows every installed app that no sort holds, and
 * RecommendApp shows ads. Tabs, pages and the index maps in switchPage, switchTabpage and
 * initViews all use one order: RecommendApp when shown, then OtherApp, then the AppList keys. Each
 * edit rewrites AppList, saves it, rebuilds the tab bar when needed and calls UpdateData, which
 * later runs RefreshAppList to rebuild every grid page.
 */
package com.jallaren;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garnetor.control.AdControl.AdInfoEx;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.garnetor.control.AdControl;
import com.garnetor.control.AlwaysMarqueeTextView;
import com.jallaren.control.AppTopMenuBar;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.EventPool;
import com.jallaren.control.MenuPanel;
import com.jallaren.control.ScrollLayout;
import com.jallaren.control.SettingShortCut;
import com.jallaren.control.SuperWindow;
import com.jallaren.control.TabPage;
import com.jallaren.launcher.Launcher;
import com.garnetor.mobiletool.Execute;
import com.garnetor.mobiletool.NoSortHashtable;
import com.garnetor.mobiletool.SystemInfo;

import java.util.List;

/**
 * Absolute-positioned window: the menu bar sits at y=0, the tab bar directly under it, and the
 * ScrollLayout of grid pages fills the rest, each placed from rects read with Setting.GetRect.
 */
@SuppressWarnings("unchecked")
public class InstalledApps extends SuperWindow

{
    /**
     * Bounds of the menu bar; its bottom is where the tab bar starts.
     */
    private Setting.Rect rcTmb;
    /**
     * Bounds of the tab bar; its bottom is the top of the scroll layout, whose height is the
     * window height minus that value.
     */
    private Setting.Rect rcTp;
    private Context context = null;
    private AbsoluteLayout.LayoutParams lp;
    /**
     * Window rect taken from the layout params, refreshed in AdjustPosition.
     */
    private Setting.Rect rcWnd;
    /**
     * Recreated on each UpdateData call and bound to the calling thread's Looper, so
     * RefreshAppList runs on that thread.
     */
    private Handler messageHandler;
    private AppTopMenuBar tmb;
    /**
     * Key of the sort on screen: "OtherApp", "RecommendApp" or a key of Setting.AppList; moves,
     * menus and AddOrMoveApp read and write the entry under this key.
     */
    public String currentSort = "";

    /**
     * Tab bar height: Setting.int40 when user sorts exist, otherwise 0, which collapses the bar so
     * the grid starts right under the menu bar.
     */
    private int tapHeight;
    private TabPage tp;

    /**
     * True when Setting.AppList holds at least one sort; when false the long-press menu has no
     * move submenu.
     */
    public boolean hasTapPage = false;

    /**
     * Tab keys added by the latest AddTabPage, in tab order; cleared at each rebuild.
     */
    private NoSortHashtable nshTab = new NoSortHashtable();

    /**
     * Static, so every instance shares it; when true a RecommendApp tab and page come first and
     * the index maps offset AppList keys by two instead of one.
     */
    public static boolean isShowRecommendPanel = true;
    public static String RecommendPanelTitle = "";

    /**
     * Ads fetched by the last GetAppList call for RecommendApp.
     */
    private List<AdInfoEx> adList;

    /**
     * Holds one GridView per tab; null until initViews runs, and set back to null inside
     * RefreshAppList before the rebuild.
     */
    private ScrollLayout mScrollLayout = null;

    private GridView[] appPage;

    private int APP_PAGE_SIZE = 16;

    /**
     * Last page index reported by the scroll layout after a swipe.
     */
    private int currentPage = 0;

    /**
     * Set by SmartSort(boolean) and read in the response callback: true marks the automatic
     * first-run sort, which shows no result message.
     */
    private boolean isFirst = false;

    NoSortHashtable listApp = new NoSortHashtable();

    /**
     * Builds the menu bar and tab bar and may start the first automatic sort; the grid pages are
     * built later, when RefreshAppList runs from AdjustPosition, FireSpecialOperate or UpdateData.
     */
    public InstalledApps(Context context, AbsoluteLayout.LayoutParams lp)
    {
        super(context);
        this.context = context;
        setLayoutParams(lp);
        this.lp = lp;
        rcWnd = Setting.GetRect(lp);
        tapHeight = Setting.int40;
        currentSort = "OtherApp";
        Setting.IsNeedCheckAppList = true;
        // The recommend tab is shown by default unless the UI is English; the config holds the
        // value as text, so only the literal "true" counts.
        isShowRecommendPanel = Setting.GetConfig(context, "ShowRecommendApp", !Setting.IsEnglish).equals("true");
        RecommendPanelTitle = Setting.GetConfig(context, "RecommendPanelTitle", Setting.GetText(context, "MenuRecommendApp"));

        // Menu bar spans the full window width at the top, Setting.int40 high.
        tmb = new AppTopMenuBar(context, new AbsoluteLayout.LayoutParams(rcWnd.width, Setting.int40, 0, 0));
        addView(tmb);
        rcTmb = Setting.GetRect(tmb);
        // Needs rcTmb set first, because the tab bar is placed at rcTmb.bottom.
        AddTabPage();

        addStatesFromChildren();
        // Runs the silent auto sort until one request has succeeded.
        FirstSmartSort();
    }

    /**
     * Lays out the menu bar, tab bar and grid in that order, since each is placed at the bottom
     * edge of the one before, then rebuilds the pages on a later pass of the message loop.
     */
    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp)
    {
        setLayoutParams(lp);
        this.lp = lp;
        rcWnd = Setting.GetRect(lp);
        tmb.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, Setting.int40, 0, 0));

        rcTmb = Setting.GetRect(tmb);

        rcWnd = Setting.GetRect(lp);

        // The tab bar keeps its current height (0 or int40) and sits right under the menu bar.
        tp.AdjustPosition(new AbsoluteLayout.LayoutParams(lp.width, tapHeight, 0, rcTmb.bottom));

        rcTp = Setting.GetRect(tp);

        if (mScrollLayout != null)
        {
            // The grid takes what is left: a window 1000 high whose tab bar ends at y=80 gives a
            // scroll layout 920 high placed at y=80.
            mScrollLayout.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, lp.height - rcTp.bottom, 0, rcTp.bottom));
        }

        // Posted rather than run inline, so the rebuild and overlay resize happen after this call
        // returns, on the calling thread's Looper.
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                RefreshAppList();
                // 查询是否已显示添加应用的框，并调整它的位置
                for (int ii = 0; ii < getChildCount(); ii++)
                {
                    // An open SettingShortCut overlay (tagged in AddOrMoveApp) is resized to the
                    // whole window and raised above the freshly added grid.
                    if (getChildAt(ii).getTag() != null && getChildAt(ii).getTag().toString().startsWith("SettingShortCut"))
                    {
                        ((SettingShortCut) getChildAt(ii)).AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
                        ((SettingShortCut) getChildAt(ii)).bringToFront();
                    }
                }
            }
        });
    }

    /**
     * Asks for a new display name for one app, given as "package:class"; on confirm the name is
     * stored in CustomeAppTitle and the pages are rebuilt.
     */
    private void Rename(final String app, final String orgTitle)
    {
        final EditText edit = new EditText(context);
        edit.setText(orgTitle);
        CommonDialog builder = new CommonDialog(context).setIconId(R.drawable.icon_alert).setTitle(Setting.GetText(context, "InputTips"))
                .setMessage(Setting.GetText(context, "RenameAppTips"))
                .setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Removes |, ^, comma and colon because they delimit sorts, titles,
                        // entries, and package from class in the stored strings; e.g. " My:App, "
                        // becomes "MyApp".
                        String sortTitle = edit.getText().toString().trim().replace("|", "").replace("^", "").replace(",", "").replace(":", "");
                        // An empty result shows the hint and leaves the dialog open; only a valid
                        // name cancels it.
                        if (sortTitle.equals(""))
                        {
                            Setting.ShowMessage(context, Setting.GetText(context, "RenameAppTips"));
                        }
                        else
                        {
                            SetCustomeAppTitle(app, sortTitle);
                            UpdateData();
                            dialog.cancel();
                        }
                    }
                }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.cancel();
                    }
                });
        builder.setView(edit);
        builder.SetAutoCloseMode(false);
        builder.show();
    }

    /**
     * Stores the title as an entry ",package:class^title," in the CustomeAppTitle config,
     * replacing any earlier entry for the same app, then has SystemInfo refresh its app data.
     */
    private void SetCustomeAppTitle(String app, String sortTitle)
    {
        // Takes the app either bare or already wrapped as ",app^" (MoveMenu passes it wrapped);
        // both end up as one flag, e.g. "com.a:com.a.Main" gives ",com.a:com.a.Main^".
        String flag = app;
        if (!app.startsWith(","))
            flag = "," + flag;
        if (!app.endsWith("^"))
            flag += "^";
        String customeAppTitle = Setting.GetConfig(context, "CustomeAppTitle", "");
        // An existing entry is rewritten in place through Setting.replace, whose start marker has
        // the caret escaped, as MoveMenu does for its flagPart.
        if (customeAppTitle.contains(flag))
        {
            customeAppTitle = Setting.replace(customeAppTitle, flag + sortTitle + ",", flag.replace("^", "\\^"), ",");
        }
        else
        {
            customeAppTitle = customeAppTitle + flag + sortTitle + ",";
        }
        // Appending a comma-led entry to a string that already ends in a comma leaves ",,":
        // ",x^A," plus ",y^B," becomes ",x^A,y^B," after this.
        customeAppTitle = customeAppTitle.replace(",,", ",");
        Setting.SetConfig(context, "CustomeAppTitle", customeAppTitle);
        SystemInfo.refreshApps(context);
    }

    /**
     * Creates a new tab bar and adds it as a child, so callers that rebuild it remove the old one
     * first. The tab order here has to match the page order built in initViews and mapped in
     * switchPage and switchTabpage.
     */
    private void AddTabPage()
    {
        hasTapPage = Setting.AppList.size() > 0;

        // With no user sorts the bar gets zero height and is hidden.
        tapHeight = hasTapPage ? Setting.int40 : 0;
        nshTab.clear();
        tp = new TabPage(context, new AbsoluteLayout.LayoutParams(lp.width, tapHeight, 0, rcTmb.bottom));

        // 推荐在最前面
        if (isShowRecommendPanel)
        {
            // Tabs are later selected by "TabButton_" plus this key, as the SwitchTo call below
            // shows.
            tp.AddTab(tp.new TabButtonData("RecommendApp", "", RecommendPanelTitle, "RecommendApp"));
            nshTab.put("RecommendApp", "RecommendApp");
        }
        // 其次是其他
        tp.AddTab(tp.new TabButtonData("OtherApp", "", Setting.GetText(context, "MenuOtherApp"), "OtherApp"));
        nshTab.put("OtherApp", "OtherApp");
        // 再次是自定义
        for (int hsIndex = 0; hsIndex < Setting.AppList.size(); hsIndex++)
        {
            String key = ((String) Setting.AppList.getKey(hsIndex)).trim();
            // Blank sort names get no tab; initViews skips them as well.
            if (key.equals(""))
                continue;

            tp.AddTab(tp.new TabButtonData(key, "", key, key));
            nshTab.put(key, key);
        }

        tp.setOnTabButtonClickListener(new EventPool().new OperateEventListener()
        {
            @Override
            public void Operate(EventPool.OperateEvent event)
            {
                // The click parameter is the sort key; it becomes the current sort before the grid
                // scrolls to its page.
                currentSort = event.getPara().toString();

                switchPage(currentSort);
            }
        });
        tp.Show();
        // A rebuilt bar starts on OtherApp; callers that want another sort switch again
        // afterwards.
        tp.SwitchTo("TabButton_OtherApp");
        addView(tp);
        tp.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width, tapHeight, 0, rcTmb.bottom));
        rcTp = Setting.GetRect(tp);
    }

    /**
     * Renames a sort, or changes the recommend tab's title when orgSortName is "RecommendApp",
     * then rebuilds the tab bar on the new name.
     */
    public void UpdateSort(final String orgSortName)
    {
        final EditText edit = new EditText(context);
        // The recommend tab's key is fixed, so the editable text is its stored title instead.
        edit.setText(orgSortName.equals("RecommendApp") ? RecommendPanelTitle : orgSortName);
        CommonDialog builder = new CommonDialog(context).setIconId(R.drawable.icon_alert).setTitle(Setting.GetText(context, "InputTips"))
                .setMessage(Setting.GetText(context, "UpdateSortTips"))
                .setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        String sortName = edit.getText().toString().trim().replace("|", "").replace("^", "").replace(",", "").replace(":", "");
                        // Empty or unchanged names are refused and the dialog stays open.
                        if (sortName.equals("") || sortName.equals(orgSortName))
                        {
                            Setting.ShowMessage(context, Setting.GetText(context, "UpdateSortTips"));
                        }
                        else
                        {
                            // Rebuilt into a fresh table in the original order so the sort keeps
                            // its place; renaming onto an existing name merges the lists:
                            // Games=",a:b^," renamed to Play while Play=",c:d^," gives
                            // ",a:b^,,c:d^,", collapsed to ",a:b^,c:d^,".
                            NoSortHashtable nhAppList = new NoSortHashtable();
                            String strApp = "";
                            for (int hsIndex = 0; hsIndex < Setting.AppList.size(); hsIndex++)
                            {
                                String key = ((String) Setting.AppList.getKey(hsIndex)).trim();
                                String apps = ((String) Setting.AppList.get(hsIndex)).trim();
                                if (orgSortName.equals(key))
                                    key = sortName;
                                if (nhAppList.get(key) != null)
                                    apps = (nhAppList.get(key).toString() + apps).replace(",,", ",");
                                nhAppList.put(key, apps);
                            }
                            Setting.AppList.clear();
                            Setting.AppList = nhAppList;
                            // Serialised as "key^entries|" per sort, the format saved under config
                            // key AppList.
                            for (int hsIndex = 0; hsIndex < Setting.AppList.size(); hsIndex++)
                            {
                                String key = ((String) Setting.AppList.getKey(hsIndex)).trim();
                                String apps = ((String) Setting.AppList.get(hsIndex)).trim();
                                strApp += key + "^" + apps + "|";
                            }
                            Setting.SetConfig(context, "AppList", strApp);
                            ((InstalledApps) tp.getParent()).removeView(tp);

                            // The recommend tab is not an AppList key, so its new title goes into
                            // its own config entry.
                            if (orgSortName.equals("RecommendApp"))
                            {
                                Setting.SetConfig(context, "RecommendPanelTitle", sortName);
                                RecommendPanelTitle = sortName;
                            }

                            AddTabPage();

                            // Highlights the renamed tab; the current sort and the page are then
                            // set explicitly.
                            tp.SwitchToPageOnly("TabButton_" + sortName);

                            currentSort = sortName;

                            switchPage(currentSort);

                            dialog.cancel();

                        }
                    }
                }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.cancel();
                    }
                });
        builder.setView(edit);
        builder.SetAutoCloseMode(false);
        builder.show();
    }

    /**
     * After confirmation removes one sort. Its apps are not moved anywhere explicitly; they show
     * up under OtherApp again because that page lists every app missing from all sorts.
     */
    public void DeleteSort(final String sortName)
    {
        new CommonDialog(context).setTitle(Setting.GetText(context, "Alarm")).setMessage(Setting.GetText(context, "ConfirmDeleteSort"))
                .setIconId(R.drawable.icon_question).setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        String strApp = "";
                        Setting.AppList.remove(sortName);
                        for (int hsIndex = 0; hsIndex < Setting.AppList.size(); hsIndex++)
                        {
                            String key = ((String) Setting.AppList.getKey(hsIndex)).trim();
                            String apps = ((String) Setting.AppList.get(hsIndex)).trim();
                            strApp += key + "^" + apps + "|";
                        }
                        // Deleting the recommend tab hides it persistently instead of removing an
                        // AppList key.
                        if (sortName.equals("RecommendApp"))
                        {
                            Setting.SetConfig(context, "ShowRecommendApp", false);
                            isShowRecommendPanel = false;
                        }

                        Setting.SetConfig(context, "AppList", strApp);
                        ((InstalledApps) tp.getParent()).removeView(tp);
                        AddTabPage();
                        tp.SwitchTo("TabButton_OtherApp");
                        currentSort = "OtherApp";
                        UpdateData();
                    }
                }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Adds an empty sort at the end of AppList and switches to it.
     */
    public void CreateSort()
    {
        final EditText edit = new EditText(context);
        edit.setText("");
        CommonDialog builder = new CommonDialog(context).setIconId(R.drawable.icon_alert).setTitle(Setting.GetText(context, "InputTips"))
                .setMessage(Setting.GetText(context, "CreateSortTips"))
                .setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        String sortName = edit.getText().toString().trim().replace("|", "").replace("^", "").replace(",", "").replace(":", "");
                        if (!sortName.equals(""))
                        {
                            String strApp = "";
                            for (int hsIndex = 0; hsIndex < Setting.AppList.size(); hsIndex++)
                            {
                                String key = ((String) Setting.AppList.getKey(hsIndex)).trim();
                                // Duplicate names are refused; the early return leaves the dialog
                                // open.
                                if (sortName.equals(key))
                                {
                                    Setting.ShowMessage(context, Setting.GetText(context, "CreateSortFailure"));
                                    return;
                                }
                            }
                            // The new sort starts with no entries, so its page shows only the add
                            // item that GetAppList appends.
                            Setting.AppList.put(sortName, "");
                            for (int hsIndex = 0; hsIndex < Setting.AppList.size(); hsIndex++)
                            {
                                String key = ((String) Setting.AppList.getKey(hsIndex)).trim();
                                String apps = ((String) Setting.AppList.get(hsIndex)).trim();
                                strApp += key + "^" + apps + "|";
                            }
                            Setting.SetConfig(context, "AppList", strApp);
                            ((InstalledApps) tp.getParent()).removeView(tp);
                            AddTabPage();
                            tp.SwitchTo("TabButton_" + sortName);
                            currentSort = sortName;
                            UpdateData();
                            dialog.cancel();
                        }
                        else
                        {
                            Setting.ShowMessage(context, Setting.GetText(context, "CreateSortTips"));
                        }
                    }
                }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.cancel();
                    }
                });
        builder.setView(edit);
        builder.SetAutoCloseMode(false);
        builder.show();
    }

    /**
     * Moves one app, given as "package:class", from the current sort to toSort, which arrives as a
     * "MoveTo_" command. Since OtherApp has no stored list, moving there only removes the entry
     * and moving from there only adds one. The long-press menu does not offer OtherApp as a target
     * while OtherApp is current, so the first branch reads a stored sort.
     */
    private void MoveMenu(String toSort, String app)
    {
        toSort = toSort.replace("MoveTo_", "");
        // flag marks the start of the app's entry, ",package:class^"; flagPart is the same with
        // the caret escaped, the form passed to Setting.getStrPart and Setting.replace here.
        String flag = "," + app + "^";
        String flagPart = "," + app + "\\^";
        String strApp = "";
        if (toSort.equals("OtherApp"))
        {
            String currentSortApp = Setting.AppList.get(currentSort).toString();
            // Reads the entry's title, the text between the flag and the next comma: ",a:b^Mail,"
            // yields "Mail".
            String title = Setting.getStrPart(currentSortApp, flagPart, ",").replace(flag, "").replace(",", "");
            if (!title.equals(""))
            {
                SetCustomeAppTitle(flag, title);// 移动到其他列表时保留自定义名称
            }
            // Cuts the whole entry out, leaving a single comma in its place.
            currentSortApp = Setting.replace(currentSortApp, ",", flagPart, ",");
            Setting.AppList.put(currentSort, currentSortApp);
        }
        else
        {
            String appStr = "";
            // Coming from OtherApp the entry is rebuilt, carrying over any custom title saved in
            // CustomeAppTitle, e.g. ",a:b^Mail,".
            if (currentSort.equals("OtherApp"))
            {
                String customeAppTitle = Setting.GetConfig(context, "CustomeAppTitle", "");
                String title = "";
                if (customeAppTitle.contains(flag))
                {
                    title = Setting.getStrPart(customeAppTitle, flagPart, ",").replace(flag, "").replace(",", "");
                }
                appStr = "," + app + "^" + title + ",";
            }
            else
            {
                // Coming from another sort the entry is cut out as it is and appended to the
                // target.
                String currentSortApp = Setting.AppList.get(currentSort).toString();
                appStr = Setting.getStrPart(currentSortApp, flagPart, ",");
                currentSortApp = currentSortApp.replace(appStr, ",");
                Setting.AppList.put(currentSort, currentSortApp);
                String title = Setting.getStrPart(currentSortApp, flagPart, ",").replace(flag, "").replace(",", "");
                if (!title.equals(""))
                {
                    appStr = Setting.replace(appStr, flag + title + ",", flag, ",");
                }
            }

            // A comma-led entry after a list that ends in a comma gives ",,", which is collapsed
            // next.
            String toSortApp = Setting.AppList.get(toSort).toString() + appStr;
            toSortApp = toSortApp.replace(",,", ",");
            Setting.AppList.put(toSort, toSortApp);
        }

        // Every move rewrites the whole AppList config, then shows the target tab and rebuilds the
        // pages.
        for (int hsIndex = 0; hsIndex < Setting.AppList.size(); hsIndex++)
        {
            String key = ((String) Setting.AppList.getKey(hsIndex)).trim();
            String apps = ((String) Setting.AppList.get(hsIndex)).trim();
            strApp += key + "^" + apps + "|";
        }
        Setting.SetConfig(context, "AppList", strApp);
        tp.SwitchTo("TabButton_" + toSort);
        currentSort = toSort;
        UpdateData();
    }

    /* 刷新程序列表 */
    private void UpdateData()
    {
        // The helper thread only sends an empty message; the MessageHandler bound to the caller's
        // Looper then calls RefreshAppList there, after the current callback (dialog click, menu
        // event) has returned. The calling thread must have a Looper, as the UI thread does.
        Looper looper = Looper.myLooper();
        messageHandler = new MessageHandler(looper);
        new Thread()
        {
            @Override
            public void run()
            {
                messageHandler.sendMessage(Message.obtain());
            }
        }.start();
    }

    /**
     * Drops the current pages and rebuilds them, first re-reading the recommend settings because
     * they decide how many pages there are and in what order.
     */
    public void RefreshAppList()
    {
        // 先删除原有的数据
        if (mScrollLayout != null)
        {
            mScrollLayout.removeAllViews();
            mScrollLayout = null;
        }
        isShowRecommendPanel = Setting.GetConfig(context, "ShowRecommendApp", !Setting.IsEnglish).equals("true");
        RecommendPanelTitle = Setting.GetConfig(context, "RecommendPanelTitle", Setting.GetText(context, "MenuRecommendApp"));

        initViews();
    }

    /**
     * Returns the items for one page in display order: PInfo entries from orgAppList keyed
     * "package:class", AdInfoEx entries for RecommendApp, or an empty table when the sort is
     * unknown.
     */
    public NoSortHashtable GetAppList(String currentSort, NoSortHashtable orgAppList)
    {
        NoSortHashtable listApp = new NoSortHashtable();
        if (currentSort.equals("OtherApp"))
        {
            // All sort lists are joined behind a leading comma so any stored entry can be found as
            // ",package:class^".
            String apps = ",";
            int hsIndex;
            // If joining runs out of memory the partial string is kept, so apps in the unread
            // sorts also show under OtherApp.
            try
            {
                for (hsIndex = 0; hsIndex < Setting.AppList.size(); hsIndex++)
                {
                    apps += ((String) Setting.AppList.get(hsIndex)).trim() + ",";
                }
            }
            catch (OutOfMemoryError e)
            {
            }

            for (hsIndex = 0; hsIndex < orgAppList.size(); hsIndex++)
            {
                String app = ((String) orgAppList.getKey(hsIndex)).trim();
                SystemInfo.PInfo item = (SystemInfo.PInfo) orgAppList.get(hsIndex);
                // Blank keys and apps whose key contains this class's own package prefix are never
                // listed.
                if (app.equals("") || app.contains("com.jallaren"))
                    continue;
                String flag = "," + app + "^";
                // Listed only when no sort holds the app: with Games=",a:b^," the installed app
                // "a:b" is skipped and "c:d" is kept.
                if (!apps.contains(flag))
                {
                    listApp.put(app, item);
                }
            }
            return listApp;
        }
        else if (currentSort.equals("RecommendApp"))
        {
            // 显示推荐的应用
            adList = AdControl.getAdInfoList(context);
            // A null ad list leaves the recommend page empty.
            if (adList != null)
            {
                for (AdInfoEx info : adList)
                {
                    listApp.put("RecommendApp_" + info.getAdId(), info);
                }
            }
        }
        else
        {
            if (Setting.AppList == null || Setting.AppList.get(currentSort) == null)
            {
                return listApp;
            }
            // Entries are taken in stored order; tokens lacking ':' or '^', such as the empty ones
            // before the first comma, are skipped. ",a:b^Mail,c:d^," gives "a:b^Mail" and "c:d^".
            String[] arrApp = ((String) Setting.AppList.get(currentSort)).trim().split(",");
            for (String curApp : arrApp)
            {
                if (!curApp.contains(":") || !curApp.contains("^"))
                {
                    continue;
                }

                // An entry whose app is no longer installed matches nothing and is left out.
                for (int hsIndex = 0; hsIndex < orgAppList.size(); hsIndex++)
                {
                    String app = ((String) orgAppList.getKey(hsIndex)).trim();
                    SystemInfo.PInfo item = (SystemInfo.PInfo) orgAppList.get(hsIndex);
                    if (app.equals(""))
                        continue;
                    String flag = app + "^";
                    if (curApp.contains(flag))
                    {
                        listApp.put(app, item);
                        break;
                    }

                }
            }
            // Each custom sort page ends with this add item; its pname "a" is what the click
            // handler checks to open AddOrMoveApp instead of launching an app.
            SystemInfo.PInfo item = new SystemInfo.PInfo();
            item.appname = Setting.GetText(context, "WndUnInstalledApps");
            item.pname = "a";
            item.cname = "a";
            listApp.put("a", item);
        }
        return listApp;
    }

    /**
     * Finds the page index of a sort key by walking the same order as the tabs, then scrolls to
     * it; an unknown key scrolls to page 0. With the recommend tab shown and AppList keys Games,
     * Tools, "Tools" is index 3.
     */
    private void switchPage(String key)
    {
        int page = 0;
        // addMore is the number of fixed pages ahead of the AppList keys.
        int addMore = isShowRecommendPanel ? 2 : 1;
        for (int hsIndex = 0; hsIndex < Setting.AppList.size() + addMore; hsIndex++)
        {
            String curKey = "";
            if (addMore == 1)
            {
                if (hsIndex == 0)
                {
                    curKey = "OtherApp";
                }
                else
                {
                    curKey = ((String) Setting.AppList.getKey(hsIndex - addMore)).trim();
                }
            }
            else
            {
                if (hsIndex == 0)
                {
                    curKey = "RecommendApp";
                }
                else if (hsIndex == 1)
                {
                    curKey = "OtherApp";
                }
                else
                {
                    curKey = ((String) Setting.AppList.getKey(hsIndex - addMore)).trim();
                }
            }
            if (curKey.equals(key))
            {
                page = hsIndex;
                break;
            }
        }

        if (mScrollLayout != null)
            mScrollLayout.snapToScreen(page);
    }

    /**
     * Inverse of switchPage: maps a page index reported after a swipe back to its sort key, makes
     * it current and highlights its tab. An index past the last page leaves currentSort unchanged.
     */
    private void switchTabpage(int page)
    {
        int addMore = isShowRecommendPanel ? 2 : 1;
        String key = "";
        for (int hsIndex = 0; hsIndex < Setting.AppList.size() + addMore; hsIndex++)
        {
            String curKey = "";
            if (addMore == 1)
            {
                if (hsIndex == 0)
                {
                    curKey = "OtherApp";
                }
                else
                {
                    curKey = ((String) Setting.AppList.getKey(hsIndex - addMore)).trim();
                }
            }
            else
            {
                if (hsIndex == 0)
                {
                    curKey = "RecommendApp";
                }
                else if (hsIndex == 1)
                {
                    curKey = "OtherApp";
                }
                else
                {
                    curKey = ((String) Setting.AppList.getKey(hsIndex - addMore)).trim();
                }
            }
            if (hsIndex == page)
            {
                // 要切换到的控件
                key = curKey;
                currentSort = curKey;
                break;
            }
        }
        if (tp != null)
        {
            tp.SwitchToPageOnly("TabButton_" + key);
        }
    }

    /**
     * Builds one GridView per tab, in tab order, inside the scroll layout, first creating and
     * placing the layout if RefreshAppList cleared it.
     */
    public void initViews()
    {
        if (mScrollLayout == null)
        {
            mScrollLayout = new ScrollLayout(context, null);
            addView(mScrollLayout, new AbsoluteLayout.LayoutParams(rcWnd.width, lp.height - rcTp.bottom, 0, rcTp.bottom));
        }
        // Column count by integer division: a ScreenWidth of 720 with int110 at 110 gives 6
        // columns.
        int cols = Setting.ScreenWidth / Setting.int110;

        // One package list is read here and shared by every page.
        NoSortHashtable orgAppList = SystemInfo.listPackages(context);
        // The package's own loader entry is never shown in any page.
        orgAppList.remove("com.jallaren:com.jallaren.ScreenLoader");
        int addMore = isShowRecommendPanel ? 2 : 1;
        for (int hsIndex = 0; hsIndex < Setting.AppList.size() + addMore; hsIndex++)
        {
            String key = "";
            if (addMore == 1)
            {
                if (hsIndex == 0)
                {
                    key = "OtherApp";
                }
                else
                {
                    key = ((String) Setting.AppList.getKey(hsIndex - addMore)).trim();
                }
            }
            else
            {
                if (hsIndex == 0)
                {
                    key = "RecommendApp";
                }
                else if (hsIndex == 1)
                {
                    key = "OtherApp";
                }
                else
                {
                    key = ((String) Setting.AppList.getKey(hsIndex - addMore)).trim();
                }
            }

            // Blank keys add no page, matching the tabs AddTabPage skips.
            if (key.equals(""))
                continue;

            GridView appPage = new GridView(context);

            // Running out of memory while building a page stops the rebuild: later pages and the
            // delayed scroll below are skipped.
            try
            {
                appPage.setAdapter(new ImageAdapter(context, GetAppList(key, orgAppList), 0));
            }
            catch (OutOfMemoryError e)
            {
                return;
            }
            appPage.setNumColumns(cols);

            appPage.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                {
                    // Any failure to launch or show the item ends in one error message instead of
                    // an exception.
                    try
                    {
                        // Items are PInfo for installed apps and the add item, or AdInfoEx on the
                        // recommend page.
                        if (parent.getItemAtPosition(position) instanceof SystemInfo.PInfo)
                        {
                            SystemInfo.PInfo item = (SystemInfo.PInfo) parent.getItemAtPosition(position);

                            // 添加应用的入口项
                            if (item.pname.equals("a"))
                            {
                                AddOrMoveApp();
                            }
                            else
                            {
                                Execute.ExcuteApp(context, item.pname, item.cname);
                            }
                        }
                        else if (parent.getItemAtPosition(position) instanceof AdInfoEx)
                        {
                            AdControl.showAdDetail(context, (AdInfoEx) parent.getItemAtPosition(position));
                        }
                    }
                    catch (Exception ex)
                    {
                        Setting.ShowMessage(context, Setting.GetText(context, "OpenAppError"));
                    }
                }
            });

            appPage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
            {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id)
                {

                    // Only PInfo items get the menu; returning false for ads leaves the long press
                    // unhandled.
                    if (parent.getItemAtPosition(pos) instanceof SystemInfo.PInfo)
                    {
                        final SystemInfo.PInfo dp = (SystemInfo.PInfo) parent.getItemAtPosition(pos);
                        final String pname = dp.pname;
                        final String cname = dp.cname;
                        final String title = dp.appname;

                        // One slot per AppList key plus a last one for OtherApp; slots for the
                        // current sort, for sorts named like the recommend tab and for OtherApp
                        // while it is current stay null.
                        int count = Setting.AppList.size() + 1;// 到其他应用列表的菜单
                        Object[] menuMoveTo = new Object[count];

                        Object[] menuUpdate = new Object[count - 1];
                        Object[] menuDelete = new Object[count - 1];
                        for (int hsIndex = 0; hsIndex < Setting.AppList.size(); hsIndex++)
                        {
                            String key = ((String) Setting.AppList.getKey(hsIndex)).trim();
                            if (isRecommendTab(key))
                                continue;
                            if (!currentSort.equals(key))
                                menuMoveTo[hsIndex] = key + ":MoveTo_" + key;
                            menuDelete[hsIndex] = key + ":" + "Delete_" + key;
                            menuUpdate[hsIndex] = key + ":" + "Update_" + key;
                        }
                        if (!currentSort.equals("OtherApp"))
                        {
                            menuMoveTo[Setting.AppList.size()] = Setting.GetText(context, "MenuOtherApp") + ":" + "MoveTo_OtherApp";
                        }

                        // Menu entries are "label:command", and the command is what the listener
                        // below compares; the move submenu is an empty string when there are no
                        // user sorts.
                        MenuPanel mp = new MenuPanel(context, new Object[] { Setting.GetText(context, "MenuOpenApp") + ":OpenApp",
                                Setting.GetText(context, "MenuUninstallApp") + ":UninstallApp",
                                Setting.GetText(context, "MenuCreateShutCut") + ":CreateShutCut",
                                Setting.GetText(context, "MenuRenameFile") + ":Rename",
                                Setting.GetText(context, "MenuUpdateAppIconFun") + ":UpdateAppIconFun",
                                Setting.GetText(context, "MenuDetailApp") + "-:DetailApp",
                                !hasTapPage ? "" : new Object[] { Setting.GetText(context, "MenuMoveTo") + ":MoveTo", menuMoveTo } });
                        mp.setTag("MenuPanel_1");
                        mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener()
                        {
                            @Override
                            public void Operate(EventPool.OperateEvent event)
                            {
                                // Commands are dispatched by name; "MoveTo_", "Delete_" and
                                // "Update_" carry a sort name after the prefix.
                                String menuName = event.getPara().toString();
                                if (menuName.equals("OpenApp"))
                                {
                                    Execute.ExcuteApp(context, pname, cname);
                                }
                                else if (menuName.equals("UninstallApp"))
                                {
                                    Execute.UnInstallApp(context, pname);
                                    // 关闭程序窗口
                                    InstalledApps.this.Close();
                                }
                                else if (menuName.equals("DetailApp"))
                                {
                                    Setting.showInstalledAppDetails(context, pname);
                                }
                                else if (menuName.equals("CreateShutCut"))
                                {
                                    CreateShutCut(pname, cname);
                                }
                                else if (menuName.contains("MoveTo_"))
                                {
                                    // Apps are identified as "package:class", the same key used in
                                    // the stored sort entries.
                                    InstalledApps.this.MoveMenu(menuName, pname + ":" + cname);
                                }
                                else if (menuName.equals("CreateSort"))
                                {
                                    CreateSort();
                                }
                                else if (menuName.contains("Delete_"))
                                {
                                    DeleteSort(menuName.replace("Delete_", ""));
                                }
                                else if (menuName.contains("Update_"))
                                {
                                    UpdateSort(menuName.replace("Update_", ""));
                                }
                                else if (menuName.equals("Rename"))
                                {
                                    Rename(pname + ":" + cname, title);
                                }
                                else if (menuName.equals("AppBackground"))
                                {
                                    Launcher.getInstance(context).SetAppBackground(true);
                                }
                                else if (menuName.equals("ClearAppBackground"))
                                {
                                    Launcher.getInstance(context).SetAppBackground(false);
                                }
                                else if (menuName.equals("UpdateAppIconFun"))
                                {
                                    Launcher.getInstance(context).UpdateAppIcon(pname, cname, true, Setting.ScreenWidth, Setting.WorkSpaceHeight);
                                }
                                else if (menuName.equals("UpdateAppIconOnline"))
                                {
                                    Launcher.getInstance(context).UpdateAppIconOnline(pname, cname, true, Setting.ScreenWidth,
                                            Setting.WorkSpaceHeight);
                                }
                                else if (menuName.equals("RestoreDefaultAppIcon"))
                                {
                                    Launcher.getInstance(context).RestoreDefaultAppIcon(pname, cname, true);
                                }
                            }
                        });
                        // The menu appears by being added to the Launcher's al view; if that fails
                        // the error is ignored and no menu is shown.
                        try
                        {
                            Launcher.getInstance(context).al.addView(mp);
                        }
                        catch (Exception e)
                        {
                        }
                    }
                    else
                    {
                        return false;
                    }
                    return true;
                }

            });

            appPage.setOnTouchListener(new View.OnTouchListener()
            {

                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // On touch-down calls the Launcher's DesktopClick and records the raw screen
                    // coordinates in Setting.MouseX and Setting.MouseY.
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        try
                        {
                            Launcher.getInstance(context).DesktopClick();
                            Setting.MouseX = (int) event.getRawX();
                            Setting.MouseY = (int) event.getRawY();
                        }
                        catch (Exception e)
                        {
                        }
                    }
                    // Returning false leaves the event unconsumed, so the grid still scrolls and
                    // handles clicks and long presses.
                    return false;
                }
            });

            // Set again on each pass with an equivalent listener; a swipe reports the new page
            // index, which switchTabpage turns back into a tab.
            mScrollLayout.setOnSwichedPage(new EventPool().new OperateEventListener()
            {
                @Override
                public void Operate(EventPool.OperateEvent event)
                {
                    currentPage = Integer.parseInt(event.getPara().toString());
                    switchTabpage(currentPage);
                }
            });

            mScrollLayout.addView(appPage);
            mScrollLayout.setLoopMode(false);
        }

        // Delayed 20 ms so the scroll layout has all its pages before it is asked to show the
        // current sort's page.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                switchPage(currentSort);
            }
        }, 20);
    }

    /**
     * True for the three literal recommend labels checked here; a user sort with such a name is
     * left out of the move submenu.
     */
    private boolean isRecommendTab(String tabText)
    {
        if (tabText.equals("推荐") || tabText.equals("推薦") || tabText.equals("Recommend"))
            return true;
        return false;
    }

    /**
     * Places a desktop shortcut for the app when the Launcher reports a valid cell; success also
     * closes this window. With no valid cell nothing is shown, and any exception is swallowed.
     */
    private void CreateShutCut(String packageName, String className)
    {
        try
        {
            if (Launcher.getInstance(context).checkValidCell())
            {
                if (Launcher.getInstance(context).AddShortCut(packageName, className, null))
                {
                    Setting.ShowMessage(context, Setting.GetText(context, "CreateShutCutSuccess"));
                    Close();
                }
                else
                {
                    Setting.ShowMessage(context, Setting.GetText(context, "MenuCreateShutCutFailure"));
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Opens a full-window SettingShortCut picker seeded with the current sort's entries, and its
     * answer replaces that sort's whole list. currentSort must be an AppList key, which holds when
     * this is opened from the add item that only custom sort pages contain.
     */
    public void AddOrMoveApp()
    {
        final String currentSortApp = Setting.AppList.get(currentSort).toString();
        SettingShortCut sd = new SettingShortCut(context, new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0), currentSortApp);
        sd.bringToFront();

        // The tag lets AdjustPosition find and resize this overlay.
        sd.setTag("SettingShortCut");
        sd.setOnSelectedAppListener(new EventPool().new OperateEventListener()
        {
            @Override
            public void Operate(EventPool.OperateEvent event)
            {
                String currentSortApp = event.getPara().toString();
                CloseWindow("SettingShortCut");
                // CloseEvent means the picker was dismissed without a choice, so nothing is saved.
                if (currentSortApp.equals("CloseEvent"))
                    return;

                // Wrapped so every entry has a comma on both sides: "a:b^,c:d^" becomes
                // ",a:b^,c:d^,".
                currentSortApp = ("," + currentSortApp + ",").replace(",,", ",");

                Setting.AppList.put(currentSort, currentSortApp);
                String strApp = "";
                for (int hsIndex = 0; hsIndex < Setting.AppList.size(); hsIndex++)
                {
                    String key = ((String) Setting.AppList.getKey(hsIndex)).trim();
                    String apps = ((String) Setting.AppList.get(hsIndex)).trim();
                    strApp += key + "^" + apps + "|";
                }
                Setting.SetConfig(context, "AppList", strApp);
                UpdateData();
            }
        });
        addView(sd);
    }

    /**
     * Rebuilds every page from fresh package data.
     */
    @Override
    public void FireSpecialOperate()
    {
        RefreshAppList();
    }

    /**
     * Receives the empty message sent from UpdateData's helper thread and rebuilds the pages on
     * the Looper it was created with.
     */
    class MessageHandler extends Handler
    {
        public MessageHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            RefreshAppList();
        }
    }

    /**
     * FirstSmartSortAlert is set only after a successful sort answer, so a failed first attempt is
     * retried the next time this window is built.
     */
    private void FirstSmartSort()
    {
        String hasAlert = Setting.GetConfig(context, "FirstSmartSortAlert", false);
        if (!hasAlert.equals("true"))
        {
            SmartSort(true);
        }
    }

    /**
     * Sends the names of all installed packages to the remote sort service through AQuery, naming
     * parserBaseThemeList1 as the callback AQuery invokes on this object.
     */
    public void SmartSort()
    {

        String packages = "";
        for (int position = 0; position < SystemInfo.listPackages(context).size(); position++)
        {
            SystemInfo.PInfo dp = (SystemInfo.PInfo) SystemInfo.listPackages(context).get(position);
            // The condition is true for every position inside the loop, so each name is followed
            // by a comma, e.g. "com.a,com.b,".
            packages = packages + dp.pname + (position < SystemInfo.listPackages(context).size() ? "," : "");
        }
        String url = "http://sort.example/tools/GetSortedAppsList.aspx?simple=true&package=" + packages;
        AQuery aq = new AQuery(Launcher.getInstance(context), this);
        aq.ajax(url, XmlDom.class, -1, this, "parserBaseThemeList1");
    }

    /**
     * With isFirst true the request goes out at once; with false the user confirms first, then the
     * same request is sent.
     */
    public void SmartSort(boolean isFirst)
    {
        // Kept in a field because the callback reads it to decide whether to report the result.
        this.isFirst = isFirst;
        if (isFirst)
        {
            SmartSort();
        }
        else
        {
            new CommonDialog(context).setTitle(Setting.GetText(context, "Tips")).setMessage(isFirst ? context.getString(R.string.ex_auto_sort_first) : context.getString(R.string.ex_auto_sort)).setIconId(R.drawable.icon_question)
                    .setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            String packages = "";
                            for (int position = 0; position < SystemInfo.listPackages(context).size(); position++)
                            {
                                SystemInfo.PInfo dp = (SystemInfo.PInfo) SystemInfo.listPackages(context).get(position);
                                packages = packages + dp.pname + (position < SystemInfo.listPackages(context).size() ? "," : "");
                            }
                            String url = "http://sort.example/tools/GetSortedAppsList.aspx?simple=true&package=" + packages;
                            AQuery aq = new AQuery(Launcher.getInstance(context), InstalledApps.this);
                            aq.ajax(url, XmlDom.class, -1, InstalledApps.this, "parserBaseThemeList1");

                        }
                    }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            dialog.cancel();
                        }
                    }).show();
        }
    }

    /**
     * Replaces every user sort with the service's answer, then rebuilds the tabs and pages and
     * marks the first auto sort as done.
     */
    public void parserBaseThemeList1(String url, XmlDom xml, AjaxStatus status)
    {

        // An answer holds a sort for the apps it was sent; one with none is no sort answer
        if (status.getCode() == 200 && xml != null && xml.tags("sort").size() > 0)
        {
            // Built in the AppList config format: "name^," then one "package:class^," per
            // installed package named in the sort's text, then "|"; a sort Games whose text names
            // com.a, with class com.a.Main, gives "Games^,com.a:com.a.Main^,|".
            StringBuffer applist = new StringBuffer("");
            List<XmlDom> themeEnries = xml.tags("sort");
            for (XmlDom entry : themeEnries)
            {
                String sortName = entry.attr("name");
                String packages = entry.text();

                // The sort with the literal name skipped here is not stored, so its apps land on
                // the OtherApp page, which lists all apps outside stored sorts.
                if (!sortName.equals("其他"))
                {
                    applist.append(sortName + "^,");
                    for (int position = 0; position < SystemInfo.listPackages(context).size(); position++)
                    {
                        SystemInfo.PInfo dp = (SystemInfo.PInfo) SystemInfo.listPackages(context).get(position);
                        // Matched by substring of the sort's text, so a package name contained in
                        // a longer listed name also matches.
                        if (packages.contains(dp.pname))
                        {
                            applist.append(dp.pname + ":" + dp.cname + "^,");
                        }
                    }
                    applist.append("|");
                    Setting.AppList.clear();
                }
            }
            // An automatic sort also restores the recommend tab to its default visibility and
            // title.
            isShowRecommendPanel = !Setting.IsEnglish;
            Setting.SetConfig(context, "ShowRecommendApp", isShowRecommendPanel);
            RecommendPanelTitle = Setting.GetText(context, "MenuRecommendApp");
            Setting.SetConfig(context, "RecommendPanelTitle", RecommendPanelTitle);
            // The new string overwrites the whole AppList config, and Setting.InitApplist runs
            // before the tabs are rebuilt from Setting.AppList.
            Setting.SetConfig(context, "AppList", applist.toString());
            Setting.InitApplist(context);
            // The old tab bar is removed before AddTabPage adds a new one.
            removeView(tp);
            AddTabPage();
            UpdateData();
            Setting.SetConfig(context, "FirstSmartSortAlert", true);
            if (!isFirst)
                Setting.ShowMessage(context, context.getString(R.string.ex_auto_success));
        }
        else
        {
            // Failures stay silent on the first, automatic attempt.
            if (!isFirst)
                Setting.ShowMessage(context, context.getString(R.string.ex_auto_fail));
        }
    }

    /**
     * Feeds one page's NoSortHashtable to its GridView by position; items are either PInfo or
     * AdInfoEx.
     */
    public class ImageAdapter extends BaseAdapter
    {
        private NoSortHashtable list;

        public ImageAdapter(Context c, NoSortHashtable listApp, int page)
        {
            list = listApp;
        }

        public int getCount()
        {
            return list.size();
        }

        public Object getItem(int position)
        {
            // Returns the value at the position, which the grid's click handlers read through
            // getItemAtPosition.
            return list.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Cell views are built once and reused; the holder kept in the view's tag gives the icon
         * and label to rebind.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                LinearLayout myLayout = new LinearLayout(context);
                myLayout.setOrientation(LinearLayout.VERTICAL);
                myLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                holder = new ViewHolder();
                holder.icon = new ImageView(context);
                // The icon is Setting.int72 square, cropped to fill, with padding on every side
                // but the bottom.
                holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int72, Setting.int72));
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

                holder.icon.setPadding(Setting.int8, Setting.int8, Setting.int8, 0);

                myLayout.addView(holder.icon);
                holder.txtName = Setting.AddAlwaysMarqueeTextView(context, myLayout, "", 0, 0, 0, 0);
                holder.txtName.setGravity(Gravity.CENTER_HORIZONTAL);
                holder.txtName.setTextColor(Color.BLACK);
                holder.txtName.setTextSize(Setting.RatioFont(14));
                holder.txtName.setPadding(Setting.int8, Setting.int8, 0, 0);

                myLayout.addStatesFromChildren();
                convertView = myLayout;
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // Binds by item type; the add item is a PInfo too, so it gets whatever icon
            // SystemInfo.GetAppIcon returns for it.
            Object info = list.get(position);
            if (info instanceof SystemInfo.PInfo)
            {
                SystemInfo.PInfo dp = (SystemInfo.PInfo) list.get(position);
                holder.icon.setImageBitmap(SystemInfo.GetAppIcon(context, dp));
                holder.txtName.setText(dp.appname);

            }
            else if (info instanceof AdInfoEx)
            {
                AdInfoEx dp = (AdInfoEx) list.get(position);
                holder.icon.setImageBitmap(dp.getAdIcon());
                holder.txtName.setText(dp.getAdName());

            }

            return convertView;
        }

        /**
         * Views of one cell, kept in its tag so getView does not rebuild them.
         */
        private class ViewHolder
        {
            ImageView icon;
            AlwaysMarqueeTextView txtName;
        }
    }

}
