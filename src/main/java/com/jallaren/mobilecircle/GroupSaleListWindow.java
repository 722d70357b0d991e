/*
 * Shows a paged list of group sales the current user has joined, with pull-to-refresh, load-more
 * on scroll and a tips line above the list. getData posts the user name, a fingerprint, the page
 * index and a page size of 20. It then hands each parsed page to GroupSaleListAdapter and advances
 * page. Pull-to-refresh, the EventBus "REFRESH_GROUP_SALE_LIST" message and reaching the last row
 * while idle all lead into getData, and they share the page and hasMore fields. The window
 * registers with EventBus at construction and unregisters only in FireCloseWindows, so it must be
 * closed through that method to stop receiving events.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.adapter.GroupSaleListAdapter;
import com.jallaren.mobilecircle.entity.GroupSaleList;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.garnetor.mobiletool.Execute;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupSaleListWindow extends SuperWindow {
    private Context context;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    @BindView(R.id.tv_groupsale_on)
    TextView tv_groupsale_on;
    @BindView(R.id.rl_top)
    View rl_top;
    private GroupSaleList mGroupSaleList;
    private GroupSaleListAdapter mAdapter;
    private View mRootView;
    private AbsoluteLayout.LayoutParams lp;
    /**
     * True when the last response held a full 20 rows, and the scroll listener fetches more only
     * then. It starts false, so no scroll fetch happens before the first response.
     */
    private boolean hasMore;
    /**
     * Zero-based index of the next page to request. Both refresh paths reset it to 0, and it is
     * incremented after each response that carries a list.
     */
    int page = 0;

    public GroupSaleListWindow(Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context = context;
        this.lp = lp;
        EventBus.getDefault().register(this);
        this.setLayoutParams(lp);
        initView();
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        this.setLayoutParams(lp);
        rcWnd = Setting.GetRect(lp);
        // The inflated root fills the window from its top-left corner at the new size.
        mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
        // Makes the list rebind its rows after the resize.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(String action) {
        if ("REFRESH_GROUP_SALE_LIST".equals(action)) {
            // Resetting page means the next response reaches the adapter with the first-page flag
            // set.
            page = 0;
            getData();
        }
    }

    private void initView() {
        mRootView = View.inflate(context, R.layout.groupsale_list, null);
        this.addView(mRootView);
        // Binding must follow inflation and come before any of the bound views are used below.
        ButterKnife.bind(this, mRootView);
        mAdapter = new GroupSaleListAdapter(context);
        listview.setAdapter(mAdapter);
        listview.setSelector(R.drawable.touch_bg);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                getData();
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int visible = view.getLastVisiblePosition();
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Fires only when scrolling stops with the final adapter row visible. For
                    // example, with 20 rows loaded, a last visible position of 19 requests the
                    // next page.
                    if (visible == mAdapter.getCount() - 1) {
                        if (hasMore) {
                            getData();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        swipeLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);
        // Shows the spinner for the initial load; onStop in getData turns it off.
        swipeLayout.setRefreshing(true);
        tv_groupsale_on.setCompoundDrawables(Execute.getCompoundDrawable(context, R.drawable.icon_groupsale_on, Setting.int25, Setting.int25), null, null, null);
        rl_top.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuBarBase.toCommitGroupMBWindow(context);
            }
        });
        getData();
    }

    public void getData() {
        Map<String, Object> map = new HashMap<>();
        // The fingerprint is computed from the user name joined with the page number, e.g. user
        // "amy" on page 2 gives "amy2".
        String fingerPrint = UserInfo.getFingerPrint(Setting.getUserInfo(context).UserName + page);
        map.put("UserName", Setting.getUserInfo(context).UserName);
        map.put("fingerPrint", fingerPrint);
        map.put("Page", page);
        map.put("PageSize", "20");
        String url = Setting.WebRoot + "api/GroupSale/GetGroupAttendList.aspx";
        NetworkUtils.goNetWork(context, url, map, String.class, false, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStart(String postUrl) {

            }

            @Override
            public void onSuccess(String result, String postUrl) {
                GroupSaleList groupSaleList = Execute.parseJson(GroupSaleList.class, result);
                mGroupSaleList = groupSaleList;
                if (mGroupSaleList != null) {
                    if (mGroupSaleList.getGroupInfoList() != null) {
                        // The second argument is true only for page 0, so the adapter can tell a
                        // fresh load from an appended page.
                        mAdapter.addAllData(mGroupSaleList.getGroupInfoList(), page == 0);
                        // A page of fewer than 20 rows marks the end of the list.
                        hasMore = mGroupSaleList.getGroupInfoList().size() >= 20;
                        page++;
                        String tip = mGroupSaleList.getTips();
                        // Digits in the tips text are pulled out and wrapped in bold, enlarged,
                        // colored markup, so "Joined 3 groups" shows the 3 highlighted. A tip made
                        // only of digits skips the markup, and one with no digits is shown
                        // unchanged.
                        Pattern p = Pattern.compile("[^0-9]");
                        Matcher m = p.matcher(tip);
                        if (m.find()) {
                            String numstr = m.replaceAll("");
                            String colortip = numstr.isEmpty() ? tip : tip.replace(numstr, "<font color= '#f6344c'><big><b>" + numstr + "</b></big></font>");
                            tv_tips.setText(Html.fromHtml(colortip));
                        } else {
                            tv_tips.setText(Html.fromHtml(tip));
                        }
                    }
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum result, String errorMsg, String postUrl) {

            }

            @Override
            public void onStop(String postUrl) {
                swipeLayout.setRefreshing(false);
            }
        });
    }
}
