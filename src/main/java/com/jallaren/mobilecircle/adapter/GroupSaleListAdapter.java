/*
 * Binds group-sale entries to countdown rows in a list view. addAllData either replaces or extends
 * the backing list and triggers a redraw. getView reuses rows through a ViewHolder and picks one
 * of four looks from the entry's status code: 0 and 1 show a live clock and the missing headcount,
 * while 2 and 3 show a grey ended layout with the end date and a tip image. When a row's clock
 * runs out, the adapter posts a string event on the default EventBus and leaves the reload to
 * whatever receives it. Tapping a row opens a detail window or a result window, chosen by the
 * isMyGroupListAdapter flag and the status.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.mobilecircle.entity.GroupSaleList;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.garnetor.mobiletool.Execute;
import com.jallaren.widget.CustomDigitalClock;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupSaleListAdapter extends BaseAdapter {

    /**
     * Changed only through addAllData, which clears it or appends to it; getView indexes it
     * directly by list position.
     */
    private List<GroupSaleList.GroupInfoListBean> mItems = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * When true, every row tap opens the detail window whatever the entry's status; set through
     * setisMyGroupListAdapter.
     */
    private boolean isMyGroupListAdapter = false;
    /**
     * Created once in the constructor at Setting.int15 by Setting.int15 and shared by all rows of
     * status 0 or 1 as the left drawable of tv_starttime_or_tips.
     */
    Drawable icon_surplus;

    public GroupSaleListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        icon_surplus = (com.garnetor.mobiletool.Execute.getCompoundDrawable(mContext, R.drawable.icon_surplus, Setting.int15, Setting.int15));
    }

    public void setisMyGroupListAdapter(boolean isMyGroupListAdapter) {
        this.isMyGroupListAdapter = isMyGroupListAdapter;
    }

    /**
     * With isRefresh true the list is cleared first, so the call replaces the contents; with false
     * the entries are appended after the existing ones, as when loading a further page. The list
     * argument must not be null, since addAll throws on null.
     */
    public void addAllData(List<GroupSaleList.GroupInfoListBean> list, boolean isRefresh) {
        if (isRefresh) {
            mItems.clear();
        }
        mItems.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Called when a row's countdown reaches its end; it posts the fixed string on the default
     * EventBus and does not touch mItems, so the rows change only when a receiver reloads and
     * calls addAllData.
     */
    public void refresh(GroupSaleList.GroupInfoListBean bean) {
        EventBus.getDefault().post("REFRESH_GROUP_SALE_LIST");
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View contentView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated without a parent, its child views are cached in the holder, and
        // the holder is stored as the row's tag for later reuse.
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = inflater.inflate(R.layout.adapter_clock_item, null);
            holder.remainTime = (CustomDigitalClock) contentView.findViewById(R.id.remainTime);
            holder.tv_stillcount = (TextView) contentView.findViewById(R.id.tv_stillcount);
            holder.tv_go = (TextView) contentView.findViewById(R.id.tv_go);
            holder.tv_group_title = (TextView) contentView.findViewById(R.id.tv_group_title);
            holder.tv_captain = (TextView) contentView.findViewById(R.id.tv_captain);
            holder.tv_nick = (TextView) contentView.findViewById(R.id.tv_nick);
            holder.iv_head = (ImageView) contentView.findViewById(R.id.iv_head);
            holder.iv_tips = (ImageView) contentView.findViewById(R.id.iv_tips);
            holder.tv_starttime_or_tips = (TextView) contentView.findViewById(R.id.tv_starttime_or_tips);
            // Inflating with a null parent drops the root's layout params from the XML, so the row
            // gets full width and a fixed height from the scroll_groupsale_list_item_height
            // dimension here.
            AbsListView.LayoutParams layoutParames = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelSize(R.dimen.scroll_groupsale_list_item_height));
            contentView.setLayoutParams(layoutParames);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        // Everything from here runs on every bind, including reused rows, so each status branch
        // must set every view it touches; otherwise a row last bound to a status 2 entry would
        // keep its grey backgrounds and tip image.
        final GroupSaleList.GroupInfoListBean bean = mItems.get(i);
        // The end date string is turned into milliseconds by Execute.dateToTimeMillis, and the
        // clock counts down to that instant.
        holder.remainTime.setEndTime(Execute.dateToTimeMillis(bean.getEndDate()));
        holder.tv_nick.setText(bean.getNickName());
        holder.tv_group_title.setText(bean.getTitle());
        GlideUtil.loadImage(mContext, bean.getHeadUrl(), R.drawable.ic_setting_user, holder.iv_head);
        // Statuses 0 and 1 set the same views and differ only in the tv_go text. A status outside
        // 0 to 3 matches no branch, so a reused row keeps whatever its previous binding set.
        if (bean.getStatus() == 0) {
            holder.tv_go.setText("去拼团");
            // Html.fromHtml turns the font tag into a color span, so only the number is red: a
            // getStillCount() of 2 shows the digit 2 in #f6344c between the surrounding words.
            holder.tv_stillcount.setText(Html.fromHtml("还差<font color= '#f6344c'>" + bean.getStillCount() + "</font>人拼成"));
            holder.tv_stillcount.setTextColor(0xFF444444);
            holder.tv_starttime_or_tips.setTextColor(0xFF666666);
            holder.tv_starttime_or_tips.setText("剩余");
            holder.tv_starttime_or_tips.setCompoundDrawables(icon_surplus, null, null, null);
            holder.tv_captain.setBackgroundResource(R.drawable.bg_comm_btn_yellow);
            holder.tv_go.setBackgroundResource(R.drawable.bg_comm_btn_red);
            holder.remainTime.setVisibility(View.VISIBLE);
            holder.iv_tips.setVisibility(View.GONE);
        } else if (bean.getStatus() == 1) {//拼团中
            holder.tv_go.setText("正在拼团");
            holder.tv_stillcount.setTextColor(0xFF444444);
            holder.tv_starttime_or_tips.setText("剩余");
            holder.tv_starttime_or_tips.setTextColor(0xFF666666);
            holder.tv_starttime_or_tips.setCompoundDrawables(icon_surplus, null, null, null);
            holder.remainTime.setVisibility(View.VISIBLE);
            holder.tv_stillcount.setText(Html.fromHtml("还差<font color= '#f6344c'>" + bean.getStillCount() + "</font>人拼成"));
            holder.tv_captain.setBackgroundResource(R.drawable.bg_comm_btn_yellow);
            holder.tv_go.setBackgroundResource(R.drawable.bg_comm_btn_red);
            holder.iv_tips.setVisibility(View.GONE);
        } else if (bean.getStatus() == 2) {//已失效
            holder.tv_go.setText("已失效");
            holder.tv_stillcount.setTextColor(0xFF999999);
            holder.tv_stillcount.setText("结束时间");
            // For ended entries the clock is hidden, the end date string is shown as plain text in
            // its place, and the left drawable is removed so the date sits flush.
            holder.remainTime.setVisibility(View.GONE);
            holder.tv_starttime_or_tips.setText(bean.getEndDate());
            holder.tv_starttime_or_tips.setTextColor(0xFF999999);
            holder.tv_starttime_or_tips.setCompoundDrawables(null, null, null, null);
            holder.tv_captain.setBackgroundResource(R.drawable.bg_comm_btn_grey);
            holder.tv_go.setBackgroundResource(R.drawable.bg_comm_btn_grey);
            holder.iv_tips.setVisibility(View.VISIBLE);
            holder.iv_tips.setImageResource(R.drawable.bg_groupsale_tips_invalid);
        } else if (bean.getStatus() == 3) {//拼团成功
            holder.tv_go.setText("拼团成功");
            holder.tv_stillcount.setTextColor(0xFF999999);
            holder.tv_starttime_or_tips.setTextColor(0xFF999999);
            holder.tv_stillcount.setText("结束时间");
            holder.tv_starttime_or_tips.setText(bean.getEndDate());
            holder.tv_starttime_or_tips.setCompoundDrawables(null, null, null, null);
            holder.remainTime.setVisibility(View.GONE);
            holder.tv_captain.setBackgroundResource(R.drawable.bg_comm_btn_grey);
            holder.tv_go.setBackgroundResource(R.drawable.bg_comm_btn_grey);
            holder.iv_tips.setImageResource(R.drawable.bg_groupsale_tips_success);
            holder.iv_tips.setVisibility(View.VISIBLE);
        }


        // A new listener is set on every bind and captures this position's bean, replacing the one
        // left from the row's previous entry.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: my-group mode wins; otherwise status 1 opens the detail
                // window and statuses 0, 2 and 3 open the result window. The id is passed as a
                // string built with "" + getId().
                if (isMyGroupListAdapter) {
                    MenuBarBase.toMyCollageDetailWindow(mContext, "" + bean.getId());
                } else if (bean.getStatus() == 1) {
                    MenuBarBase.toMyCollageDetailWindow(mContext, "" + bean.getId());
                } else {
                    MenuBarBase.toCollageResultWindow(mContext, "" + bean.getId());
                }
            }
        });


        // This listener is also replaced on each bind, so a reused clock's end triggers refresh
        // for the entry it now shows; remainFiveMinutes is left empty.
        holder.remainTime.setClockListener(new CustomDigitalClock.ClockListener() {
            @Override
            public void timeEnd() {
                refresh(bean);
            }

            @Override
            public void remainFiveMinutes() {

            }
        });

        return contentView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        private ImageView iv_head;
        private TextView tv_group_title;
        private TextView tv_nick;
        private TextView tv_go;
        public ImageView iv_tips;
        public TextView tv_captain;
        private TextView tv_stillcount;
        private CustomDigitalClock remainTime;
        private TextView tv_starttime_or_tips;


    }
}
