/*
 * Runs a launcher search window that matches the typed keyword against installed apps and cached
 * local files, fetches suggested and trending keywords and news from the server, and keeps a local
 * search history. Each edit goes from onTextChanged to search, which queues searchLocalApp on the
 * thread pool; that pass may post a SearchFileRunnable through mHandler, which hands getFileInfos
 * back to the pool. Pool tasks do not touch views: they fill the shared lists and post an UPDATE_*
 * message, and the handler rebuilds searchContentList for the single ListView. Passes for an
 * outdated key end without drawing. FireCloseWindows empties the lists and nulls mHandler,
 * mRootView and the pool, and the callbacks test these before acting.
 */
package com.jallaren.mobilecircle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.jallaren.PinYinCharacterParser;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.ad.InsertAdManager;
import com.jallaren.ad.TTAdManagerHolder;
import com.jallaren.control.SuperWindow;
import com.jallaren.download.DownloadUtil;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.adapter.SearchContentAdapter;
import com.jallaren.mobilecircle.entity.ArticleEntity;
import com.jallaren.mobilecircle.entity.SearchContentEntity;
import com.jallaren.mobilecircle.entity.WebsiteInfo;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataParser;
import com.jallaren.mobilecircle.tool.GetNetKeyTools;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.velneno.mobilecircle.tool.NoUnderlineSpan;
import com.velneno.mobilecircle.view.FlowLayout;
import com.velneno.mobilecircle.view.HorizontalPickerView;
import com.garnetor.mobiletool.Execute;
import com.jallaren.newmobiletool.ThreadManager;
import com.fenravan.SharedPreferencesUtils;
import com.garnetor.control.AppInfoEx;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.EventPool;
import com.miraria.control.FontedTextView;
import com.garnetor.mobiletool.NoSortHashtable;
import com.garnetor.mobiletool.StringUtil;
import com.garnetor.mobiletool.SystemInfo;
import com.jallaren.ad.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 新版搜索
public class NewSearchCenter extends SuperWindow {

    /**
     * Message codes for mHandler. UPDATE_FILE and UPDATE_APP both lead to the same full rebuild by
     * updateContentList(false), UPDATE_KEY refreshes the suggestion picker and UPDATE_HISTORY
     * redraws the history list.
     */
    private static final int UPDATE_FILE = 0;//文件
    private static final int UPDATE_APP = 1;//程序
    private static final int UPDATE_KEY = 2;//热词
    private static final int UPDATE_HISTORY = 3;//搜索历史

    /**
     * Preference key for the history, stored as one string with entries joined by "^-*" and the
     * newest first.
     */
    public final static String HISTORY_KEY = "search_history";
    private View mRootView;
    private ListView mLvHistory;
    private FlowLayout mFlHotKey;
    private LinearLayout mLlHotNews;
    private RelativeLayout mRlHotNewsTitle;
    private TextView mTvChange, mTvChangeNews, mTvNews1, mTvNews2, mTvNews3, mTvNews4;
    private EditText mEtSearch;
    private TextView mTvSearch;
    private HorizontalPickerView mScrollPicker;
    private PinYinCharacterParser characterParser;
    private SearchContentAdapter contentAdapter;
    /**
     * Per-category matches for the current keyword, filled by getFileData from the SearchCacheUtil
     * caches with at most 50 each, and joined by updateContentList into searchContentList, the one
     * list the adapter shows.
     */
    private List<SearchContentEntity> listApk,
            listMusic,
            listVedio,
            listPic,
            listDoc,
            listZip,
            searchContentList;
    /**
     * Parsed history entries, at most 100, rebuilt by getSearchHistory each time the stored string
     * changes.
     */
    private List<SearchContentEntity> historyList;// 搜索历史
    /**
     * Installed apps matched by searchLocalApp; they always come first in the result list.
     */
    ArrayList<SearchContentEntity> mListApps;
    private List<SearchContentEntity> mListFile;
    /**
     * Installed packages, loaded by searchLocalApp on first use and reused for every later keyword
     * in this window.
     */
    private NoSortHashtable mApps;
    /**
     * Suggestions for the current keyword, at most 20. The picker adapter is built over this same
     * instance, so it is cleared and refilled in place and never replaced.
     */
    private List<String> hotList = new ArrayList<>();
    /**
     * Trending news as {title, url} pairs filled by getHotNews; the four news rows read indexes 0
     * to 3.
     */
    private List<String[]> listHotNews;
    private ArrayAdapter<String> adapterNetKey;
    private View rl_top_search, rl_top_search_content;
    private RelativeLayout mRlHotKeyTitle;
    private TextView tv_hot_key;
    /**
     * isSearchFile turns true when getFileInfos starts and false when searchLocalApp begins a new
     * keyword; updateContentList uses it to choose between the "search local file" row and the
     * category sections.
     */
    private boolean isSearchFile = false, isSearchDoc = false, isSearchMusic = false,
            isSearchVideo = false, isSearchPic = false, isSearchZip = false, isSearchApk = false;
    /**
     * Once cancleSearchFile sets it, updateContentList offers the "search local file" row instead
     * of file results.
     */
    private boolean cancleSearch = false;
    private Context context;
    /**
     * Starts empty, which getHotNews, getHotKeyWords and initDownloadAdView read as the idle
     * screen when deciding whether the hot sections and the ad are visible.
     */
    private String mKeyword = "";
    /**
     * Created in the constructor, so its messages are handled on the thread that builds the
     * window, even when pool threads post them; it is nulled on close, which is why every sender
     * checks it first.
     */
    private Handler mHandler;
    private TextView tv_hot_title;
    SearchFileRunnable mSearchFileRunnable;
    /**
     * One reusable task for the app search; search cancels it in the pool and gives it the new key
     * before submitting it again.
     */
    private MySearchAppRunnable runnaleSearchApp = new MySearchAppRunnable();
    private ThreadManager.ThreadProxyPool threadProxyPool;
    private View mDownloadRootView;
    /**
     * Static, so the rotation through the download-ad list carries on across windows instead of
     * restarting at the first ad.
     */
    private static int curAdPosition = 0;
    private EventPool.OperateEventListener mic;


