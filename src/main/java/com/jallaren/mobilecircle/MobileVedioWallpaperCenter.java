/*
 * Shows video wallpapers in a three-column pull-to-refresh grid and offers a search box with a
 * drop-down of hot keywords and saved search history. A category is chosen by getCateList or
 * setCate, then initGetData resets the page and parserRefreshListCache builds the request URL. On
 * a first page that request may first show cached JSON, and it then fetches from the network.
 * parseData deserialises the reply with Gson on a worker thread and posts to the handler, which
 * replaces or extends videoInfos, the list the grid adapter reads. The field type separates remote
 * paging (0) from the downloaded or on-device lists (1). Close clears this state and nulls the
 * handler, and the two local loaders check for that before posting.
 */
package com.jallaren.mobilecircle;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.androidquery.util.XmlDom;
import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.adapter.MyWallpaperVedioItemAdapter;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.mobilecircle.topmenubar.WallPaperVedioTopMenuBar;
import com.jallaren.MobileTool.VedioUtil;
import com.garnetor.mobiletool.Execute;
import com.jallaren.newmobiletool.ThreadManager;
import com.jallaren.Setting;
import com.fenravan.SharedPreferencesUtils;
import com.garnetor.control.CommonDialog;
import com.miraria.control.FontedEditText;
import com.garnetor.data.MainInfo;
import com.garnetor.data.UserInfo;
import com.garnetor.data.VideoInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshGridView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds its whole view tree in the constructor, so the Context and layout params must be valid
 * when it is created.
 */
public class MobileVedioWallpaperCenter extends SuperWindow {
    /**
     * Nulled by Close; verifyGetInfoComplete checks for null because network callbacks can arrive
     * after the window is closed.
     */
    PullToRefreshGridView pullGridView;
    private Context c;
    private AbsoluteLayout.LayoutParams lp;
    MyWallpaperVedioItemAdapter adapter;
    MainInfo mMainInfo;
    VideoInfo mVideoInfo;
    /**
     * Category code sent in the request URL and used to build the cache key "vediowallpaper_" plus
     * the code. It is unset until getCateList or setCate assigns it.
     */
    String category;
    String channel;
    /**
     * When non-null it is URL-encoded and appended to the request as the key parameter. setCate,
     * setBuy and the local list modes reset it to null.
     */
    String searchKey;
    /**
     * Recomputed on every getUrlVedioList call from the user name followed by the current page
     * number.
     */
    String FingerPrint;
    private final static String sUrlVedioList = "http://www.videowallpaper.example/API/GetVideoList.aspx";
    /**
     * Passed by reference to the grid adapter, so every clear or addAll here changes what the grid
     * shows once notifyDataSetChanged runs. Item clicks index into it by grid position.
     */
    ArrayList<VideoInfo.VideoBean> videoInfos = new ArrayList<>();
    /**
     * Item width is a third of the window width, and the height keeps an 80:45 ratio. For example,
     * a 1080-wide window gives 360 by 640.
     */
    public int wallpaperItemWidth;
    public int wallpaperItemHeight;
    private AbsoluteLayout.LayoutParams layoutParams;
    private View mRootView;
    /**
     * Zero-based page index put in the URL. initGetData resets it to 0, and parseData increments
     * it after a network page that leaves at least 21 items in the list.
     */
    int page = 0;
    public Resources mResources;
    /**
     * Read only in AdjustPosition; when true the top bar is given zero height.
     */
    private boolean isMax = false;
    private WallPaperVedioTopMenuBar tmb;
    /**
     * Created lazily when a load asks for the progress dialog. The network onStop callbacks hide
     * it and null it, so the next load creates a fresh one.
     */
    private ProgressHelper mProgressHelper;
    /**
     * Sent as the isbuy query parameter. When it is 1 and the result is empty, the user sees a
     * toast.
     */
    int isbuy = 0;
    int isMyUpload = 0;
    /**
     * 0 means remote paged data, so pull gestures load pages. 1 means a downloaded or on-device
     * list, where pull gestures only end the refresh animation.
     */
    int type = 0;
    private View searchView;
    private FontedEditText btnSearch;
    private ImageView iv_search;
    /**
     * Created once, by the first showSearch call that receives keywords. While it is null,
     * touching the search box fetches hot keywords.
     */
    private ListView mHistoryListView;
    /**
     * Holds the same list object that showSearch built, so search() can append history rows that
     * the drop-down shows at once.
     */
    private MyAdapter mSearchAdapter;

    /**
     * The Context and layout params are stored before init because initView reads both fields.
     */
    public MobileVedioWallpaperCenter(Context c, AbsoluteLayout.LayoutParams lp) {
        super(c);
        this.c = c;
        this.lp = lp;
        init(c, lp);
    }

