/*
 * Shows every installed app in swipeable pages, one page per category, with a tab strip above the
 * pager, and lets the user create, rename, delete and fill categories and move apps between them.
 * Categories live in Setting.AppList and are stored under the "AppList" preference as
 * "name^,package:class^,...|" entries. Each edit rewrites that string, uploads it through
 * saveConfig and calls initData to rebuild. initData lists packages on a worker thread; on the
 * handler, getList turns them into parallel lists of page names and app lists, and createViews
 * builds one GridView page per name. The searchKey field filters apps by name and lets slower,
 * older loads drop their results.
 */
package com.jallaren;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.androidquery.util.XmlDom;
import com.jallaren.control.MenuPanel;
import com.jallaren.control.SettingShortCut;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.adapter.MyPagerAdapter;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.garnetor.mobiletool.Execute;
import com.garnetor.mobiletool.SystemInfo;
import com.jallaren.newmobiletool.ThreadManager;
import com.fenravan.SharedPreferencesUtils;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.EventPool;
import com.garnetor.lib.viewpagerindicator.TabPageIndicator;
import com.garnetor.mobiletool.NetworkUtils;
import com.garnetor.mobiletool.NoSortHashtable;
import com.garnetor.mobiletool.StringUtil;
import com.garnetor.mobiletool.SystemInfo.PInfo;
import com.jallaren.ad.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安卓风格全部分类应用
 */

public class AppsClassifyAndroidControll extends BaseAppsControll {
    private View mRootView;
    private TabPageIndicator mTabScrollView;
    private ViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;
    /**
     * The category the menus act on. It is set by tab selection, tab long-press and the edit
     * dialogs, and createViews sets it again from curIndex on each rebuild.
     */
    public String currentSort = "";//当前类别名称
    /**
     * Holds one ArrayList<PInfo> per page, at the same index as that page's name in listKeys.
     * getList refills both lists together.
     */
    private List<Object> listAppTemp;//所有应用（包括别的分类）
    List<String> listKeys;//分类名称
    /**
     * Index of the selected page. It is kept across rebuilds so the pager reopens on the same
     * page, and createViews clamps it when fewer pages come back.
     */
    private int curIndex = 0;
    /**
     * Non-null only while the app chooser panel is open, which is exactly what isEditMode reports.
     */
    private SettingShortCut settingShortCut;//设置快捷方式
    /**
     * Page views handed to MyPagerAdapter, with one GridView per entry of listKeys.
     */
    private ArrayList<View> viewControlContainter;
    /**
     * Set by goSearch. initData, getList and createViews compare their own key with this field to
     * discard stale work, and GetAppList filters by this field directly.
     */
    public String searchKey;//搜索关键字
    /**
     * Shared by SmartSort runs. Both the success and the failure callbacks hide the progress shown
     * through it.
     */
    private ProgressHelper mProgressHelper;//进度条


