/*
 * Shows a font catalogue window: a pull-to-refresh grid filled page by page from a network font
 * list, with a switch to a local font picker under the same top menu bar. The constructor runs
 * initView, which builds the grid and at once requests page 0, then adds the top bar and sizes the
 * content area to fill the window below it. Pull-down calls initGetData to restart at page 0, and
 * pull-up calls getMoreData for the next page. Both network callbacks share themeInfos, page and
 * the adapter, and their onStop ends the refresh animation through verifyGetInfoComplete. showType
 * records which view fills the content area, so AdjustPosition resizes the right one.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.androidquery.util.XmlDom;
import com.jallaren.R;
import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.adapter.FontAdapter;
import com.jallaren.mobilecircle.local.FontLocal;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.jallaren.mobilecircle.topmenubar.FontTopMenuBar;
import com.fenravan.DecorCenter;
import com.garnetor.mobiletool.NetworkUtils;
import com.jallaren.Setting;
import com.jallaren.ad.ToastUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

public class MobileFontCenter extends SuperWindow {
    /**
     * Values for showType; the code only compares them with each other.
     */
    private static final int LOCAL = 1000;
    private static final int NET = 1001;
    private Context context;
    private View mRootView;
    /**
     * Starts as NET because the constructor's initView fills the content area with the network
     * grid.
     */
    private int showType = NET;
    private FontTopMenuBar tmb;
    private FontLocal fontLocal;
    private Setting.Rect rcTmb;
    /**
     * Content-area layout: full window width, height minus the top bar, top edge at the bar's
     * bottom. Both views use it when they are swapped in.
     */
    private android.widget.AbsoluteLayout.LayoutParams layoutParams;

    private ProgressHelper mProgressHelper;
    PullToRefreshGridView pullGridView;
    FontAdapter themeAdapter;
    ArrayList<DecorCenter.DecorThemeInfo> themeInfos = new ArrayList<>();
    /**
     * Set false when each request starts and true in its onStop; verifyGetInfoComplete only
     * finishes the refresh once this is true.
     */
    boolean isGetThemeInfo = false;//是否获取主题列表完成
    /**
     * Index of the next page to request; it advances only when a response brings a full page.
     */
    int page = 0;
    private boolean isMax = false;
    /**
     * Cell size in pixels handed to FontAdapter; the width also decides the grid's column count.
     */
    public int fontWidth, fontHeight;
    /**
     * Font category put into the list URL. The first request is built inside the constructor,
     * before any caller can assign this, so that request carries the field's initial value.
     */
    public String type;
    public Resources mResources;

    public MobileFontCenter(Context context, android.widget.AbsoluteLayout.LayoutParams params) {
        super(context);
        this.context = context;
        setIsBackClose(true);
        setLayoutParams(params);

        if (themeInfos == null) {
            themeInfos = new ArrayList<>();
        }
        // Must run before layoutParams is computed below: initView inflates mRootView, which is
        // then added with that layout.
        initView();

        // 初始化进度提示
        if (null == mProgressHelper) {
            mProgressHelper = new ProgressHelper();
        }
        // Shown once. The first onStop to run hides it and nulls the helper, so later refreshes
        // show no progress dialog.
        mProgressHelper.showProgress(context, true);

        tmb = new FontTopMenuBar(context, new android.widget.AbsoluteLayout.LayoutParams(rcWnd.width, com.jallaren.Setting.int40, 0, 0));
        addView(tmb);
        rcTmb = com.jallaren.Setting.GetRect(tmb);
        // The content sits under the bar. For example, a 1280-pixel-tall window with a 40-pixel
        // bar gives a 1240-pixel content area starting at y 40.
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(params.width, params.height - rcTmb.height, 0,
                rcTmb.bottom);
        if (fontLocal != null)
            removeView(fontLocal.getView());
        addView(mRootView, layoutParams);
    }

    /**
     * Re-lays out the window for new bounds. It resizes the top bar (zero height when isMax is
     * set) and rebuilds the stored content layout so a later view switch uses the new size. It
     * then applies that layout to whichever view showType says is attached.
     */
    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams layoutParams) {
        setLayoutParams(layoutParams);
        rcWnd = com.jallaren.Setting.GetRect(layoutParams);
        tmb.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, isMax ? 0 : com.jallaren.Setting.int40, 0, 0));
        Setting.Rect rect = com.jallaren.Setting.GetRect(tmb);
        this.layoutParams = new AbsoluteLayout.LayoutParams(layoutParams.width, layoutParams.height - rect.height, 0, rect.bottom);

        // Only the attached view is resized. A view swapped in later is added with
        // this.layoutParams, which was refreshed just above.
        if (NET == showType)
            mRootView.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(0, rect.bottom, layoutParams.width, layoutParams.height
                    - rect.height));
        else if (LOCAL == showType)
            fontLocal.getView().setLayoutParams(
                    com.jallaren.Setting.CreateLayoutParams(0, rect.bottom, layoutParams.width, layoutParams.height - rect.height));
    }

    /**
     * Computes cell sizes, inflates the grid, wires both pull directions to loaders and starts the
     * first page request.
     */
    public void initView() {
        showType = NET;
        mResources = context.getResources();
        // Cell width is two item paddings, plus two content paddings, plus the item width. For
        // example, 8*2 + 4*2 + 124 gives 148 pixels.
        fontWidth = mResources.getDimensionPixelSize(R.dimen.decor_item_padding) * 2 + mResources.getDimensionPixelSize(R.dimen.decor_content_padding) * 2
                + mResources.getDimensionPixelSize(R.dimen.decor_font_item_width);
        // Height keeps a 31:15 ratio to the item width; a 124-pixel width gives 124 / 31 * 15 =
        // 60.
        fontHeight = (int) (((float) mResources.getDimensionPixelSize(R.dimen.decor_font_item_width)) / 31 * 15);

        mRootView = FrameLayout.inflate(context, R.layout.fos_decor_theme_item, null);
        initAQuery(mRootView);

        themeAdapter = new FontAdapter(context, themeInfos, fontWidth, fontHeight);
        pullGridView = (PullToRefreshGridView) mRootView.findViewById(R.id.gridbase);
        pullGridView.getRefreshableView().setNumColumns(getColumn(fontWidth));
        // A transparent selector, so tapped cells show no highlight.
        pullGridView.getRefreshableView().setSelector(new ColorDrawable(0));
        pullGridView.setAdapter(themeAdapter);
        pullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                com.jallaren.Setting.showToast(context);
                initGetData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                com.jallaren.Setting.showToast(context);
                getMoreData();
            }
        });

        initGetData();

    }

    /**
     * Restarts paging: page goes back to 0, and both pull directions are re-enabled because a
     * short page may have left only PULL_FROM_START. Page 0 is then parsed straight into
     * themeInfos.
     */
    public void initGetData() {
        isGetThemeInfo = false;
        page = 0;
        pullGridView.setMode(PullToRefreshBase.Mode.BOTH);
        parserRefreshThemeListCache(DecorCenter.DectorTool.getFontListURL(context, page, fontPageSize, type), false);
    }

    /**
     * Requests the current page value, which the last full response already advanced, so this
     * fetches the next page; its results are appended through addThemeInfos.
     */
    public void getMoreData() {
        isGetThemeInfo = false;
        parserAddThemeListCache(DecorCenter.DectorTool.getFontListURL(context, page, fontPageSize, type), false);
    }

    public void showNetFont() {
        if (null == mRootView)
            initView();

        if (fontLocal != null)
            removeView(fontLocal.getView());
        // Added only when detached, because adding a view that already has a parent throws.
        if (mRootView.getParent() == null)
            addView(mRootView, layoutParams);
        showType = NET;

        initGetData();
    }

    /**
     * 本地字体选择
     */
    public void showLocalFont() {
        // Acts only when switching from NET, so repeated calls while LOCAL are ignored. Each
        // switch builds a new FontLocal.
        if (NET == showType) {
            fontLocal = new FontLocal(context);
            if (mRootView != null)
                removeView(mRootView);
            addView(fontLocal.getView(), layoutParams);
            showType = LOCAL;
        }
    }

    /**
     * Both callers pass false, so goNetWork receives true as its fourth argument.
     */
    public void parserRefreshThemeListCache(String url, boolean refreshCache) {
        NetworkUtils.<String>goNetWork(context, url, null, String.class, !refreshCache, true,
                new NetworkUtils.NetworkResult<String>() {
                    @Override
                    public void onStart(String url) {

                    }

                    @Override
                    public void onSuccess(String response, String url) {
                        // Parse exceptions are printed and not rethrown.
                        try {
                            XmlDom dom = new XmlDom(response);
                            parseData(dom);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private void parseData(XmlDom dom) {
                        if (dom == null)
                            return;
                        DecorCenter.DectorTool.parserFontList(dom, themeInfos);
                        // This compares the whole themeInfos size with fontPageSize. With a page
                        // size of 20, a first page of 12 items disables pull-up and leaves page
                        // unchanged.
                        if (themeInfos.size() < fontPageSize) {
                            pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            page++;
                        }
                        themeAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(NetworkUtils.NetworkFialEnum nfe, String url, String errorMsg) {

                    }

                    @Override
                    public void onStop(String response) {
                        Log.e("==========>font onStop", response);
                        if (mProgressHelper != null) {
                            mProgressHelper.hideProgress();
                            mProgressHelper = null;
                        }
                        // Unlike the append path, this passes true, so the time label goes on the
                        // pull-down header.
                        isGetThemeInfo = true;
                        verifyGetInfoComplete(true);

                    }
                });
    }

    public void parserAddThemeListCache(String url, boolean refreshCache) {
        NetworkUtils.<String>goNetWork(context, url, null, String.class, !refreshCache, true,
                new NetworkUtils.NetworkResult<String>() {
                    @Override
                    public void onStart(String url) {

                    }

                    @Override
                    public void onSuccess(String response, String url) {
                        try {
                            XmlDom dom = new XmlDom(response);
                            parseData(dom);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private void parseData(XmlDom dom) {
                        if (dom == null)
                            return;
                        // Parsed into a separate list so the size check counts only this page
                        // before it is appended.
                        ArrayList<DecorCenter.DecorThemeInfo> serverlist = new ArrayList<>();
                        DecorCenter.DectorTool.parserFontList(dom, serverlist);
                        if (serverlist.size() < fontPageSize) {
                            pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            page++;
                        }
                        addThemeInfos(serverlist);
                        themeAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(NetworkUtils.NetworkFialEnum nfe, String url, String errorMsg) {

                    }

                    @Override
                    public void onStop(String response) {
                        if (mProgressHelper != null) {
                            mProgressHelper.hideProgress();
                            mProgressHelper = null;
                        }
                        isGetThemeInfo = true;
                        isGetThemeInfo = true;
                        // Passing false puts the update time on the pull-up footer.
                        verifyGetInfoComplete(false);
                    }
                });
    }

    /**
     * Appends in server order after the items already shown; the adapter is notified by the
     * caller.
     */
    void addThemeInfos(ArrayList<DecorCenter.DecorThemeInfo> datas) {
        for (DecorCenter.DecorThemeInfo temp : datas) {
            themeInfos.add(temp);
        }
    }

    /**
     * Stamps the current date and time on the header (isHeader true) or the footer, then stops the
     * refresh animation. It does nothing until the request has finished or after closing has
     * nulled pullGridView.
     */
    void verifyGetInfoComplete(Boolean isHeader) {

        if (isGetThemeInfo && pullGridView != null) {

            // 设置更新时间
            String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                    | DateUtils.FORMAT_ABBREV_ALL);
            if (isHeader) {
                pullGridView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(mResources.getString(R.string.decor_last_update) + "时间" + label);
            } else {
                pullGridView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(mResources.getString(R.string.decor_last_update) + "时间" + label);
            }
            pullGridView.onRefreshComplete();
        }
    }

    @Override
    public void FireSpecialOperate() {
        if (isCanclose) {
            Close();
            if (themeAdapter != null) {
                themeAdapter = null;
            }
            if (themeInfos != null) {
                themeInfos.clear();
                themeInfos = null;
            }
            pullGridView = null;
            mRootView = null;
            tmb = null;
            layoutParams = null;

            if (null != mProgressHelper) {
                mProgressHelper.hideProgress();
                mProgressHelper = null;
            }
        } else {
            ToastUtils.showLongToast(R.string.wnd_back_again);
            isCanclose = true;
        }
    }

}
