/*
 * Feeds a list view with group-sale entries that repeat without end: getCount reports
 * Integer.MAX_VALUE, and each position is mapped back onto the item list by modulo, so scrolling
 * cycles through the same entries. Each row shows the leader's avatar, nickname and title, plus
 * labels and colours that depend on the entry's status. Each bound row gets a countdown clock
 * whose end removes its entry. Data enters through addAllData, and once remove empties the list
 * the adapter calls the owning ScrollGroupSaleListView's getData.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.jallaren.mobilecircle.ScrollGroupSaleListView;
import com.jallaren.mobilecircle.entity.GroupSaleList;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.garnetor.mobiletool.Execute;
import com.jallaren.widget.CustomDigitalClock;

import java.util.ArrayList;
import java.util.List;

public class ScrollGroupSaleListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty and changes only through addAllData and remove; every position is taken modulo
     * its size.
     */
    private List<GroupSaleList.GroupInfoListBean> mItems;
    /**
     * Owning list view, called back by remove when the last entry is gone.
     */
    private ScrollGroupSaleListView mScrollGroupSaleListView;
    private LayoutInflater inflater;
    /**
     * Built once in the constructor, with Setting.int15 for both sizes, and shared as the left
     * icon of every row's "剩余" label.
     */
    Drawable icon_surplus;
    public ScrollGroupSaleListAdapter(Context context, ScrollGroupSaleListView scrollGroupSaleListView) {
        mItems = new ArrayList<GroupSaleList.GroupInfoListBean>();
        mContext = context;
        mScrollGroupSaleListView = scrollGroupSaleListView;
        inflater = LayoutInflater.from(context);
        icon_surplus = Execute.getCompoundDrawable(mContext,R.drawable.icon_surplus, Setting.int15, Setting.int15);
    }

    /**
     * When clear is true the items replace the list, otherwise they are appended; either way the
     * list view is notified.
     */
    public void addAllData(List<GroupSaleList.GroupInfoListBean> items, boolean clear) {
        if (clear) {
            mItems.clear();
        }
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * List.remove drops only the first entry equal to the bean, and the list view is notified even
     * when nothing matched.
     */
    public void remove(GroupSaleList.GroupInfoListBean groupInfoListBean) {
        mItems.remove(groupInfoListBean);
        notifyDataSetChanged();
        // An emptied list would leave getView nothing to bind, so getData is called at that point.
        if (mItems.size()==0){
            mScrollGroupSaleListView.getData();
        }

    }

    @Override
    public int getCount() {
        // Makes the list scroll without end; the real rows are chosen by modulo in getItem and
        // getView.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Needs at least one item, since an empty list makes the modulo divide by zero and throw
        // ArithmeticException; with 3 items, position 7 returns index 1.
        return mItems.get(position % mItems.size());
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the XML root's layout params are dropped; a fixed
            // height from scroll_groupsale_list_item_height is set further down.
            convertView = inflater.inflate(R.layout.adapter_clock_item, null);
            holder.remainTime = (CustomDigitalClock) convertView.findViewById(R.id.remainTime);
            holder.tv_stillcount = (TextView) convertView.findViewById(R.id.tv_stillcount);
            holder.tv_go = (TextView) convertView.findViewById(R.id.tv_go);
            holder.tv_group_title = (TextView) convertView.findViewById(R.id.tv_group_title);
            holder.tv_captain = (TextView) convertView.findViewById(R.id.tv_captain);
            holder.tv_nick = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.iv_tips = (ImageView) convertView.findViewById(R.id.iv_tips);
            holder.tv_starttime_or_tips = (TextView) convertView.findViewById(R.id.tv_starttime_or_tips);
            // A new row is styled like an open group (status 0) before any data is bound.
            holder.tv_go.setText("去拼团");
            holder.tv_stillcount.setTextColor(Color.DKGRAY);
            holder.tv_starttime_or_tips.setTextColor(0xFF666666);
            holder.tv_starttime_or_tips.setText("剩余");
            holder.tv_starttime_or_tips.setCompoundDrawables(icon_surplus, null, null, null);
            holder.tv_captain.setBackgroundResource(R.drawable.bg_comm_btn_yellow);
            holder.tv_go.setBackgroundResource(R.drawable.bg_comm_btn_red);
            holder.remainTime.setVisibility(View.VISIBLE);
            holder.iv_tips.setVisibility(View.GONE);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    mContext.getResources().getDimensionPixelSize(R.dimen.scroll_groupsale_list_item_height)));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int dataSize = mItems.size();
        // Using 1 when the list is empty keeps the modulo below from dividing by zero; groupBean
        // is then null and the row is returned unbound.
        if (dataSize == 0) dataSize = 1;
        final GroupSaleList.GroupInfoListBean groupBean = mItems.isEmpty() ? null : mItems.get(position % dataSize);
        if (groupBean != null) {
            //拼团结束时间
            long endTiem = Execute.dateToTimeMillis(groupBean.getEndDate());
            holder.remainTime.setEndTime(endTiem);
            holder.tv_nick.setText(groupBean.getNickName());
            holder.tv_group_title.setText(groupBean.getTitle());
            GlideUtil.loadImage(mContext, groupBean.getHeadUrl(), R.drawable.ic_setting_user, holder.iv_head);

            // Each status branch resets the texts, colours, backgrounds, clock visibility and tip
            // image, because a recycled row still carries the previous entry's look. A status
            // outside 0 to 3 keeps that previous look.
            if (groupBean.getStatus() == 0) {
                holder.tv_go.setText("去拼团");
                holder.tv_stillcount.setText(Html.fromHtml("还差<font color= '#f6344c'>" + groupBean.getStillCount() + "</font>人拼成"));
                holder.tv_stillcount.setTextColor(Color.DKGRAY);
                holder.tv_starttime_or_tips.setTextColor(0xFF666666);
                holder.tv_starttime_or_tips.setText("剩余");
                holder.tv_starttime_or_tips.setCompoundDrawables(icon_surplus, null, null, null);
                holder.tv_captain.setBackgroundResource(R.drawable.bg_comm_btn_yellow);
                holder.tv_go.setBackgroundResource(R.drawable.bg_comm_btn_red);
                holder.remainTime.setVisibility(View.VISIBLE);
                holder.iv_tips.setVisibility(View.GONE);

            } else if (groupBean.getStatus() == 1) {
                // Status 1 matches status 0 except that the button reads "正在拼团".
                holder.tv_go.setText("正在拼团");
                holder.tv_stillcount.setTextColor(Color.DKGRAY);
                holder.tv_starttime_or_tips.setText("剩余");
                holder.tv_starttime_or_tips.setTextColor(0xFF666666);
                holder.tv_starttime_or_tips.setCompoundDrawables(icon_surplus, null, null, null);
                holder.remainTime.setVisibility(View.VISIBLE);
                holder.tv_stillcount.setText(Html.fromHtml("还差<font color= '#f6344c'>" + groupBean.getStillCount() + "</font>人拼成"));
                holder.tv_captain.setBackgroundResource(R.drawable.bg_comm_btn_yellow);
                holder.tv_go.setBackgroundResource(R.drawable.bg_comm_btn_red);
                holder.iv_tips.setVisibility(View.GONE);
            } else if (groupBean.getStatus() == 2) {
                holder.tv_go.setText("已失效");
                holder.tv_stillcount.setTextColor(0XFF999999);
                holder.tv_stillcount.setText("结束时间");
                holder.remainTime.setVisibility(View.GONE);
                holder.tv_starttime_or_tips.setText(groupBean.getEndDate());
                holder.tv_starttime_or_tips.setTextColor(0XFF999999);
                holder.tv_starttime_or_tips.setCompoundDrawables(null, null, null, null);
                holder.tv_captain.setBackgroundResource(R.drawable.bg_comm_btn_grey);
                holder.tv_go.setBackgroundResource(R.drawable.bg_comm_btn_grey);
                holder.iv_tips.setVisibility(View.VISIBLE);
                holder.iv_tips.setImageResource(R.drawable.bg_groupsale_tips_invalid);
            } else if (groupBean.getStatus() == 3) {
                holder.tv_go.setText("拼团成功");
                holder.tv_stillcount.setTextColor(0XFF999999);
                holder.tv_starttime_or_tips.setTextColor(0XFF999999);
                holder.tv_stillcount.setText("结束时间");
                holder.tv_starttime_or_tips.setText(groupBean.getEndDate());
                holder.tv_starttime_or_tips.setCompoundDrawables(null, null, null, null);
                holder.remainTime.setVisibility(View.GONE);
                holder.tv_captain.setBackgroundResource(R.drawable.bg_comm_btn_grey);
                holder.tv_go.setBackgroundResource(R.drawable.bg_comm_btn_grey);
                holder.iv_tips.setImageResource(R.drawable.bg_groupsale_tips_success);
                holder.iv_tips.setVisibility(View.VISIBLE);
            }


            // The listener is replaced on every bind so that the clock refers to this row's
            // current bean. When time runs out, the bean is removed and the list redraws, which
            // may lead to getData.
            holder.remainTime.setClockListener(new CustomDigitalClock.ClockListener() {
                @Override
                public void timeEnd() {
                    remove(groupBean);
                }

                @Override
                public void remainFiveMinutes() {

                }
            });
        }

        return convertView;
    }

    private class ViewHolder {
        private CustomDigitalClock remainTime;
        private TextView tv_stillcount;//还差多少人拼成
        private TextView tv_go;//拼团状态
        public TextView tv_captain;//团长
        private TextView tv_nick;//昵称
        private TextView tv_group_title;//团购标题
        private ImageView iv_head;//团长头像
        public ImageView iv_tips;//失效/成功
        private TextView tv_starttime_or_tips;//剩余/结束时间
    }
}
