/*
 * Adapter for the pet list. update appends PetInfo entries to infos, or replaces them, and
 * notifies the list. getView inflates layout_income_detail_item rows and styles them once, storing
 * a ViewHolder in each row's tag so recycled rows skip inflation. Item ids are simply list
 * positions.
 */
package com.jallaren.pet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;

import java.util.ArrayList;

/**
 * 宠物列表适配器
 */

public class PetListAdapter extends BaseAdapter {

    ArrayList<PetInfo> infos = new ArrayList<>();
    private Context context;
    String gold_coin;


    public PetListAdapter(Context context) {
        this.context = context;
        // R.string.gold_coin is resolved once, at construction.
        gold_coin = context.getString(R.string.gold_coin);
    }

    public void update(ArrayList<PetInfo> dataList, boolean isClear) {
        // With isClear true the old items are dropped first; otherwise new ones are appended, so
        // 20 rows followed by 20 more give 40. A null dataList skips notifyDataSetChanged, even
        // when isClear has just emptied infos.
        if (isClear)
            infos.clear();
        if (dataList != null) {
            infos.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        // position must lie in 0..getCount()-1, or ArrayList.get throws IndexOutOfBoundsException.
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflation, text sizes and padding happen only for a new row view. A recycled convertView
        // gets its holder back from the tag, so the styling runs once per row view.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_income_detail_item, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_coin = (TextView) convertView.findViewById(R.id.tv_coin);

            // Sizes go through Setting.RatioFont: 14 for title and coin, 10 for description and
            // date.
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
        PetInfo bean = infos.get(position);

        return convertView;
    }

    private static class ViewHolder {
        private TextView tv_title;
        private TextView tv_des;
        private TextView tv_date;
        private TextView tv_coin;
    }

}
