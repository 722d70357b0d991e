/*
 * Builds a five-tab screen, each tab a pull-to-refresh list of income-detail records for the
 * signed-in user, loaded 20 per page. initView creates the lists in tab order and attaches them to
 * the pager; a tab's first request fires when it is selected while its list has no adapter. Each
 * tab keeps its own page counter behind getPage and setPage, and getUrl reads that counter when
 * the request is built. getData gives every tab the same MyAdapter type, then sends the request
 * and updates the refresh state and empty-view text from its callbacks.
 */
package com.jallaren.pet;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.mobilecircle.adapter.MyPagerAdapter;
import com.jallaren.mobilecircle.view.CommonTabScrollView;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.jallaren.ad.ToastUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Uses context, width and findViewById from BaseController; getData indexes viewContainter, so no
 * load may start before initView has filled it.
 */
public class PetShop extends BaseController {

    private MyPagerAdapter mPagerAdapter;
    public CommonTabScrollView mTabScrollView;
    /**
     * Index n holds tab n's list; the same index is used as the request type and as the counter
     * key.
     */
    private ArrayList<View> viewContainter;
    /**
     * One zero-based counter per tab, accessed by index through getPage and setPage.
     */
    private int page1 = 0;
    private int page2 = 0;
    private int page3 = 0;
    private int page4 = 0;
    private int page0 = 0;

