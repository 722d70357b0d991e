/*
 * Feeds a RecyclerView with a mixed list in which each element's runtime class picks its row kind:
 * null gives the top banner, String a section title, GroupSaleListBean a group-sale option and
 * RechargeListBean a recharge option. getItemViewType maps elements to DataType values,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder casts the element and fills
 * the row. A tap on either kind of option clears the first selected bean of that kind, toggles the
 * tapped bean, posts it on the default EventBus and redraws every row. getItemSelected and
 * getItemGroupSelected then read the choice back from the beans' selected flags.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.mobilecircle.entity.GroupMBInfo;
import com.garnetor.mobiletool.Execute;
import com.miraria.control.FontedTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RechargeGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds beans, titles and nulls in display order; addAllData replaces it wholesale and
     * clearData empties it, and nothing else in this class adds or removes elements.
     */
    private List<Object> dataList = new ArrayList<Object>();
    private Context mContext;
    /**
     * Pixel width saved by AdjustPosition; ViewTopHolder reads it when it is constructed, so it
     * must be set before the top row is first created, or the banner size is computed from 0.
     */
    int width;

    public RechargeGroupAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * show only after this is called again; a null argument makes addAll throw.
     */
    public void addAllData(List<Object> datas) {
        dataList.clear();
        dataList.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Only the width of the given params is kept; every other field is ignored.
     */
    public void AdjustPosition(AbsoluteLayout.LayoutParams LayoutParams) {
        width = LayoutParams.width;
    }

    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // These four comparisons cover every value getItemViewType returns, so the final null
        // return is not reached through this adapter's own type mapping.
        if (DataType.Top.getValue() == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.recharge_group_item_top, null);
            return new ViewTopHolder(view);
        } else if (DataType.Recharge_Item.getValue() == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.recharge_item, null);
            return new ViewHolder(view);
        } else if (DataType.Group_Item.getValue() == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.recharge_group_item, null);
            return new ViewGroupHolder(view);
        } else if (DataType.Title.getValue() == viewType) {
            // Title rows have no layout file; ViewGroupTitleHolder styles this bare text view in
            // code.
            FontedTextView view = new FontedTextView(mContext);
            return new ViewGroupTitleHolder(view);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The element's class decides the row, so callers place a null wherever the top banner
        // should appear.
        Object obj = dataList.get(position);
        if (obj == null) {
            return DataType.Top.getValue();
        } else if (obj instanceof GroupMBInfo.GroupSaleListBean) {
            return DataType.Group_Item.getValue();
        } else if (obj instanceof GroupMBInfo.RechargeListBean) {
            return DataType.Recharge_Item.getValue();
        } else if (obj instanceof String) {
            return DataType.Title.getValue();
        }
        // Any other non-null element also reports Recharge_Item.
        return DataType.Recharge_Item.getValue();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The type comes from the same position as the element, so each cast below matches the
        // class check that chose that type.
        Object obj = getItem(i);
        int type = getItemViewType(i);
        if (DataType.Top.getValue() == type) {
            onBindTop(viewHolder);
        } else if (DataType.Recharge_Item.getValue() == type) {
            onBindNormal(viewHolder, (GroupMBInfo.RechargeListBean) obj);
        } else if (DataType.Group_Item.getValue() == type) {
            onBindGroup(viewHolder, (GroupMBInfo.GroupSaleListBean) obj);
        } else if (DataType.Title.getValue() == type) {
            onBindGroupTitle(viewHolder, (String) obj);
        }
    }

    private void onBindGroupTitle(RecyclerView.ViewHolder viewHolder, String title) {
        ViewGroupTitleHolder holder = (ViewGroupTitleHolder) viewHolder;
        holder.tv_title.setText(title);
    }

    private void onBindNormal(RecyclerView.ViewHolder viewHolder, GroupMBInfo.RechargeListBean obj) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // The title is the getMoBi amount followed by a fixed unit suffix; an empty tip is set to
        // GONE so the row takes no space for it.
        holder.tv_title.setText(obj.getMoBi() + "酷币");
        if (TextUtils.isEmpty(obj.getTips())) {
            holder.tv_title_tips.setVisibility(View.GONE);
        } else {
            holder.tv_title_tips.setVisibility(View.VISIBLE);
            holder.tv_title_tips.setText(obj.getTips());
        }
        // Both prices get a leading currency sign; the old price is struck through by the paint
        // flags set in ViewHolder.
        holder.tv_money.setText("￥" + obj.getPrice());
        holder.tv_old_money.setText("￥" + obj.getOrgPrice());
        // The background follows the bean's selected flag, so a redraw after a flag change is
        // enough to move the highlight.
        if (obj.isSelected()) {
            holder.rl_content.setBackgroundResource(R.drawable.bg_pay_select);
        } else {
            holder.rl_content.setBackgroundResource(R.drawable.bg_pay_normal);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the first selected recharge bean it finds and stops; group beans are
                // skipped, so the two kinds keep separate selections. For example, with A selected
                // and B tapped, A is cleared and B becomes selected.
                for (int i = 0; i < dataList.size(); i++) {
                    Object obj = getItem(i);
                    if (obj != null && (obj instanceof GroupMBInfo.RechargeListBean)) {
                        GroupMBInfo.RechargeListBean item = (GroupMBInfo.RechargeListBean) obj;
                        if (item.isSelected()) {
                            item.setSelected(false);
                            break;
                        }
                    }
                }
                // This obj is the bean bound to the row when the listener was set, not the loop's
                // local of the same name.
                obj.setSelected(!obj.isSelected());
                // Subscribers on the default EventBus receive the tapped bean with its new flag,
                // then a full redraw repaints every background.
                EventBus.getDefault().post(obj);
                notifyDataSetChanged();
            }
        });
    }


    private void onBindGroup(RecyclerView.ViewHolder viewHolder, GroupMBInfo.GroupSaleListBean obj) {
        ViewGroupHolder holder = (ViewGroupHolder) viewHolder;
        holder.tv_title.setText(obj.getTitle());
        // The tip wraps the bean's ratio as a percentage in parentheses with a fixed suffix.
        holder.tv_title_tips.setText("(返" + obj.getRatio() + "%酷币)");
        if (obj.isSelected()) {
            holder.ll_content.setBackgroundResource(R.drawable.bg_pay_select);
        } else {
            holder.ll_content.setBackgroundResource(R.drawable.bg_pay_normal);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same single-choice pass as for recharge rows, but over group-sale beans only.
                for (int i = 0; i < dataList.size(); i++) {
                    Object obj = getItem(i);
                    if (obj != null && (obj instanceof GroupMBInfo.GroupSaleListBean)) {
                        GroupMBInfo.GroupSaleListBean item = (GroupMBInfo.GroupSaleListBean) obj;
                        if (item.isSelected()) {
                            item.setSelected(false);
                            break;
                        }
                    }
                }
                obj.setSelected(!obj.isSelected());
                EventBus.getDefault().post(obj);
                notifyDataSetChanged();
            }
        });
    }


    /**
     * Only the click action is bound here; the banner's size was fixed when its holder was
     * created.
     */
    private void onBindTop(RecyclerView.ViewHolder viewHolder) {
        ViewTopHolder holder = (ViewTopHolder) viewHolder;
        holder.iv_collage_handbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed help page through Execute.VisitUrl with the adapter's context.
                Execute.VisitUrl(mContext, "http://www.vendor.example/help/GroupSale/index.html");
            }
        });
    }

    /**
     * Returns the first recharge bean whose flag is set, in list order, or null when none is
     * selected or the list is empty.
     */
    public GroupMBInfo.RechargeListBean getItemSelected() {
        for (int i = 0; i < dataList.size(); i++) {
            Object obj = getItem(i);
            if (obj != null && (obj instanceof GroupMBInfo.RechargeListBean)) {
                GroupMBInfo.RechargeListBean item = (GroupMBInfo.RechargeListBean) obj;
                if (item.isSelected()) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Group-sale counterpart of getItemSelected; returns null when no group bean is selected.
     */
    public GroupMBInfo.GroupSaleListBean getItemGroupSelected() {
        for (int i = 0; i < dataList.size(); i++) {
            Object obj = getItem(i);
            if (obj != null && (obj instanceof GroupMBInfo.GroupSaleListBean)) {
                GroupMBInfo.GroupSaleListBean item = (GroupMBInfo.GroupSaleListBean) obj;
                if (item.isSelected()) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside 0 to getItemCount() - 1.
     */
    public Object getItem(int i) {
        return dataList.get(i);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        FontedTextView tv_title;
        @BindView(R.id.tv_title_tips)
        FontedTextView tv_title_tips;
        @BindView(R.id.ll_content)
        LinearLayout ll_content;
        @BindView(R.id.tv_money)
        FontedTextView tv_money;
        @BindView(R.id.tv_old_money)
        FontedTextView tv_old_money;
        @BindView(R.id.rl_content)
        RelativeLayout rl_content;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // setFlags replaces the paint's whole flag set, leaving only strike-through and
            // anti-aliasing, so the old price always shows struck out.
            tv_old_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }

    class ViewGroupTitleHolder extends RecyclerView.ViewHolder {
        FontedTextView tv_title;

        public ViewGroupTitleHolder(View view) {
            super(view);
            tv_title = (FontedTextView) view;
            // Font size is scaled by Setting.RatioFont; padding is Setting.int20 on the left and
            // Setting.int15 on the other three sides.
            tv_title.setTextSize(Setting.RatioFont(14));
            tv_title.setTextColor(Color.DKGRAY);
            tv_title.setPadding(Setting.int20, Setting.int15, Setting.int15, Setting.int15);
        }
    }

    class ViewGroupHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        FontedTextView tv_title;
        @BindView(R.id.tv_title_tips)
        FontedTextView tv_title_tips;
        @BindView(R.id.ll_content)
        View ll_content;

        public ViewGroupHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class ViewTopHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_collage_handbook)
        ImageView iv_collage_handbook;

        public ViewTopHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            iv_collage_handbook.setScaleType(ImageView.ScaleType.FIT_XY);
            // Height keeps a 1019:72 ratio to width, multiplying before dividing; for example, a
            // width of 1019 gives 72, and 509 gives 35 after integer division.
            Execute.setLayoutParams(iv_collage_handbook, width, width * 72 / 1019);
        }
    }

    /**
     * Row kinds and the int view types RecyclerView receives; the values must stay distinct
     * because the adapter compares them directly.
     */
    public enum DataType {
        Top(1),
        Recharge_Item(2),
        Title(3),
        Group_Item(4);

        private int value = 0;

        DataType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear scan over values(); returns null for an int that no constant carries, for example
         * 0 or 5.
         */
        public static DataType get(int value) {
            for (DataType _enum : values()) {
                if (_enum.getValue() == value) {
                    return _enum;
                }
            }
            return null;
        }
    }
}
