/*
 * Loads pages of theme albums from a network list URL into a pull-to-refresh grid. initGetData
 * requests page 0 and parses the result straight into the shared album list, while a pull-up calls
 * getMoreData to append the next page. The response callback moves the page counter forward only
 * when a full page (albumPageSize items) arrives. When a short page shows the end, it limits the
 * grid to pull-down. onStop sets isGetAlbumInfo so that verifyGetInfoComplete stamps the update
 * time and ends the refresh animation.
 */
package com.jallaren.mobilecircle.local;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.util.XmlDom;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.mobilecircle.adapter.MyAlbumItemAdapter;
import com.garnetor.mobiletool.SystemInfo;
import com.fenravan.DecorCenter.DecorAlbumInfo;
import com.fenravan.DecorCenter.DectorTool;
import com.garnetor.mobiletool.NetworkUtils;
import com.garnetor.mobiletool.NetworkUtils.NetworkFialEnum;
import com.garnetor.mobiletool.NetworkUtils.NetworkResult;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshBase.Mode;
import com.garnetor.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

public class ThemeAlbum extends BaseLocal {

    private AQuery aq;
    private View view;
    PullToRefreshGridView pullListView;
    ArrayList<DecorAlbumInfo> albumInfos = new ArrayList<DecorAlbumInfo>();
    MyAlbumItemAdapter albumAdapter;
    private Context mContext;

    String style;
    boolean isGetAlbumInfo = false;
    int page = 0;

    public ThemeAlbum(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public void initView() {
        view = LinearLayout.inflate(mContext, R.layout.fos_decor_album, null);
        albumAdapter = new MyAlbumItemAdapter(mContext, albumInfos, albumWidth, albumHeight);
        aq = new AQuery(view);
        pullListView = (PullToRefreshGridView) view.findViewById(R.id.gridbase);
        GridView listView = pullListView.getRefreshableView();
        // getColumn also sets albumPageSize, which is used as the request size. It must run before
        // the first initGetData, so this call comes first.
        listView.setNumColumns(getColumn(albumWidth));
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        pullListView.setAdapter(albumAdapter);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                Setting.showToast(mContext);
                initGetData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                Setting.showToast(mContext);
                getMoreData(false);
            }
        });
        // Read once; a null style makes ajax_get return without sending any request.
        style = SystemInfo.getCurrentStyle();
        initGetData(true);
    }

    /**
     * Resets the page to 0 and turns both pull directions back on, because an earlier short page
     * may have narrowed the mode to pull-down only.
     */
    public void initGetData(boolean isCache) {
        isGetAlbumInfo = false;
        page = 0;
        pullListView.setMode(Mode.BOTH);
        ajax_get(style, page, false, isCache);
    }

    public void getMoreData(boolean isCache) {
        isGetAlbumInfo = false;
        ajax_get(style, page, true, isCache);
    }

    void ajax_get(final String style, int page, final boolean isAdd, boolean isCache) {
        if (aq == null || style == null)
            return;
        // The "windows" style asks for the "windowsmore" list, and every other style asks for
        // "androidmore".
        String tag = style.equals("windows") ? "windowsmore" : "androidmore";
        NetworkUtils.goNetWork(mContext,
                DectorTool.getThemeAlbumListURL(tag, page, albumPageSize),
                null, String.class, !isCache, true,
                new NetworkResult<String>() {

                    @Override
                    public void onStop(String result) {
                        // verifyGetInfoComplete is always passed true here, so only the top
                        // loading layout gets its time label updated.
                        isGetAlbumInfo = true;
                        verifyGetInfoComplete(true);
                    }

                    @Override
                    public void onStart(String result) {

                    }

                    @Override
                    public void onSuccess(String result, String key) {
                        try {
                            XmlDom dom = new XmlDom(result);
                            if (!isAdd) {
                                DectorTool.parserAlbumList(dom, albumInfos, style);
                                // For example, with albumPageSize 18, receiving 18 albums moves
                                // page to 1 for the next pull-up. Receiving 7 leaves page as it is
                                // and disables pull-up.
                                if (albumInfos.size() < albumPageSize) {
                                    pullListView.setMode(Mode.PULL_FROM_START);
                                } else {
                                    // The outer field is named explicitly because the page
                                    // parameter hides it inside this method.
                                    ThemeAlbum.this.page += 1;
                                }
                                albumAdapter.notifyDataSetChanged();
                            } else {
                                // Appended pages are parsed into a temporary list first, so the
                                // short-page test counts only the new albums, not the whole grid.
                                ArrayList<DecorAlbumInfo> infos = new ArrayList<DecorAlbumInfo>();
                                DectorTool.parserAlbumList(dom, infos, style);
                                if (infos.size() < albumPageSize) {
                                    pullListView.setMode(Mode.PULL_FROM_START);
                                } else {
                                    ThemeAlbum.this.page += 1;
                                }
                                addalbumInfos(infos);
                                albumAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            // A malformed response is only logged, which leaves the list and the
                            // page counter as they were.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(NetworkFialEnum fialEnum, String result, String key) {
                    }
                });
    }

    /**
     * Appends in response order, after the albums already loaded.
     */
    void addalbumInfos(ArrayList<DecorAlbumInfo> list) {
        for (DecorAlbumInfo tInfo : list) {
            albumInfos.add(tInfo);
        }
    }

    /**
     * Does nothing until isGetAlbumInfo is set. It then formats the current date and time in
     * abbreviated form, puts it on the top or bottom loading layout, and ends the refresh.
     */
    void verifyGetInfoComplete(Boolean isTop) {
        if (isGetAlbumInfo) {
            String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            if (isTop) {
                // Update the LastUpdatedLabel
                pullListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                        mResources.getString(R.string.decor_last_update) + " " + label);
            } else {
                pullListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
                        mResources.getString(R.string.decor_last_update) + " " + label);
            }
            pullListView.onRefreshComplete();
        }
    }

    /**
     * Returns the inflated root that the host adds to its layout.
     */
    public View getView() {
        return view;
    }
}