    public PetShop(Context context, int width) {
        super(context, width);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_common_tab;
    }


    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mTabScrollView = (CommonTabScrollView) findViewById(R.id.tabview);
        String[] titles = context.getResources().getStringArray(R.array.pet_shop_tabs);
        mTabScrollView.initTitle(titles, width);
        viewContainter = new ArrayList<>();
        viewContainter.add(createItem(0));
        viewContainter.add(createItem(1));
        viewContainter.add(createItem(2));
        viewContainter.add(createItem(3));
        viewContainter.add(createItem(4));
        mPagerAdapter = new MyPagerAdapter(viewContainter);
        mTabScrollView.getViewPager().setAdapter(mPagerAdapter);
        mTabScrollView.setTabChangeListener(new CommonTabScrollView.TabChangeListener() {
            @Override
            public void onTabSelected(int position) {
                // A list without an adapter has never been loaded; because getData attaches one
                // before the request, a repeat selection mid-request sends nothing.
                PullToRefreshListView lv = (PullToRefreshListView) viewContainter.get(position);
                if (lv.getRefreshableView().getAdapter() == null) {
                    getData(position);
                }
            }
        });
    }


    private String getUrl(int type) {
        int page = getPage(type);
        // Tab to Date value: 0 gives 1, 1 keeps the initial 2, 2 to 4 give 0, and other values
        // give 1.
        int t = 2;
        switch (type) {
            case 0:
                t = 1;
                break;
            case 1:
                break;
            case 2:
            case 3:
            case 4:
                t = 0;
                break;
            default:
                t = 1;
                break;
        }
        // For tab 0 on page 0 the query sends Date=1&Page=0, and the fingerprint is taken over the
        // user name followed by "10".
        return Setting.WebRoot + "api/makemoney/GetIncomeDetail.aspx?UserName=" + Setting.getUserInfo(context).getUserName() + "&Date=" + t + "&Page=" + page + "&PageSize=20&FingerPrint=" + UserInfo.getFingerPrint(Setting.getUserInfo(context).getUserName() + t + page);
    }

    /**
     * Counter lookup by tab; indexes outside 0 to 4 read as 0.
     */
    private int getPage(int type) {
        if (type == 0) return page0;
        if (type == 1) return page1;
        if (type == 2) return page2;
        if (type == 3) return page3;
        if (type == 4) return page4;
        return 0;
    }

    /**
     * Stores a tab's counter; an index outside 0 to 4 changes nothing.
     */
    private void setPage(int type, int p) {
        if (type == 0) page0 = p;
        if (type == 1) page1 = p;
        if (type == 2) page2 = p;
        if (type == 3) page3 = p;
        if (type == 4) page4 = p;
    }


    /**
     * position is final so the refresh listener keeps targeting this tab's counter and list.
     */
    private View createItem(final int position) {
        PullToRefreshListView listView = (PullToRefreshListView) View.inflate(context, R.layout.layout_refreshlist, null);
        TextView tv = new TextView(context);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setText(R.string.DataLoadingTips);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(com.jallaren.Setting.RatioFont(16));
        // Hidden at first; the callbacks in getData later set its text to no_data.
        tv.setVisibility(View.GONE);
        listView.setEmptyView(tv);
        listView.getRefreshableView().setDividerHeight(1);
        listView.getRefreshableView().setDivider(context.getResources().getDrawable(R.drawable.bg_line_normal));
        listView.getRefreshableView().setSelector(R.drawable.touch_bg);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets only this tab's counter to 0; pull-up advances it by one, and a
                // failed request steps it back.
                setPage(position, 0);
                getData(position);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                setPage(position, getPage(position) + 1);
                getData(position);
            }
        });
        return listView;
    }

    private void getData(int position) {
        final PullToRefreshListView listView = (PullToRefreshListView) viewContainter.get(position);
        // The first request for a tab attaches a fresh MyAdapter; later requests keep the existing
        // one.
        if (listView.getRefreshableView().getAdapter() == null) {
            MyAdapter adapter = new MyAdapter(context);
            listView.setAdapter(adapter);
        }
        NetworkUtils.goNetWork(context, getUrl(position), null, String.class, false, true, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStart(String url) {
            }

            @Override
            public void onStop(String url) {
                // Stops the refresh animation for this list.
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String result, String url) {
                // The cast of the empty view to TextView is wrapped so a failure only prints a
                // stack trace.
                try {
                    if (listView.getEmptyView() != null) {
                        ((TextView) listView.getEmptyView()).setText(R.string.no_data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum type, String ex, String url) {
                // Floor at 0: a failure on the first page leaves the counter at 0, while a failed
                // pull-up returns it to its value before the pull.
                if (getPage(position) > 0) setPage(position, getPage(position) - 1);
                if (listView.getEmptyView() != null) {
                    ((TextView) listView.getEmptyView()).setText(R.string.no_data);
                }
                // Network failures also show net_error as a long toast.
                ToastUtils.showLongToast(context, context.getString(R.string.net_error));
            }
        });
    }


    /**
     * Caches a row's four TextViews; getView stores it as the row's tag.
     */
    private class ViewHolder {
        private TextView tv_coin;
        private TextView tv_title;
        private TextView tv_des;
        private TextView tv_date;
    }



    /**
     * Text fields for one row; coin is rendered with a leading plus and the gold_coin label.
     */
    private class ShopInfo {
        String coin;
        String date;
        String title;
        String des;
    }


    /**
     * Backs one tab's list; update appends rows, clearing first when isRe is true, and a null list
     * adds nothing and skips the change notification.
     */
    private class MyAdapter extends BaseAdapter {
        ArrayList<ShopInfo> infos = new ArrayList<>();
        private Context context;
        String gold_coin;

        public MyAdapter(Context context) {
            this.context = context;
            gold_coin = context.getString(R.string.gold_coin);
        }

        public void update(ArrayList<ShopInfo> list, boolean isRe) {
            if (isRe) infos.clear();
            if (list != null) {
                infos.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids are not tied to records.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only new rows get font sizes and padding; recycled rows already carry them.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_income_detail_item, null);
                holder = new ViewHolder();
                holder.tv_title = convertView.findViewById(R.id.tv_title);
                holder.tv_des = convertView.findViewById(R.id.tv_des);
                holder.tv_date = convertView.findViewById(R.id.tv_date);
                holder.tv_coin = convertView.findViewById(R.id.tv_coin);
                holder.tv_title.setTextSize(Setting.RatioFont(14));
                holder.tv_coin.setTextSize(Setting.RatioFont(14));
                holder.tv_des.setTextSize(Setting.RatioFont(10));
                holder.tv_date.setTextSize(Setting.RatioFont(10));
                holder.tv_date.setPadding(0, Setting.int10, 0, 0);
                holder.tv_des.setPadding(0, Setting.int10, 0, 0);
                convertView.setPadding(Setting.int20, Setting.int20, Setting.int20, Setting.int20);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ShopInfo info = infos.get(position);
            // Coin "12" renders as "+12" followed by the gold_coin string.
            holder.tv_coin.setText("+" + info.coin + gold_coin);
            holder.tv_title.setText(info.title);
            holder.tv_des.setText(info.des);
            holder.tv_date.setText(info.date);
            return convertView;
        }
    }
}
