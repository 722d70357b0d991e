/*
 * Shows a two-column grid of followed live rooms inside a pull-to-refresh scroll view, with a "no
 * data" label when nothing is loaded. The constructor builds the views, wires pull-down to
 * getData(), and calls getData() once. A list of MomoRoom sent to the handler as REFRESH_LIST
 * reaches the grid through MyAdapter.setCount(). Closing the window releases the view references
 * and clears Glide's memory cache.
 */
package com.jallaren.mobilecircle.show;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.garnetor.control.GridViewEX;
import com.jallaren.ad.ToastUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshScrollView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注页面
 */
public class MobileLiveRadioFollow extends SuperWindow {

    /**
     * Message code the handler accepts; msg.obj must then be an ArrayList of MomoRoom.
     */
    private static final int REFRESH_LIST = 9009;
    /**
     * Created without a Looper argument, so it runs on the Looper of the thread that builds the
     * window.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH_LIST) {
                ArrayList<MomoRoom> lst = (ArrayList<MomoRoom>) msg.obj;
                // A non-empty list replaces the adapter's rows. A null or empty list only shows
                // the label and leaves the previous rows in the adapter.
                if (lst != null && lst.size() > 0) {
                    myAdapter.setCount(lst);
                    text_nodata.setVisibility(View.GONE);
                } else {
                    text_nodata.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    private View mView;
    private PullToRefreshScrollView scrollView;
    private GridViewEX gv;
    private MyAdapter myAdapter;
    private TextView text_nodata;
    private Context context;


    /**
     * Last layout received, from the constructor or AdjustPosition.
     */
    private AbsoluteLayout.LayoutParams lp;

    public MobileLiveRadioFollow(Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context = context;
        this.lp = lp;
        setLayoutParams(lp);
        // The inflated layout must contain the scrollView, gv and text_nodata ids, or the casts
        // and setText below fail.
        mView = LayoutInflater.from(context).inflate(R.layout.view_grid, null);
        scrollView = (PullToRefreshScrollView) mView.findViewById(R.id.scrollView);
        gv = (GridViewEX) mView.findViewById(R.id.gv);
        text_nodata = (TextView) mView.findViewById(R.id.text_nodata);
        text_nodata.setText(context.getString(R.string.live_radio_nodata));

        myAdapter = new MyAdapter(context);
        // Spacing comes from dimension resources, so it scales with screen density.
        gv.setNumColumns(2);
        gv.setHorizontalSpacing(context.getResources().getDimensionPixelSize(R.dimen.padding_8));
        gv.setVerticalSpacing(context.getResources().getDimensionPixelSize(R.dimen.padding_10));
        gv.setAdapter(myAdapter);
        // Only pull-down is enabled, which is why onPullUpToRefresh below does nothing.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        // The content fills the window exactly, placed at its top-left corner.
        addView(mView, new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
        setIsBackClose(false);
        // The first load runs during construction, before the window is shown.
        getData();
    }

    /**
     * 调整窗体位置的方法
     */
    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        // rcWnd is recomputed so the window's bounds match the new size, and the content is
        // resized to fill it from the origin.
        this.lp = lp;
        rcWnd = Setting.GetRect(lp);
        mView.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
        // The null check covers calls made after destory() has cleared the adapter.
        if (myAdapter != null) myAdapter.notifyDataSetChanged();
    }

    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
        // super runs first, then this window releases its own references.
        destory();
    }

    @Override
    public void destory() {
        if (scrollView != null) {
            scrollView = null;
        }
        if (gv != null) {
            gv = null;
        }
        if (myAdapter != null) {
            myAdapter = null;
        }

        // Glide.get and clearMemory expect the main thread, so this must not be reached from a
        // background thread.
        Glide.get(context).clearMemory();
    }

    @Override
    public void FireSpecialOperate() {
        // Needs two back actions to close: the first shows a toast and arms isCanclose, and the
        // second tears the window down.
        if (isCanclose) {
            destory();
        } else {
            ToastUtils.showLongToast(R.string.wnd_back_again);
            isCanclose = true;
        }
    }

    private void getData() {
    }

    /**
     * Keeps its own list of rooms and inflates one item layout per grid cell.
     */
    class MyAdapter extends MyBaseAdapter {
        private List<MomoRoom> content = new ArrayList<MomoRoom>();
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        /**
         * A null argument is ignored and nothing is redrawn.
         */
        public void setCount(List<MomoRoom> content) {
            if (content != null) {
                // The incoming items are copied into the adapter's own list, so later changes to
                // the caller's list do not affect the grid.
                if (this.content != null) {
                    this.content.clear();
                    this.content.addAll(content);
                } else {
                    this.content = content;
                }

                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // An empty or null list gives a count of 0, so the grid shows no cells.
            return content == null ? 0 : content.size();
        }

        @Override
        public Object getItem(int position) {
            return content.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids are not stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHeader viewHeader;
            // New rows are inflated once and their child views cached in the tag. Recycled rows
            // reuse that cache and skip findViewById.
            if (null == convertView) {
                viewHeader = new ViewHeader();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_liveradio_follow_item, null);
                viewHeader.iv_pospic = (ImageView) convertView.findViewById(R.id.iv_pospic);
                viewHeader.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                viewHeader.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHeader.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);

                convertView.setTag(viewHeader);
            } else {
                viewHeader = (ViewHeader) convertView.getTag();
            }
            MomoRoom momoRoom = (MomoRoom) getItem(position);


            // A listener is set on every bind because a recycled view may still hold the listener
            // from an earlier position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            return convertView;
        }

        /**
         * Holds the four child views of one grid item, looked up once when the item is inflated.
         */
        class ViewHeader {
            ImageView iv_pospic;
            TextView tv_count, tv_name, tv_sex;
        }
    }
}
