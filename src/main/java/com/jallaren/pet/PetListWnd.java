/*
 * Window showing paged entries in a pull-to-refresh list. The constructor adds the inflated list
 * as its only child, sizes it to the window's layout params, wires the refresh listener and
 * requests page 0. getData attaches a PetListAdapter on first use, then requests the page held in
 * the shared page field. Pull-down resets page to 0, pull-up increments it, and onFail steps it
 * back. onStop ends the pull-to-refresh state.
 */
package com.jallaren.pet;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.control.SuperWindow;
import com.jallaren.Setting;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.jallaren.ad.ToastUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshListView;

/**
 * 宠物列表窗口
 */

public class PetListWnd extends SuperWindow {

    PullToRefreshListView mPullToRefreshListView;
    private Context context;
    private View mRootView;
    /**
     * Zero-based page sent in the query. Only the refresh listener and onFail change it.
     */
    private int page = 0;
    private AbsoluteLayout.LayoutParams lp;

    public PetListWnd(Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context = context;
        setLayoutParams(lp);
        this.lp = lp;
        mPullToRefreshListView = (PullToRefreshListView) View.inflate(context, R.layout.layout_refreshlist, null);

        mRootView = mPullToRefreshListView;
        // The list is placed at 0,0 with the window's width and height, so it fills the window.
        mRootView.setLayoutParams(new AbsoluteLayout.LayoutParams(this.lp.width,
                this.lp.height, 0, 0));
        addView(mRootView);
        setClickable(true);
        setFocusable(true);

        init();
        getData();

    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        super.AdjustPosition(lp);
        setLayoutParams(lp);
        this.lp = lp;
        mRootView.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));

    }

    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
    }

    private void init() {

        // Starts with the loading tip, hidden. Each later response replaces the text with
        // R.string.no_data.
        TextView emptyView = new TextView(context);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setText(R.string.DataLoadingTips);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextSize(Setting.RatioFont(16));
        emptyView.setVisibility(View.GONE);
        mPullToRefreshListView.setEmptyView(emptyView);
        // ListView divider height is in pixels, so this gives a one-pixel line.
        mPullToRefreshListView.getRefreshableView().setDividerHeight(1);
        mPullToRefreshListView.getRefreshableView().setDivider(context.getResources().getDrawable(R.drawable.bg_line_normal));
        mPullToRefreshListView.getRefreshableView().setSelector(R.drawable.touch_bg);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts from the first page.
                page = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up advances to the next page and requests it; a failed request steps back.
                page++;
                getData();
            }
        });
    }

    private String getUrl() {
        // Page size is fixed at 20 and Date is sent empty. The fingerprint hashes the user name
        // followed by the page, so user "user" on page 2 hashes "user2" and the value changes with
        // every page.
        String url = com.jallaren.Setting.WebRoot + "api/makemoney/GetIncomeDetail.aspx?UserName="
                + com.jallaren.Setting.getUserInfo(context).getUserName() + "&Date=&Page=" + page + "&PageSize=20&FingerPrint="
                + UserInfo.getFingerPrint(com.jallaren.Setting.getUserInfo(context).getUserName() + page);
        return url;
    }

    private void getData() {
        // The adapter is created only on the first request; later calls reuse it.
        if (mPullToRefreshListView.getRefreshableView().getAdapter() == null) {
            PetListAdapter mAdapter = new PetListAdapter(context);
            mPullToRefreshListView.setAdapter(mAdapter);
        }

        NetworkUtils.goNetWork(context, getUrl(), null, String.class, false, true, new NetworkUtils.NetworkResult<String>() {

            @Override
            public void onSuccess(String data, String s) {
                try {
                    // getEmptyView is cast to TextView, which matches the view set in init; any
                    // exception here is only logged.
                    if (mPullToRefreshListView.getEmptyView() != null) {
                        ((TextView) mPullToRefreshListView.getEmptyView()).setText(R.string.no_data);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum nfe, String data, String s) {
                // Undoes the pull-up increment so the next pull-up asks for the same page again; a
                // failed page 3 leaves page at 2. page never drops below 0.
                if (page > 0) page--;
                if (mPullToRefreshListView.getEmptyView() != null) {
                    ((TextView) mPullToRefreshListView.getEmptyView()).setText(R.string.no_data);
                }
                ToastUtils.showLongToast(context, context.getString(R.string.net_error));

            }

            @Override
            public void onStart(String s) {

            }

            @Override
            public void onStop(String s) {
                // Ends the refreshing state that the pull gesture started.
                mPullToRefreshListView.onRefreshComplete();


            }
        });

    }

}
