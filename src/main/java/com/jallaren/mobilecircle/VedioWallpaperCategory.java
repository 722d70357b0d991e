/*
 * Fills one category tab of the video wallpaper center: a three-column pull-to-refresh grid backed
 * by `videoInfos`, which the adapter holds. Requests are built in `getUrlVedioList` from the
 * current `page`, fetched through `parserRefreshListCache`, and parsed in `parseData` on a pool
 * thread. List changes are then posted to the Launcher's handler, where ad entries may be inserted
 * and `page` advanced. The first page's JSON is cached in preferences per category and replayed
 * when a progress-backed load starts at page 0. Taps open an ad, a detail screen or set the
 * wallpaper directly.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jallaren.R;
import com.jallaren.download.DownloadUtil;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.adapter.MyWallpaperVedioItemAdapter;
import com.jallaren.mobilecircle.entity.ADInfo;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.MobileTool.VedioUtil;
import com.garnetor.mobiletool.Execute;
import com.jallaren.newmobiletool.ThreadManager;
import com.jallaren.Setting;
import com.fenravan.SharedPreferencesUtils;
import com.garnetor.data.UserInfo;
import com.garnetor.data.VideoInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.jallaren.ad.ToastUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

/**
 * @ClassName VedioWallpaperCategory
 * @Description 动态壁纸中心选项卡分类
 */
public class VedioWallpaperCategory implements MobileCircleBasePageInterface {
    /**
     * 广告标记
     */
    public static final String AD_SortCode = "ADVERTISEMENT";
    /**
     * 视频列表url
     */
    private static final String sUrlVedioList = "http://www.launcherapi.example/API/GetVideoList.aspx";
    /**
     * 视图
     */
    private View mView;
    /**
     * 下拉刷新
     */
    private PullToRefreshGridView pullGridView;
    /**
     * 视频列表适配器
     */
    private MyWallpaperVedioItemAdapter adapter;
    /**
     * Cell size, derived in `initView` from the layout width; the adapter receives both values
     * again on each refresh.
     */
    public int wallpaperItemWidth;
    public int wallpaperItemHeight;//缩略图比例45:80
    /**
     * 进度框
     */
    private ProgressHelper mProgressHelper;
    /**
     * 对应布局
     */
    private AbsoluteLayout.LayoutParams lp;
    /**
     * 请求数据的页数
     */
    private int page = 0;
    /**
     * 视频数据
     */
    private VideoInfo mVideoInfo;
    /**
     * 视频实体列表数据
     */
    private ArrayList<VideoInfo.VideoBean> videoInfos = new ArrayList<>();
    /**
     * 分类标示
     */
    private String category;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 渠道
     */
    private String channel;


    /**
     * `lp` must be set before `initView()`, which sizes the cells from `lp.width`. No data is
     * requested here; `onResume` starts the first load.
     */
    public VedioWallpaperCategory(Context context, String category, AbsoluteLayout.LayoutParams lp) {
        this.context = context;
        this.category = category;
        this.lp = lp;
        this.channel = Setting.initChannel(context);
        initView();
    }

    @Override
    public void refreView() {

    }

