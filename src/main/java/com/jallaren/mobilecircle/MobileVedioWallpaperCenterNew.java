/*
 * A launcher window that shows video-wallpaper categories as swipeable tabs, with a search box and
 * its hot-keyword and history dropdown, a menu of list views, and a floating upload button. The
 * constructor builds the views, then loads the category list first from a cached config entry and
 * again from the network, rebuilding the tabs each time; it also fetches ad data into a static
 * list. Searches, dropdown clicks and menu picks open a new MobileVedioWallpaperCenter window
 * through the Launcher and configure it after creation. Publishing goes through a dialog: a picked
 * local file, or a recorded video's path delivered by broadcast, is posted to the handler, which
 * opens a PublishVideoControl window. Search history is kept as keys that each end in a tab, under
 * one config entry shared by saveSearchKey, deleteSearchKey and showSearch.
 */
package com.jallaren.mobilecircle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.util.XmlDom;
import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.control.MenuPanel;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.adapter.MyPagerAdapter;
import com.jallaren.mobilecircle.entity.ADInfo;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.videoloader.SelectVideoHelper;
import com.jallaren.MobileTool.VedioUtil;
import com.garnetor.mobiletool.Execute;
import com.jallaren.Setting;
import com.fenravan.SharedPreferencesUtils;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.EventPool;
import com.miraria.control.FontedEditText;
import com.garnetor.data.MainInfo;
import com.garnetor.lib.viewpagerindicator.TabPageIndicator;
import com.garnetor.mobiletool.NetworkUtils;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MobileVedioWallpaperCenterNew extends SuperWindow {
    /**
     * Handler message codes. MSG_VIDEO carries a recorded video path that arrived by broadcast,
     * and MSG_SELECT_VIDEO carries a path picked in the local selector; both cases end in
     * goPublishVideoControl.
     */
    private static final int MSG_VIDEO = 277;
    private static final int MSG_SELECT_VIDEO = 281;

    private Context context;
    private View mView;
    public TextView tv_mean1, tv_mean2, tv_mean3;
    private TextView tv_mean4;
    private ViewPager mViewPager;
    private TabPageIndicator mTabPageIndicator;
    private int columnSelectIndex = 0;
    /**
     * Page views handed to MyPagerAdapter. The list is index-aligned with viewControlContainter,
     * so position i's view and its controller belong to the same category. FireCloseWindows sets
     * both lists to null, and parseData checks for that before rebuilding.
     */
    private ArrayList<View> viewContainter = new ArrayList<>();
    private ArrayList<MobileCircleBasePageInterface> viewControlContainter = new ArrayList<>();
    private MyPagerAdapter mPagerAdapter;

    MainInfo mMainInfo;
    private FontedEditText btnSearch;
    private ImageView iv_search;
    /**
     * Current window layout params. Its width and height place the upload button and the dropdown,
     * and each category page receives it.
     */
    private AbsoluteLayout.LayoutParams lp;
    String searchKey;
    private ListView mHistoryListView;
    private MyAdapter mSearchAdapter;

    String channel;
    /**
     * Set when the hot-keyword request starts, so getHotSearch sends it only once. It is reset on
     * network failure or on a parse error, so a later touch on the search box retries.
     */
    private boolean isGetSearchList = false;
    /**
     * Set while a finger is down on the dropdown or on a row's delete icon. This keeps the
     * ACTION_UP pass in dispatchTouchEvent from hiding the list while it is being used.
     */
    private boolean isTouchHistoryListView;
    private ImageView iv_public;
    /**
     * Static ad list shared across instances. geAdListData fills it, and Close clears it and sets
     * it to null.
     */
    public static List<ADInfo.DataBean> adList;


    /**
     * initView must run before getCateList, because a cached category list calls initTabColumn
     * straight away, and that needs mViewPager and mTabPageIndicator. channel is read first
     * because the category request URL includes it.
     */
    public MobileVedioWallpaperCenterNew(Context con, AbsoluteLayout.LayoutParams alParams) {
        super(con);
        context = con;
        lp = alParams;
        channel = Setting.initChannel(context);
        initView(alParams);
        getCateList();
        geAdListData();
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        this.lp = lp;
        setLayoutParams(lp);
        rcWnd = com.jallaren.Setting.GetRect(lp);
        mView.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
        iv_public.setLayoutParams(new AbsoluteLayout.LayoutParams(com.jallaren.Setting.int60, com.jallaren.Setting.int60, lp.width - com.jallaren.Setting.int80, lp.height - com.jallaren.Setting.int80));

    }

    /**
     * Inflates the layout, sizes the four menu labels and adds the floating upload button. It also
     * wires listeners for the search box, the labels and the button. No data is needed here; the
     * tabs are filled later by initTabColumn.
     */
    private void initView(AbsoluteLayout.LayoutParams alParams) {
        setLayoutParams(alParams);
        setIsBackClose(true);
        mView = View.inflate(context, R.layout.view_videowallpapercenter, null);
        tv_mean1 = (TextView) mView.findViewById(R.id.tv_mean1);
        tv_mean2 = (TextView) mView.findViewById(R.id.tv_mean2);
        tv_mean3 = (TextView) mView.findViewById(R.id.tv_mean3);
        tv_mean4 = (TextView) mView.findViewById(R.id.tv_mean4);
        // All four labels get the same size arguments. The first one's leading margin value is 10
        // instead of 5, because it starts the row.
        MobileCircle.setViewSize(tv_mean1, 12, 0, 35, new int[]{10, 0, 5, 0}, new int[]{0, 0, 0, 0});
        MobileCircle.setViewSize(tv_mean2, 12, 0, 35, new int[]{5, 0, 5, 0}, new int[]{0, 0, 0, 0});
        MobileCircle.setViewSize(tv_mean3, 12, 0, 35, new int[]{5, 0, 5, 0}, new int[]{0, 0, 0, 0});
        MobileCircle.setViewSize(tv_mean4, 12, 0, 35, new int[]{5, 0, 5, 0}, new int[]{0, 0, 0, 0});

        mTabPageIndicator = (TabPageIndicator) mView.findViewById(R.id.eindicator);
        mViewPager = (ViewPager) mView.findViewById(R.id.mViewPager);
        this.addView(mView);

        // The upload button is added after mView, so it draws on top of the inflated content in
        // the AbsoluteLayout.
        iv_public = new ImageView(context);
        iv_public.setImageResource(R.drawable.upload);
        iv_public.setAlpha(0.9f);
        this.addView(iv_public, new AbsoluteLayout.LayoutParams(com.jallaren.Setting.int60, com.jallaren.Setting.int60, alParams.width - com.jallaren.Setting.int80, alParams.height - com.jallaren.Setting.int80));
        initAQuery(mView);
        iv_search = (ImageView) mView.findViewById(R.id.iv_search);
        btnSearch = (FontedEditText) mView.findViewById(R.id.et_search);
        btnSearch.setTextColor(Color.BLACK);
        btnSearch.setHintTextColor(0xFF999999);
        // This later setTextColor call replaces the BLACK set above, so typed text shows dark
        // gray.
        btnSearch.setTextColor(Color.DKGRAY);
        btnSearch.setTextSize(com.jallaren.Setting.RatioFont(10));
        btnSearch.setHint(R.string.search_vediowallpaper);
        btnSearch.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        btnSearch.clearFocus();
        btnSearch.setBackgroundResource(R.drawable.bg_comm_search);
        btnSearch.setPadding(com.jallaren.Setting.int5, 0, com.jallaren.Setting.int5, 0);
        // Every touch on the search box opens the dropdown, fetching it the first time. Returning
        // false lets the edit text still take focus and handle the touch.
        btnSearch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getHotSearch();
                return false;
            }
        });
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(context);
            }
        });

        // Only a key event whose code is Enter starts a search; editor actions that arrive with a
        // null event do nothing here. Returning false keeps the default editor handling.
        btnSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        search(context);
                    }
                } catch (Exception e) {
                }
                return false;
            }
        });
        // Width and height are written into the params the inflated layout already attached, so
        // that params object's other fields stay as they were.
        ViewGroup.LayoutParams layoutParams = btnSearch.getLayoutParams();
        layoutParams.width = Setting.int120;
        layoutParams.height = Setting.int32;
        btnSearch.setLayoutParams(layoutParams);

        // The four labels open, in order: the list-view menu, the voice seek bar, a help page, and
        // the restore-wallpaper confirmation.
        tv_mean1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSuggest();
            }
        });
        tv_mean2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VedioUtil.ShowVoiceSeekBar(context, null);
            }
        });
        tv_mean3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Execute.VisitUrl(context, "http://www.wallpaper-service.example/API/help.aspx");
            }
        });
        tv_mean4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming calls SetWindowBackground(true) on the launcher and shows a result
                // toast. The negative button only cancels the dialog.
                new CommonDialog(context).setTitle(context.getString(R.string.Alarm)).setMessage(context.getString(R.string.restore_wall_tips)).setIconId(R.drawable.icon_question).setPositiveButton
                        (context.getString(R.string.confirm), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Launcher.getInstance(context).SetWindowBackground(true);
                                ToastUtils.showToast(R.string.restore_wall_result);
                            }
                        }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
            }
        });
        // Logged-in users get the video source dialog, but only when a launcher instance exists.
        // Everyone else is sent to the login flow.
        iv_public.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (com.jallaren.Setting.IsLogin()) {
                    if (Launcher.getInstance(context) != null) {
                        clickVideoBtn();
                    }
                } else {
                    MobileCircleTools.toLogin(context);
                }
            }
        });
    }

    /**
     * Copies the box text into searchKey; empty text does nothing. If the dropdown already exists,
     * the key is appended to its list so it shows without a refetch. The method then opens the
     * results window and stores the key.
     */
    private void search(Context context) {
        if (btnSearch.getText() != null && !TextUtils.isEmpty((searchKey = btnSearch.getText().toString()))) {
            if (mSearchAdapter != null) {
                // Adds a history header row when the list has fewer than 7 rows. Example: a hot
                // header plus five hot keywords is 6 rows, so the header goes in at index 6 and
                // the new key at index 7.
                if (mSearchAdapter.getList().size() < 7) {
                    SearchInfo info = new SearchInfo();
                    info.key = context.getString(R.string.search_history);
                    info.type = 2;
                    mSearchAdapter.getList().add(info);
                }
                SearchInfo info = new SearchInfo();
                info.key = searchKey;
                info.type = 1;
                mSearchAdapter.getList().add(info);
                mSearchAdapter.notifyDataSetChanged();
                // Lists of 13 or more rows get the fixed height Setting.Ratio(460, false) so the
                // dropdown scrolls; shorter lists wrap their content. x is lp.width minus int150
                // minus int10, so the int150-wide list ends int10 from the right edge.
                int height = mSearchAdapter.getList().size() >= 13 ? Setting.Ratio(460, false) : ViewGroup.LayoutParams.WRAP_CONTENT;
                mHistoryListView.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.int150, height, lp.width - com.jallaren.Setting.int150 - com.jallaren.Setting.int10, Setting.int40 + com.jallaren.Setting.int2));
            }
            // goSearch uses searchKey as typed, while saveSearchKey re-reads the box and trims it.
            // So " cats " is searched with its spaces but stored as "cats".
            goSearch();
            saveSearchKey();
        }
    }

    /**
     * Rebuilds every page from mMainInfo.data. It first empties both containers and the old
     * adapter, then creates one VedioWallpaperCategory per category code, with titles in the same
     * order. It can run twice per window: once for the cached list and once for the network reply.
     */
    private void initTabColumn() {
        if (viewContainter != null) {
            viewContainter.clear();
            viewControlContainter.clear();
            // The old adapter is notified after the lists are cleared, so the pager sees zero
            // pages before its child views are removed.
            if (mPagerAdapter != null) {
                mPagerAdapter.notifyDataSetChanged();
            }
            mViewPager.removeAllViews();
        }
        ArrayList<String> mTitleList = new ArrayList<>();
        // Expects mMainInfo.data to be non-null with at least one entry, because page 0 is resumed
        // below.
        for (int i = 0, count = mMainInfo.data.size(); i < count; i++) {
            VedioWallpaperCategory vc = new VedioWallpaperCategory(context, mMainInfo.data.get(i).getCode(), lp);
            viewContainter.add(vc.getView());
            viewControlContainter.add(vc);
            mTitleList.add(mMainInfo.data.get(i).getName());
        }
        mPagerAdapter = new MyPagerAdapter(viewContainter);
        mViewPager.setAdapter(mPagerAdapter);
        mPagerAdapter.setTitles(mTitleList);
        // Only the first page is resumed right away. Every other page gets onResume when the
        // listener below reports that it was selected.
        viewControlContainter.get(0).onResume();
        mTabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                viewControlContainter.get(position).onResume();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Binds the indicator to the pager at tab 0. This runs last, once the new adapter and its
        // titles are in place.
        mTabPageIndicator.setViewPager(mViewPager, 0);
    }


    /**
     * Clears the static adList, removes this window as the launcher callback and unregisters the
     * receiver. The unregister exception is swallowed because the receiver may never have been
     * registered, or may have already unregistered itself in onReceive.
     */
    public void Close() {
        super.Close();
        if (adList != null) {
            adList.clear();
            adList = null;
        }
        Launcher.getInstance(context).setCallback(null);
        try {
            context.unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
        }
        mView = null;
    }

    /**
     * Calls onDestroy on each page controller, then sets both containers to null. parseData checks
     * for null, so a network reply that arrives after close does not rebuild tabs.
     */
    public void FireCloseWindows() {
        super.FireCloseWindows();
        if (viewControlContainter != null && viewControlContainter.size() > 0) {
            for (int i = 0; i < viewControlContainter.size(); i++) {
                viewControlContainter.get(i).onDestroy();
            }
        }
        if (viewControlContainter != null) {
            viewControlContainter.clear();
            viewControlContainter = null;
        }
        if (viewContainter != null) {
            viewContainter.clear();
            viewContainter = null;
        }
    }

    /**
     * Returns the inflated content view; it is null after Close.
     */
    public View getRootView() {
        return mView;
    }

    /**
     * Works in two stages. The cached JSON in config is applied at once, and parse errors are
     * logged and ignored. The fresh list is then always requested, and a valid reply both updates
     * the cache and rebuilds the tabs.
     */
    public void getCateList() {

        String strResult = SharedPreferencesUtils.GetConfig(context, "vediowallpaper_catelist");
        if (!TextUtils.isEmpty(strResult)) {
            try {
                mMainInfo = new Gson().fromJson(strResult, MainInfo.class);
                initTabColumn();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String url = "http://www.wallpaper-service.example/API/GetCategoryList.aspx?channel=" + channel;
        NetworkUtils.goNetWork(context, url, null, String.class, false, true, new NetworkUtils.NetworkResult<String>() {
        	
        	@Override
        	public void onStop(String url) {
        		
        	}
        	
        	@Override
        	public void onStart(String url) {
        		
        	}
        	
            @Override
            public void onSuccess(String response, String s) {
                parseData(response);
            }

            private void parseData(String response) {
                // An empty reply, or one with no categories, leaves the current tabs and the cache
                // untouched. Only a reply with at least one category overwrites the cache.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                mMainInfo = new Gson().fromJson(response, MainInfo.class);
                if (mMainInfo == null || mMainInfo.data == null || mMainInfo.data.size() <= 0) {
                    return;
                }
                SharedPreferencesUtils.SetConfig(context, "vediowallpaper_catelist", response);
                // Null containers mean FireCloseWindows has already run. The cache is still
                // refreshed above, but no views are built.
                if (viewContainter == null || viewControlContainter == null) {
                    return;
                }
                initTabColumn();

            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum result, String url, String failString) {
                // The error toast shows even when tabs from the cache are already on screen.
                ToastUtils.showToast(R.string.net_error);

            }

        });
    }

    /**
     * Called on every touch of the search box. If the dropdown exists, it is faded in from alpha 0
     * to 1 over 200 ms and raised above its siblings. If a request is already pending, nothing
     * happens; otherwise one request for hot keywords starts.
     */
    public void getHotSearch() {
        if (mHistoryListView != null || isGetSearchList) {
            if (mHistoryListView != null) {
                mHistoryListView.setVisibility(View.VISIBLE);
                ViewCompat.setAlpha(mHistoryListView, 0f);
                ViewCompat.animate(mHistoryListView).alpha(1f).setDuration(200).start();
                mHistoryListView.bringToFront();
            }
        } else {
            isGetSearchList = true;
            // Asks for up to five keywords of keytype 1. The reply is parsed as XML, not JSON.
            NetworkUtils.goNetWork(context, Setting.WebRootTools + "tools/GetKeywordList.aspx?keytype=1&pagesize=5", null, String.class, false, new NetworkUtils.NetworkResult<String>() {

                @Override
                public void onSuccess(String response, String s) {

                    try {
                        XmlDom dom = new XmlDom(response);
                        XmlDom xSub = null;
                        ArrayList<SearchInfo> vedios = null;
                        try {
                            // Each keyword element under list becomes a type-0 row holding its
                            // title text. With no list element, vedios stays null and showSearch
                            // hides the dropdown.
                            xSub = dom.tag("list");
                            if (xSub != null) {
                                vedios = new ArrayList<>();
                                List<XmlDom> doms = xSub.tags("keyword");
                                if (null != doms && doms.size() > 0) {
                                    for (XmlDom dom2 : doms) {
                                        SearchInfo info = new SearchInfo();
                                        info.key = StringUtil.none(dom2.text("title"));
                                        info.type = 0;
                                        vedios.add(info);
                                    }
                                }
                            }
                            showSearch(vedios);
                        } catch (Exception e) {
                            // A parse or build failure clears the pending flag, so the next touch
                            // requests the list again.
                            isGetSearchList = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStart(String url) {

                }

                @Override
                public void onFail(NetworkUtils.NetworkFialEnum nfe, String url, String s) {
                    isGetSearchList = false;
                }

                @Override
                public void onStop(String url) {

                }
            });
        }
    }


    /**
     * Clears focus from the box, then opens a new MobileVedioWallpaperCenter window and passes the
     * key in after CreateWindow. context is cast to Launcher here, so this window must be created
     * with the Launcher activity as its context.
     */
    private void goSearch() {
        btnSearch.clearFocus();
        if (!TextUtils.isEmpty(searchKey)) {
            MobileVedioWallpaperCenter vwcn = new MobileVedioWallpaperCenter(context, ((Launcher) context).getWindowLp());
            Launcher.getInstance(context).CreateWindow(vwcn, "MobileVedioWallpaperCenter", context.getString(R.string.wallpaper_vedio), "");
            vwcn.setSearchKey(searchKey);
        }
    }

    /**
     * Builds the dropdown only the first time. Rows are a hot header (type 2) and the hot keywords
     * (type 0); if history is stored, a history header (type 2) follows with one type-1 row per
     * stored key. Example: 3 hot keys and stored "a\tb\t" give 7 rows. Null or empty input hides
     * the dropdown instead.
     */
    public void showSearch(final ArrayList<SearchInfo> keys) {
        if (keys != null && keys.size() > 0) {
            if (mHistoryListView == null) {
                mHistoryListView = new ListView(context);
                SearchInfo info = new SearchInfo();
                info.key = context.getString(R.string.hot_key);
                info.type = 2;
                keys.add(0, info);
                String mHistory = com.jallaren.Setting.GetConfig(context, "vediowallpapertopmenu_searchkey", "");
                if (!TextUtils.isEmpty(mHistory)) {
                    // Trimming removes the trailing tab, so "a\tb\t" becomes "a\tb" and splits
                    // into "a" and "b" with no empty last entry.
                    String[] mSearch = mHistory.trim().split("\t");
                    if (mSearch != null && mSearch.length > 0) {
                        info = new SearchInfo();
                        info.key = context.getString(R.string.search_history);
                        info.type = 2;
                        keys.add(info);
                        for (String history : mSearch) {
                            info = new SearchInfo();
                            info.key = history;
                            info.type = 1;
                            keys.add(info);
                        }
                    }
                }
                // The same keys list is shared by the adapter, the click listener and search().
                // Rows added or removed anywhere are seen by all three, and positions stay
                // aligned.
                mSearchAdapter = new MyAdapter(keys);
                mHistoryListView.setAdapter(mSearchAdapter);
                mHistoryListView.setDivider(null);
                mHistoryListView.setSelector(R.color.translucent);
                int h = keys.size() >= 13 ? Setting.Ratio(460, false) : ViewGroup.LayoutParams.WRAP_CONTENT;
                // Same height and placement rule as in search(): a fixed scrolling height from 13
                // rows, otherwise wrap content.
                mHistoryListView.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.int150, h, lp.width - com.jallaren.Setting.int150 - com.jallaren.Setting.int10, Setting.int40 + com.jallaren.Setting.int2));
                mHistoryListView.setPadding(0, 0, 0, com.jallaren.Setting.int4);
                mHistoryListView.setBackgroundResource(R.drawable.bg_comm_search);
                addView(mHistoryListView);
                mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        btnSearch.setText(keys.get(position).key);
                        searchKey = keys.get(position).key;
                        goSearch();
                        // By the time the click fires, the list's own ACTION_UP has already
                        // cleared isTouchHistoryListView, so this hide takes effect.
                        hideSearchHistory();
                    }
                });
                // Marks a touch in progress on any event and clears the mark on ACTION_UP.
                // Returning false leaves scrolling and item clicks to the list.
                mHistoryListView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        isTouchHistoryListView = true;
                        if (event.getAction() == MotionEvent.ACTION_UP) isTouchHistoryListView = false;
                        return false;
                    }
                });
            }
            if (mHistoryListView != null) {
                mHistoryListView.setVisibility(View.VISIBLE);
                ViewCompat.setAlpha(mHistoryListView, 0f);
                ViewCompat.animate(mHistoryListView).alpha(1f).setDuration(200).start();
                mHistoryListView.bringToFront();
            }
        } else {
            hideSearchHistory();
        }
    }

    /**
     * Uses two view types. Type-1 history rows use a layout with a delete icon; hot keywords (type
     * 0) and headers (type 2) share a plain TextView layout. A null list is replaced with an empty
     * one.
     */
    class MyAdapter extends MyBaseAdapter {
        ArrayList<SearchInfo> keys;
        String hot;
        String history;

        public MyAdapter(ArrayList<SearchInfo> keys) {
            this.keys = keys;
            if (keys == null) {
                this.keys = new ArrayList<>();
            }
            hot = context.getString(R.string.hot_key);
            history = context.getString(R.string.search_history);
        }

        @Override
        public int getCount() {
            return keys.size();
        }

        public ArrayList<SearchInfo> getList() {
            return keys;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry falls back to the base class's view type.
            SearchInfo info = keys.get(position);
            if (info != null) {
                if (info.type == 1) {
                    return 1;
                }
                return 0;
            }
            return super.getItemViewType(position);
        }

        @Override
        public Object getItem(int position) {
            return keys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItemViewType(position) == 1 ? getViewHistory(position, convertView) : getViewNormal(position, convertView);
        }

        /**
         * Inflates a row only when no recycled view is given, and caches its children in a
         * SearchHolder stored as the tag. Each bind resets the text and installs fresh listeners
         * that capture this position and item.
         */
        private View getViewHistory(final int position, View convertView) {
            final View mView;
            SearchHolder holder;
            if (convertView == null) {
                mView = RelativeLayout.inflate(context, R.layout.search_history_item, null);
                holder = new SearchHolder();
                holder.mTvName = (TextView) mView.findViewById(R.id.tv_search_content);
                holder.mIvDelete = (ImageView) mView.findViewById(R.id.iv_delete);
                Drawable drawable = context.getResources().getDrawable(R.drawable.bg_histroy);
                // setCompoundDrawables draws with the drawable's own bounds, so the history icon
                // is given an explicit int25 square here.
                drawable.setBounds(0, 0, com.jallaren.Setting.int25, com.jallaren.Setting.int25);
                holder.mTvName.setTextSize(com.jallaren.Setting.RatioFont(12));
                holder.mTvName.setCompoundDrawables(drawable, null, null, null);
                holder.mTvName.setCompoundDrawablePadding(com.jallaren.Setting.int5);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mIvDelete.getLayoutParams();
                lp.width = com.jallaren.Setting.int25;
                lp.height = com.jallaren.Setting.int25;
                holder.mIvDelete.setLayoutParams(lp);
                mView.setPadding(Setting.int7, Setting.int5, Setting.int7, Setting.int5);
                mView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mView.setTag(holder);
            } else {
                mView = convertView;
                holder = (SearchHolder) mView.getTag();
            }

            // 获取该行对应的列表项
            final SearchInfo item = keys.get(position);
            // 为列表项上的控件设置值
            if (item != null) {
                holder.mTvName.setText(item.key);
                // Removes the key from the stored history and its row from the list. If 7 rows
                // remain, index 6 is dropped too. Example: hot header, five hot keys, history
                // header and one key is 8 rows; deleting the key leaves 7, and the empty history
                // header at index 6 is removed.
                holder.mIvDelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        isTouchHistoryListView = true;
                        deleteSearchKey(item.key);
                        keys.remove(position);
                        if (keys.size() == 7) {
                            keys.remove(6);
                        }
                        notifyDataSetChanged();
                    }
                });
                // Same touch marking as the list itself, so a press on the delete icon does not
                // let the window hide the dropdown mid-gesture.
                holder.mIvDelete.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        isTouchHistoryListView = true;
                        if (event.getAction() == MotionEvent.ACTION_UP) isTouchHistoryListView = false;
                        return false;
                    }
                });
            }

            return mView;
        }

        /**
         * A recycled view may have shown either type-0 or type-2 rows. Each branch therefore sets
         * both the background and the compound drawable. Headers get no icon and the search
         * background; hot rows get a translucent background and the hot icon.
         */
        private View getViewNormal(int position, View convertView) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.textview_list, null);
                TextView mTextView = (TextView) convertView;
                mTextView.setTextSize(com.jallaren.Setting.RatioFont(12));
                mTextView.setPadding(Setting.int7, Setting.int5, Setting.int7, Setting.int5);
            }
            SearchInfo info = keys.get(position);
            TextView mTextView = (TextView) convertView;
            mTextView.setText(info.key);
            mTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            mTextView.setCompoundDrawablePadding(Setting.int5);
            if (info.type == 2) {
                mTextView.setCompoundDrawables(null, null, null, null);
                convertView.setBackgroundResource(R.drawable.bg_comm_search);
            } else if (info.type == 0) {
                convertView.setBackgroundResource(R.color.translucent);
                Drawable drawable = Execute.getCompoundDrawable(context, R.drawable.hot, Setting.int25, Setting.int10);
                mTextView.setCompoundDrawables(drawable, null, null, null);
            }
            return convertView;
        }
    }

    /**
     * Caches the history row's text and delete views so recycled rows skip findViewById.
     */
    static class SearchHolder {
        ImageView mIvDelete;
        TextView mTvName;
    }

    /**
     * type 0 is a hot keyword, 1 is a deletable history key and 2 is a header row. key is the text
     * shown and searched.
     */
    class SearchInfo {
        String key;
        int type;
    }

    /**
     * Hides the dropdown unless a touch on it is in progress. The flag is always cleared, so it
     * blocks at most one hide.
     */
    public void hideSearchHistory() {
        if (mHistoryListView != null && !isTouchHistoryListView) {
            mHistoryListView.setVisibility(View.GONE);
        }
        isTouchHistoryListView = false;
    }

    /**
     * Appends the trimmed key plus a tab to the stored string, skipping keys already present.
     * Example: "" then "cats" gives "cats\t"; adding "dogs" gives "cats\tdogs\t".
     */
    public void saveSearchKey() {
        if (btnSearch.getText() != null) {
            String key = btnSearch.getText().toString().trim();
            if (!TextUtils.isEmpty(key)) {
                String mHistory = com.jallaren.Setting.GetConfig(context, "vediowallpapertopmenu_searchkey", "");
                if (!mHistory.contains(key + "\t")) {
                    if (!TextUtils.isEmpty(mHistory)) {
                        mHistory += (key + "\t");
                    } else {
                        mHistory = (key + "\t");
                    }
                    com.jallaren.Setting.SetConfig(context, "vediowallpapertopmenu_searchkey", mHistory);
                }
            }
        }
    }

    /**
     * replace removes every match of key plus tab. Example: deleting "dogs" from "cats\tdogs\t"
     * stores "cats\t".
     */
    public void deleteSearchKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            String mHistory = com.jallaren.Setting.GetConfig(context, "vediowallpapertopmenu_searchkey", "");
            if (mHistory.contains(key + "\t")) {
                mHistory = mHistory.replace(key + "\t", "");
                com.jallaren.Setting.SetConfig(context, "vediowallpapertopmenu_searchkey", mHistory);
            }
        }
    }

    /**
     * Every finger lift anywhere in the window tries to hide the dropdown before children see the
     * event. The dropdown's own listeners set the flag on the earlier events of the same gesture,
     * which is what keeps it open.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideSearchHistory();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Each menu item is "label:key", and the panel hands back the key part through oe.getPara().
     * Each choice opens a new MobileVedioWallpaperCenter and then sets its mode: setBuy(1),
     * showDownloadList, showLocalList or setBuy(2). The panel is added to the launcher's al
     * layout, and any failure building it is swallowed.
     */
    protected void showSuggest() {
        Object[] Items = new Object[]{context.getString(R.string.menu_buy) + ":" + "menu_buy", context.getString(R.string.menu_download) + ":" + "menu_download", context.getString(R.string.my_uplode) + ":" + "my_uplode", context.getString(R.string.local_video) + ":" + "local_video"};
        try {
            final MenuPanel MPControl = new MenuPanel(context, Items);
            MPControl.setTag("MenuPanel_1");
            MPControl.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {

                @Override
                public void Operate(EventPool.OperateEvent oe) {
                    String psKey = oe.getPara().toString();
                    if (psKey.equals("menu_buy")) {
                        MobileVedioWallpaperCenter vwcn = new MobileVedioWallpaperCenter(context, ((Launcher) context).getWindowLp());
                        Launcher.getInstance(context).CreateWindow(vwcn, "MobileVedioWallpaperCenter", context.getString(R.string.wallpaper_vedio), "");
                        vwcn.setBuy(1);
                    } else if (psKey.equals("menu_download")) {
                        MobileVedioWallpaperCenter vwcn = new MobileVedioWallpaperCenter(context, ((Launcher) context).getWindowLp());
                        Launcher.getInstance(context).CreateWindow(vwcn, "MobileVedioWallpaperCenter", context.getString(R.string.wallpaper_vedio), "");
                        vwcn.showDownloadList();
                    } else if (psKey.equals("local_video")) {
                        MobileVedioWallpaperCenter vwcn = new MobileVedioWallpaperCenter(context, ((Launcher) context).getWindowLp());
                        Launcher.getInstance(context).CreateWindow(vwcn, "MobileVedioWallpaperCenter", context.getString(R.string.wallpaper_vedio), "");
                        vwcn.showLocalList();
                    } else if (psKey.equals("my_uplode")) {
                        MobileVedioWallpaperCenter vwcn = new MobileVedioWallpaperCenter(context, ((Launcher) context).getWindowLp());
                        Launcher.getInstance(context).CreateWindow(vwcn, "MobileVedioWallpaperCenter", context.getString(R.string.wallpaper_vedio), "");
                        vwcn.setBuy(2);
                    }
                }
            });
            if (Launcher.getInstance(context) != null) {
                Launcher.getInstance(context).al.addView(MPControl);
            }
        } catch (Exception e) {

        }

    }

    /**
     * An empty or null path opens nothing.
     */
    private void goPublishVideoControl(String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            PublishVideoControl vsc = new PublishVideoControl(context, ((Launcher) context).getWindowLp(), videoPath);
            Launcher.getInstance(context).CreateWindow(vsc, "PublishVideoControl", context.getString(R.string.publish_videowall), "");
        }
    }

    /**
     * Created with no Looper argument, so it runs on the thread that built this window. Both codes
     * carry a String path and lead to the same publish window.
     */
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case MSG_VIDEO:
                        String videoPath = (String) msg.obj;
                        goPublishVideoControl(videoPath);
                        break;
                    case MSG_SELECT_VIDEO:
                        String videoPath2 = (String) msg.obj;
                        goPublishVideoControl(videoPath2);
                        break;
                }


            } catch (Exception e) {

            }
        }
    };

    /**
     * Registered only by miaopai. After any broadcast it unregisters itself, so each registration
     * handles one recording.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (intent.getAction().equals("com.video.record")) {//秒拍
                String path = intent.getStringExtra("videopath");
                // A missing videopath extra gives null, which goPublishVideoControl ignores.
                Message msg = handler.obtainMessage();
                msg.obj = path;
                msg.what = MSG_VIDEO;
                handler.sendMessage(msg);
            }
            try {
                MobileVedioWallpaperCenterNew.this.context.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
            }
        }
    };


    /**
     * The positive button picks a local video and the negative button starts recording. Back or an
     * outside tap dismisses the dialog.
     */
    public void clickVideoBtn() {
        CommonDialog dialog = new CommonDialog(context)
                .setTitle(context.getString(R.string.Alarm))
                .setMessage(context.getString(R.string.selsect_video))
                .setIconId(R.drawable.icon_question).setPositiveButton(context.getString(R.string.local_video), R.drawable.btn_folder, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selecterVideo();
                    }
                }).setNegativeButton(context.getString(R.string.make_video), R.drawable.btn_image, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        miaopai();
                    }
                }).setButtonCenterAlign();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Hosts the selector helper's view in a dialog with auto-close off. Confirming with nothing
     * selected leaves the dialog open; only a non-empty path is posted and closes it. The height
     * is three quarters of the screen, e.g. 1440 for a 1920 screen.
     */
    public void selecterVideo() {
        final SelectVideoHelper mSelectVideoHelper = new SelectVideoHelper(context);
        CommonDialog dialog = new CommonDialog(context)
                .setIconId(R.drawable.icon_alert)
                .setTitle(context.getString(R.string.shirtcuts_select_video))
                .setMessage("")
                .setPositiveButton(
                        context.getString(R.string.confirm), new
                                DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String path = mSelectVideoHelper.getData();
                                        if (path != null && !TextUtils.isEmpty(path)) {
                                            Message msg = handler.obtainMessage();
                                            msg.obj = path;
                                            msg.what = MSG_SELECT_VIDEO;
                                            handler.sendMessage(msg);
                                            dialog.cancel();
                                        }
                                    }
                                })
                .setNegativeButton(
                        context.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
        dialog.setView(mSelectVideoHelper.getView());
        dialog.SetAutoCloseMode(false);
        dialog.setCancelable(true);
        dialog.setHeight(com.jallaren.Setting.ScreenHeight * 3 / 4);
        dialog.show();
    }

    /**
     * Registers the receiver before asking the launcher to start the recorder, so the result
     * broadcast is not missed. Not-exported registration means broadcasts from other apps are not
     * delivered to it. A registration failure is swallowed.
     */
    private void miaopai() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.video.record");
        try {
            ContextCompat.registerReceiver(context, mBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
        }
        Launcher.getInstance(context).startToRecorder();
    }

    /**
     * Stores the parsed ad list only when it has entries, so an empty reply keeps the previous
     * list. Network failure shows a long error toast.
     */
    private void geAdListData() {
        MobileCircleDataHelper.geAdListData(context, new MobileCircleDataHelper.Callback() {
            @Override
            public void onSuccess(Object result) {
                String adString = (String) result;
                if (adString != null) {
                    ADInfo adInfo = Execute.parseJson(ADInfo.class, adString);
                    if (adInfo != null && adInfo.getData().size() > 0) {
                        adList = adInfo.getData();
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showLongToast(R.string.net_error);
            }

            @Override
            public void onStart(String msg) {

            }

            @Override
            public void onStop(String msg) {

            }
        });
    }

    public static int adPosition = 0;
}
