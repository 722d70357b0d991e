/*
 * Lists exchange records, each showing title, date, status and an optional tips line. The adapter
 * starts empty and is filled by setContext, which swaps in a new list and refreshes the list view.
 * Rows reuse their views through a Holder kept as the view's tag.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.mobilecircle.MobileCircle;
import com.jallaren.mobilecircle.entity.ExchangeRecord;

import java.util.ArrayList;

public class ExchangRecordAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ExchangeRecord> exchangeRecords;

    public ExchangRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Despite its name this sets the record list, not a context; passing null makes getCount
     * return 0 and shows an empty list.
     */
    public void setContext(ArrayList<ExchangeRecord> exchangeRecords) {
        this.exchangeRecords = exchangeRecords;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is reached only after setContext has supplied a
        // non-empty list.
        return exchangeRecords == null ? 0 : exchangeRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_listitem_exchangerecord, null);
            holder.mTv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mTv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.mTv_magicbean_number = (TextView) convertView.findViewById(R.id.tv_magicbean_number);
            holder.mTv_status = (TextView) convertView.findViewById(R.id.tv_status);
            // Text sizes, heights and margins are applied only when a view is first inflated;
            // recycled rows keep them.
            MobileCircle.setViewSize(holder.mTv_title, 15, 0, 30, new int[]{0, 0, 0, 0}, new int[]{15, 0, 0, 0});
            MobileCircle.setViewSize(holder.mTv_time, 12, 0, 30, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
            MobileCircle.setViewSize(holder.mTv_magicbean_number, 12, 0, 0, new int[]{0, 0, 0, 0}, new int[]{15, 10, 0, 0});
            MobileCircle.setViewSize(holder.mTv_status, 15, 0, 0, new int[]{0, 0, 0, 0}, new int[]{0, 0, 15, 0});
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ExchangeRecord record = exchangeRecords.get(position);
        holder.mTv_title.setText(record.Title);
        holder.mTv_time.setText(record.Date);
        holder.mTv_status.setText(record.Status);
        // Empty or null Tips hides the line with GONE, so it takes no space. Both branches set
        // visibility because a recycled row may have hidden it before.
        if (!TextUtils.isEmpty(record.Tips)) {
            holder.mTv_magicbean_number.setVisibility(View.VISIBLE);
            holder.mTv_magicbean_number.setText(record.Tips);
        } else {
            holder.mTv_magicbean_number.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class Holder {
        TextView mTv_title;
        TextView mTv_time;
        TextView mTv_magicbean_number;
        TextView mTv_status;
    }
}