    /**
     * initView must run first, because initData and initEvent use the views and the
     * characterParser it sets, and the root view is added only once the listeners are attached.
     * The posted runnable runs after layout, focuses the search box and toggles the soft keyboard;
     * it casts context to Launcher, so the window must be built with a Launcher context.
     */
    @SuppressLint("HandlerLeak")
    public NewSearchCenter(final Context context, AbsoluteLayout.LayoutParams params) {
        super(context);
        this.context = context;

        if (listApk == null)
            listApk = new ArrayList<>();
        if (listMusic == null)
            listMusic = new ArrayList<>();
        if (listVedio == null)
            listVedio = new ArrayList<>();
        if (listPic == null)
            listPic = new ArrayList<>();
        if (listDoc == null)
            listDoc = new ArrayList<>();
        if (listZip == null)
            listZip = new ArrayList<>();
        if (searchContentList == null)
            searchContentList = new ArrayList<>();
        if (historyList == null)
            historyList = new ArrayList<>();
        if (mListApps == null)
            mListApps = new ArrayList<>();
        if (mListFile == null)
            mListFile = new ArrayList<>();

        if (listHotNews == null)
            listHotNews = new ArrayList<>();

        // Shared pool for app, file and history work; FireCloseWindows releases it only after
        // updateSearchRes has had the chance to use it.
        threadProxyPool = ThreadManager.getThreadProxyPool();

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // UPDATE_FILE and UPDATE_APP share one rebuild because the list always shows apps
                // and file categories together.
                switch (msg.what) {
                    case UPDATE_FILE:
                        updateContentList(false);
                        break;
                    case UPDATE_APP:
                        updateContentList(false);
                        break;
                    case UPDATE_KEY:
                        updateKey();
                        break;
                    case UPDATE_HISTORY:
                        showHistory();
                        break;
                }
            }

        };


        this.setLayoutParams(params);

        this.setIsBackClose(true);

        initView();
        initData();
        initEvent();
        addView(mRootView);
        mEtSearch.post(new Runnable() {
            @Override
            public void run() {
                if (mEtSearch != null) {
                    mEtSearch.setFocusable(true);
                    mEtSearch.setFocusableInTouchMode(true);
                    mEtSearch.requestFocus();
                    InputMethodManager imm = (InputMethodManager) ((Launcher) context).getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

    }

    /**
     * 搜索中所见到的app和文档，音乐等
     *
     * @param key
     */
    private void getFileInfos(String key) {
        // Runs on a pool thread, and only for keys of two or more characters. The number passed to
        // getFileData picks the matching rule: 4 (music) can also match on the path, 1 (pictures)
        // stores the path as its icon, and the others load a bitmap icon. A category whose cache
        // list is null is skipped and stays empty, since searchLocalApp cleared it before
        // scheduling this pass.
        isSearchFile = true;
        SearchCacheUtil.get(context);

        if (SearchCacheUtil.allListApk != null) {
            getFileData(0, key, SearchCacheUtil.allListApk, listApk);
        }
        isSearchApk = false;

        if (SearchCacheUtil.allListMusic != null)
            getFileData(4, key, SearchCacheUtil.allListMusic, listMusic);

        if (SearchCacheUtil.allListVedio != null)
            getFileData(3, key, SearchCacheUtil.allListVedio, listVedio);

        if (SearchCacheUtil.allListPic != null)
            getFileData(1, key, SearchCacheUtil.allListPic, listPic);

        if (SearchCacheUtil.allListDoc != null)
            getFileData(2, key, SearchCacheUtil.allListDoc, listDoc);

        if (SearchCacheUtil.allListZip != null)
            getFileData(5, key, SearchCacheUtil.allListZip, listZip);

        // The redraw is posted only if the user has not typed on meanwhile; a stale pass ends
        // without one.
        if (key != null && key.equals(mKeyword) && mHandler != null) {
            mHandler.sendEmptyMessage(UPDATE_FILE);
        }
    }

    /**
     * Drops the icon and drawable of every entry, so the entities no longer hold their images once
     * the window closes.
     */
    private void recyleDrawable(List<SearchContentEntity> list) {
        if (list != null && list.size() > 0) {
            for (SearchContentEntity data : list) {
                data.setDrawable(null);
                data.setIcon(null);
            }
        }
    }


    /**
     * Posted 50 ms later through mHandler, so run executes on the handler's thread; there it only
     * rechecks the key and moves the file scan onto the pool. The key is checked twice because the
     * user may type again both before this post runs and before the pool task starts.
     */
    class SearchFileRunnable implements Runnable {
        private String key;

        public void setKey(String key) {
            this.key = key;
        }

        @Override
        public void run() {
            if (key != null && key.equals(mKeyword))
                threadProxyPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception from the scan is swallowed, and the pass then ends without
                        // posting UPDATE_FILE.
                        try {
                            if (key != null && key.equals(mKeyword))
                                getFileInfos(key);
                        } catch (Exception e) {

                        }

                    }
                });

        }
    }


    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();

        // Pending UPDATE_* messages and any queued SearchFileRunnable are dropped first, so no
        // rebuild runs against the lists emptied below.
        mHandler.removeCallbacksAndMessages(null);


        // Icons are dropped before each clear because getFileData put the cache's own entity
        // objects into these lists, and the SearchCacheUtil lists still hold them after clear.
        if (listApk != null) {
            recyleDrawable(listApk);
            listApk.clear();
        }
        if (listMusic != null) {
            recyleDrawable(listMusic);
            listMusic.clear();
        }
        if (listVedio != null) {
            recyleDrawable(listVedio);
            listVedio.clear();
        }
        if (listPic != null) {
            recyleDrawable(listPic);
            listPic.clear();
        }
        if (listDoc != null) {
            recyleDrawable(listDoc);
            listDoc.clear();
        }
        if (listZip != null) {
            recyleDrawable(listZip);
            listZip.clear();
        }
        if (searchContentList != null) {
            recyleDrawable(searchContentList);
            searchContentList.clear();
        }
        if (historyList != null) {
            historyList.clear();
        }
        if (mListApps != null) {
            mListApps.clear();
        }
        if (mListFile != null) {
            mListFile.clear();
        }
        if (listHotNews != null) {
            listHotNews.clear();
        }
        MobileCircleDataParser.clearCustomAdList();
        // Pool tasks and network callbacks test mHandler and mRootView for null, so nulling them
        // here is what makes late work skip its posting and view updates.
        listHotNews = null;
        listApk = null;
        listMusic = null;
        listVedio = null;
        listPic = null;
        listDoc = null;
        listZip = null;
        searchContentList = null;
        historyList = null;
        mListApps = null;
        mListFile = null;
        characterParser = null;
        mRootView = null;
        adapterNetKey = null;
        runnaleSearchApp = null;
        mHandler = null;

        // Glide's in-memory image cache is emptied when the window closes.
        Glide.get(this.context).clearMemory();

        // Must run before threadProxyPool is nulled, since it may submit the cache rebuild to the
        // pool.
        updateSearchRes();

        threadProxyPool = null;
    }


    /**
     * 判断距离上次更新文件搜索的时间，每隔一天更新
     */
    private void updateSearchRes() {

        // The stored time defaults to now, so with no saved value the difference is about zero and
        // the caches are only cleared. Example: a value saved 25 hours ago gives 90,000,000 ms, at
        // least the 86,400,000 ms of one day, so the caches are rebuilt from /sdcard/ on the pool;
        // 23 hours gives 82,800,000 ms and SearchCacheUtil.clear runs instead.
        long time = StringUtil.toLong(Setting.GetConfig(context, "SearchHistroyLastTime", "" + System.currentTimeMillis()));
        long dayTime = 1000 * 60 * 60 * 24;

        if (System.currentTimeMillis() - time >= dayTime) {
            threadProxyPool.execute(new Runnable() {
                @Override
                public void run() {
                    if (context != null)
                        SearchCacheUtil.initCache(context, new File("/sdcard/"));
                }
            });
        } else {
            SearchCacheUtil.clear();
        }
    }

    /**
     * Swaps the hot-word and hot-news sections for the suggestion picker, and only when
     * suggestions exist; with an empty hotList nothing changes on screen.
     */
    protected void updateKey() {
        if (hotList != null && hotList.size() > 0) {

            if (mScrollPicker != null)
                mScrollPicker.setVisibility(View.VISIBLE);

            if (mFlHotKey != null)
                mFlHotKey.setVisibility(View.GONE);
            if (mRlHotKeyTitle != null)
                mRlHotKeyTitle.setVisibility(View.GONE);
            if (mRlHotNewsTitle != null)
                mRlHotNewsTitle.setVisibility(View.GONE);

            if (mLlHotNews != null)
                mLlHotNews.setVisibility(View.GONE);
            // The adapter is created once over hotList and handed to the picker; later calls only
            // notify it, since search refills that same list.
            if (adapterNetKey == null) {
                adapterNetKey = new ArrayAdapter<String>(context, 0, hotList) {
                    @Override
                    public View getView(final int position, View convertView,
                                        ViewGroup parent) {
                        if (convertView == null) {
                            // A recycled row is reused, and only its text and click listener are
                            // bound again for the new position.
                            convertView = TextView.inflate(context, R.layout.search_layout_keyword, null);
                        }
                        TextView tv_key_word = (TextView) convertView.findViewById(R.id.tv_key_word_net);
                        tv_key_word.setText(hotList.get(position));
                        tv_key_word.setOnClickListener(new android.view.View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // Opens the web search for the tapped suggestion and records it in
                                // history; unlike searchInNet it makes no
                                // TTAdManagerHolder.addCoins call.
                                String tag = hotList.get(position);
                                EventPool.OperateManager keyManager = new EventPool().new OperateManager();
                                keyManager.addOperateListener(mic);
                                keyManager.fireOperate(tag);
                                Execute.VisitUrl(context, RecommendTool.getSearchWebURL(tag));
                                saveSearchHistory(tag);
                            }

                        });
                        return convertView;
                    }

                };
                if (mScrollPicker != null) {
                    mScrollPicker.setAdapter(adapterNetKey);
                }
            } else
                adapterNetKey.notifyDataSetChanged();

        }
    }

    /**
     * Rebuilds searchContentList from scratch on each UPDATE_FILE or UPDATE_APP: installed apps,
     * then either the "search local file" row or the file sections, then the web-search row, which
     * is always last. Example: two matched apps, no file pass yet and ignoreApp false give six
     * rows: title, app, app, separator, "search local file", web search.
     */
    protected void updateContentList(boolean ignoreApp) {
        if (searchContentList != null)
            searchContentList.clear();
        else
            searchContentList = new ArrayList<>();

        // One separator entity is added after every section, so the same instance can appear
        // several times in the list.
        SearchContentEntity entityLine = new SearchContentEntity();
        entityLine.setType(SearchContentAdapter.TYPE_JIANGE);
        SearchContentEntity entityLoadFile = new SearchContentEntity();
        entityLoadFile.setType(SearchContentAdapter.TYPE_SEARCHING_FILE);
        entityLoadFile.setName(context.getString(R.string.searching_local_file));
        if (mListApps != null && mListApps.size() != 0) {
            SearchContentEntity entity0 = new SearchContentEntity();
            entity0.setType(SearchContentAdapter.TYPE_TITLE);
            entity0.setName(context.getString(R.string.local_app));
            searchContentList.add(entity0);
            searchContentList.addAll(mListApps);
            searchContentList.add(entityLine);
        } else {
            // An empty app result forces ignoreApp, so no "search local file" row is offered; when
            // no file pass is running the list then holds only the web-search row.
            if (mListApps != null
                    && mListApps.size() == 0) {
                ignoreApp = true;
            }
        }
        // Before a file pass starts, or after cancleSearchFile, the user gets a row to trigger the
        // local file search in place of file results.
        if (!isSearchFile || cancleSearch) {
            if (!ignoreApp) {
                SearchContentEntity entity = new SearchContentEntity();
                entity.setType(SearchContentAdapter.TYPE_SEARCH_FILE);
                entity.setName(context.getString(R.string.search_local_file));
                searchContentList.add(entity);
            }
        } else {
            // With every category empty and the flags in the combination tested here, a single
            // title built from search_local_no_file and mKeyword replaces the sections.
            if ((listApk == null || listApk.size() == 0)
                    && (listDoc == null || listDoc.size() == 0)
                    && (listPic == null || listPic.size() == 0)
                    && (listVedio == null || listVedio.size() == 0)
                    && (listZip == null || listZip.size() == 0)
                    && (listMusic == null || listMusic.size() == 0)
                    && !isSearchDoc && !isSearchApk && !isSearchMusic
                    && isSearchPic && !isSearchVideo && !isSearchZip
            ) {
                SearchContentEntity entity0 = new SearchContentEntity();
                entity0.setType(SearchContentAdapter.TYPE_TITLE);
                entity0.setName(String.format(context.getString(R.string.search_local_no_file), mKeyword));
                searchContentList.add(entity0);
            } else {
                // The "searching local files" row appears only while one of the isSearch* flags is
                // true.
                if (isSearchApk || isSearchDoc || isSearchMusic
                        || isSearchPic || isSearchVideo || isSearchZip)
                    searchContentList.add(entityLoadFile);
                // Sections follow in the order apk, document, archive, picture, music, video, each
                // as title, entries and separator; an empty or null category adds nothing.
                if (listApk != null && listApk.size() != 0) {
                    SearchContentEntity entity0 = new SearchContentEntity();
                    entity0.setType(SearchContentAdapter.TYPE_TITLE);
                    entity0.setName(context.getString(R.string.apk));
                    searchContentList.add(entity0);
                    searchContentList.addAll(listApk);
                    searchContentList.add(entityLine);
                }
                if (listDoc != null && listDoc.size() != 0) {
                    SearchContentEntity entity0 = new SearchContentEntity();
                    entity0.setType(SearchContentAdapter.TYPE_TITLE);
                    entity0.setName(context.getString(R.string.document));
                    searchContentList.add(entity0);
                    searchContentList.addAll(listDoc);
                    searchContentList.add(entityLine);
                }

                if (listZip != null && listZip.size() != 0) {
                    SearchContentEntity entity0 = new SearchContentEntity();
                    entity0.setType(SearchContentAdapter.TYPE_TITLE);
                    entity0.setName(context.getString(R.string.CompressionPackage));
                    searchContentList.add(entity0);
                    searchContentList.addAll(listZip);
                    searchContentList.add(entityLine);
                }
                if (listPic != null && listPic.size() != 0) {
                    SearchContentEntity entity0 = new SearchContentEntity();
                    entity0.setType(SearchContentAdapter.TYPE_TITLE);
                    entity0.setName(context.getString(R.string.picture));
                    searchContentList.add(entity0);
                    searchContentList.addAll(listPic);
                    searchContentList.add(entityLine);
                }
                if (listMusic != null && listMusic.size() != 0) {
                    SearchContentEntity entity0 = new SearchContentEntity();
                    entity0.setType(SearchContentAdapter.TYPE_TITLE);
                    entity0.setName(context.getString(R.string.music));
                    searchContentList.add(entity0);
                    searchContentList.addAll(listMusic);
                    searchContentList.add(entityLine);
                }
                if (listVedio != null && listVedio.size() != 0) {
                    SearchContentEntity entity0 = new SearchContentEntity();
                    entity0.setType(SearchContentAdapter.TYPE_TITLE);
                    entity0.setName(context.getString(R.string.video));
                    searchContentList.add(entity0);
                    searchContentList.addAll(listVedio);
                    searchContentList.add(entityLine);
                }
            }
        }
        // bottom search
        SearchContentEntity entity = new SearchContentEntity();
        entity.setType(SearchContentAdapter.TYPE_SEARCH_NET);
        searchContentList.add(entity);
        // Whichever of this method and showHistory runs first creates the adapter on
        // searchContentList; later rebuilds change that same list and notify.
        if (contentAdapter == null) {
            contentAdapter = new SearchContentAdapter(this, context, searchContentList);
            mLvHistory.setAdapter(contentAdapter);
        } else {
            contentAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Public entry that stops showing file results. The flag is not reset anywhere in this class,
     * so every later rebuild of this window keeps offering the "search local file" row.
     */
    public void cancleSearchFile() {
        cancleSearch = true;
        if (mHandler != null) {
            mHandler.sendEmptyMessage(UPDATE_FILE);
        }
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams params) {
        // Applies the new params to the window, refreshes rcWnd from them, and places the root
        // view at 0,0 with the same width and height.
        this.setLayoutParams(params);
        rcWnd = Setting.GetRect(params);
        mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, params.width, params.height));
    }

    /**
     * Attaches every listener; it relies on initView having bound each view, since none is
     * null-checked here.
     */
    private void initEvent() {
        mTvChange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The "change" link refetches only while the hot-word grid is visible, so it does
                // nothing during a search; the news link below follows the same rule.
                if (mFlHotKey.getVisibility() == View.VISIBLE)
                    getHotKeyWords();
            }
        });
        mTvChangeNews.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mLlHotNews.getVisibility() == View.VISIBLE)
                    getHotNews();
            }
        });
        //软键盘搜索点击事件
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The keyboard search button uses the trimmed text with inner spaces kept, unlike
                // the filtered key set in onTextChanged; returning true consumes only the search
                // action and leaves other actions to the EditText.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = mEtSearch.getText().toString().trim();
                    if (!TextUtils.isEmpty(key)) {
                        mKeyword = key;
                        searchInNet(key, true);
                    } else {
                        ToastUtils.showLongToast(context.getString(R.string.search_key_cannot_empty));
                    }
                    return true;
                }
                return false;
            }
        });

        // Each news row opens the url at element 1 of its pair; the rows become visible only once
        // getHotNews holds at least four entries.
        mTvNews1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (listHotNews != null) {
                    if (!StringUtil.isEmpty(listHotNews.get(0)[1])) {
                        Execute.VisitUrl(context, listHotNews.get(0)[1]);
                    }
                }
            }
        });
        mTvNews2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (listHotNews != null) {
                    if (!StringUtil.isEmpty(listHotNews.get(1)[1])) {
                        Execute.VisitUrl(context, listHotNews.get(1)[1]);
                    }
                }
            }
        });
        mTvNews3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (listHotNews != null) {
                    if (!StringUtil.isEmpty(listHotNews.get(2)[1])) {
                        Execute.VisitUrl(context, listHotNews.get(2)[1]);
                    }
                }
            }
        });
        mTvNews4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (listHotNews != null) {
                    if (!StringUtil.isEmpty(listHotNews.get(3)[1])) {
                        Execute.VisitUrl(context, listHotNews.get(3)[1]);
                    }
                }
            }
        });
        mEtSearch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                // Only ACTION_DOWN toggles the keyboard; returning false lets the EditText still
                // receive the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Execute.toggleSoftInput(context);
                }
                return false;
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Example: " wei xin " is trimmed to "wei xin" and filterStr makes it "weixin",
                // the same value passed to search below, so the new pass is not seen as stale.
                if (null != mEtSearch && null != mEtSearch.getText()) {
                    // mKeyword follows every edit, without spaces like the search key. All
                    // background tasks compare their key against it to find out whether they are
                    // stale.
                    mKeyword = filterStr(mEtSearch.getText().toString().trim());
                    // Non-blank text hides the hot sections and the ad and starts a search; a box
                    // that is empty or only spaces restores them through clearSearch.
                    if (!TextUtils.isEmpty(s.toString().trim())) {
                        if (mRlHotKeyTitle != null)
                            mRlHotKeyTitle.setVisibility(View.GONE);
                        if (mFlHotKey != null)
                            mFlHotKey.setVisibility(View.GONE);
                        if (mRlHotNewsTitle != null)
                            mRlHotNewsTitle.setVisibility(View.GONE);
                        if (mLlHotNews != null)
                            mLlHotNews.setVisibility(View.GONE);
                        if (mDownloadRootView != null)
                            mDownloadRootView.setVisibility(View.GONE);
                        //搜索框的搜索
                        search(filterStr(s.toString().trim()));
                    } else {
                        clearSearch();
                    }
                } else {
                    clearSearch();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same rule as the keyboard action: a blank box only shows a toast and nothing is searched
        // or saved.
        mTvSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 联网搜索
                String key = mEtSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    mKeyword = key;
                    searchInNet(key, true);
                } else {
                    ToastUtils.showLongToast(context.getString(R.string.search_key_cannot_empty));
                }

            }
        });
        //搜索结果列表（app及历史搜索记录）
        mLvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long index) {
                if (searchContentList != null
                        && searchContentList.get(position) != null) {
                    SearchContentEntity entity = searchContentList
                            .get(position);
                    // The text as typed, spaces kept, for the history and the web search.
                    String typedKey = mEtSearch.getText().toString().trim();
                    // History rows only refill the box, which fires onTextChanged and so runs a
                    // normal search; file, app and search-file rows save the typed text to
                    // history.
                    switch (entity.getType()) {
                        case SearchContentAdapter.TYPE_HISTORY:// 历史记录
                            if (!TextUtils.isEmpty(entity.getName())) {
                                String name = entity.getName();
                                mEtSearch.setText(name);
                            }
                            break;
                        case SearchContentAdapter.TYPE_FILE:// file
                            if (entity.getFileInfo() != null
                                    && !TextUtils.isEmpty(entity.getFileInfo().path)) {
                                Execute.openFile(context, entity.getFileInfo().path);
                            }
                            saveSearchHistory(typedKey);
                            break;
                        // Clearing asks for confirmation; only "yes" wipes the stored history,
                        // which then reloads and redraws through getSearchHistory.
                        case SearchContentAdapter.TYPE_CLEAR:// 清空历史记录
                            new CommonDialog(context)
                                    .setTitle(context.getString(R.string.Tips))
                                    .setMessage(
                                            context.getString(R.string.clear_history_tip))
                                    .setPositiveButton(context.getString(R.string.yes),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    deleteHistoryInSp(true, "");
                                                }

                                            })
                                    .setNegativeButton(context.getString(R.string.no),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    dialog.cancel();

                                                }

                                            }).show();
                            break;
                        case SearchContentAdapter.TYPE_APP:// app
                            saveSearchHistory(typedKey);
                            if (entity.getAppInfo() != null
                                    && !TextUtils.isEmpty(entity.getAppInfo().pname)) {
                                Execute.ExcuteApp(context, entity.getAppInfo().pname);
                            }
                            break;
                        case SearchContentAdapter.TYPE_SEARCH_FILE:// 搜索本地文件
                            // Rebuilds with ignoreApp set, which drops this row when no file pass
                            // is running; this handler starts no file search of its own.
                            updateContentList(true);
                            saveSearchHistory(typedKey);
                            break;
                        case SearchContentAdapter.TYPE_SEARCH_NET:// 联网搜索
                            searchInNet(typedKey, true);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Restores the idle screen: hot words and news are shown from memory when already loaded,
     * otherwise fetched again, and the result list gives way to the history.
     */
    private void clearSearch() {
        if (mFlHotKey != null
                && mFlHotKey.getChildCount() > 0) {
            mFlHotKey.setVisibility(View.VISIBLE);
            mRlHotKeyTitle.setVisibility(View.VISIBLE);
        } else {
            getHotKeyWords();
        }

        if (listHotNews == null || listHotNews.size() == 0) {
            getHotNews();
        } else {
            if (mRlHotNewsTitle != null) {
                mRlHotNewsTitle.setVisibility(View.VISIBLE);
            }
            if (mLlHotNews != null)
                mLlHotNews.setVisibility(View.VISIBLE);
            if (mDownloadRootView != null) {
                mDownloadRootView.setVisibility(View.VISIBLE);
            }
        }
        if (mScrollPicker != null)
            mScrollPicker.setVisibility(View.GONE);
        if (searchContentList != null)
            searchContentList.clear();
        // showHistory refills the list only when history exists, so with no history the list stays
        // empty.
        showHistory();
    }

    /**
     * Every caller passes true, so each web search is also written to history.
     * TTAdManagerHolder.addCoins is called with "day_search" on every web search.
     */
    private void searchInNet(String key, boolean isAddHistory) {
        //联网搜索，增加矿币
        TTAdManagerHolder.addCoins(context, "day_search");

        // The keyword is fired to mic through a new OperateManager before the browser opens the
        // search URL from RecommendTool.
        EventPool.OperateManager keyManager = new EventPool().new OperateManager();
        keyManager.addOperateListener(mic);
        keyManager.fireOperate(key);
        Execute.VisitUrl(context, RecommendTool.getSearchWebURL(key));
        if (isAddHistory)
            saveSearchHistory(key);
    }

    /**
     * 关键词的搜索
     *
     * @param keyWord
     */

    private void search(final String keyWord) {
        // The shared app-search task is cancelled in the pool, given the new key and submitted
        // again, while suggestions for the same key are requested from the server alongside it.
        try {
            if (runnaleSearchApp != null)
                threadProxyPool.cancel(runnaleSearchApp);
            else
                runnaleSearchApp = new MySearchAppRunnable();
            runnaleSearchApp.setKey(keyWord);
            threadProxyPool.execute(runnaleSearchApp);
            GetNetKeyTools.SearchKey(context, keyWord, new MobileCircleDataHelper.Callback() {
                @Override
                public void onStart(String tag) {

                }

                @Override
                public void onSuccess(Object o) {
                    // Replies for an outdated key are dropped here. At most 20 are kept: a reply
                    // of 35 suggestions keeps the first 20, one of 8 keeps all 8; an empty reply
                    // leaves the old suggestions in place.
                    if (!keyWord.equals(mKeyword)) {
                        return;
                    }
                    List<String> list = (List<String>) o;
                    if (list != null && list.size() > 0) {
                        hotList.clear();
                        if (list.size() > 20) {
                            for (int i = 0; i < 20; i++) {
                                hotList.add(list.get(i));
                            }
                        } else
                            hotList.addAll(list);
                        if (keyWord != null && keyWord.equals(mKeyword) && mHandler != null)
                            mHandler.sendEmptyMessage(UPDATE_KEY);
                    }

                }

                @Override
                public void onStop(String tag) {

                }

                @Override
                public void onFail(String msg) {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Pool task that runs searchLocalApp with the key set last.
     */
    class MySearchAppRunnable implements Runnable {
        private String key;

        @Override
        public void run() {

            searchLocalApp(key);
        }

        public void setKey(String key) {
            this.key = key;
        }

    }

    /**
     * 搜索本地应用程序
     *
     * @param keyWord
     */
    private void searchLocalApp(String keyWord) {
        // Runs on a pool thread. It clears the file categories and posts a redraw at once, so old
        // file results vanish, then matches every installed app against the keyword, and last
        // schedules the file pass; at each step it returns once the key is stale.
        try {
            if (keyWord != null && !keyWord.equals(mKeyword)) {
                return;
            }
            listDoc.clear();
            listMusic.clear();
            listVedio.clear();
            listZip.clear();
            listPic.clear();
            listApk.clear();
            if (mHandler != null) {
                mHandler.sendEmptyMessage(UPDATE_FILE);
            }
            if (mApps == null) {
                mApps = SystemInfo.listPackages(context);
            }
            // A null key still clears the lists and loads mApps, but searches nothing.
            if (keyWord == null) {
                return;
            }
            if (mListApps != null) {
                mListApps.clear();
            }
            if (mListFile != null)
                mListFile.clear();
            isSearchFile = false;
            if (mApps != null) {
                String keyword;
                SystemInfo.PInfo pi;
                mListApps.clear();
                // The key and each app name are both converted with characterParser.getSelling; an
                // app matches when its converted name contains the converted key or its raw name
                // contains the raw key.
                keyword = characterParser.getSelling(keyWord);
                for (int index = 0; index < mApps.size(); index++) {
                    if (keyWord != null
                            && !keyWord.equals(mKeyword)) {
                        return;
                    }
                    if (mApps.get(index) != null) {
                        pi = (SystemInfo.PInfo) mApps.get(index);
                        if (pi != null && pi.appname != null) {
                            if (characterParser.getSelling(pi.appname.toString().trim()).contains(keyword)
                                    || pi.appname.contains(keyWord)
                            ) {
                                SearchContentEntity entity = new SearchContentEntity();
                                entity.setType(SearchContentAdapter.TYPE_APP);
                                entity.setAppInfo(pi);
                                // Each match has its icon loaded here on the pool thread, so the
                                // handler's rebuild only draws ready drawables.
                                BitmapDrawable drawable = new BitmapDrawable(SystemInfo.GetAppIcon(context, pi));
                                entity.setDrawable(drawable);
                                mListApps.add(entity);
                            }
                        }
                    }
                }
                if (keyWord != null && keyWord.equals(mKeyword) && mHandler != null) {
                    mHandler.sendEmptyMessage(UPDATE_APP);
                }
            }

            if (mSearchFileRunnable == null) {
                mSearchFileRunnable = new SearchFileRunnable();
            }
            // Removing any pending file pass first leaves at most one queued in mHandler, the one
            // for the newest key.
            if (mHandler != null)
                mHandler.removeCallbacks(mSearchFileRunnable);
            if (keyWord != null && !keyWord.equals(mKeyword)) {
                return;
            }
            // Keys of one character skip the file scan: "a" lists only apps, while "ab" posts the
            // file pass 50 ms later.
            if (keyWord.length() > 1) {
                mSearchFileRunnable.setKey(keyWord);
                if (mHandler != null)
                    mHandler.postDelayed(mSearchFileRunnable, 50);
            }
        } catch (Exception ex) {

        }

    }


    /**
     * Removes spaces and then all other whitespace such as tabs and newlines; null is returned
     * unchanged. Example: "a b\tc" becomes "abc".
     */
    private String filterStr(String str) {
        if (str != null) {
            str = str.replace(" ", "");
            str = str.replaceAll("\\s*", "");
        }
        return str;
    }

    /**
     * 得到app,文件的数据
     *
     * @param key
     * @param list
     */

    private void getFileData(int type, String key, List<SearchContentEntity> list, List<SearchContentEntity> toList) {
        // Copies matching entries from a cache list into toList, keeping the same entity objects.
        // An entry matches when its cleaned showName in getSelling form contains the converted
        // key, or its raw showName contains the raw key. Matches get an icon, non-matches lose
        // theirs, and the scan stops after 50 matches or once the key is stale.
        if (key == null
                || list == null
                || list.size() == 0
                || toList == null) {
            return;
        }
        // toList is cleared only after the guard, so a null key or an empty cache leaves it as it
        // was.
        toList.clear();
        SearchContentEntity pi = null;
        String keyName;
        String keyNameDefault = key;
        key = characterParser.getSelling(key);
        for (int i = 0; i < list.size(); i++) {
            keyName = key;
            pi = list.get(i);

            String name = characterParser.getSelling(filterStr(pi.getFileInfo().showName));
            // The stale check comes before any icon work, so an outdated pass stops before loading
            // more bitmaps and leaves toList partly filled.
            if (keyNameDefault != null && !keyNameDefault.equals(mKeyword)) {
                return;
            }
            //判断file的name或path是否符合
            if (type == 4) {
                // Only type 4 also matches on the path: key "live" matches "/music/live/a.mp3"
                // even when its showName does not contain it.
                if (name.contains(keyName)
                        || pi.getFileInfo().showName.contains(keyNameDefault)
                        || pi.getFileInfo().path.contains(keyNameDefault)
                ) {
                    File file = new File(pi.getFileInfo().path);
                    Bitmap bitmap = Setting.GetFileIcon(context, file);

                    if (bitmap != null) {
                        pi.setDrawable(new BitmapDrawable(bitmap));
                    } else {
                        pi.setDrawable(null);
                    }
                    toList.add(pi);
                } else {
                    pi.setIcon(null);
                    pi.setDrawable(null);
                }
            } else {
                if (name.contains(keyName)
                        || pi.getFileInfo().showName.contains(keyNameDefault)
                ) {
                    // Types 0, 2, 3 and 5 get a bitmap from Setting.GetFileIcon now, with no
                    // drawable when it returns null; type 1, the picture list, stores only its
                    // path through setIcon.
                    if (type == 0
                            || type == 2
                            || type == 3
                            || type == 5
                    ) {
                        File file = new File(pi.getFileInfo().path);
                        Bitmap bitmap = Setting.GetFileIcon(context, file);
                        if (bitmap != null) {
                            pi.setDrawable(new BitmapDrawable(bitmap));
                        } else {
                            pi.setDrawable(null);
                        }
                    } else {
                        pi.setIcon(pi.getFileInfo().path);
                    }
                    toList.add(pi);
                } else {
                    pi.setIcon(null);
                    pi.setDrawable(null);
                }
            }

            // Example: with 80 matching documents only the first 50 in cache order are kept.
            if (toList.size() >= 50) {
                return;
            }
        }
    }

    /**
     * Starts the hot-word and hot-news requests and loads history on the pool; the history then
     * reaches the screen through UPDATE_HISTORY on mHandler.
     */
    private void initData() {
        getHotKeyWords();//刷新热词
        getHotNews();//刷新热点新闻
        //获取app下的历史搜索记录
        threadProxyPool.execute(new Runnable() {
            @Override
            public void run() {
                getSearchHistory();
            }
        });

    }

    /**
     * 显示搜索历史
     */
    private void showHistory() {
        // Replaces the list with a title, the history entries and a clear row; with no history the
        // list is left as it is and only redrawn.
        if (historyList != null && historyList.size() != 0) {
            mLvHistory.setVisibility(View.VISIBLE);
            searchContentList.clear();
            SearchContentEntity entity0 = new SearchContentEntity();
            entity0.setType(SearchContentAdapter.TYPE_TITLE);
            entity0.setName(context.getString(R.string.search_history));
            searchContentList.add(entity0);
            searchContentList.addAll(historyList);
            SearchContentEntity entityDel = new SearchContentEntity();
            entityDel.setType(SearchContentAdapter.TYPE_CLEAR);
            searchContentList.add(entityDel);
        }
        // History may arrive before any search, so the adapter can be created here on the shared
        // searchContentList.
        if (mLvHistory != null && contentAdapter == null) {
            contentAdapter = new SearchContentAdapter(this, context, searchContentList);
            mLvHistory.setAdapter(contentAdapter);
        } else {
            if (contentAdapter != null) {
                contentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 向SharedPreferences保存搜索历史
     */
    private void saveSearchHistory(String key) {
        //从sp中查询到历史搜索锁保存的数据
        String histroy = SharedPreferencesUtils.GetConfig(context, HISTORY_KEY);
        //加入最新的一条记录
        StringBuffer histroyBuffer = new StringBuffer();
        // The new key goes first, then the old entries except copies of it and empty pieces, so a
        // repeated search moves to the front. Example: stored "b^-*a^-*c" and key "a" give
        // "a^-*b^-*c".
        histroyBuffer.append(key);
        //在老的记录中寻找是否有和新的搜索词相同的记录
        if (!TextUtils.isEmpty(histroy)) {
            boolean isSame;
            // split takes a regular expression, hence the escaped separator.
            String histroyArray[] = histroy.split("\\^-\\*");
            for (int i = 0; i < histroyArray.length; i++) {
                isSame = false;
                if (histroyArray[i].equals(key)
                        || TextUtils.isEmpty(histroyArray[i])) {
                    isSame = true;
                }
                if (!isSame) {
                    histroyBuffer.append("^-*");
                    histroyBuffer.append(histroyArray[i]);
                }
            }
        }
        // 保存到sp中
        SharedPreferencesUtils.SetConfig(context, HISTORY_KEY, histroyBuffer.toString());
        // Reloading right away keeps historyList in step with the string just stored and posts
        // UPDATE_HISTORY.
        getSearchHistory();
    }

    /**
     * 从SharedPreferences获取搜索历史
     */
    private void getSearchHistory() {
        // Runs on the pool at start and directly after every save or delete, clearing historyList
        // before parsing. Only the first 100 pieces are read: 130 stored entries yield 100 rows,
        // fewer if some pieces are empty.
        String strHistroy = SharedPreferencesUtils.GetConfig(context, HISTORY_KEY);
        if (historyList != null) {
            historyList.clear();
        } else
            historyList = new ArrayList<>();

        if (!TextUtils.isEmpty(strHistroy)) {
            String[] histroyes = strHistroy.split("\\^-\\*");
            int length = histroyes.length <= 100 ? histroyes.length : 100;
            for (int i = 0; i < length; i++) {
                if (!TextUtils.isEmpty(histroyes[i])) {
                    SearchContentEntity entity = new SearchContentEntity();
                    entity.setType(SearchContentAdapter.TYPE_HISTORY);
                    entity.setName(histroyes[i]);
                    historyList.add(entity);
                }
            }
        }
        if (mHandler != null)
            mHandler.sendEmptyMessage(UPDATE_HISTORY);
    }

    /**
     * 清空记录
     */
    private void deleteHistoryInSp(boolean isDeleteAll, String history) {
        // Deleting all also empties the shown list and stores an empty string. The single-entry
        // branch keeps the other entries in order, adding the separator before each kept entry
        // except the one at index 0; getSearchHistory skips any empty piece when reading.
        if (isDeleteAll) {
            if (searchContentList != null)
                searchContentList.clear();
            SharedPreferencesUtils.SetConfig(context, HISTORY_KEY, "");
        } else {

            String histroy = SharedPreferencesUtils.GetConfig(context, HISTORY_KEY);
            boolean isSame;
            StringBuffer histroyBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(histroy)) {
                String histroyArray[] = histroy.split("\\^-\\*");
                for (int i = 0; i < histroyArray.length; i++) {
                    isSame = false;
                    if (history.equals(histroyArray[i])
                            || TextUtils.isEmpty(histroyArray[i])) {
                        isSame = true;
                    }
                    if (!isSame) {
                        if (i != 0) {
                            histroyBuffer.append("^-*");
                        }
                        histroyBuffer.append(histroyArray[i]);
                    }
                }
            }

            SharedPreferencesUtils.SetConfig(context, HISTORY_KEY, histroyBuffer.toString());
        }
        getSearchHistory();
    }

    private void getHotNews() {
        // Requests trending news with Setting.Vendor and "4". The list is replaced only when the
        // reply has at least four keyword tags, so a short reply keeps the previous items; each
        // pair is {text, url attribute}, with "" when the attribute is missing.
        MobileCircleDataHelper.getHotNews(context, Setting.Vendor, "4", new MobileCircleDataHelper.Callback() {
            @Override
            public void onStart(String tag) {

            }

            @Override
            public void onSuccess(Object o) {
                if (listHotNews == null)
                    listHotNews = new ArrayList<String[]>();

                // Parse errors are printed and do not stop the view update below.
                try {
                    XmlDom xff = new XmlDom((String) o);
                    List<XmlDom> listc = xff.tags("keyword");
                    if (listc != null && listc.size() >= 4) {
                        listHotNews.clear();
                        String icon;
                        for (int i = 0; i < listc.size(); i++) {
                            if (listc.get(i).attr("url") != null) {
                                icon = listc.get(i).attr("url").toString();
                            } else {
                                icon = "";
                            }
                            String name = StringUtil.none(listc.get(i).text());
                            listHotNews.add(new String[]{name, icon});
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Skipped once the window has closed. With an empty mKeyword the news section
                // shows; during a search it stays hidden and the picker shows only if suggestions
                // exist. The first four titles fill the four rows.
                if (mRootView != null) {
                    if (listHotNews != null && listHotNews.size() >= 4) {
                        if (TextUtils.isEmpty(mKeyword)) {
                            mRlHotNewsTitle.setVisibility(View.VISIBLE);
                            mLlHotNews.setVisibility(View.VISIBLE);
                            mScrollPicker.setVisibility(View.GONE);
                        } else {
                            mRlHotNewsTitle.setVisibility(View.GONE);
                            mLlHotNews.setVisibility(View.GONE);
                            if (hotList != null && hotList.size() > 0)
                                mScrollPicker.setVisibility(View.VISIBLE);
                            else mScrollPicker.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < 4; i++) {
                            if (i == 0)
                                mTvNews1.setText(listHotNews.get(i)[0]);
                            if (i == 1)
                                mTvNews2.setText(listHotNews.get(i)[0]);
                            if (i == 2)
                                mTvNews3.setText(listHotNews.get(i)[0]);
                            if (i == 3)
                                mTvNews4.setText(listHotNews.get(i)[0]);
                        }
                    }
                }
            }

            @Override
            public void onStop(String tag) {

            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    private void getHotKeyWords() {
        // Requests ten hot keywords. On success the grid is rebuilt as tappable chips, shown only
        // while the box is empty; a tap runs the web search for that word.
        MobileCircleDataHelper.getSearchKey(context, "10", new MobileCircleDataHelper.Callback() {
            @Override
            public void onStart(String tag) {

            }

            @Override
            public void onSuccess(Object o) {
                List<String> listc = (List<String>) o;
                if (mRootView != null && listc != null && listc.size() != 0) {
                    if (TextUtils.isEmpty(mKeyword)) {
                        mFlHotKey.setVisibility(View.VISIBLE);
                        mRlHotKeyTitle.setVisibility(View.VISIBLE);
                        mScrollPicker.setVisibility(View.GONE);
                    } else {
                        mFlHotKey.setVisibility(View.GONE);
                        mRlHotKeyTitle.setVisibility(View.GONE);
                        if (hotList != null && hotList.size() > 0)
                            mScrollPicker.setVisibility(View.VISIBLE);
                        else mScrollPicker.setVisibility(View.GONE);
                    }

                    // Old chips are removed first, so a refresh replaces the grid rather than
                    // appending to it.
                    mFlHotKey.removeAllViews();
                    for (int i = 0; i < listc.size(); i++) {
                        TextView tv = new FontedTextView(context);
                        tv.setGravity(Gravity.CENTER);
                        tv.setBackgroundResource(R.drawable.search_keyword_shape);
                        tv.setTextSize(Setting.RatioFont(12));
                        tv.setTextColor(Color.parseColor("#333333"));

                        final String keywords = listc.get(i);
                        tv.setText(keywords);
                        tv.setOnClickListener(new android.view.View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                searchInNet(keywords, true);
                                saveSearchHistory(keywords);
                            }
                        });
                        mFlHotKey.addView(tv);

                    }
                }

            }

            @Override
            public void onStop(String tag) {
                // The download ad is set up only while the window is open and for MemberType below
                // 4.
                if (mRootView != null && Setting.getUserInfo(context).MemberType < 4)
                    initDownloadAd();//成功失败后调用
            }

            @Override
            public void onFail(String msg) {

            }
        });


    }

    /**
     * 初始化view
     */
    private void initView() {
        // Inflates the layout and binds views, then sizes the top bar, search icon and text from
        // Setting's scaled values. The picker and all hot sections start hidden until their data
        // arrives.
        mRootView = View.inflate(context, R.layout.new_search_center, null);
        rl_top_search = mRootView.findViewById(R.id.rl_top_search);
        rl_top_search_content = mRootView.findViewById(R.id.rl_top_search_content);
        mTvSearch = (TextView) mRootView.findViewById(R.id.tv_search);
        mEtSearch = (EditText) mRootView.findViewById(R.id.et_search_input);
        mScrollPicker = (HorizontalPickerView) mRootView.findViewById(R.id.scroll_picker);
        mFlHotKey = (FlowLayout) mRootView.findViewById(R.id.fl_hotkey);
        mLvHistory = (ListView) mRootView.findViewById(R.id.lv_content);

        mRlHotNewsTitle = (RelativeLayout) mRootView.findViewById(R.id.rl_hot_news_title);
        mTvChangeNews = (TextView) mRootView.findViewById(R.id.tv_change_news);
        mLlHotNews = (LinearLayout) mRootView.findViewById(R.id.ll_hot_news);
        tv_hot_key = (TextView) mRootView.findViewById(R.id.tv_hot_key);
        tv_hot_title = (TextView) mRootView.findViewById(R.id.tv_hot_title);
        mTvNews1 = (TextView) mRootView.findViewById(R.id.tv_news1);
        mTvNews2 = (TextView) mRootView.findViewById(R.id.tv_news2);
        mTvNews3 = (TextView) mRootView.findViewById(R.id.tv_news3);
        mTvNews4 = (TextView) mRootView.findViewById(R.id.tv_news4);

        LinearLayout.LayoutParams paramsTopSearch = (LinearLayout.LayoutParams) rl_top_search.getLayoutParams();
        paramsTopSearch.height = com.jallaren.Setting.int70;
        rl_top_search.setLayoutParams(paramsTopSearch);
        RelativeLayout.LayoutParams paramsTopSearchContent = (RelativeLayout.LayoutParams) rl_top_search_content.getLayoutParams();
        paramsTopSearchContent.height = com.jallaren.Setting.int50;
        rl_top_search_content.setLayoutParams(paramsTopSearchContent);

        Drawable localMenuDrawable = context.getResources().getDrawable(R.drawable.bg_search);
        localMenuDrawable.setBounds(0, 0, com.jallaren.Setting.int30, com.jallaren.Setting.int30);
        mEtSearch.setCompoundDrawables(localMenuDrawable, null, null, null);
        mEtSearch.setCompoundDrawablePadding(com.jallaren.Setting.int30);


        mRlHotNewsTitle.setPadding(Setting.int5, Setting.int5, Setting.int5, Setting.int5);
        tv_hot_title.setTextSize(com.jallaren.Setting.RatioFont(14));
        tv_hot_key.setTextSize(com.jallaren.Setting.RatioFont(14));
        mTvSearch.setTextSize(com.jallaren.Setting.RatioFont(13));
        mEtSearch.setTextSize(com.jallaren.Setting.RatioFont(12));

        mTvChangeNews.setTextSize(com.jallaren.Setting.RatioFont(12));
        mTvNews1.setTextSize(com.jallaren.Setting.RatioFont(14));
        mTvNews2.setTextSize(com.jallaren.Setting.RatioFont(14));
        mTvNews3.setTextSize(com.jallaren.Setting.RatioFont(14));
        mTvNews4.setTextSize(com.jallaren.Setting.RatioFont(14));

        mRlHotKeyTitle = (RelativeLayout) mRootView.findViewById(R.id.tv_hot_key_title);
        mTvChange = (TextView) mRootView.findViewById(R.id.tv_change);
        mTvChange.setTextSize(Setting.RatioFont(12));
        mScrollPicker.setVisibility(View.GONE);
        mRlHotNewsTitle.setVisibility(View.GONE);
        mLlHotNews.setVisibility(View.GONE);
        mRlHotKeyTitle.setVisibility(View.GONE);
        mFlHotKey.setVisibility(View.GONE);

        // characterParser must be set before any search runs, since searchLocalApp and getFileData
        // use it without a null check.
        characterParser = PinYinCharacterParser.getInstance();
    }

    /**
     * 初始化Ad
     */
    private void initDownloadAd() {
        /**
         * 约20%概率
         */
        boolean iSChange = Setting.getRandomNumber(10, 10000) % 5 == 0;
        // When chosen, the custom ad list is fetched and initDownloadAdView runs after success and
        // failure alike, using whatever Setting.sSearchDownloadAdList holds; otherwise an
        // InsertAdManager view fills the stub.
        if (iSChange) {
            MobileCircleDataHelper.getCustomAdLists(context, new MobileCircleDataHelper.Callback() {
                @Override
                public void onStart(String tag) {

                }

                @Override
                public void onSuccess(Object o) {
                    if (mRootView != null)
                        initDownloadAdView();
                }

                @Override
                public void onStop(String tag) {

                }

                @Override
                public void onFail(String msg) {
                    if (mRootView != null)
                        initDownloadAdView();
                }
            });
        } else {
            // A ViewStub is replaced in its parent when inflated and can be inflated only once;
            // the null check covers a stub that is already gone.
            ViewStub vs = (ViewStub) mRootView.findViewById(R.id.vs_download_ad);
            if (vs != null) {
                InsertAdManager adManager = new InsertAdManager(context, "YOUR_AD_SLOT_ID");
                View view = adManager.getView();
                if (view != null && view != null && vs != null) {
                    mDownloadRootView = vs.inflate();
                    mDownloadRootView.setVisibility(View.VISIBLE);
                    ((ViewGroup) mDownloadRootView).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    /**
     * 初始化下载ad
     */
    private void initDownloadAdView() {
        // Shows one custom download ad in the stub, picked round-robin from
        // Setting.sSearchDownloadAdList, for MemberType below 4. Example: with three ads and
        // curAdPosition 4, it becomes 5 and 5 % 3 picks index 2.
        if (Setting.sSearchDownloadAdList != null && Setting.sSearchDownloadAdList.size() > 0
                && Setting.getUserInfo(context).MemberType < 4) {
            curAdPosition++;
            final ArticleEntity article = Setting.sSearchDownloadAdList.get(curAdPosition % Setting.sSearchDownloadAdList.size());
            final WebsiteInfo info = article.getWebsiteInfo();

            //已安装的隐藏展示
            if (!TextUtils.isEmpty(info.getPkg()) && Execute.hasInstalled(context, info.getPkg())) {
                // Ads for installed packages are removed from the shared list and the next ad is
                // tried; the recursion ends at the first uninstalled one or when the list is
                // empty.
                Setting.sSearchDownloadAdList.remove(article);
                initDownloadAdView();//递归寻找第一个没有安装的ad
                return;
            }

            if (mRootView != null) {
                ViewStub vs = (ViewStub) mRootView.findViewById(R.id.vs_download_ad);
                //1、初始化资源显示文件
                if (vs != null) {
                    mDownloadRootView = vs.inflate();
                    ImageView imageHb = (ImageView) mDownloadRootView.findViewById(R.id.iv_head);
                    ImageView imageAd = (ImageView) mDownloadRootView.findViewById(R.id.iv_icon);
                    TextView tvText = (TextView) mDownloadRootView.findViewById(R.id.tv_title);
                    Button button = (Button) mDownloadRootView.findViewById(R.id.btn_download);
                    ImageView imgIamgeView = (ImageView) mDownloadRootView.findViewById(R.id.iv_download);
                    button.setPadding(Setting.int15, Setting.int10, Setting.int15, Setting.int10);
                    button.setTextSize(Setting.RatioFont(10));
                    tvText.setTextSize(Setting.RatioFont(14));
                    GlideUtil.loadImageRound(context, info.getImageUrl(), R.color.bg_line, imageHb);
                    GlideUtil.loadImage(context, info.getBanner(), imageAd);
                    String content = info.getTips();
                    // Example: tips of 55 characters keep their first 40 followed by "...".
                    if (content != null && content.length() > 40)
                        content = content.substring(0, 40) + "...";//简洁界面
                    // A download image url replaces the text button with that image; an empty one
                    // shows the button instead.
                    if (TextUtils.isEmpty(info.getDownloadImgUrl())) {
                        button.setVisibility(View.VISIBLE);
                        imgIamgeView.setVisibility(View.GONE);
                    } else {
                        button.setVisibility(View.GONE);
                        imgIamgeView.setVisibility(View.VISIBLE);
                    }
                    // GIF urls go through Glide directly with full disk caching; all other urls
                    // use GlideUtil.loadImage.
                    if (info.getDownloadImgUrl() != null && info.getDownloadImgUrl().endsWith(".gif")) {
                        Glide.with(context)
                                .load(info.getDownloadImgUrl())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(imgIamgeView);
                    } else {
                        GlideUtil.loadImage(context, info.getDownloadImgUrl(), imgIamgeView);
                    }
                    //加载广告的内容
                    String content1 = info.getTitle() + "\n" + content;
                    // The text after the title, a newline and the tips, is drawn grey at the
                    // text_10 size, while the title keeps the TextView style. Example: title
                    // "Game" and tips "Fun" give "Game\nFun", styled from index 4 to 8.
                    SpannableString spannableString = new SpannableString(content1);
                    if (content1.length() >= info.getTitle().length())
                        spannableString.setSpan(new NoUnderlineSpan(0xFF999999),
                                info.getTitle().length(), content1.length(),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    if (content1.length() >= info.getTitle().length())
                        spannableString.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.text_10)),
                                info.getTitle().length(),
                                content1.length(),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    tvText.setText(spannableString);
                    //2、处理直接展示的广告
                    ViewGroup.LayoutParams lParams = imageAd.getLayoutParams();
                    // The banner spans the screen width minus two padding_10 margins, and its
                    // height is 22/72 of the screen width: on a 1080 px wide screen, 1080 * 22 /
                    // 72 = 330.
                    lParams.width = Setting.ScreenWidth - context.getResources().getDimensionPixelSize(R.dimen.padding_10) * 2;
                    lParams.height = Setting.ScreenWidth * 22 / 72;
                    imageAd.setLayoutParams(lParams);
                    //给下载按钮设置下载监听
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The button, banner and download image act alike: urls ending in
                            // .apk, in any letter case, are downloaded; others open with "nobar".
                            if (info.getUrl().toLowerCase().endsWith(".apk")) {
                                DownloadUtil.downloadGGapk(info.getUrl(), context);
                            } else {
                                Execute.VisitUrl(context, info.getUrl(), "nobar");
                            }
                        }

                    });
                    //在imagview上设置点击事件
                    imageAd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (info.getUrl().toLowerCase().endsWith(".apk")) {
                                DownloadUtil.downloadGGapk(info.getUrl(), context);
                            } else {
                                Execute.VisitUrl(context, info.getUrl(), "nobar");
                            }
                        }
                    });
                    imgIamgeView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                if (info.getUrl().toLowerCase().endsWith(".apk")) {
                                    DownloadUtil.downloadGGapk(info.getUrl(), context);
                                } else {
                                    Execute.VisitUrl(context, info.getUrl(), "nobar");
                                }
                            }
                            // Returning true consumes every touch, so the image acts on
                            // ACTION_DOWN and no click follows.
                            return true;
                        }
                    });
                    // The ad shows only on the idle screen; onTextChanged hides it while a keyword
                    // is typed.
                    if (TextUtils.isEmpty(mKeyword)) {
                        mDownloadRootView.setVisibility(View.VISIBLE);
                    } else
                        mDownloadRootView.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Static URL builders and XML parsers for search and app listing, all rooted at
     * Setting.WebRoot; none of them touches the window.
     */
    public static class RecommendTool {
        public static String getSearchWebURL(String KeyWord) {
            // The keyword is URL-encoded before it is appended as the w parameter.
            return Setting.WebRoot + "tools/geturl.aspx?w=" + Setting.UrlEncode(KeyWord);
        }//搜索方式


        public static String getSearchKeyList(int pagesize) {
            ArrayList<String> listURL = new ArrayList<String>();
            // A negative pagesize leaves out the query: 10 gives
            // "...GetSearchKeyList.aspx?pagesize=10", -1 gives the bare path.
            if (pagesize >= 0)
                listURL.add("pagesize=" + pagesize);
            StringBuffer sff = new StringBuffer();
            sff.append(Setting.WebRoot + "tools/GetSearchKeyList.aspx");
            int i;
            for (i = 0; i < listURL.size(); i++) {
                if (i == 0)
                    sff.append("?" + listURL.get(i));
                else
                    sff.append("&" + listURL.get(i));
            }
            return sff.toString();
        }

        /**
         * 获取存储所有分组结构
         *
         * @return
         */
        public static String getAppSort() {
            return Setting.WebRoot + "tools/GetSortedAppsList.aspx";
        }

        /**
         * 根据条件获取app数据
         *
         * @param sort
         * @param keyWord
         * @param pagesize
         * @param page
         * @return
         */
        public static String getAppList(String sort, String keyWord, int pagesize, int page) {
            ArrayList<String> listURL = new ArrayList<String>();
            // Null strings and negative numbers drop their parameter, and the rest keep the order
            // sort, key, pagesize, page. Example: sort and key null, pagesize 20, page 0 give
            // "...GetRecommendAppsList.aspx?pagesize=20&page=0".
            if (sort != null)
                listURL.add("sort=" + Setting.UrlEncode(sort));
            if (keyWord != null)
                listURL.add("key=" + Setting.UrlEncode(keyWord));
            if (pagesize >= 0)
                listURL.add("pagesize=" + pagesize);
            if (page >= 0)
                listURL.add("page=" + page);
            return getURL(Setting.WebRoot + "tools/GetRecommendAppsList.aspx", listURL);
        }



        public static String getAppDetail(String sort, String app, String pname) {
            ArrayList<String> listURL = new ArrayList<String>();
            if (sort != null)
                listURL.add("sort=" + Setting.UrlEncode(sort));
            if (app != null)
                listURL.add("app=" + Setting.UrlEncode(app));
            if (pname != null)
                listURL.add("package=" + Setting.UrlEncode(pname));
            return getURL(Setting.WebRoot + "tools/GetRecommendAppDetail.aspx", listURL);
        }

        /**
         * The first parameter follows "?" and the rest follow "&"; an empty list returns aurl
         * unchanged.
         */
        public static String getURL(String aurl, ArrayList<String> listURL) {
            StringBuffer sff = new StringBuffer();
            sff.append(aurl);
            int i;
            for (i = 0; i < listURL.size(); i++) {
                if (i == 0)
                    sff.append("?" + listURL.get(i));
                else
                    sff.append("&" + listURL.get(i));
            }
            return sff.toString();
        }

        public static void parserSearchList(XmlDom xff, ArrayList<String> list) {
            // The list is cleared first, so it ends holding exactly the text of each keyword tag
            // in document order.
            List<XmlDom> listc = xff.tags("keyword");
            list.clear();
            for (XmlDom xff1 : listc) {
                String str = xff1.text();
                list.add(str);
            }
        }

        public static void parserSortAppList(XmlDom xff, NoSortHashtable hash) {
            List<XmlDom> listc = xff.tags("sort");
            hash.clear();
            ArrayList<AppInfoEx> list;
            String sDa;
            for (XmlDom xff1 : listc) {
                list = new ArrayList<AppInfoEx>();
                String sort = xff1.attr("name");
                // Sort tags whose name contains this fixed four-character sequence are skipped.
                // The text is a comma-separated package list: "a,b" gives two AppInfoEx with group
                // set to the sort name, and a sort with null text adds nothing and is not stored.
                if (sort.contains("\ufffd\ufffd\ufffd\ufffd"))
                    continue;
                sDa = xff1.text();
                if (sDa != null) {
                    String sarray[] = sDa.split(",");
                    if (sarray != null && sarray.length > 0) {
                        AppInfoEx app;
                        for (String ss : sarray) {
                            app = new AppInfoEx();
                            app.group = sort;
                            app.pname = ss;
                            list.add(app);
                        }
                    }
                }

                if (list.size() > 0)
                    hash.put(sort, list);
            }
        }

        public static void parserAppGroupList(XmlDom xff, NoSortHashtable hash) {
            // Every SortList tag is stored under its SortName, even with no apps, and parsed with
            // select 7, so each group keeps at most its first seven apps.
            hash.clear();
            List<XmlDom> listc = xff.tags("SortList");
            for (XmlDom xffTag : listc) {
                String sortName = xffTag.text("SortName");
                ArrayList<AppInfoEx> list = new ArrayList<AppInfoEx>();
                XmlDom xff1 = xffTag.tag("AppList");
                parserAppList(xff1, list, sortName, 7);
                hash.put(sortName, list);
            }
        }


        public static void parserAppList(XmlDom xff, ArrayList<AppInfoEx> list, String sort) {
            // A select of -1 means no limit.
            parserAppList(xff, list, sort, -1);
        }

        public static void parserAppList(XmlDom xff, ArrayList<AppInfoEx> list, String sort, int select) {
            List<XmlDom> listc = xff.tags("App");
            list.clear();
            int si = listc.size();
            // A select of zero or less, or at least the tag count, takes every tag: with 10 apps
            // select 7 takes the first 7, with 5 apps it takes all 5.
            if (select <= 0 || select >= si) select = si;
            AppInfoEx app;
            XmlDom xff1;
            for (int i = 0; i < select; i++) {
                xff1 = listc.get(i);
                app = new AppInfoEx();
                app.pname = xff1.text("packagename");
                app.cname = xff1.text("classname");
                app.appname = xff1.text("title");
                app.summary = xff1.text("tips");
                app.modou = xff1.text("corns");
                app.fileSize = xff1.text("filesize");
                app.downURL = xff1.text("downurl");
                app.iconURL = xff1.text("iconurl");
                app.downCount = xff1.text("formateddowncount");
                app.verCode = xff1.text("version");
                if (sort != null)
                    app.group = sort;
                list.add(app);
            }
        }

        /**
         * 解析app的详情
         *
         * @param xff
         * @return
         */
        public static AppInfoEx parserAppDetail(XmlDom xff) {
            AppInfoEx app;
            app = new AppInfoEx();
            app.appname = xff.text("title");
            app.summary = xff.text("tips");
            app.description = xff.text("description");
            app.rule = xff.text("adinfo");
            app.modou = xff.text("corns");
            app.fileSize = xff.text("filesize");
            app.downURL = xff.text("downurl");
            app.iconURL = xff.text("iconurl");
            app.codeUrl = xff.text("orcode");
            app.downCount = xff.text("formateddowncount");
            app.verCode = xff.text("version");
            app.pname = xff.text("packagename");
            List<XmlDom> listc = xff.tags("image");
            String url;
            // overViewUrl is created only when image tags exist; with none it keeps whatever value
            // AppInfoEx gives it.
            if (listc.size() > 0)
                app.overViewUrl = new ArrayList<String>();
            for (XmlDom xff1 : listc) {
                url = xff1.text();
                app.overViewUrl.add(url);
            }
            return app;
        }
    }

    /**
     * Serializable file record from the search caches: showName is matched against the keyword,
     * and path is used for icons, music matching and opening the file.
     */
    public static class FileInfo implements Serializable {
        public String path;
        public String showName;
    }

}
