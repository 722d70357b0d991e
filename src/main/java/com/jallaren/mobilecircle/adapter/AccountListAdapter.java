/*
 * Binds login account entries to rows that show an icon, a name and a binding status. setContent
 * copies the given entries into the adapter's own list and refreshes the view. getView reuses rows
 * through a ViewHolder stored as the row tag, and loads the icon with Glide. The context must be
 * an Activity, because getView casts it to check whether the screen is closing.
 */
package com.jallaren.mobilecircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.mobilecircle.entity.LoginDate;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class AccountListAdapter extends BaseAdapter {

    private Context context;
    /**
     * This list belongs to the adapter: setContent clears and refills it instead of keeping the
     * caller's list, so later changes to that list don't show until setContent is called again.
     */
    private ArrayList<LoginDate.LoginListBean> dataList = new ArrayList<>();

    public AccountListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list must not be null, since ArrayList.addAll throws on null.
     */
    public void setContent(List<LoginDate.LoginListBean> list) {
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_payway, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = convertView.findViewById(R.id.icon);
            viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
            viewHolder.tv_status = convertView.findViewById(R.id.tv_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Glide.with refuses a destroyed Activity, so once the screen is finishing or destroyed
        // the row is returned without being bound.
        if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
            return convertView;
        }
        LoginDate.LoginListBean data = dataList.get(position);
        Glide.with(context).load(data.getIcon()).centerCrop()
                .placeholder(R.color.bg_gray)
                .into(viewHolder.icon);
        viewHolder.tv_title.setText(data.getName());
        // Bound entries show the unbind label in grey, and unbound ones show the not-bound label
        // in red.
        if (data.isHasBind()) {
            viewHolder.tv_status.setText("解绑");
            viewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.text_color_666));
        } else {
            viewHolder.tv_status.setText("未绑定");
            viewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView icon;
        private TextView tv_title, tv_status;
    }
}