    /**
     * The order matters here. initView creates mRootView, the top bar is added and measured, and
     * the grid container is placed under it. The search box is added last so it is drawn above the
     * bar.
     */
    private void init(Context c, AbsoluteLayout.LayoutParams lp) {
        channel = Setting.initChannel(c);
        setLayoutParams(lp);
        setIsBackClose(true);
        initView();
        // The top bar spans the full window width, is int40 tall and sits at the top-left corner.
        tmb = new WallPaperVedioTopMenuBar(c, new AbsoluteLayout.LayoutParams(rcWnd.width, Setting.int40, 0, 0), this);
        addView(tmb);
        com.jallaren.Setting.Rect rcTmb = Setting.GetRect(tmb);
        // The grid container takes the height left under the bar. For example, a 1000-high window
        // with a 40-high bar at y 0 gives a 960-high container starting at y 40.
        layoutParams = new AbsoluteLayout.LayoutParams(lp.width, lp.height - rcTmb.height, 0, rcTmb.bottom);
        addView(mRootView, layoutParams);
        searchView = inflate(c, R.layout.layout_edit_search, null);
        iv_search = searchView.findViewById(R.id.iv_search);
        btnSearch = (FontedEditText) searchView.findViewById(R.id.et_search);
        btnSearch.setTextColor(Color.BLACK);
        btnSearch.setHintTextColor(0xff999999);
        btnSearch.setTextColor(0xff444444);
        btnSearch.setTextSize(com.jallaren.Setting.RatioFont(10));
        btnSearch.setHint(R.string.search_vediowallpaper);
        btnSearch.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        btnSearch.clearFocus();
        btnSearch.setBackgroundResource(R.drawable.bg_comm_search);
        btnSearch.setPadding(com.jallaren.Setting.int5, 0, com.jallaren.Setting.int5, 0);
        // Touching the field fetches hot keywords the first time and re-shows the drop-down after
        // that. Returning false lets the edit text still take focus and open the keyboard.
        btnSearch.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                getHotSearch();
                return false;
            }
        });
        iv_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search(c);
            }
        });

        // A search runs only when a KeyEvent with the Enter key code is delivered. IME action
        // buttons that pass a null event do nothing here, and returning false keeps the default
        // editor handling.
        btnSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        search(c);
                    }
                } catch (Exception e) {
                }

                return false;
            }
        });
        btnSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The search box is 150 wide and 32 high, right-aligned with a 10 margin and 4 from the
        // top. The 120-wide edit text and the 30-square icon share that width.
        searchView.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.int150, Setting.int32,
                lp.width - Setting.int150 - Setting.int10, com.jallaren.Setting.int4));
        ViewGroup.LayoutParams iLayoutParams = btnSearch.getLayoutParams();
        iLayoutParams.width = Setting.int120;
        iLayoutParams.height = Setting.int32;
        btnSearch.setLayoutParams(iLayoutParams);
        ViewGroup.LayoutParams ivLayoutParams = iv_search.getLayoutParams();
        ivLayoutParams.width = Setting.int30;
        ivLayoutParams.height = Setting.int30;
        iv_search.setLayoutParams(ivLayoutParams);
        addView(searchView);
    }

    /**
     * For a non-empty key, the key is first added as a history row in the drop-down if one exists,
     * then the query runs and the key is saved. An empty or null text returns the window to the
     * unfiltered remote list, with the progress dialog shown.
     */
    private void search(Context c) {
        if (btnSearch.getText() != null) {
            searchKey = btnSearch.getText().toString();
            if (!TextUtils.isEmpty(searchKey)) {
                if (mSearchAdapter != null) {
                    // With five hot keywords plus their header the list holds six rows. Fewer than
                    // seven rows is therefore taken to mean no history header has been added yet,
                    // so one is appended before the key.
                    if (mSearchAdapter.getList().size() < 7) {
                        SearchInfo info = new SearchInfo();
                        info.key = c.getString(R.string.search_history);
                        info.type = 2;
                        mSearchAdapter.getList().add(info);
                    }
                    SearchInfo searchInfo = new SearchInfo();
                    searchInfo.key = searchKey;
                    searchInfo.type = 1;
                    mSearchAdapter.getList().add(searchInfo);
                    mSearchAdapter.notifyDataSetChanged();
                    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Thirteen or more rows get a fixed height of Ratio(460); fewer rows wrap
                    // their content. The position is the one showSearch uses: right-aligned, just
                    // below the 40-high bar.
                    if (mSearchAdapter.getList().size() >= 13) {
                        height = Setting.Ratio(460, false);
                    }
                    mHistoryListView.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.int150, height,
                            lp.width - com.jallaren.Setting.int150 - com.jallaren.Setting.int10,
                            Setting.int40 + com.jallaren.Setting.int2));
                }
                // goSearch reads the searchKey set above. saveSearchKey reads the field text again
                // and trims it before storing.
                goSearch();
                saveSearchKey();
            } else {
                type = 0;
                searchKey = null;
                initGetData(true);
            }
        } else {
            type = 0;
            searchKey = null;
            initGetData(true);
        }
    }

    /**
     * Reapplies the sizes used in init after the window is moved or resized. The grid container is
     * recomputed from the bar's new rect, so the bar must be adjusted first.
     */
    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp1) {
        lp = lp1;
        setLayoutParams(lp1);
        rcWnd = Setting.GetRect(lp1);
        tmb.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, isMax ? 0 : Setting.int40, 0, 0));
        com.jallaren.Setting.Rect rcTmb = Setting.GetRect(tmb);
        mRootView.setLayoutParams(Setting.CreateLayoutParams(0, rcTmb.bottom, lp1.width, lp1.height - rcTmb.height));
        searchView.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.int150, Setting.int32,
                lp.width - Setting.int150 - Setting.int10, com.jallaren.Setting.int4));
        ViewGroup.LayoutParams iLayoutParams = btnSearch.getLayoutParams();
        iLayoutParams.width = Setting.int120;
        iLayoutParams.height = Setting.int32;
        btnSearch.setLayoutParams(iLayoutParams);
        ViewGroup.LayoutParams ivLayoutParams = iv_search.getLayoutParams();
        ivLayoutParams.width = Setting.int30;
        ivLayoutParams.height = Setting.int30;
        iv_search.setLayoutParams(ivLayoutParams);
    }

    /**
     * Computes the item size from the window width, inflates the grid layout, and binds the
     * three-column grid to the shared videoInfos list.
     */
    public void initView() {
        mResources = c.getResources();
        wallpaperItemWidth = lp.width / 3;
        wallpaperItemHeight = wallpaperItemWidth * 80 / 45;
        mRootView = FrameLayout.inflate(c, R.layout.fos_decor_theme_item, null);
        initAQuery(mRootView);
        pullGridView = (PullToRefreshGridView) mRootView.findViewById(R.id.gridbase);
        ((GridView) pullGridView.getRefreshableView()).setNumColumns(3);
        // A transparent selector hides the default highlight drawn behind pressed grid items.
        pullGridView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new MyWallpaperVedioItemAdapter(c, videoInfos, wallpaperItemWidth, wallpaperItemHeight);
        pullGridView.setAdapter(adapter);
        pullGridView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A bean with a preview opens the detail screen. Beans built by getLocalVideoInfo
                // and getDownloadVideoInfo set only the video path and size, and their path is
                // passed to VedioUtil.setVedioWallpaperPath.
                VideoInfo.VideoBean bean = videoInfos.get(position);
                if (!TextUtils.isEmpty(bean.getPreview())) {
                    MenuBarBase.toMobileVedioWallpaperDetail(c, bean);
                } else {
                    VedioUtil.setVedioWallpaperPath(c, bean.getVideo());
                }
            }
        });
        // Pulling down reloads page 0 and pulling up requests the next page, both without the
        // progress dialog. In local modes onRefreshComplete is called at once so the indicator
        // does not keep spinning.
        pullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (type == 0) {
                    initGetData(false);
                    Setting.showToast(c);
                } else {
                    pullGridView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (type == 0) {
                    getMoreData(false);
                    Setting.showToast(c);
                } else {
                    pullGridView.onRefreshComplete();
                }
            }
        });
    }

    //壁纸
    public void initGetData(boolean isGl) {
        // Resets paging to the first page and enables both pull directions. isGl true shows the
        // progress dialog and lets a cached first page appear before the network reply.
        page = 0;
        pullGridView.setMode(PullToRefreshBase.Mode.BOTH);
        parserRefreshListCache(getUrlVedioList(), isGl);
    }

    /**
     * Uses the current page value, so it depends on parseData having advanced page after the last
     * full page.
     */
    public void getMoreData(boolean isGl) {
        parserRefreshListCache(getUrlVedioList(), isGl);

    }

    /**
     * Page size is fixed at 21, which matches the threshold parseData uses to decide whether to
     * advance page. The key parameter is added only while searchKey is non-null. As a side effect
     * the FingerPrint field is updated.
     */
    private String getUrlVedioList() {
        FingerPrint = UserInfo.getFingerPrint(Setting.getUserInfo(c).getUserName() + page);
        return sUrlVedioList + "?page=" + page + "&pagesize=21" + "&category=" + category
                + "&username=" + Setting.getUserInfo(c).getUserName() + "&isbuy=" + isbuy
                + "&FingerPrint=" + FingerPrint + "&channel=" + channel + (searchKey != null ? "&key=" + Setting.UrlEncode(searchKey) : "");
    }

    /**
     * With isGl, the progress dialog is shown and, on page 0, the cached JSON for the category is
     * parsed on a worker thread with isByDisk true. That way the grid can fill before the network
     * replies. The network request runs in every case.
     */
    public void parserRefreshListCache(final String url, final boolean isGl) {
        Log.d("VedioWallpaper", "url =" + url);
        if (isGl) {
            if (mProgressHelper == null) {
                mProgressHelper = new ProgressHelper();
            }
            mProgressHelper.showProgress(c, true);
            // Only the first page of each category is cached, because parseData writes the cache
            // only when page is 0.
            if (page == 0) {
                ThreadManager.getThreadProxyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        String contentTemp = com.fenravan.SharedPreferencesUtils.GetConfig(c, "vediowallpaper_" + category);
                        if (!TextUtils.isEmpty(contentTemp)) {
                            try {
                                parseData(contentTemp, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
        NetworkUtils.goNetWork(c, url, null, String.class, !isGl, true, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStart(String Url) {

            }

            @Override
            public void onStop(String Url) {
                if (mProgressHelper != null) {
                    mProgressHelper.hideProgress();
                    mProgressHelper = null;
                }
                // Passes true, so the pull-down header label is updated even after a pull-up load.
                verifyGetInfoComplete(true);
            }

            @Override
            public void onSuccess(final String data, String Url) {
                try {
                    // Parsing runs on a worker thread. parseData then posts the list changes back
                    // through the handler.
                    ThreadManager.getThreadProxyPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            parseData(data, false);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum netError, String errorInfo, String Url) {
                ToastUtils.showLongToast(c, c.getString(R.string.net_error));
            }
        });
    }

    /**
     * Deserialises the JSON, caches it when it is the first page, and posts the list update to the
     * handler. Malformed JSON is caught below, which leaves the list unchanged.
     */
    private void parseData(String data, boolean isByDisk) {
        try {
            if (!TextUtils.isEmpty(data)) {
                mVideoInfo = new Gson().fromJson(data, VideoInfo.class);
                // Captured before posting, so the page value at parse time decides whether the
                // posted update replaces or appends.
                final boolean isFirstPage = page == 0;
                if (isFirstPage) {
                    SharedPreferencesUtils.SetConfig(c, "vediowallpaper_" + category, data);
                    // This runs on a worker thread. The clear and the matching addAll run later
                    // on the handler's thread.
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFirstPage) {
                            videoInfos.clear();
                        }
                        if (mVideoInfo != null && mVideoInfo.data != null) {
                            videoInfos.addAll(mVideoInfo.data);
                        }
                        // The check is on the whole list, not on this batch. For example, a first
                        // page of 21 moves page from 0 to 1, and a second full page makes 42 items
                        // with page at 2. A first page of 15 leaves page at 0.
                        if (videoInfos.size() < 21) {
                            pullGridView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            // Cached data does not advance page. If it did, the network reply for
                            // the same first page would see page 1 and be appended instead of
                            // replacing the cached items.
                            if (!isByDisk) {
                                page++;
                            }
                        }
                        if (isbuy == 1 && videoInfos.size() == 0) {
                            ToastUtils.showLongToast(c, c.getString(R.string.vedio_wallpaper_buy_empty_tips));
                        }
                        if (!TextUtils.isEmpty(searchKey) && videoInfos.size() == 0) {
                            ToastUtils.showLongToast(c, c.getString(R.string.video_search_empty));
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged(wallpaperItemWidth, wallpaperItemHeight);
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once if Close has already nulled the grid. Otherwise it stamps the chosen loading
     * label with the current abbreviated date and time and ends the refresh animation. Both
     * callers in this file pass true.
     */
    void verifyGetInfoComplete(Boolean buy) {
        if (pullGridView == null) {
            return;
        }
        final String refleshTime = DateUtils.formatDateTime(c, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // buy==true 时更新顶部刷新头的时间，否则更新底部
        if (buy) {
            pullGridView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                    mResources.getString(R.string.decor_last_update) + " " + refleshTime);
        } else {
            pullGridView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
                    mResources.getString(R.string.decor_last_update) + " " + refleshTime);
        }
        pullGridView.onRefreshComplete();
    }


    /**
     * Removes the launcher callback, empties the shared list and drops the views and progress
     * dialog. It then clears and nulls the handler, and the local-list workers check for that
     * before posting.
     */
    @Override
    public void Close() {
        super.Close();
        Launcher.getInstance(c).setCallback(null);
        if (adapter != null) adapter = null;
        if (videoInfos != null) videoInfos.clear();
        tmb = null;
        pullGridView = null;
        mRootView = null;
        layoutParams = null;
        if (mProgressHelper != null) {
            mProgressHelper.hideProgress();
            mProgressHelper = null;
        }
        // Drops every pending post, including list updates queued by parseData that have not yet
        // run.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * Overrides View.getRootView to return the grid container instead of the topmost view in the
     * hierarchy.
     */
    @Override
    public View getRootView() {
        return mRootView;
    }

    /**
     * Serves only as a post target; handleMessage is empty. The no-argument Handler is tied to the
     * looper of the thread that constructs this window, so posted runnables run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Uses the cached category list first and, if it has entries, loads the first category with
     * progress. It then always fetches a fresh list and caches it. The fresh list's first category
     * is loaded only when nothing came from the cache.
     */
    public void getCateList() {
        String contentAsString = SharedPreferencesUtils.GetConfig(c, "vediowallpaper_catelist");
        boolean isHave = false;
        if (!TextUtils.isEmpty(contentAsString)) {
            try {
                mMainInfo = new Gson().fromJson(contentAsString, MainInfo.class);
                if (mMainInfo != null && mMainInfo.data != null && mMainInfo.data.size() > 0) {
                    category = mMainInfo.data.get(0).getCode();
                    initGetData(true);
                    isHave = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Copied to a final local so the anonymous callback can read it.
        final boolean finalIsHave = isHave;
        NetworkUtils.goNetWork(c, "http://www.videowallpaper.example/API/GetCategoryList.aspx" + "?channel=" + Setting.initChannel(c), null, String.class, false, true, new NetworkUtils.NetworkResult<String>() {

            @Override
            public void onStart(String Url) {
            }

            @Override
            public void onSuccess(String data, String Url) {
                // Inside this anonymous class the simple name parseData refers to the one-argument
                // method below, because the outer two-argument parseData is shadowed by name.
                parseData(data);
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum net, String failMsg, String Url) {
            }

            private void parseData(String data) {
                if (!TextUtils.isEmpty(data)) {
                    mMainInfo = new Gson().fromJson(data, MainInfo.class);
                    if (mMainInfo != null && mMainInfo.data != null && mMainInfo.data.size() > 0) {
                        // The cache is overwritten only when the reply contains at least one
                        // category.
                        SharedPreferencesUtils.SetConfig(c, "vediowallpaper_catelist", data);
                        if (!finalIsHave) {
                            MainInfo.MainBean bean = mMainInfo.data.get(0);
                            category = bean.getCode();
                            initGetData(false);
                        }
                    }
                }
            }

            @Override
            public void onStop(String Url) {
                if (mProgressHelper != null) {
                    mProgressHelper.hideProgress();
                    mProgressHelper = null;
                }
                verifyGetInfoComplete(true);
            }
        });
    }


    /**
     * Switching category clears the search text and the bought-only filter and returns to remote
     * paging. It then reloads page 0 with the progress dialog.
     */
    public void setCate(String category) {
        this.category = category;
        searchKey = null;
        btnSearch.setText("");
        isbuy = 0;
        type = 0;
        initGetData(true);
    }

    /**
     * Keeps the current category but changes the isbuy filter, clears any search and reloads page
     * 0 with progress.
     */
    public void setBuy(int isbuy) {
        type = 0;
        this.isbuy = isbuy;
        searchKey = null;
        btnSearch.setText("");
        initGetData(true);
    }


    /**
     * Sets the key and reloads page 0 without progress. It does not change type or the text shown
     * in the search box.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        initGetData(false);
    }

    /**
     * Switches to local mode, so pull gestures do nothing, and scans the download folder on a
     * worker thread. The result replaces the grid contents on the handler's thread.
     */
    public void showDownloadList() {
        type = 1;
        searchKey = null;
        btnSearch.setText("");
        ThreadManager.getThreadProxyPool().execute(new Runnable() {
            @Override
            public void run() {
                mVideoInfo = getDownloadVideoInfo();
                // The field is read once into a local. If Close nulls the field between the check
                // and the post, the post still uses a non-null reference.
                Handler h = handler;
                if (h == null) {
                    return;
                }
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // Close nulls the adapter, so a scan that finishes after closing changes
                        // nothing.
                        if (adapter == null) {
                            return;
                        }
                        videoInfos.clear();
                        if (mVideoInfo != null && mVideoInfo.data != null) {
                            videoInfos.addAll(mVideoInfo.data);
                        }
                        adapter.notifyDataSetChanged(wallpaperItemWidth, wallpaperItemHeight);
                    }
                });
            }
        });

    }

    public void showLocalList() {
        // Users whose MemberType is below 4 get a dialog instead of the on-device list. Choosing
        // yes logs an analytics event and opens the user center, and choosing no closes the
        // dialog.
        if (com.jallaren.Setting.getUserInfo(c).MemberType < 4) {
            new CommonDialog(c).setTitle(c.getString(R.string.Alarm))
                    .setMessage(c.getString(R.string.notuser_tips))
                    .setIconId(R.drawable.icon_question)
                    .setPositiveButton(c.getString(R.string.yes),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Launcher.getInstance(c).toUserCenter(true, "");
                                    MobclickAgent.onEvent(c, "Buying_Members_need");
                                }
                            })
                    .setNegativeButton(c.getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.cancel();
                                }
                            }).show();
            return;
        } else {
            // For allowed users this mirrors showDownloadList, but the list comes from the
            // device's media store.
            type = 1;
            searchKey = null;
            btnSearch.setText("");
            ThreadManager.getThreadProxyPool().execute(new Runnable() {
                @Override
                public void run() {
                    mVideoInfo = getLocalVideoInfo();
                    Handler h = handler;
                    if (h == null) {
                        return;
                    }
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter == null) {
                                return;
                            }
                            videoInfos.clear();
                            if (mVideoInfo != null && mVideoInfo.data != null) {
                                videoInfos.addAll(mVideoInfo.data);
                            }
                            adapter.notifyDataSetChanged(wallpaperItemWidth, wallpaperItemWidth);
                        }
                    });
                }
            });

        }
    }

    /**
     * 获取本机视频列表
     */
    private VideoInfo getLocalVideoInfo() {
        // Always returns a non-null VideoInfo with a non-null list, which is empty when there is
        // no Context or the query returns no cursor. A row is kept only when its size, path and
        // duration are all present and positive.
        VideoInfo mVideoInfo = new VideoInfo();
        mVideoInfo.data = new ArrayList<>();
        if (c != null) {
            ContentResolver contentResolver = c.getContentResolver();

            // A null projection returns every column. The three needed columns are then looked up
            // by name, and getColumnIndexOrThrow throws if one is absent.
            Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    VideoInfo.VideoBean bean = new VideoInfo.VideoBean();
                    bean.setVideo(path);
                    bean.setSize((int) size);
                    if (size > 0 && !TextUtils.isEmpty(path) && duration > 0) {
                        mVideoInfo.data.add(bean);
                    }
                }
                // The cursor is closed only after every row has been read.
                cursor.close();
            }
        }

        return mVideoInfo;
    }

    /**
     * 获取下载的视频列表
     */
    private VideoInfo getDownloadVideoInfo() {
        // Lists the entries of the wallpaper download folder and wraps each absolute path in a
        // bean. Names containing ".tmp" anywhere are skipped, and the order is whatever listFiles
        // returns.
        VideoInfo temp = new VideoInfo();
        temp.data = new ArrayList<>();
        if (c != null) {
            File file = new File(Setting.decorWallpaperVedioPath);
            if (file.exists() && file.isDirectory()) {
                File[] list = file.listFiles();
                if (list != null && list.length > 0) {
                    for (File ff : list) {
                        VideoInfo.VideoBean bean = new VideoInfo.VideoBean();
                        bean.setVideo(ff.getAbsolutePath());
                        if (!ff.getName().contains(".tmp") && ff.getTotalSpace() > 0 && !TextUtils.isEmpty(bean.getVideo())) {
                            temp.data.add(bean);
                        }
                    }
                }
            }
        }
        return temp;
    }

    /**
     * A type of 1 selects the history row layout with a delete button in MyAdapter. All other
     * types are drawn as plain text rows.
     */
    class SearchInfo {
        String key;
        int type;//1:历史 2：title 0:hot
    }

    /**
     * The first touch fetches up to five hot keywords as XML. isGetSearchList blocks duplicate
     * requests while one is in flight and is reset on failure, so a later touch retries. Once the
     * drop-down exists, a touch fades it in over 200 ms and brings it to the front.
     */
    public void getHotSearch() {
        if (mHistoryListView == null && !isGetSearchList) {
            isGetSearchList = true;
            NetworkUtils.goNetWork(c, Setting.WebRootTools + "tools/GetKeywordList.aspx?keytype=1&pagesize=5", null, String.class, false, new NetworkUtils.NetworkResult<String>() {

                @Override
                public void onStart(String Url) {
                }

                @Override
                public void onSuccess(String data, String Url) {
                    try {
                        XmlDom dom = new XmlDom(data);
                        ArrayList<SearchInfo> keyList = null;
                        try {
                            // Expects a list element with keyword children, each holding a title.
                            // Without a list element keyList stays null, and showSearch then hides
                            // the drop-down.
                            XmlDom ulTag = dom.tag("list");
                            if (ulTag != null) {
                                keyList = new ArrayList<>();
                                List<XmlDom> ls = ulTag.tags("keyword");
                                if (ls != null && ls.size() > 0) {
                                    for (XmlDom key : ls) {
                                        SearchInfo info = new SearchInfo();
                                        String content = StringUtil.none(key.text("title"));
                                        info.key = content;
                                        info.type = 0;
                                        keyList.add(info);
                                    }

                                }
                            }
                            showSearch(keyList);
                        } catch (Exception e) {
                            isGetSearchList = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(NetworkUtils.NetworkFialEnum net, String failMsg, String Url) {
                    isGetSearchList = false;
                }

                @Override
                public void onStop(String Url) {

                }
            });
        } else {
            if (mHistoryListView != null) {
                mHistoryListView.setVisibility(VISIBLE);
                ViewCompat.setAlpha(mHistoryListView, 0);
                ViewCompat.animate(mHistoryListView).alpha(1).setDuration(200).start();
                mHistoryListView.bringToFront();
            }
        }
    }

    /**
     * Set while a finger is down on the drop-down or a delete icon. The window's ACTION_UP
     * handling then leaves the list open for that touch.
     */
    private boolean isGetSearchList = false;
    private boolean isTouchHistoryListView;

    /**
     * Clears focus from the field and, for a non-empty key, reloads page 0 filtered by it without
     * progress. An empty key does nothing.
     */
    private void goSearch() {
        btnSearch.clearFocus();
        if (!TextUtils.isEmpty(searchKey)) {
            initGetData(false);
        }

    }

    /**
     * Builds the drop-down once. It puts a hot-keyword header first, then the hot keywords, then a
     * history header and the saved keys split on tabs. The adapter and the item click listener
     * share this keys list, so rows that search() appends later line up with click positions.
     */
    public void showSearch(final ArrayList<SearchInfo> keys) {
        if (keys != null && keys.size() > 0) {
            if (mHistoryListView == null) {
                mHistoryListView = new ListView(c);
                SearchInfo h = new SearchInfo();
                h.key = c.getString(R.string.hot_key);
                h.type = 2;
                keys.add(0, h);
                String content = com.jallaren.Setting.GetConfig(c, "vediowallpapertopmenu_searchkey", "");
                if (!TextUtils.isEmpty(content)) {
                    // Trimming drops the final tab, so the split yields no empty last key.
                    content = content.trim();
                    String[] strings = content.split("\t");
                    if (strings != null && strings.length > 0) {
                        SearchInfo h1 = new SearchInfo();
                        h1.key = c.getString(R.string.search_history);
                        h1.type = 2;
                        keys.add(h1);
                        for (String s : strings) {
                            SearchInfo info = new SearchInfo();
                            info.key = s;
                            info.type = 1;
                            keys.add(info);
                        }
                    }
                }
                mSearchAdapter = new MyAdapter(keys);
                mHistoryListView.setAdapter(mSearchAdapter);
                mHistoryListView.setDivider(null);
                mHistoryListView.setSelector(R.color.translucent);
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // For example, a hot header, five hot keywords, a history header and six saved
                // keys make 13 rows, which switches to the fixed height.
                if (keys.size() >= 13) {
                    height = Setting.Ratio(460, false);
                }
                mHistoryListView.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.int150, height,
                        lp.width - com.jallaren.Setting.int150 - com.jallaren.Setting.int10,
                        Setting.int40 + com.jallaren.Setting.int2));
                mHistoryListView.setPadding(0, 0, 0, com.jallaren.Setting.int4);
                mHistoryListView.setBackgroundResource(R.drawable.bg_comm_search);
                addView(mHistoryListView);
                mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        btnSearch.setText(keys.get(position).key);
                        searchKey = keys.get(position).key;
                        goSearch();
                    }
                });
                // Returning false leaves the ListView's own scrolling and item clicks working.
                mHistoryListView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        isTouchHistoryListView = true;
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            isTouchHistoryListView = false;
                        }
                        return false;
                    }
                });
            }
            if (mHistoryListView != null) {
                mHistoryListView.setVisibility(VISIBLE);
                ViewCompat.setAlpha(mHistoryListView, 0);
                ViewCompat.animate(mHistoryListView).alpha(1).setDuration(200).start();
                mHistoryListView.bringToFront();
            }
        } else {
            hideSearchHistory();
        }
    }

    /**
     * Hides the drop-down unless a touch on it is in progress. The flag is reset either way, so it
     * suppresses at most one hide.
     */
    public void hideSearchHistory() {
        if (mHistoryListView != null && !isTouchHistoryListView) {
            mHistoryListView.setVisibility(GONE);
        }
        isTouchHistoryListView = false;
    }

    static class SearchHolder {
        TextView mTvName;
        ImageView mIvDelete;
    }

    /**
     * Provides two view types: history rows with an icon and delete button, and plain text rows
     * for hot keywords and headers. getViewTypeCount returns 2 so the ListView recycles only views
     * of the same type into getView.
     */
    class MyAdapter extends MyBaseAdapter {
        ArrayList<SearchInfo> keys;
        String hot;
        String history;

        public MyAdapter(ArrayList<SearchInfo> keys) {
            this.keys = keys;
            if (this.keys == null) {
                this.keys = new ArrayList<>();
            }
            hot = c.getString(R.string.hot_key);
            history = c.getString(R.string.search_history);
        }

        @Override
        public int getCount() {
            return keys.size();
        }

        public ArrayList<SearchInfo> getList() {
            return keys;
        }

        /**
         * Returns 1 for history rows and 0 for hot keywords and headers. A null entry falls back
         * to the base class.
         */
        @Override
        public int getItemViewType(int position) {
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
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type == 1) {
                return getViewHistory(position, convertView);
            }
            return getViewNormal(position, convertView);
        }

        /**
         * Builds the holder once per new view and reuses it when the view is recycled. The
         * listeners are reattached on every bind so they capture the current position and row.
         */
        private View getViewHistory(final int position, View convertView) {
            final View view;
            SearchHolder holder;
            if (convertView == null) {
                holder = new SearchHolder();
                view = View.inflate(c, R.layout.search_history_item, null);
                holder.mTvName = view.findViewById(R.id.tv_search_content);
                holder.mIvDelete = view.findViewById(R.id.iv_delete);
                Drawable dr = c.getResources().getDrawable(R.drawable.bg_histroy);
                // setCompoundDrawables uses the drawable's existing bounds, so the bounds must be
                // set first or the icon is not sized.
                dr.setBounds(0, 0, com.jallaren.Setting.int25, com.jallaren.Setting.int25);
                holder.mTvName.setTextSize(com.jallaren.Setting.RatioFont(12));
                holder.mTvName.setCompoundDrawables(dr, null, null, null);
                holder.mTvName.setCompoundDrawablePadding(com.jallaren.Setting.int5);
                RelativeLayout.LayoutParams lpResult = (RelativeLayout.LayoutParams) holder.mIvDelete.getLayoutParams();
                lpResult.width = com.jallaren.Setting.int25;
                lpResult.height = com.jallaren.Setting.int25;
                holder.mIvDelete.setLayoutParams(lpResult);
                view.setPadding(Setting.int7, Setting.int5, Setting.int7, Setting.int5);
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (SearchHolder) view.getTag();
            }
            final SearchInfo info = keys.get(position);
            if (info != null) {
                holder.mTvName.setText(info.key);
                holder.mIvDelete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes the key from storage and removes its row. If the list then has
                        // exactly seven rows, index 6 is removed, which with five hot keywords is
                        // the history header left with no entries. For example, eight rows minus
                        // one key gives seven, and the header goes too, leaving six.
                        isTouchHistoryListView = true;
                        deleteSearchKey(info.key);
                        if (keys.size() > position) {
                            keys.remove(position);
                        }
                        if (keys.size() == 7) {
                            keys.remove(6);
                        }
                        notifyDataSetChanged();
                    }
                });
                holder.mIvDelete.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        isTouchHistoryListView = true;
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            isTouchHistoryListView = false;
                        }
                        return false;
                    }
                });
            }
            return view;
        }

        /**
         * Header rows (type 2) get no icon and the search background, and hot keywords (type 0)
         * get the hot icon and a translucent background. Both branches set the icon and
         * background, so a recycled view does not keep the other style.
         */
        private View getViewNormal(int position, View convertView) {
            TextView tv;
            if (convertView == null) {
                convertView = View.inflate(c, R.layout.textview_list, null);
                tv = (TextView) convertView;
                tv.setTextSize(com.jallaren.Setting.RatioFont(12));
                convertView.setPadding(Setting.int7, Setting.int5, Setting.int7, Setting.int5);
            }
            SearchInfo info = keys.get(position);
            tv = (TextView) convertView;
            tv.setText(info.key);
            tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            tv.setCompoundDrawablePadding(Setting.int5);
            if (info.type == 2) {
                tv.setCompoundDrawables(null, null, null, null);
                convertView.setBackgroundResource(R.drawable.bg_comm_search);
            } else if (info.type == 0) {
                convertView.setBackgroundResource(R.color.translucent);
                tv.setCompoundDrawables(Execute.getCompoundDrawable(c, R.drawable.hot, Setting.int25, Setting.int10), null, null, null);
            }
            return convertView;
        }
    }

    /**
     * Appends the trimmed key followed by a tab, unless key plus tab already occurs in the stored
     * string. For example, a stored "cat\t" plus a saved "dog" becomes "cat\tdog\t".
     */
    public void saveSearchKey() {
        if (btnSearch.getText() != null) {
            String key = btnSearch.getText().toString().trim();
            if (!TextUtils.isEmpty(key)) {
                String content = com.jallaren.Setting.GetConfig(c, "vediowallpapertopmenu_searchkey", "");
                if (!content.contains(key + "\t")) {
                    if (!TextUtils.isEmpty(content)) {
                        content += key + "\t";
                    } else {
                        content = key + "\t";
                    }
                    com.jallaren.Setting.SetConfig(c, "vediowallpapertopmenu_searchkey", content);
                }
            }
        }
    }

    /**
     * String.replace removes every occurrence of key plus tab. For example, deleting "dog" from
     * "cat\tdog\t" leaves "cat\t".
     */
    public void deleteSearchKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            String content = com.jallaren.Setting.GetConfig(c, "vediowallpapertopmenu_searchkey", "");
            if (content.contains(key + "\t")) {
                content = content.replace(key + "\t", "");
                com.jallaren.Setting.SetConfig(c, "vediowallpapertopmenu_searchkey", content);
            }
        }
    }

    /**
     * Runs before any child sees the event, so an ACTION_UP anywhere in the window hides the
     * drop-down. The exception is when a touch listener on the list or a delete icon set the touch
     * flag on the earlier ACTION_DOWN.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            hideSearchHistory();
        }
        return super.dispatchTouchEvent(ev);
    }

}
