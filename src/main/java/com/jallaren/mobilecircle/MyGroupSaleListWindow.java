/*
 * Shows the signed-in user's group-sale list as a paged, pull-to-refresh ListView under a top menu
 * bar, loaded from the GroupSale GetGroupAttendList endpoint. The constructor registers with
 * EventBus and builds the view, and initView starts the first fetch. getData sends the current
 * page and flag, hands the parsed items to the adapter and advances page. The swipe gesture, the
 * REFRESH_GROUP_SALE_LIST event and refresh(flag) all reset page to 0 before calling it, while
 * scrolling to the bottom fetches the next page only while hasMore is set. FireCloseWindows
 * unregisters from EventBus.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.adapter.GroupSaleListAdapter;
import com.jallaren.mobilecircle.entity.GroupSaleList;
import com.jallaren.mobilecircle.topmenubar.MyGroupSaleMenuBar;
import com.garnetor.mobiletool.Execute;
import com.miraria.control.FontedTextView;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyGroupSaleListWindow extends SuperWindow {

    private Context context;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.tv_empty)
    FontedTextView tv_empty;
    private View mRootView;
    private GroupSaleListAdapter mAdapter;
    /**
     * Last parsed response, replaced on every successful request.
     */
    private GroupSaleList mGroupSaleList;
    /**
     * True when the last response held a full page of 20 or more items; only then does the
     * bottom-of-list scroll fetch another page.
     */
    private boolean hasMore;
    private AbsoluteLayout.LayoutParams lp;

    /**
     * Zero-based page sent as "Page". It is reset to 0 for a reload and incremented after each
     * response that carries a list.
     */
    int page = 0;
    /**
     * Sent as "Flag" and mixed into the fingerprint; only refresh(int) changes it.
     */
    private int flag = 0;
    private MyGroupSaleMenuBar tmb;


    public MyGroupSaleListWindow(Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context = context;
        this.lp = lp;
        setLayoutParams(lp);

        EventBus.getDefault().register(this);

        initView();
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        // Lays out the menu bar across the full width, Setting.int40 high at the top, and the
        // content below it with the remaining height, the same split initView uses.
        setLayoutParams(lp);
        rcWnd = Setting.GetRect(lp);
        tmb.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width, Setting.int40, 0, 0));
        mRootView.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width,lp.height- Setting.int40,0, Setting.int40));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();

        // Unregisters only while registered, so a repeated close skips the call.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(String bb){
        // Any other String posted on the bus is ignored; a match reloads from the first page.
        if ("REFRESH_GROUP_SALE_LIST".equals(bb)){
            page = 0;
            getData();
        }
    }
    private void initView() {


        // The menu bar sits at the top, Setting.int40 high. The content is placed below it at y =
        // int40 with height lp.height minus int40.
        addView(tmb=new MyGroupSaleMenuBar(context,new AbsoluteLayout.LayoutParams(rcWnd.width, Setting.int40,0,0)));
        mRootView=View.inflate(context, R.layout.my_groupsale_list,null);
        AbsoluteLayout.LayoutParams lp1=new AbsoluteLayout.LayoutParams(lp.width,lp.height- Setting.int40,0, Setting.int40);
        addView(mRootView,lp1);
        // Binding must follow inflation, because listview, swipeLayout and tv_empty are looked up
        // inside mRootView.
        ButterKnife.bind(this, mRootView);


        mAdapter = new GroupSaleListAdapter(context);
        mAdapter.setisMyGroupListAdapter(true);
        listview.setAdapter(mAdapter);
        listview.setSelector(R.drawable.touch_bg);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                getData();
            }
        });
        //滚动到底部检测
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Example with 20 loaded items: itemsLastIndex is 19, so the next page loads only
                // when scrolling stops with row 19 as the last visible row.
                int itemsLastIndex = mAdapter.getCount() - 1; //数据集最后一项的索引
                int lastIndex2 = view.getLastVisiblePosition();//实时最后一项
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastIndex2 == itemsLastIndex) {
                    if (hasMore)
                        getData();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        swipeLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);

        // Shows the spinner and the empty view, which getData sets to the loading text, until the
        // first response arrives.
        swipeLayout.setRefreshing(true);
        tv_empty.setVisibility(View.VISIBLE);
        getData();

    }

    public void getData() {
        tv_empty.setText(R.string.DataLoadingTips);
        Map<String, Object> map = new HashMap<String, Object>();

        // The fingerprint is computed from the user name, page and flag joined as text; for
        // example, user "u1", page 2 and flag 0 give "u120".
        String fingerPrint = UserInfo.getFingerPrint(Setting.getUserInfo(context).UserName
                + page + flag);
        map.put("UserName", Setting.getUserInfo(context).UserName);
        map.put("fingerPrint", fingerPrint);
        map.put("Page", page);
        // PageSize "20" matches the size >= 20 test that sets hasMore.
        map.put("PageSize", "20");
        map.put("Flag", flag);


        String url = Setting.WebRoot + "api/GroupSale/GetGroupAttendList.aspx";


        NetworkUtils.goNetWork(context, url, map, String.class, false, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStart(String loadType) {
            }

            @Override
            public void onStop(String loadType) {
                // The spinner is cleared here in onStop, not in onSuccess or onFail.
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(String json, String loadType) {
                mGroupSaleList = Execute.parseJson(GroupSaleList.class, json);
                if (mGroupSaleList != null && mGroupSaleList.getGroupInfoList() != null) {
                    // page==0 tells the adapter whether this response is the first page of a
                    // reload.
                    mAdapter.addAllData(mGroupSaleList.getGroupInfoList(),page==0);
                    // Example: 20 items set hasMore and move page to 1; 7 items clear hasMore, so
                    // further scrolling fetches nothing.
                    hasMore = mGroupSaleList.getGroupInfoList().size() >= 20;
                    page++;

                    tv_empty.setVisibility(View.GONE);


                }

                // A response with an empty list still passes the block above and hides the empty
                // view. This check shows "no data" again only when the adapter also holds nothing,
                // so an empty later page leaves earlier items visible.
                if ((mGroupSaleList == null || mGroupSaleList.getGroupInfoList() == null || mGroupSaleList.getGroupInfoList().size() == 0) && mAdapter.getCount() == 0) {
                    tv_empty.setText(R.string.no_data);
                    tv_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum nfe, String loadType, String message) {
                // The empty view shows the network error text on failure; page and hasMore are
                // left unchanged.
                tv_empty.setText(R.string.network_error);
                tv_empty.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Switches the filter and reloads from the first page, so the adapter is told this is page 0.
     */
    public void refresh(int flag){
        this.flag = flag;
        page = 0;
        getData();
    }
}