    public AppsClassifyAndroidControll(Context ctxt, Handler parentHandler, AbsoluteLayout.LayoutParams lp, InstalledAppsWnd parent) {
        super(ctxt, parentHandler, lp, parent);
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void initView() {
        // Inflates the pager layout. getView returns null until this has run.
        mRootView = View.inflate(context, R.layout.earn_exchange, null);
        mTabScrollView = mRootView.findViewById(R.id.eindicator);
        mViewPager = mRootView.findViewById(R.id.eviewPager);
        // The container is created once and then reused, so createViews can clear it in place.
        if (viewControlContainter == null) {
            viewControlContainter = new ArrayList<View>();
        }
    }

    /**
     * 显示分类菜单选项
     */
    private void ShowSortMenu(String sortName) {
        // The uncategorised page cannot be edited, because it holds whatever no category lists, so
        // only a tip is shown for it.
        if ("OtherApp".equals(sortName)) {
            ToastUtils.showLongToast(context, context.getString(R.string.MenuOtherAppTips));
            return;
        }
        // Each item is "label:Action", and the listener below matches the Action part with
        // contains. An empty string stands for a hidden item, so the often used page offers only
        // delete, while a custom category offers rename, delete and add apps.
        String MenuUpdateSort = "OftenUsedApp".equals(sortName) ? "" : context.getString(R.string.MenuUpdateSort) + ":UpdateSort";
        String MenuDeleteSort = context.getString(R.string.MenuDeleteSort) + ":DeleteSort";
        String MenuAddApp = !"OftenUsedApp".equals(sortName) ? context.getString(R.string.MenuAddApp) + ":MenuAddApp" : "";
        Object[] menuItems = {MenuUpdateSort, MenuDeleteSort, MenuAddApp};
        MenuPanel menuPanel = new MenuPanel(context, menuItems);
        menuPanel.setTag("MenuPanel_1");
        // The handlers use currentSort, which the tab long-press sets just before this menu is
        // shown.
        menuPanel.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
            public void Operate(EventPool.OperateEvent e) {
                String name = e.getPara().toString();
                if (name.contains("DeleteSort")) {
                    DeleteSort(currentSort);
                } else if (name.contains("UpdateSort")) {
                    UpdateSort(currentSort);
                } else if (name.contains("MenuAddApp")) {
                    AddOrMoveApp();
                }
            }
        });
        // The panel is attached to the launcher's root layout. If there is no launcher instance or
        // adding fails, the exception is swallowed and no menu appears.
        try {
            if (Launcher.getInstance(context) != null) {
                Launcher.getInstance(context).al.addView(menuPanel);
            }
        } catch (Exception e) {
        }

    }

    /**
     * 保存应用列表到服务器
     */
    public void saveConfig() {
        // Sends the whole local category string, not just the last change. Every caller writes the
        // preference first, so the upload matches the local state.
        String appsList = SharedPreferencesUtils.GetConfig(context, "AppList");
        String url = Setting.WebRootTools + "tools/SaveUserSortedAppsList.aspx";
        Map map = new HashMap();
        map.put("AppData", appsList);
        // The Type field separates the English category set from the other one on the server.
        if (!Setting.IsEnglish) {
            map.put("Type", "AppConfig");
        } else {
            map.put("Type", "AppConfig_english");
        }
        map.put("UserName", Setting.getUserInfo(context).UserName);
        // The result of the request is ignored because every callback is empty, so a failed upload
        // leaves only the local copy.
        NetworkUtils.goNetWork(context, url, map, String.class, false, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStart(String s) {
            }

            @Override
            public void onStop(String s) {

            }

            @Override
            public void onSuccess(String s, String emsg) {
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum networkFialEnum, String s, String emsg) {
            }
        });
    }

    @Override
    public void initData() {
        //获取智能分类
        if (!Setting.GetConfig(context, "AppsFirstSmartSortAlert", false).equals("true") && NetworkUtils.isNetworkAvailable) {
            FirstSmartSort();
        } else {
            initData(searchKey);
        }
    }

    /**
     * 初始化数据
     *
     * @param searchKey 搜索关键字
     */
    public void initData(String searchKey) {
        // Package listing runs off the UI thread; the lists and views are built on the handler. The searchKey
        // parameter is compared with the field at each stage so a result from an older search is
        // dropped instead of overwriting a newer one.
        ThreadManager.getThreadProxyPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Keys in this table are "package:class" strings, which is why the launcher's
                    // own entry is removed in that form.
                    NoSortHashtable distinctPackagesList = SystemInfo.listPackages(context);
                    distinctPackagesList.remove("com.jallaren:com.jallaren.launcher");
                    // Defaults to true. Deleting the often used page sets it to false, and getList
                    // then skips index 0.
                    boolean showOftenUseSort = StringUtil.toBool(Setting.GetConfig(context, "OftenUsedAppFlag", true));
                    // Checked after the slow listing work, since goSearch may have changed the
                    // field meanwhile. An empty key always passes, so a plain reload is never
                    // dropped by this check.
                    if (TextUtils.isEmpty(searchKey) || searchKey.equals(AppsClassifyAndroidControll.this.searchKey)) {
                    } else {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The check runs again on the UI thread because a newer search may
                            // arrive while this post waits in the queue.
                            if (TextUtils.isEmpty(searchKey) || searchKey.equals(AppsClassifyAndroidControll.this.searchKey)) {
                            } else {
                                return;
                            }
                            // A limit of 2 adds the often used page and the uncategorised page
                            // around the stored categories.
                            getList(distinctPackagesList, 2, showOftenUseSort, searchKey);
                            createViews(searchKey);
                        }
                    });
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 设置显示列表
     *
     * @param distinctPackagesList 应用列表
     * @param limit                额外分类个数
     */
    private synchronized void getList(NoSortHashtable distinctPackagesList, int limit, boolean showOftenUseSort, String searchKey) {
        // The lists are cleared in place rather than replaced with new ones.
        if (listAppTemp != null) {
            listAppTemp.clear();
        } else {
            listAppTemp = new ArrayList<>();
        }
        if (listKeys != null) {
            listKeys.clear();
        } else {
            listKeys = new ArrayList<String>();
        }
        //遍历应用分类
        for (int i = 0; i < Setting.AppList.size() + limit; i++) {
            // Stops filling as soon as a newer search replaces the key. createViews rejects the
            // same key, so the half-filled lists are never drawn.
            if (!TextUtils.isEmpty(searchKey) && !searchKey.equals(this.searchKey)) {
                return;
            }

            String sortKey;
            if (i == 0) {
                if (!showOftenUseSort) {
                    // Skipping index 0 adds no entry at all, so every later page index shifts down
                    // by one.
                    continue;
                }
                sortKey = "OftenUsedApp";
            } else if (i == Setting.AppList.size() + limit - 1) {
                sortKey = "OtherApp";
            } else {
                sortKey = ((String) Setting.AppList.getKey(i - 1)).trim();
            }
            NoSortHashtable appList = GetAppList(sortKey, distinctPackagesList);
            // With no search at all, every page is kept, even an empty one, so the tabs stay
            // fixed. During a search, a page with no match is dropped.
            if (TextUtils.isEmpty(searchKey) && TextUtils.isEmpty(this.searchKey)) {
                fomatData(sortKey, appList);
            } else {
                if (appList != null && appList.size() > 0) {
                    fomatData(sortKey, appList);
                }
            }

        }
    }

    private void fomatData(String sortKey, NoSortHashtable appList) {
        // The name and the list are added together so their indexes stay equal.
        listKeys.add(sortKey);
        ArrayList<PInfo> contentItem = new ArrayList<>();
        if (appList != null) {
            // The table is read by position here, keeping the order in which GetAppList inserted
            // the apps.
            for (int k = 0; k < appList.size(); k++) {
                contentItem.add((PInfo) appList.get(k));
            }
        }
        listAppTemp.add(contentItem);
    }

    /**
     * 构建View
     */
    private void createViews(String searchKey) {
        try {
            // An empty key always passes, which lets AdjustPosition rebuild with "" whatever
            // search is active.
            if (TextUtils.isEmpty(searchKey) || searchKey.equals(this.searchKey)) {
            } else {
                return;
            }
            // The old pages are dropped and the adapter is told before the children are removed,
            // so the pager holds no views built from the previous lists.
            if (viewControlContainter != null) {
                viewControlContainter.clear();
                if (mPagerAdapter != null) {
                    mPagerAdapter.notifyDataSetChanged();
                }
                mViewPager.removeAllViews();
            }
            int iconSize = Setting.int96;
            for (int i = 0; i < listKeys.size(); i++) {
                GridView view = new GridView(context);
                // The column count is the width divided by the icon size, rounded down. A width of
                // 720 with an icon size of 96 gives 7 columns.
                view.setNumColumns(lp.width / (iconSize));
                view.setSelector(R.color.translucent);
                // Each page gets its own adapter over the list built for the same index, and the
                // listeners below capture that adapter.
                PinYinSortGroupMemberAdapter adapter = new PinYinSortGroupMemberAdapter(context, (ArrayList<PInfo>) listAppTemp.get(i), lp, this);
                view.setAdapter(adapter);
                viewControlContainter.add(view);
                view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        PInfo pinfo = (PInfo) adapter.getItem(position);
                        // currentSort names the selected page, which is the page whose grid
                        // received the press.
                        getInstalledAppsWnd().longClick(pinfo, currentSort);
                        return true;
                    }
                });
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The window's search key is saved first, and then the app is started by
                        // its package and class name.
                        getInstalledAppsWnd().saveSearchKey();
                        PInfo pinfo = (PInfo) adapter.getItem(position);
                        Execute.ExcuteApp(context, pinfo.pname, pinfo.cname);
                    }
                });

            }

            // A new adapter is built on every rebuild instead of refreshing the old one.
            mPagerAdapter = new MyPagerAdapter(viewControlContainter);
            mViewPager.setAdapter(mPagerAdapter);
            mPagerAdapter.setTitles(listKeys);

            mTabScrollView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // currentSort is set before the menu opens, so the menu's handlers act on the
                    // pressed tab rather than the visible page. Returning false leaves the event
                    // unhandled.
                    currentSort = listKeys.get(position);
                    curIndex = position;
                    ShowSortMenu(currentSort);
                    return false;
                }
            });
            mTabScrollView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps curIndex and currentSort in step with the visible page.
                    curIndex = position;
                    currentSort = listKeys.get(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Clamps the kept index when fewer pages come back, so with 5 pages before and 3 now,
            // index 4 becomes 2. An empty list leaves the index unchanged.
            if (listKeys != null && curIndex >= listKeys.size() && listKeys.size() > 0) curIndex = listKeys.size() - 1;
            if (listKeys != null && listKeys.size() > 0) currentSort = listKeys.get(curIndex);
            // Binds the tabs to the pager and reopens the kept page.
            mTabScrollView.setViewPager(mViewPager, curIndex);
        } catch (Exception e) {

        }
    }

    public void AddOrMoveApp() {
        // Only stored categories can be filled. The often used and uncategorised names are not
        // AppList keys, so nothing opens for them.
        if (Setting.AppList.get(currentSort) == null) {
            return;
        }
        String chooseApps = Setting.AppList.get(currentSort).toString();
        // With a top menu, the panel is taller by Setting.int40 so that it also covers the menu
        // area.
        settingShortCut = new SettingShortCut(context, new AbsoluteLayout.LayoutParams(lp.width, !mInstalledAppsWnd.hasTopMenu ? lp.height : (lp.height + Setting.int40), 0, 0), chooseApps);
        settingShortCut.bringToFront();
        settingShortCut.setTag("SettingShortCut");
        settingShortCut.setOnSelectedAppListener(new EventPool().new OperateEventListener() {
            public void Operate(EventPool.OperateEvent e) {
                // The panel is removed first, whether the user chose apps or simply closed it.
                setEditMode(false);
                String chooseApps = e.getPara().toString();
                // "CloseEvent" means the panel closed without a choice, so nothing is saved.
                if (chooseApps.equals("CloseEvent")) {
                    return;
                }
                // Wraps the choice in commas and folds doubled ones. "a:b^,c:d^" becomes
                // ",a:b^,c:d^,", and "a:b^," becomes ",a:b^,".
                String rchooseApps = ("," + chooseApps + ",").replace(",,", ",");
                Setting.AppList.put(currentSort, rchooseApps);
                String config = "";
                // Rebuilds the whole preference string as "name^apps|" for every category,
                // skipping any entry whose key or value is null.
                for (int i = 0; i < Setting.AppList.size(); i++) {
                    if (Setting.AppList.getKey(i) != null && Setting.AppList.get(i) != null) {
                        config += ((String) Setting.AppList.getKey(i)).trim() + "^" + ((String) Setting.AppList.get(i)).trim() + "|";
                    }
                }
                SharedPreferencesUtils.SetConfig(context, "AppList", config);
                saveConfig();
                initData();
                // When this window has a top menu, the app window on the other launcher page is
                // refreshed so that it shows the same categories.
                if (Launcher.getInstance(context).getOneMinusControl() != null
                        && Launcher.getInstance(context).getOneMinusControl().mInstalledAppsWnd != null
                        && mInstalledAppsWnd.hasTopMenu) {
                    Launcher.getInstance(context).getOneMinusControl().mInstalledAppsWnd.refresh();
                }
            }
        });
        getInstalledAppsWnd().addView(settingShortCut);
        setEditMode(true);
    }

    /**
     * 编辑分类名称
     */
    public void UpdateSort(final String orgSortName) {
        final EditText edit = new EditText(context);
        edit.setBackgroundResource(R.drawable.bg_gray_edit);
        edit.setText(orgSortName);
        edit.setTextSize(14);
        edit.setPadding(Setting.int5, Setting.int5, Setting.int5, Setting.int5);
        CommonDialog d = new CommonDialog(context).setIconId(R.drawable.icon_alert).setTitle(context.getString(R.string.InputTips)).setMessage(context.getString(R.string.UpdateSortTips)).setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newsort = edit.getText().toString().trim();
                String config = "";
                // The separators of the stored string (|, ^, comma and colon) are stripped so a
                // name cannot break its parsing. An empty result or an unchanged name shows the
                // tip and returns without cancelling the dialog.
                String sort = newsort.replace("|", "").replace("^", "").replace(",", "").replace(":", "");
                if (sort.equals("") || sort.equals(orgSortName)) {
                    Setting.ShowMessage(context, context.getString(R.string.UpdateSortTips));
                    return;
                }
                // Copies the table in order while renaming the one key. If the new name already
                // exists, the two app strings are merged under the first position of that name.
                NoSortHashtable AppListN = new NoSortHashtable();
                for (int i = 0; i < Setting.AppList.size(); i++) {
                    String key = ((String) Setting.AppList.getKey(i)).trim();
                    String value = ((String) Setting.AppList.get(i)).trim();
                    if (orgSortName.equals(key)) {
                        key = sort;
                    }
                    if (AppListN.get(key) != null) {
                        // Merging ",a:b^," with ",c:d^," first gives ",a:b^,,c:d^," and then
                        // ",a:b^,c:d^,".
                        value = (AppListN.get(key).toString() + value).replace(",,", ",");
                    }
                    AppListN.put(key, value);
                }
                // The old table is emptied before it is replaced, so any holder of the old
                // reference sees an empty table.
                Setting.AppList.clear();
                Setting.AppList = AppListN;
                for (int i = 0; i < Setting.AppList.size(); i++) {
                    config += ((String) Setting.AppList.getKey(i)).trim() + "^" + ((String) Setting.AppList.get(i)).trim() + "|";
                }
                SharedPreferencesUtils.SetConfig(context, "AppList", config);
                saveConfig();
                currentSort = sort;
                initData();
                dialog.cancel();
            }
        }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        d.setView(edit);
        d.SetAutoCloseMode(false);
        d.show();
    }

    /**
     * 删除分类名称
     *
     * @param sortName 分类名称
     */
    public void DeleteSort(final String sortName) {
        CommonDialog d = new CommonDialog(context).setTitle(context.getString(R.string.Alarm)).setMessage(context.getString(R.string.ConfirmDeleteSort)).setIconId(R.drawable.icon_question).setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The often used page is not stored in AppList, so deleting it only turns its flag
                // off and getList leaves it out.
                if ("OftenUsedApp".equals(sortName)) {
                    Setting.SetConfig(context, "OftenUsedAppFlag", false);
                } else {
                    // No category lists the apps of the removed category anymore, so they appear
                    // on the uncategorised page.
                    Setting.AppList.remove(sortName);
                    String config = "";
                    for (int i = 0; i < Setting.AppList.size(); i++) {
                        if (Setting.AppList.getKey(i) != null && Setting.AppList.get(i) != null) {
                            config += ((String) Setting.AppList.getKey(i)).trim() + "^" + ((String) Setting.AppList.get(i)).trim() + "|";
                        }
                    }
                    SharedPreferencesUtils.SetConfig(context, "AppList", config);
                    saveConfig();
                    currentSort = "OtherApp";
                }
                initData();
                if (Launcher.getInstance(context).getOneMinusControl() != null
                        && Launcher.getInstance(context).getOneMinusControl().mInstalledAppsWnd != null
                        && mInstalledAppsWnd.hasTopMenu) {
                    Launcher.getInstance(context).getOneMinusControl().mInstalledAppsWnd.refresh();
                }
            }
        }).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        d.show();
    }

    /**
     * 创建分类
     */
    public void CreateSort() {
        final EditText edit = new EditText(context);
        edit.setText("");
        edit.setBackgroundResource(R.drawable.bg_gray_edit);
        edit.setTextSize(14);
        CommonDialog d = new CommonDialog(context).setIconId(R.drawable.icon_alert).setTitle(context.getString(R.string.InputTips)).setMessage(context.getString(R.string.CreateSortTips)).setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String sort = edit.getText().toString().trim();
                String config = "";
                // Uses the same separator stripping as renaming. An empty name, or one equal to an
                // existing trimmed key, is refused with a message.
                sort = sort.replace("|", "").replace("^", "").replace(",", "").replace(":", "");
                if (sort.equals("")) {
                    Setting.ShowMessage(context, context.getString(R.string.CreateSortTips));
                    return;
                }
                for (int i = 0; i < Setting.AppList.size(); i++) {
                    if (sort.equals(((String) Setting.AppList.getKey(i)).trim())) {
                        Setting.ShowMessage(context, context.getString(R.string.CreateSortFailure));
                        return;
                    }
                }
                // The new category starts with an empty app string, so its page is shown empty
                // until apps are added.
                Setting.AppList.put(sort, "");
                for (int i = 0; i < Setting.AppList.size(); i++) {
                    config += ((String) Setting.AppList.getKey(i)).trim() + "^" + ((String) Setting.AppList.get(i)).trim() + "|";
                }
                SharedPreferencesUtils.SetConfig(context, "AppList", config);
                saveConfig();
                currentSort = sort;
                initData();
                if (Launcher.getInstance(context).getOneMinusControl() != null
                        && Launcher.getInstance(context).getOneMinusControl().mInstalledAppsWnd != null
                        && mInstalledAppsWnd.hasTopMenu) {
                    Launcher.getInstance(context).getOneMinusControl().mInstalledAppsWnd.refresh();
                }
                dialog.cancel();
            }
        }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        d.setView(edit);
        d.SetAutoCloseMode(false);
        d.show();
    }

    public void MoveMenu(String flag, String par) {
        String newcontent = "";
        // flag is "MoveTo_" followed by the target category. par names the app as it appears
        // before "^" in the category strings, and orgExp is the same text with the caret escaped
        // for pattern use.
        String newsort = flag.replace("MoveTo_", "");
        String curString = "," + par + "^";
        String orgExp = "," + par + "\\^";
        // Moving to the uncategorised page only removes the app from the current category. No
        // category then lists it, so GetAppList puts it on that page.
        if (newsort.equals("OtherApp")) {
            if (Setting.AppList != null && Setting.AppList.get(currentSort) != null) {
                String orgNoString = Setting.AppList.get(currentSort).toString();
                String cunString = Setting.getStrPart(orgNoString, orgExp, ",").replace(curString, "").replace(",", "");
                String afterOrgNoString = Setting.replace(orgNoString, ",", orgExp, ",");
                Setting.AppList.put(currentSort, afterOrgNoString);
            }
        } else {
            String curPart;
            // An app on the uncategorised page has no entry to cut, so one is built from par and
            // any custom title stored under "CustomeAppTitle".
            if (currentSort.equals("OtherApp")) {
                String tString = Setting.GetConfig(context, "CustomeAppTitle", "");
                String appName = tString.contains(curString) ? Setting.getStrPart(tString, orgExp, ",").replace(curString, "").replace(",", "") : "";
                curPart = "," + par + "^" + appName + ",";
            } else {

                // Cuts the app's part out of the current category's string, leaving a comma in its
                // place, and reuses that part as the entry for the target.
                String orgNoString = Setting.AppList.get(currentSort).toString();
                String tString = Setting.getStrPart(orgNoString, orgExp, ",");
                String afterOrgNoString = orgNoString.replace(tString, ",");
                Setting.AppList.put(currentSort, afterOrgNoString);

                String xt = Setting.getStrPart(afterOrgNoString, orgExp, ",");
                String tcur = xt.replace(curString, "").replace(",", "");
                curPart = tcur.equals("") ? tString : Setting.replace(tString, curString + tcur + ",", curString, ",");
            }
            // The entry is appended to the target's string and doubled commas are folded, so
            // ",a:b^," plus ",c:d^," gives ",a:b^,c:d^,".
            Object tKey = Setting.AppList.get(newsort);
            newcontent = tKey.toString() + curPart;
            newcontent = newcontent.replace(",,", ",");

            Setting.AppList.put(newsort.trim(), newcontent);
        }
        String config = "";
        for (int i = 0; i < Setting.AppList.size(); i++) {
            config += ((String) Setting.AppList.getKey(i)).trim() + "^" + ((String) Setting.AppList.get(i)).trim() + "|";
        }
        SharedPreferencesUtils.SetConfig(context, "AppList", config);
        saveConfig();
        currentSort = newsort;
        initData();
        if (Launcher.getInstance(context).getOneMinusControl() != null
                && Launcher.getInstance(context).getOneMinusControl().mInstalledAppsWnd != null
                && mInstalledAppsWnd.hasTopMenu) {
            Launcher.getInstance(context).getOneMinusControl().mInstalledAppsWnd.refresh();
        }
    }

    /**
     * 获取指定分类的App列表
     *
     * @param sort                 分类名称
     * @param distinctPackagesList 全部应用
     * @return 指定分类应用列表
     */
    private NoSortHashtable GetAppList(String sort, NoSortHashtable distinctPackagesList) {
        // Keys of the result are "package:class" keys for stored categories and for the
        // uncategorised page, but plain package names for the often used page.
        NoSortHashtable appList = new NoSortHashtable();
        String content;
        int i, k;
        if (sort.equals("OtherApp")) {
            PInfo pinfo;
            String pname;
            // Starts with a comma and joins every category string, so each listed app appears as
            // ",key^" whichever string it came from.
            content = ",";//所有分类App
            try {
                for (i = 0; i < Setting.AppList.size(); i++) {
                    content += ((String) Setting.AppList.get(i)).trim() + ",";
                }
            } catch (OutOfMemoryError error) {
            }
            for (i = 0; i < distinctPackagesList.size(); i++) {
                pname = ((String) distinctPackagesList.getKey(i)).trim();
                pinfo = (PInfo) distinctPackagesList.get(i);
                // An app goes to the uncategorised page when its key appears in no category string
                // and does not contain this app's own package name.
                if (!pname.equals("") && !pname.contains(context.getPackageName()) && !content.contains("," + pname + "^")) {
                    // Filtering reads the searchKey field, not the key that getList was given.
                    if (TextUtils.isEmpty(searchKey)) {
                        appList.put(pname, pinfo);
                    } else {
                        // Both the app name and the search key are passed through
                        // characterParser.getSelling, and the app is kept when the converted key
                        // is a substring of the converted name.
                        if (characterParser.getSelling(pinfo.appname).contains(characterParser.getSelling(searchKey))) {
                            appList.put(pname, pinfo);
                        }
                    }
                }
            }
        } else if (sort.equals("OftenUsedApp")) {
            Map.Entry[] appexlist = Execute.getAppExecuteList(context);
            if (appexlist != null) {
                PInfo pinfo;
                int foundCount = 0;
                // foundCount counts matched running apps whether or not they pass the search filter, and
                // the loop stops once foundCount passes 8, so at most 9 apps are looked at. A search can
                // show fewer than 9 even when more would match.
                for (k = 0; k < appexlist.length && foundCount <= 8; k++) {
                    // Entries from Execute.getAppExecuteList are keyed by package name, which is
                    // matched against PInfo.pname rather than against the table key.
                    content = appexlist[k].getKey().toString();
                    for (i = 0; i < distinctPackagesList.size(); i++) {
                        pinfo = (PInfo) distinctPackagesList.get(i);
                        if (content.equals(pinfo.pname)) {
                            if (TextUtils.isEmpty(searchKey)) {
                                appList.put(pinfo.pname, pinfo);
                            } else {
                                if (characterParser.getSelling(pinfo.appname).contains(characterParser.getSelling(searchKey))) {
                                    appList.put(pinfo.pname, pinfo);
                                }
                            }
                            foundCount++;
                            break;
                        }
                    }
                }
            }
        } else if (Setting.AppList != null) {
            if (Setting.AppList.get(sort) != null) {
                // Splitting ",a:b^,c:d^," yields "", "a:b^" and "c:d^". Any token that lacks
                // either ":" or "^", like the empty one, is skipped.
                String[] value = ((String) Setting.AppList.get(sort)).trim().split(",");
                for (i = 0; i < value.length; i++) {
                    PInfo pinfo;
                    String pname;
                    String temp = value[i];
                    if (temp.contains(":") && temp.contains("^")) {
                        for (k = 0; k < distinctPackagesList.size(); k++) {
                            pname = ((String) distinctPackagesList.getKey(k)).trim();
                            pinfo = (PInfo) distinctPackagesList.get(k);
                            // Takes the first installed app whose key followed by "^" occurs in
                            // the token, then stops scanning for that token.
                            if (!pname.equals("") && temp.contains(pname + "^")) {
                                if (TextUtils.isEmpty(searchKey)) {
                                    appList.put(pname, pinfo);
                                } else {
                                    if (characterParser.getSelling(pinfo.appname).contains(characterParser.getSelling(searchKey))) {
                                        appList.put(pname, pinfo);
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        return appList;
    }

    private void FirstSmartSort() {
        // Runs the server sort without asking. The pages reload in its callback or in its failure
        // paths.
        SmartSort(true);
    }

    public void SmartSort(final boolean isFirst) {
        // The first run skips the confirmation, while a manual run asks first.
        if (isFirst) {
            SmartSort(new CallBack() {
                @Override
                public void callBack(Object result) {
                    initData("");
                }
            }, context, isFirst);
        } else {
            CommonDialog d = new CommonDialog(context).setTitle(context.getString(R.string.Tips)).setMessage(context.getString(isFirst ? R.string.ex_auto_sort_first : R.string.ex_auto_sort)).setIconId(R.drawable.icon_question).setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SmartSort(new CallBack() {
                        @Override
                        public void callBack(Object result) {
                            initData("");
                        }
                    }, context, isFirst);
                }
            }).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            d.show();
        }
    }

    public void SmartSort(final CallBack call, final Context context, final boolean isAuto) {
        String packages = "";
        NoSortHashtable appslist = SystemInfo.listPackages(context);
        PInfo app = null;
        if (appslist != null) {
            for (int i = 0; i < appslist.size(); i++) {
                app = (PInfo) appslist.get(i);
                if (app != null) {
                    // Every installed app is sent as "package:name", and each entry is followed by
                    // a comma.
                    packages += app.pname + ":" + app.appname + (i < appslist.size() ? "," : "");

                }
            }
        }
        final String url = Setting.WebRoot + "api/GetSortedAppsList.aspx";
        Map map = new HashMap();
        map.put("isenglish", Setting.IsEnglish);
        map.put("package", packages);
        if (isAuto) {
            // The username is sent only for the automatic first run.
            map.put("username", Setting.getUserInfo(context).UserName);
        }
        mProgressHelper = new ProgressHelper();
        mProgressHelper.showProgress(context, context.getString(R.string.tips_appsort), false);
        NetworkUtils.goNetWork(context, url, map, String.class, false, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStart(String s) {
            }

            @Override
            public void onStop(String s) {

            }

            @Override
            public void onSuccess(String s, String emsg) {
                try {
                    XmlDom xmlDom = new XmlDom(s);
                    int i;
                    StringBuffer sb = new StringBuffer("");
                    List<XmlDom> modules = xmlDom.tags("sort");
                    // An answer with no sort is no sort answer; it fails below and leaves the sorts as they are
                    if (modules.isEmpty())
                        throw new IllegalStateException("no sort in the answer");
                    // Packages are listed again here to map the package names the server returns
                    // back to installed apps.
                    NoSortHashtable appslist = com.garnetor.mobiletool.SystemInfo.listPackages(context);
                    PInfo app = null;
                    String sortname, sortapps;
                    for (XmlDom dom : modules) {
                        sortname = dom.attr("name");
                        sortapps = dom.text();
                        // The server's own other and often used groups are skipped, because those
                        // pages are built locally.
                        if (!sortname.equals("其他") && !sortname.equals(context.getString(R.string.MenuOtherApp)) && !sortname.equals(context.getString(R.string.OftenUsedApp))) {
                            // Each kept group becomes "name^,", then "package:class^," for every
                            // installed app whose package name occurs in the group text, then "|".
                            // For example, a group "Tools" holding com.x gives
                            // "Tools^,com.x:com.x.Main^,|".
                            sb.append(sortname.trim() + "^,");
                            for (i = 0; i < appslist.size(); i++) {
                                app = (PInfo) appslist.get(i);
                                if (sortapps.contains(app.pname)) {
                                    sb.append(app.pname + ":" + app.cname + "^,");
                                }
                            }
                            sb.append("|");
                            Setting.AppList.clear();
                        }
                    }
                    //覆盖本地配置
                    SharedPreferencesUtils.SetConfig(context, "AppList", sb.toString());
                    Setting.InitApplist(context);
                    // Setting this flag stops initData() from starting the server sort again.
                    Setting.SetConfig(context, "AppsFirstSmartSortAlert", true);
                    if (Launcher.getInstance(context).getOneMinusControl() != null) {
                        Launcher.getInstance(context).getOneMinusControl().hasLoadSortApps = true;
                    }

                    // Only a manual run by a logged-in user uploads the result. The automatic
                    // first run does not upload.
                    if (!isAuto && Setting.isLogined(context)) {
                        saveConfig();

                    }
                    // The callback that SmartSort(boolean) passes in reloads the pages with an
                    // empty search key.
                    if (call != null)
                        call.callBack("");
                    if (mProgressHelper != null) {
                        mProgressHelper.hideProgress();
                    }
                    if (!isAuto) {
                        Setting.ShowMessage(context, context.getString(R.string.ex_auto_success));
                    }
                } catch (Exception e) {
                    // A parse error hides the progress. Only the automatic run reloads, so a
                    // failed manual run keeps the current pages.
                    if (mProgressHelper != null) {
                        mProgressHelper.hideProgress();
                    }
                    if (isAuto)
                        initData("");
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum networkFialEnum, String s, String emsg) {
                if (mProgressHelper != null) {
                    mProgressHelper.hideProgress();
                }
                // A failed first sort still loads the apps, under the sorts kept so far.
                if (isAuto)
                    initData("");
            }
        });
    }

    /**
     * 点击
     *
     * @param app  app
     * @param sort 类别名称
     */
    public void click(PInfo app, String sort) {
        try {
            // A PInfo whose package name is "a" opens the chooser for that category instead of
            // launching anything.
            if (app.pname.equals("a")) {
                currentSort = sort;
                AddOrMoveApp();
            } else {
                getInstalledAppsWnd().saveSearchKey();
                Execute.ExcuteApp(context, app.pname, app.cname);

            }

        } catch (Exception e) {
            // Any failure while opening or launching shows an error message instead of
            // propagating.
            Setting.ShowMessage(context, context.getString(R.string.OpenAppError));
        }
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        mRootView.setLayoutParams(lp);
        // Pages are rebuilt only when the width changes, because the column count depends on it. A
        // height change only resizes the root view.
        if (lp.width != this.lp.width) {
            this.lp = lp;
            // Passing "" always passes the search check in createViews.
            createViews("");
        }
        if (settingShortCut != null) {
            settingShortCut.AdjustPosition(lp);
        }
    }

    @Override
    public void destroy() {
        // After this the lists are null, so a later getList creates new ones.
        if (listAppTemp != null) {
            listAppTemp.clear();
            listAppTemp = null;
        }
        if (listKeys != null) {
            listKeys.clear();
            listKeys = null;
        }
        mTabScrollView = null;
        settingShortCut = null;
    }

    @Override
    public boolean isEditMode() {
        // Edit mode means the chooser panel is open.
        return settingShortCut != null;
    }

    @Override
    public void setEditMode(boolean edit) {
        // Only leaving edit mode does anything here: the chooser is removed, told to close and
        // dropped, so isEditMode then returns false.
        if (!edit) {
            if (settingShortCut != null) {
                getInstalledAppsWnd().removeView(settingShortCut);
                settingShortCut.FireCloseWindows();
                settingShortCut = null;
            }

        }

    }

    @Override
    public void goSearch(String searchKey) {
        // The field is set before loading so the stale-result checks compare against the new key.
        // If the first server sort has not run yet, initData starts it, and the reload that
        // follows passes an empty key.
        this.searchKey = searchKey;
        initData();
    }
}