    @Override
    public void onResume() {
        // Loads only while the list is empty, so returning to the tab does not refetch existing
        // data.
        if (videoInfos == null || videoInfos.size() == 0) {
            initGetData(true);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Nulls the grid and adapter; later callbacks check for null before touching them.
        if (adapter != null) {
            adapter = null;
        }
        if (videoInfos != null) {
            videoInfos.clear();
        }
        pullGridView = null;
        if (mProgressHelper != null) {
            mProgressHelper.hideProgress();
            mProgressHelper = null;
        }
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public boolean isBack() {
        return false;
    }

    @Override
    public void onBackPressed() {

    }

    private void initView() {
        // Example: width 720 gives 240-pixel cells and 240*80/45 = 426 pixels of height (integer
        // division).
        wallpaperItemWidth = lp.width / 3;
        wallpaperItemHeight = wallpaperItemWidth * 80 / 45;
        mView = LayoutInflater.from(context).inflate(R.layout.fos_decor_theme_item, null);
        pullGridView = (PullToRefreshGridView) mView.findViewById(R.id.gridbase);
        GridView refreshableView = pullGridView.getRefreshableView();
        refreshableView.setNumColumns(3);
        ((GridView) pullGridView.getRefreshableView()).setSelector(new ColorDrawable(0));
        adapter = new MyWallpaperVedioItemAdapter(context, videoInfos, wallpaperItemWidth, wallpaperItemHeight);
        pullGridView.setAdapter(adapter);
        pullGridView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VideoInfo.VideoBean videoBean = videoInfos.get(i);
                // Entries tagged `AD_SortCode` come from `getAdVideo` and keep the ad's link in
                // their video field.
                if (AD_SortCode.equals(videoBean.getSortCode())) {
                    openAd(videoBean.getVideo());
                    return;
                }
                //跳转到视频壁纸详情界面
                if (!TextUtils.isEmpty(videoBean.getPreview())) {
                    MenuBarBase.toMobileVedioWallpaperDetail(context, videoBean);
                } else {
                    VedioUtil.setVedioWallpaperPath(context, videoBean.getVideo());
                }


            }
        });

        pullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-down restarts from page 0 without the progress dialog, so the cached first
                // page is not replayed.
                initGetData(false);
                Setting.showToast(context);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-up requests the current `page`, which `parseData` has already advanced
                // after a full network page.
                getMoreData(false);
                Setting.showToast(context);
            }
        });
    }

    public void initGetData(boolean isProgress) {
        // Resets paging so the next parse clears the list and rewrites the cache.
        page = 0;
        pullGridView.setMode(PullToRefreshBase.Mode.BOTH);
        parserRefreshListCache(getUrlVedioList(), isProgress);
    }

    public void getMoreData(boolean isProgress) {
        parserRefreshListCache(getUrlVedioList(), isProgress);
    }

    private String getUrlVedioList() {
        // The fingerprint is derived from the user name joined with the page number, so it differs
        // per page.
        String fingerPrint = UserInfo.getFingerPrint(Setting.getUserInfo(context).getUserName() + page);
        String url = sUrlVedioList +
                "?page=" + page +
                "&pagesize=24" +
                "&category=" + category +
                "&username=" + Setting.getUserInfo(context).getUserName() +
                "&isbuy=0" +
                "&FingerPrint=" + fingerPrint +
                "&channel=" + channel;
        return url;
    }

    /**
     * With progress enabled on page 0, cached JSON is parsed at once on a pool thread while the
     * network request runs. This lets stale data appear before fresh data arrives.
     */
    public void parserRefreshListCache(String url, boolean IsProgress) {
        if (IsProgress) {
            if (mProgressHelper == null) {
                mProgressHelper = new ProgressHelper();
            }
            mProgressHelper.showProgress(context, true);
            if (page == 0) {
                ThreadManager.getThreadProxyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Cache key is per category, matching the key written by `parseData` for
                        // the first page.
                        String cacheJson = com.fenravan.SharedPreferencesUtils.GetConfig(context, "vediowallpaper_" + VedioWallpaperCategory.this.category);
                        if (!TextUtils.isEmpty(cacheJson)) {
                            try {
                                parseData(cacheJson, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
            }
        }
        // The boolean after `String.class` is the inverse of `IsProgress`.
        NetworkUtils.goNetWork(context, url, null,
                String.class, !IsProgress, true, new NetworkUtils.NetworkResult<String>() {

                    @Override
                    public void onStart(String url) {

                    }

                    @Override
                    public void onStop(String url) {
                        Log.e("==========>wall onStop", url);
                        if (mProgressHelper != null) {
                            mProgressHelper.hideProgress();
                            mProgressHelper = null;
                        }
                        // Called with `true`, so the last-updated label is set on the pull-down
                        // header.
                        verifyGetInfoComplete(true);
                    }

                    @Override
                    public void onSuccess(final String json, String url) {
                        try {
                            // Parsing happens off the callback; `parseData` posts the list changes
                            // back through the Launcher handler.
                            ThreadManager.getThreadProxyPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    parseData(json, false);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(NetworkUtils.NetworkFialEnum arg0, String arg1,
                                       String arg2) {
                        ToastUtils.showLongToast(context, context.getString(R.string.net_error));
                    }
                });
    }

    /**
     * Returns early once `onDestroy` has nulled the grid. Otherwise it stamps the current date and
     * time on the header (`true`) or footer (`false`) and ends the refresh animation.
     */
    void verifyGetInfoComplete(Boolean fromNet) {

        if (pullGridView == null) {
            return;
        }
        // Update the LastUpdatedLabel
        String mUpDataSucess = context.getString(R.string.decor_last_update);
        String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        if (fromNet) {
            pullGridView.getLoadingLayoutProxy(true, false)
                    .setLastUpdatedLabel(mUpDataSucess + " " + label);
        } else {
            pullGridView.getLoadingLayoutProxy(false, true)
                    .setLastUpdatedLabel(mUpDataSucess + " " + label);
        }
        // Call onRefreshComplete when the list has been refreshed.
        pullGridView.onRefreshComplete();

    }

    private void parseData(String json, boolean isCache) {
        try {
            if (!TextUtils.isEmpty(json)) {
                final VideoInfo parsedInfo = Execute.parseJson(VideoInfo.class, json);
                // `firstPage` is captured here, before posting, so the runnable clears the list
                // according to the page that was requested.
                final boolean firstPage = page == 0;
                if (firstPage) {
                    // Only page 0 JSON is cached, whether it came from the network or was replayed
                    // from the cache itself.
                    com.fenravan.SharedPreferencesUtils.SetConfig(context, "vediowallpaper_" + category, json);
                }

                Launcher.getInstance(context).getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mVideoInfo = parsedInfo;
                        if (firstPage) {
                            // Clearing inside the posted runnable means a cache parse followed by
                            // a network parse of page 0 leaves only the later data.
                            videoInfos.clear();
                        }
                        // Ads are inserted only for member types below 4 and only when the shared
                        // ad list is non-empty.
                        if (mVideoInfo != null && mVideoInfo.data != null && com.jallaren.Setting.getUserInfo(context).MemberType < 4 && MobileVedioWallpaperCenterNew.adList != null && MobileVedioWallpaperCenterNew.adList.size() > 0) {
                            //判断广告大于第10个
                            if (mVideoInfo.data.size() >= 10) {
                                // Example: 24 items become 25 with an ad at index 9; since 25 ≥
                                // 23, a second ad goes at index 20, giving 26.
                                mVideoInfo.data.add(9, getAdVideo());
                            }
                            //判断广告大于第23个
                            if (mVideoInfo.data.size() >= 23) {
                                mVideoInfo.data.add(20, getAdVideo());
                            }
                        }

                        if (mVideoInfo != null && mVideoInfo.data != null) {
                            for (int i = 0; i < mVideoInfo.data.size(); i++) {
                                videoInfos.add(mVideoInfo.data.get(i));
                            }
                        }
                        //列表的count数少于当前请求页数
                        if (videoInfos.size() < 23) {
                            if (pullGridView != null) {
                                pullGridView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        } else {
                            // Cache parses never advance `page`, so replaying the cache cannot
                            // skip a network page.
                            if (!isCache) {
                                page += 1;
                            }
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

    private VideoInfo.VideoBean getAdVideo() {
        // Round-robin over the static ad list shared by all categories. Example: 3 ads with
        // `adPosition` 4 picks index 1, then `adPosition` becomes 5.
        ADInfo.DataBean dataBean = MobileVedioWallpaperCenterNew.adList.get(MobileVedioWallpaperCenterNew.adPosition % MobileVedioWallpaperCenterNew.adList.size());
        MobileVedioWallpaperCenterNew.adPosition++;
        return new VideoInfo.VideoBean(dataBean.getPicUrl(), dataBean.getAppName(), dataBean.getApkUrl(), AD_SortCode);
    }

    /**
     * 打开广告
     *
     * @param url
     */
    public void openAd(String url) {
        // APK links are downloaded; any other value, including null, goes to `Execute.VisitUrl`
        // with "nobar".
        if (url != null && url.endsWith(".apk")) {
            DownloadUtil.downloadGGapk(url, context);
        } else {
            Execute.VisitUrl(context, url, "nobar");
        }
    }
}
