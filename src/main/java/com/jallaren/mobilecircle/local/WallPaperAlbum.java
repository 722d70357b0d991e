/*
 * Shows wallpaper albums in a pull-to-refresh grid whose column count comes from
 * getColumn(albumWidth). The first load and pull-down request page 0 and replace albumInfos, while
 * pull-up requests the page held in page and appends the results. Both response handlers advance
 * page after a full page and turn off pull-up after a short one. The adapter holds the same
 * albumInfos list and is told to redraw after each parse. getView returns the inflated layout for
 * a host to place.
 */
package com.jallaren.mobilecircle.local;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.mobilecircle.adapter.MyAlbumItemAdapter;
import com.fenravan.DecorCenter;
import com.garnetor.mobiletool.NetworkUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

public class WallPaperAlbum extends BaseLocal{
    private View mLayoutView;
    PullToRefreshGridView pullListView;
    /**
     * Shared with albumAdapter: a refresh replaces its contents and a load-more appends to it.
     */
    ArrayList<DecorCenter.DecorAlbumInfo> albumInfos=new ArrayList<>();
    /**
     * Set true in each request's onStop; verifyGetInfoComplete does nothing until then.
     */
    boolean isGetAlbumInfo=false;//是否得到相册信息
    MyAlbumItemAdapter albumAdapter;//相册列表的适配器
    /**
     * Number of the next page to request; it moves forward only after a full page arrives.
     */
    int page=0;//初始页面
    private Context mContext;

    public WallPaperAlbum(Context context) {
        super(context);
        mContext=context;
        initView();
    }
    public void initView() {
        mLayoutView= LinearLayout.inflate(mContext, R.layout.fos_decor_album, null);
        // Built on the same list, so notifyDataSetChanged shows whatever the parsers put there.
        albumAdapter = new MyAlbumItemAdapter(mContext, albumInfos, albumWidth, albumHeight);
        pullListView = (PullToRefreshGridView) mLayoutView.findViewById(R.id.gridbase);
        pullListView.getRefreshableView().setNumColumns( getColumn(albumWidth));
        // A transparent selector hides the grid's pressed highlight.
        pullListView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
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
        // The first load happens during construction and passes true, so the cache may be used.
        initGetData(true);
    }

    public void initGetData(boolean isCache) {//缓存（等价于下拉刷新或第一次加载）
        isGetAlbumInfo=false;//重置布尔变量
        // The page is reset before the URL is built, and mode BOTH turns pull-up back on if a
        // short page had turned it off.
        page=0;//初始化首页
        //设为双向模式，上拉执行onPullUpToRefresh()，下拉执行onPullDownToRefresh()
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        String url=DecorCenter.DectorTool.getWallpaperAlbumListURL(page,albumPageSize);
        parserRefreshAlbumListCache(url,isCache);
    }

    public void getMoreData(boolean isCache) {
        isGetAlbumInfo=false;
        // page is not reset here; it holds the page after the last full response.
        String url=DecorCenter.DectorTool.getWallpaperAlbumListURL(page,albumPageSize);
        parserAddAlbumListCache(url,isCache);
    }

    public void parserRefreshAlbumList(String url) {
        // Always goes to the network: isCache is false, so goNetWork gets true.
        parserRefreshAlbumListCache(url,false);
    }

    public void parserRefreshAlbumList1(String url, final AjaxStatus status) {
        // Allows the cached copy; status is not used.
        parserRefreshAlbumListCache(url,true);
    }

    public void parserRefreshAlbumListCache(String url, boolean isCache) {//缓存
        NetworkUtils.goNetWork(mContext, url, null, String.class, !isCache, true, new NetworkUtils.NetworkResult<String>() {

            @Override
            public void onStart(String url) {}

            @Override
            public void onStop(String url) {
                isGetAlbumInfo = true;
                // Always ends the pull with the header label, including after pull-up.
                verifyGetInfoComplete(true);
            }

            @Override
            public void onSuccess(String data, String url) {
                try {
                    XmlDom xml;
                    xml = new XmlDom(data);
                    parseData(xml);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void parseData(XmlDom xml) {
                if (xml == null) {
                    return;
                }
                // parserAlbumList clears albumInfos before adding the parsed albums, so a refresh
                // replaces the list.
                DecorCenter.DectorTool.parserAlbumList(xml, albumInfos, "wallpaper");
                // A page shorter than albumPageSize is taken as the last page: pull-up is turned
                // off and page is not advanced.
                if (albumInfos.size() < albumPageSize) {//请求到的数据不够的话，就禁用加载更多
                    pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    // A full page, for example 12 of 12, moves page from 0 to 1, so the next
                    // pull-up asks for page 1.
                    page++;
                }
                albumAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum status, String url, String mesg) {
            }
        });
    }

    public void parserAddAlbumListCache(String url, boolean isCache) {
        NetworkUtils.goNetWork(mContext, url, null, String.class, !isCache, true, new NetworkUtils.NetworkResult<String>() {

            @Override
            public void onStart(String url) {}

            @Override
            public void onStop(String url) {
                isGetAlbumInfo = true;
                verifyGetInfoComplete(true);
            }

            @Override
            public void onSuccess(String data, String url) {
                try {
                    XmlDom xml;
                    xml = new XmlDom(data);
                    parseData(xml);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void parseData(XmlDom xml) {
                if (xml == null) {
                    return;
                }
                // Parsed into a fresh list so the albums already shown are kept and the new page
                // is appended after them.
                ArrayList<DecorCenter.DecorAlbumInfo> infos = new ArrayList<DecorCenter.DecorAlbumInfo>();
                DecorCenter.DectorTool.parserAlbumList(xml, infos, "wallpaper");//获取某一页的成功后，在加入到albumInfos元素列表中去
                // For example, 5 results with a page size of 12 switch off pull-up and leave page
                // unchanged.
                if (infos.size() < albumPageSize) {//请求到的数据不够的话，就禁用加载更多
                    pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    page++;
                }
                addalbumInfos(infos);
                albumAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum status, String url, String mesg) {
            }
        });
    }

    void addalbumInfos(
            ArrayList<DecorCenter.DecorAlbumInfo> infos) {
        for (DecorCenter.DecorAlbumInfo albumInfo : infos) {
            albumInfos.add(albumInfo);
        }
    }


    void verifyGetInfoComplete(Boolean isdown) {
        // Stamps the current date and time on the header (isdown true) or the footer (isdown
        // false), then ends the refresh animation.
        if (isGetAlbumInfo) {
            String label = DateUtils.formatDateTime(mContext,
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            if (isdown)
                pullListView.getLoadingLayoutProxy(true, false)// 仅刷新下拉刷新布局（有头标签更新时间和头图标，不不载脚标签及脚图标）
                        .setLastUpdatedLabel(mResources.getString(R.string.decor_last_update)
                                + " " + label);
            else
                pullListView.getLoadingLayoutProxy(false, true)// 仅刷新上拉布局
                        .setLastUpdatedLabel(mResources.getString(R.string.decor_last_update)
                                + " " + label);
            pullListView.onRefreshComplete();
        }
    }


    public View getView() {
        // Returns the layout built in initView; the host adds it to the screen.
        return mLayoutView;
    }

}
