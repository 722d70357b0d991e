/*
 * Shows product items in an adapter-backed list, each row with an image, a title, a final price
 * and a struck-through original price. Callers supply items through update, which replaces or
 * appends. They set the square icon size through update or AdjustPosition. The size is reapplied
 * on every bind, so after notifyDataSetChanged a new width reaches recycled rows too.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.garnetor.mobiletool.Execute;
import com.garnetor.data.TaoBaoInfo.TbkUatmFavoritesItemGetResponseBean.ResultsBean.UatmTbkItemBean;

import java.util.ArrayList;
import java.util.List;

public class TaoBaoAdapter extends MyBaseAdapter {
    List<UatmTbkItemBean> infos = new ArrayList<>();
    /**
     * Side length of the square icon; it stays 0 until update or AdjustPosition sets it.
     */
    private int width;
    Context context;


    public TaoBaoAdapter(Context context){

        this.context = context;
    }
    @Override
    public int getCount() {
        return infos != null?infos.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position past the end instead of throwing.
        return infos.size()>position?infos.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder=null;
        UatmTbkItemBean info = infos.get(position);
        if (convertView == null) {
            holder=new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_taobao_item,null);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_oldPrice = (TextView) convertView.findViewById(R.id.tv_oldPrice);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_price.setTextSize(Setting.RatioFont(16));
            holder.tv_oldPrice.setTextSize(Setting.RatioFont(12));
            holder.tv_title.setTextSize(Setting.RatioFont(14));
            holder.tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // setFlags replaces the paint's flags, so after this second call the final set is
            // strike-through plus anti-aliasing.
            holder.tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Applied outside the creation branch so recycled rows pick up a changed width.
        Execute.setLayoutParams(holder.iv_icon, width, width);
        if (info!=null) {
            GlideUtil.loadImage(context, info.getPict_url(), holder.iv_icon);
            holder.tv_title.setText(info.getTitle());
            // Both prices get the same fixed prefix character before the value.
            holder.tv_price.setText("\uffe5"+info.getZk_final_price_wap());
            holder.tv_oldPrice.setText("\uffe5"+info.getReserve_price());
        }

        return convertView;
    }
    private class Holder{
        TextView tv_price;
        TextView tv_oldPrice;
        TextView tv_title;
        public ImageView iv_icon;
    }

    /**
     * clear=true replaces the items, false appends. A null data with clear=true empties the list.
     */
    public void update(List<UatmTbkItemBean> data,boolean clear,final int width){
        // The width is stored even when data is null, so the redraw below still resizes the icons.
        this.width = width;
        if(clear)infos.clear();
        if(data!=null){
            infos.addAll(data);
        }
        notifyDataSetChanged();

    }

    /**
     * Changes only the icon size and redraws; the items stay as they are.
     */
    public void AdjustPosition(final int width){
        this.width = width;
        notifyDataSetChanged();
    }
}
