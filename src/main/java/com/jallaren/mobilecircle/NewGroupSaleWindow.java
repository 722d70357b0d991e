/*
 * Two-tab group-sale screen under a top menu bar. Tab 0 lists all group sales below a header that
 * shows highlighted tips and opens the commit window on tap; tab 1 lists the user's own entries.
 * Both pages live in a ViewPager fed by mViewList, and each has its own adapter, page counter,
 * hasMore flag and swipe spinner, loaded by getData and getMyData from the same GetGroupAttendList
 * endpoint; only getMyData sends Flag. initView starts no request itself: the first load of each
 * list comes from onTabSelected while that tab's stored response is still null. The
 * REFRESH_GROUP_SALE_LIST event reloads both lists from page 0.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.text.Html;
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
import com.jallaren.mobilecircle.adapter.MyPagerAdapter;
import com.jallaren.mobilecircle.entity.GroupSaleList;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.mobilecircle.topmenubar.MyGroupSaleMenuBar;
import com.jallaren.mobilecircle.view.CommonTabScrollView;
import com.garnetor.mobiletool.Execute;
import com.miraria.control.FontedTextView;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewGroupSaleWindow extends SuperWindow {

    private Context context;
    @BindView(R.id.tabview)
    CommonTabScrollView tabview;

    private View mRootView;
    private View groupSaleView;
    private ListView listview;
    private SwipeRefreshLayout swipeLayout;
    private FontedTextView tv_groupsale_on;
    private FontedTextView tv_tips;
    private GroupSaleListAdapter mAdapter;
    private GroupSaleList mGroupSaleList;
    private boolean hasMore;
    private View rl_top;
    private AbsoluteLayout.LayoutParams lp;
    /**
     * Index of the last selected tab, read back through getPosition.
     */
    private int position = 0;

    /**
     * Page counter for tab 0; my_page plays the same role for tab 1, and flag applies only to tab
     * 1.
     */
    int page = 0;
    int my_page = 0;
    private int flag = 0;
    private MyGroupSaleMenuBar tmb;

    private View myGroupSaleView;
    private GroupSaleListAdapter myAdapter;

    private GroupSaleList myGroupSaleList;
    private boolean my_hasMore;
    private SwipeRefreshLayout my_swipeLayout;
    private ListView my_listview;
    private FontedTextView my_tv_empty;
    private ArrayList<View> mViewList;
    private MyPagerAdapter mPagerAdapter;

    public NewGroupSaleWindow(Context context, AbsoluteLayout.LayoutParams lp,int viewPage) {
        super(context);
        this.context = context;
        // Paired with the unregister in FireCloseWindows.
        EventBus.getDefault().register(this);
        this.lp = lp;
        setLayoutParams(lp);
        initView();
        // Must run after initView, because tabview is bound and its tab listener installed there,
        // so that listener can load the chosen tab.
        setViewPage(viewPage);
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        setLayoutParams(lp);
        // Stores the new size in lp as well as applying it to this view.
        this.lp = lp;
        rcWnd = Setting.GetRect(lp);
        tmb.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width, Setting.int40, 0, 0));
        mRootView.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width, lp.height - Setting.int40, 0, Setting.int40));
        adjustView();
        mAdapter.notifyDataSetChanged();
        myAdapter.notifyDataSetChanged();
    }


    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(String bb) {
        if ("REFRESH_GROUP_SALE_LIST".equals(bb)) {
            // Both lists restart from page 0, whichever tab is showing.
            page = 0;
            getData();

            my_page = 0;
            getMyData();
        }
    }

    private void initView() {
        addView(tmb = new MyGroupSaleMenuBar(context, new AbsoluteLayout.LayoutParams(rcWnd.width, Setting.int40, 0, 0)));
        mRootView = View.inflate(context, R.layout.new_group_sale, null);
        AbsoluteLayout.LayoutParams lp1 = new AbsoluteLayout.LayoutParams(lp.width, lp.height - Setting.int40, 0, Setting.int40);
        addView(mRootView, lp1);
        // Only tabview is bound here; the views inside the two pages are looked up by hand below
        // because each page is inflated separately.
        ButterKnife.bind(this, mRootView);


        // Tab 0 page: the list plus the rl_top header, whose tv_tips receives the highlighted tips
        // from getData.
        groupSaleView = View.inflate(context, R.layout.groupsale_list, null);
        listview = groupSaleView.findViewById(R.id.listview);
        swipeLayout = groupSaleView.findViewById(R.id.swipe_layout);
        tv_tips =groupSaleView.findViewById(R.id.tv_tips);
        tv_groupsale_on = groupSaleView.findViewById(R.id.tv_groupsale_on);
        rl_top=groupSaleView.findViewById(R.id.rl_top);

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
        //滚动到底部检测
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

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

        // The spinner stays until getData's onStop; this page has no empty-state text, unlike tab
        // 1.
        swipeLayout.setRefreshing(true);


        // Puts the icon at the left of the label, int25 by int25.
        tv_groupsale_on.setCompoundDrawables(Execute.getCompoundDrawable(context,R.drawable.icon_groupsale_on, Setting.int25, Setting.int25),
                null, null, null);

        rl_top.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuBarBase.toCommitGroupMBWindow(context);
            }
        });



        // Tab 1 reuses the my_groupsale_list layout. The ids listview and swipe_layout repeat from
        // tab 0 but resolve within this separately inflated view.
        myGroupSaleView = View.inflate(context, R.layout.my_groupsale_list, null);
        my_listview = myGroupSaleView.findViewById(R.id.listview);
        my_swipeLayout = myGroupSaleView.findViewById(R.id.swipe_layout);
        my_tv_empty =myGroupSaleView.findViewById(R.id.tv_empty);

        myAdapter = new GroupSaleListAdapter(context);
        // Marks this adapter as the user's own list, unlike mAdapter.
        myAdapter.setisMyGroupListAdapter(true);
        my_listview.setAdapter(myAdapter);
        my_listview.setSelector(R.drawable.touch_bg);
        my_swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                my_page = 0;
                getMyData();
            }
        });
        //滚动到底部检测
        my_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                int itemsLastIndex = myAdapter.getCount() - 1; //数据集最后一项的索引
                int lastIndex2 = view.getLastVisiblePosition();//实时最后一项
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastIndex2 == itemsLastIndex) {
                    if (my_hasMore)
                        getMyData();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        my_swipeLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);

        my_swipeLayout.setRefreshing(true);
        my_tv_empty.setVisibility(View.VISIBLE);



        // The order fixes the tab indices: 0 is groupSaleView and 1 is myGroupSaleView, matching
        // the title order and the checks in onTabSelected.
        mViewList = new ArrayList<>();
        mViewList.add(groupSaleView);
        mViewList.add(myGroupSaleView);
        mPagerAdapter = new MyPagerAdapter(mViewList);

        tabview.initTitle(new String[]{
                context.getString(R.string.collage_recharge),
                context.getString(R.string.my_collage)
        }, lp.width);
        tabview.getViewPager().setAdapter(mPagerAdapter);
        tabview.setTabChangeListener(new CommonTabScrollView.TabChangeListener() {
            @Override
            public void onTabSelected(int position) {
                NewGroupSaleWindow.this.position = position;
                if (position == 0) {
                    // A null field means no response has been stored for this tab yet, so the
                    // fetch runs; once one is stored, switching back does not reload.
                    if (mGroupSaleList == null) {
                        getData();
                    }
                }else if (position == 1){
                    if (myGroupSaleList == null) {
                        getMyData();
                    }
                }
            }
        });

        adjustView();
    }

    public void getData() {
        Map<String, Object> map = new HashMap<String, Object>();

        // The fingerprint is the user name followed by the page only; for example, "u1" and page 3
        // give "u13". This matches the parameters sent, which carry no Flag.
        String fingerPrint = UserInfo.getFingerPrint(Setting.getUserInfo(context).UserName
                + page);
        map.put("UserName", Setting.getUserInfo(context).UserName);
        map.put("fingerPrint", fingerPrint);
        map.put("Page", page);
        map.put("PageSize", "20");


        String url = Setting.WebRoot + "api/GroupSale/GetGroupAttendList.aspx";


        NetworkUtils.goNetWork(context, url, map, String.class, false, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStart(String loadType) {
            }

            @Override
            public void onStop(String loadType) {
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(String json, String loadType) {
                mGroupSaleList = Execute.parseJson(GroupSaleList.class, json);
                if (mGroupSaleList != null && mGroupSaleList.getGroupInfoList() != null) {
                    // page==0 tells the adapter whether this is the first page of a reload.
                    mAdapter.addAllData(mGroupSaleList.getGroupInfoList(),page==0);
                    // A full page of 20 keeps bottom-scroll paging on; fewer items stop it.
                    hasMore = mGroupSaleList.getGroupInfoList().size() >= 20;
                    page++;

                    // highlight the digits contained in the tips text
                    String tips = mGroupSaleList.getTips();
                    // Strips every non-digit to collect the digits, then wraps that run in red
                    // bold markup. For example, "Only 15 left" yields "15", which occurs in the
                    // text and is highlighted. Only text where the collected digits stand together
                    // is wrapped, and tips made solely of digits skip this step because find()
                    // fails.
                    Pattern pattern = Pattern.compile("[^0-9]");
                    Matcher matcher = pattern.matcher(tips);
                    if (matcher.find()){
                        String digits = matcher.replaceAll("");
                        if (!digits.isEmpty()) {
                            tips = tips.replace(digits, "<font color= '#f6344c'><big><b>"+digits+"</b></big></font>");
                        }
                    }
                    // Html.fromHtml renders the markup; the tips are shown even when nothing was
                    // highlighted.
                    tv_tips.setText(Html.fromHtml(tips));
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum nfe, String loadType, String message) {

            }
        });
    }


    public void getMyData() {
        // Loading text is shown before each request and replaced in onSuccess or onFail.
        my_tv_empty.setText(R.string.DataLoadingTips);
        Map<String, Object> map = new HashMap<String, Object>();

        String fingerPrint = UserInfo.getFingerPrint(Setting.getUserInfo(context).UserName
                + my_page + flag);
        map.put("UserName", Setting.getUserInfo(context).UserName);
        map.put("fingerPrint", fingerPrint);
        map.put("Page", my_page);
        map.put("PageSize", "20");
        map.put("Flag", flag);


        String url = Setting.WebRoot + "api/GroupSale/GetGroupAttendList.aspx";


        NetworkUtils.goNetWork(context, url, map, String.class, false, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStart(String loadType) {
            }

            @Override
            public void onStop(String loadType) {
                my_swipeLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(String json, String loadType) {
                myGroupSaleList = Execute.parseJson(GroupSaleList.class, json);
                if (myGroupSaleList != null && myGroupSaleList.getGroupInfoList() != null) {
                    // my_page==0 tells the adapter whether this is the first page of a reload.
                    myAdapter.addAllData(myGroupSaleList.getGroupInfoList(),my_page==0);
                    // A full page of 20 keeps bottom-scroll paging on for tab 1.
                    my_hasMore = myGroupSaleList.getGroupInfoList().size() >= 20;
                    my_page++;

                    my_tv_empty.setVisibility(View.GONE);

                }

                // Shows "no data" only when this response held no items and the adapter is also
                // empty, so an empty later page keeps earlier rows.
                if ((myGroupSaleList == null || myGroupSaleList.getGroupInfoList() == null || myGroupSaleList.getGroupInfoList().size() == 0) && myAdapter.getCount() == 0) {
                    my_tv_empty.setText(R.string.no_data);
                    my_tv_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum nfe, String loadType, String message) {
                // The error text replaces the loading text; my_page and my_hasMore are left
                // unchanged.
                my_tv_empty.setText(R.string.network_error);
                my_tv_empty.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Changes the filter for tab 1 only and reloads it from page 0; tab 0 is untouched.
     */
    public void refresh(int flag){
        this.flag = flag;
        my_page = 0;
        getMyData();
    }

    /**
     * Forwards the index to tabview, where 0 is the all-sales tab and 1 is the user's own.
     */
    public void setViewPage(int i) {
        tabview.setViewPageIndex(i);
    }

    public int getPosition() {
        return position;
    }

    private void adjustView() {
    }
}
