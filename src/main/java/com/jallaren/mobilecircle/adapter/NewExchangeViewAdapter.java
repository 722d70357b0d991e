/*
 * Lists price options, each with a title and a tips line, and highlights one selected row. The
 * selected row gets the select background and btn_pressed colour, while the rest get the normal
 * background and bind_select colour. The adapter holds both the list and the selected index.
 * setContent, setSelectedPosition and setData change one or both of them and notify, so every
 * visible row is redrawn.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.jallaren.R;
import com.jallaren.mobilecircle.entity.NewExchangeInfo;
import com.miraria.control.FontedTextView;

import java.util.ArrayList;
import java.util.List;

public class NewExchangeViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Selection starts at 0, so the first row is highlighted until changed. An index outside the
     * list highlights no row.
     */
    private int mSelectedPosition = 0;
    private List<NewExchangeInfo.PriceInfo> lists = new ArrayList<>();

    public NewExchangeViewAdapter(Context context){
        this.context = context;
    }
    /**
     * A null list is accepted, and getCount then reports zero.
     */
    public void setContent(List<NewExchangeInfo.PriceInfo> lists){
        this.lists = lists;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Sets the list and the selection with a single notify, so no redraw happens with the new list
     * and the old index.
     */
    public void setData(List<NewExchangeInfo.PriceInfo> lists,int position){
        this.lists = lists;
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the PriceInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        private LinearLayout bg;
        private FontedTextView tv_normal;
        private FontedTextView tv_price;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // When a row is first created, it is inflated and its three views are cached in a holder
        // tag. A recycled row reuses its tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_exchange,null);
            holder = new ViewHolder();
            holder.bg = (LinearLayout) convertView.findViewById(R.id.bg) ;
            holder.tv_normal = (FontedTextView) convertView.findViewById(R.id.tv_normal);
            holder.tv_price = (FontedTextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_normal.setText(lists.get(position).getTitle());
        holder.tv_price.setText(lists.get(position).getTips());
        // Both branches set the background and both text colours, so a recycled row never keeps
        // the highlight of the row it showed before.
        if(mSelectedPosition==position){
            holder.bg.setBackgroundResource(R.drawable.bg_price_select);
            holder.tv_normal.setTextColor(context.getResources().getColor(R.color.btn_pressed));
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.btn_pressed));
        }else{
            holder.bg.setBackgroundResource(R.drawable.bg_price_normal);
            holder.tv_normal.setTextColor(context.getResources().getColor(R.color.bind_select));
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.bind_select));
        }

        return convertView;
    }


}
