/*
 * A RecyclerView adapter that lists recharge options and picks the row kind from each item's flag:
 * an editable amount row, a banner image, a scrolling sale strip, or a fixed-price row. Selection
 * is single: a tap on an amount or price row clears selected on every item in dataList, marks that
 * item and redraws the whole list, and the price row and the amount row post the item on the
 * default EventBus. The banner's size comes from width, so AdjustPosition has to run before banner
 * holders are built, and destory releases the one scroll view that all holders share.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaren.R;
import com.jallaren.mobilecircle.ScrollGroupSaleListView;
import com.jallaren.mobilecircle.entity.RechargeInfo;
import com.jallaren.mobilecircle.tool.StringUtils;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.garnetor.mobiletool.Execute;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RechargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only the banner holder reads this; as an int field it is 0 until AdjustPosition sets it, and
     * then the banner gets a 0 by 0 size.
     */
    int width;
    private Context mContext;
    /**
     * Owned by the adapter and shared with every click and touch handler, which clear and set
     * selected flags on its items.
     */
    private List<RechargeInfo.RechargeListBean> dataList=new ArrayList<>();
    /**
     * Appends after the current items rather than replacing them, so callers call clearData first
     * to show a new list.
     */
    public void addAllData(List<RechargeInfo.RechargeListBean> dataList){
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void clearData(){
        this.dataList.clear();
        notifyDataSetChanged();
    }

    public RechargeAdapter(Context context) {
        super();
        this.mContext = context;
    }
    /**
     * Built by the first ViewScrollHolder and kept for the adapter's life, and destory nulls it so
     * a later scroll holder builds a new one.
     */
    ScrollGroupSaleListView mScrollGroupSaleListView;
    public void destory(){
        if(mScrollGroupSaleListView!=null){
            mScrollGroupSaleListView.destroy();
            mScrollGroupSaleListView=null;
    }
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the item's flag (see getItemViewType), so these branches must match the ones
        // in onBindViewHolder or the casts in the bind methods fail.
        if(RechargeInfo.TYPE_INPUT==viewType){
            View view = LayoutInflater.from(mContext).inflate(R.layout.recharge_item_input, null);
            return new ViewInputHolder(view);
        }else
        if(-2==viewType){
            ImageView iv=new ImageView(mContext);
            return new ViewBannerHolder(iv);
        }else
        if(-3==viewType){
            LinearLayout ll=new LinearLayout(mContext);
            return new ViewScrollHolder(ll);
        }
        else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.recharge_item, null);
            return new ViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The flag serves as both the row kind and the view type, so rows with the same flag share
        // recycled holders.
        return dataList.get(position).getFlag();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RechargeInfo.RechargeListBean bean = getItem(position);
        if (RechargeInfo.TYPE_INPUT == bean.getFlag()) {
            onBindInput(holder,bean);
        } else
        if(-2 == bean.getFlag()){
            // Banner and scroll rows have nothing to bind per position; their content is set up
            // once in the holder constructors.
            onBindBinner(holder);
        }
        else
        if(-3 == bean.getFlag()){
            onBindScrollView(holder);
        }
        else {
            onBindNormal(holder,bean);
        }
    }

    private void onBindInput(@NonNull RecyclerView.ViewHolder holder, RechargeInfo.RechargeListBean item) {
        final ViewInputHolder viewHolder = (ViewInputHolder) holder;
        viewHolder.tv_title.setText(item.getTitle());
        viewHolder.et_price.setHint(item.getTips());
        // Only the selected amount row shows its cursor, so typing is shown only on the chosen
        // option.
        if (item.isSelected()) {
            viewHolder.rl_content.setBackgroundResource(R.drawable.bg_pay_select);
            viewHolder.et_price.setCursorVisible(true);
        } else {
            viewHolder.rl_content.setBackgroundResource(R.drawable.bg_pay_normal);
            viewHolder.et_price.setCursorVisible(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After every flag is cleared, the toggle below always yields true, so a click
                // selects this row and never deselects it; unlike the price row, nothing is posted
                // here.
                for (RechargeInfo.RechargeListBean item1 : dataList) {
                    item1.setSelected(false);
                }
                item.setSelected(!item.isSelected());
                notifyDataSetChanged();
            }
        });

        // The watcher from the previous bind is removed before a new one is added, so each
        // keystroke posts once, for the item currently bound.
        if (viewHolder.watcher != null) {
            viewHolder.et_price.removeTextChangedListener(viewHolder.watcher);
        }
        // The watcher holds this bind's item, so on each change it parses the whole field into
        // that item's realPrice and posts it.
        viewHolder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                item.setRealPrice(StringUtils.toInt(
                        viewHolder.et_price.getText().toString()
                ));
                EventBus.getDefault().post(item);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        viewHolder.et_price.addTextChangedListener(viewHolder.watcher);
        // Touch events come for each motion (down, move, up), so the price may be posted more than
        // once per gesture; returning false leaves the event to the EditText, which still takes
        // focus and places the cursor.
        viewHolder.et_price.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(!item.isSelected()){
                    for(RechargeInfo.RechargeListBean item1:dataList){
                        item1.setSelected(false);
                    }
                    item.setSelected(!item.isSelected());
                    notifyDataSetChanged();
                }
                item.setRealPrice(StringUtils.toInt(
                        viewHolder.et_price.getText().toString()
                ));
                EventBus.getDefault().post(item);
                Execute.openKeybord(viewHolder.et_price,mContext);
                return false;
            }
        });
    }

    private void onBindNormal(RecyclerView.ViewHolder holder, RechargeInfo.RechargeListBean item) {
        ViewHolder holder1 = (ViewHolder) holder;
        holder1.tv_title.setText(item.getTitle());
        if (TextUtils.isEmpty(item.getTips())) {
            holder1.tv_title_tips.setVisibility(View.GONE);
        } else {
            holder1.tv_title_tips.setVisibility(View.VISIBLE);
            holder1.tv_title_tips.setText(item.getTips());
        }
        // INVISIBLE rather than GONE keeps the space, so rows line up; for example, real 28 and
        // org 30 shows a struck-through "￥30" beside "￥28", while 30 and 30 shows only "￥30".
        if (item.getRealPrice() == item.getOrgPrice()) {
            holder1.tv_old_money.setVisibility(View.INVISIBLE);
        } else {
            holder1.tv_old_money.setVisibility(View.VISIBLE);
            holder1.tv_old_money.setText("￥"+item.getOrgPrice());
        }
        holder1.tv_money.setText("￥"+item.getRealPrice());

        if(item.isSelected()){
            holder1.rl_content.setBackgroundResource(R.drawable.bg_pay_select);
        }else {
            holder1.rl_content.setBackgroundResource(R.drawable.bg_pay_normal);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same single selection as the amount row, but the chosen item is posted before
                // the list is redrawn.
                for(RechargeInfo.RechargeListBean item1:dataList){
                    item1.setSelected(false);
                }
                item.setSelected(!item.isSelected());
                EventBus.getDefault().post(item);
                notifyDataSetChanged();
            }
        });
    }

    private void onBindBinner(@NonNull RecyclerView.ViewHolder holder) {
    }

    private void onBindScrollView(@NonNull RecyclerView.ViewHolder holder) {
    }

    /**
     * Gives the first selected item, or else the first item as a default even though it is not
     * marked selected, and null when the list is empty.
     */
    public RechargeInfo.RechargeListBean getItemSelected(){
            for(RechargeInfo.RechargeListBean item:dataList){
                if(item.isSelected()){
                    return item;
                }
            }
            return dataList.size()>0?dataList.get(0):null;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public RechargeInfo.RechargeListBean getItem(int pos) {
        return dataList.get(pos);
    }

    /**
     * Only stores the width; banner holders already built keep the size they were given.
     */
    public void AdjustPosition(AbsoluteLayout.LayoutParams mParams) {
        width=mParams.width;
    }

    class ViewInputHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private EditText et_price;
        /**
         * Kept on the holder so the next bind can take off the old watcher before adding its own.
         */
        private TextWatcher watcher;
        private View rl_content;

        public ViewInputHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            et_price = itemView.findViewById(R.id.et_price);

            rl_content=itemView.findViewById(R.id.rl_content);
            // Forces the content to match the parent's width, whatever the layout file sets.
            ViewGroup.LayoutParams l=rl_content.getLayoutParams();
            l.width= LinearLayout.LayoutParams.MATCH_PARENT;
            rl_content.setLayoutParams(l);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title,tv_title_tips,tv_old_money,tv_money;
        private View rl_content;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_title_tips = itemView.findViewById(R.id.tv_title_tips);
            rl_content=itemView.findViewById(R.id.rl_content);
            tv_money=itemView.findViewById(R.id.tv_money);
            tv_old_money=itemView.findViewById(R.id.tv_old_money);
            // setFlags replaces all paint flags, leaving only strike-through and anti-alias, which
            // marks the original price as crossed out.
            tv_old_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }
    class ViewBannerHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        public ViewBannerHolder(@NonNull View itemView) {
            super(itemView);
            iv=(ImageView)itemView;
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(R.drawable.icon_banner_groudsale);
            // The height keeps a 1080:189 ratio with integer division, e.g. width 1080 gives 189
            // and width 720 gives 126.
            RecyclerView.LayoutParams params=new RecyclerView.LayoutParams(
                    width,
                    width*189/1080);
            iv.setLayoutParams(params);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MenuBarBase.toNewGroupWindow(mContext);
                }
            });
        }
    }
    class ViewScrollHolder extends RecyclerView.ViewHolder {
        LinearLayout mRootView;
        public ViewScrollHolder(@NonNull View itemView) {
            super(itemView);
            mRootView=(LinearLayout)itemView;
            // Only the first scroll holder creates the view, in its own LinearLayout; while the
            // field is set, a later scroll holder's root stays empty.
            if(mScrollGroupSaleListView ==null){
                mScrollGroupSaleListView =new ScrollGroupSaleListView(
                        mContext,
                        mRootView
                );
            }
        }
    }
}
