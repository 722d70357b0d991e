/*
 * Backs a grid of exchange options, putting each ExchangeInfo.Exchange's target, type tip and coin
 * text into an inflated item view and tracking one selected position. Tapping an item stores its
 * position and calls notifyDataSetChanged. Every visible item is then rebound, and only the
 * selected one gets the red background and red text. Callers read the choice through
 * getSelectedPosition. Selection starts at 0, so the first item is highlighted before any tap.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.mobilecircle.MobileCircle;
import com.jallaren.mobilecircle.entity.ExchangeInfo;

import java.util.ArrayList;

public class ExchangAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ExchangeInfo.Exchange> exchangeList;
    private int selectedPosition = 0;

    public ExchangAdapter(Context context, ArrayList<ExchangeInfo.Exchange> exchangeList) {
        this.context = context;
        this.exchangeList = exchangeList;
    }

    @Override
    public int getCount() {
        // No null check here, so the list passed to the constructor must not be null.
        return exchangeList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Exchange, so callers index exchangeList with it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_grid_item_tixian, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            // Sizes and margins are applied only when a view is first inflated; recycled views
            // keep them through the Holder stored as the tag.
            MobileCircle.setViewSize(holder.tv1, 18, 0, 0, new int[]{0, 0, 0, 0}, new int[]{0, 10, 0, 10});
            MobileCircle.setViewSize(holder.tv2, 14, 0, 0, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
            MobileCircle.setViewSize(holder.tv3, 12, 0, 0, new int[]{0, 0, 0, 0}, new int[]{0, 10, 0, 10});
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Both branches set the background and colours because a recycled view may still carry the
        // previous row's highlight; tv3 keeps its layout colour in either case.
        if (selectedPosition == position) {
            convertView.setBackgroundResource(R.drawable.bg_red_btn_shape3);
            holder.tv1.setTextColor(Color.parseColor("#FF0000"));
            holder.tv2.setTextColor(Color.parseColor("#FF0000"));
        } else {
            convertView.setBackgroundResource(R.drawable.bg_transparent_shape);
            holder.tv1.setTextColor(Color.parseColor("#444444"));
            holder.tv2.setTextColor(Color.parseColor("#444444"));
        }

        holder.tv1.setText(exchangeList.get(position).ExchangeTarget);
        holder.tv2.setText(exchangeList.get(position).ExchangeTypeTips);
        holder.tv3.setText(exchangeList.get(position).ExchangeCoin);
        // The listener is replaced on every bind, so a recycled view reports the position it
        // currently shows rather than the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    static class Holder {
        TextView tv1;
        TextView tv2;
        TextView tv3;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
