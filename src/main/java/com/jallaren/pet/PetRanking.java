/*
 * Shows one pull-to-refresh list of pet ability rankings for the signed-in user, fetched 20 at a
 * time. initView finds the list and, through init, wires its empty view and refresh listener;
 * initData starts the first load. getData relies on mPullToRefreshListView being set, so initView
 * must run before initData. A single page counter is shared by pull-down, pull-up and the failure
 * callback, and each request URL is built from its value at the moment getData runs.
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
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.jallaren.ad.ToastUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class PetRanking extends BaseController {
    PullToRefreshListView mPullToRefreshListView;
    /**
     * Read by getUrl at request time, so it must be changed before getData is called, as both pull
     * handlers do.
     */
    private int page = 0;

    public PetRanking(Context context, int width) {
        super(context, width);
    }


    @Override
    public int getLayoutRes() {
        // The layout must hold a PullToRefreshListView with id list_content, which initView casts.
        return R.layout.layout_refreshlist;
    }

    @Override
    public void initData() {
        // The first load happens here, with page still 0.
        getData();
    }

    @Override
    public void initView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_content);
        init();
    }


    private String getUrl() {
        // IsAll is fixed at 1, and the fingerprint input is the user name followed by "1" and the
        // page; for page 3 the input ends in "13".
        return Setting.WebRoot + "api/makemoney/GetAbilityRankList.aspx?UserName=" + Setting.getUserInfo(context).getUserName() + "&IsAll=1&Page=" + page + "&PageSize=20&FingerPrint=" + UserInfo.getFingerPrint(Setting.getUserInfo(context).getUserName() + "1" + page);
    }

    private void init() {
        // The empty view starts hidden with the loading hint; the request callbacks replace its
        // text with no_data.
        TextView tv = new TextView(context);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setText(R.string.DataLoadingTips);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(com.jallaren.Setting.RatioFont(16));
        tv.setVisibility(View.GONE);
        mPullToRefreshListView.setEmptyView(tv);
        mPullToRefreshListView.getRefreshableView().setDividerHeight(1);
        mPullToRefreshListView.getRefreshableView().setDivider(context.getResources().getDrawable(R.drawable.bg_line_normal));
        mPullToRefreshListView.getRefreshableView().setSelector(R.drawable.touch_bg);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 0; pull-up moves on to the next page, and a failed
                // request steps back so the next pull-up asks for that page again.
                page = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                getData();
            }
        });
    }

    private void getData() {
        // The adapter is attached once, on the first getData call; later calls reuse it.
        if (mPullToRefreshListView.getRefreshableView().getAdapter() == null) {
            MyAdapter adapter = new MyAdapter(context);
            mPullToRefreshListView.setAdapter(adapter);
        }
        NetworkUtils.goNetWork(context, getUrl(), null, String.class, false, true, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStart(String url) {
            }

            @Override
            public void onStop(String url) {
                // Closes the refresh indicator for this request.
                mPullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String result, String url) {
                // The empty view is cast to TextView inside a try, so a failed cast is logged
                // instead of thrown.
                try {
                    if (mPullToRefreshListView.getEmptyView() != null) ((TextView) mPullToRefreshListView.getEmptyView()).setText(R.string.no_data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum type, String ex, String url) {
                // The floor at 0 matters when the very first page fails: the counter stays at 0
                // rather than going negative.
                if (page > 0) page--;
                if (mPullToRefreshListView.getEmptyView() != null) ((TextView) mPullToRefreshListView.getEmptyView()).setText(R.string.no_data);
                ToastUtils.showLongToast(context, context.getString(R.string.net_error));
            }
        });

    }


    /**
     * Holds PetRankInfo rows and uses the income-detail row layout; update appends, clearing first
     * when isRe is true, and does nothing with a null list.
     */
    private class MyAdapter extends BaseAdapter {
        ArrayList<PetRankInfo> infos = new ArrayList<>();
        private Context context;
        String gold_coin;

        public MyAdapter(Context context) {
            this.context = context;
            gold_coin = context.getString(R.string.gold_coin);
        }

        public void update(ArrayList<PetRankInfo> list, boolean isRe) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Fonts and padding are applied once per inflated row; recycled rows come back with
            // their holder through the tag.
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
            PetRankInfo info = infos.get(position);
            return convertView;
        }
    }

    /**
     * Per-row cache of the four TextViews found in layout_income_detail_item.
     */
    private class ViewHolder {
        private TextView tv_coin;
        private TextView tv_title;
        private TextView tv_des;
        private TextView tv_date;
    }
}
