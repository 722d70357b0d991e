/*
 * Lists apprentices as ranked rows with an avatar, a display name and a coin amount, and opens a
 * user's homepage when a row is tapped. setContent stores the list by reference, together with a
 * type that picks which coin label to show, and then refreshes. Rows are reused through a
 * ViewHolder. View sizes are applied once, when a row is first inflated, while every call rebinds
 * the content and replaces the click listener. The context must be the Launcher, since the click
 * handler casts it.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.FriendViewControl;
import com.jallaren.mobilecircle.MobileCircle;
import com.jallaren.mobilecircle.entity.Apprentice;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.garnetor.mobiletool.StringUtil;

import java.util.ArrayList;

public class ApprenticeViewAdapter extends MyBaseAdapter {

    private Context context;
    private ArrayList<Apprentice> apprentices;
    private int type;

    public ApprenticeViewAdapter(Context context) {
        this.context = context;
    }

    public void setContent(ArrayList<Apprentice> apprentices, int type) {
        this.type = type;
        this.apprentices = apprentices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apprentices == null ? 0 : apprentices.size();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_apprentice, null);
            holder = new ViewHolder();
            holder.mTv_rank = convertView.findViewById(R.id.tv_rank);
            holder.mIv_icon = convertView.findViewById(R.id.iv_icon);
            holder.mTv_name = convertView.findViewById(R.id.tv_name);
            holder.mTv_gold_number = convertView.findViewById(R.id.tv_gold_number);

            // Sizing happens only here, so a recycled row keeps the sizes it got when it was
            // inflated.
            MobileCircle.setViewSize(holder.mTv_rank, 12, 0, 0, new int[]{0, 0, 0, 0}, new int[]{10, 0, 0, 0});
            MobileCircle.setViewSize(holder.mTv_name, 16, 0, 0, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
            MobileCircle.setViewSize(holder.mTv_gold_number, 13, 0, 0, new int[]{0, 0, 0, 0}, new int[]{0, 0, 10, 0});
            MobileCircle.setViewSize(holder.mIv_icon, 0, 60, 60, new int[]{0, 0, 0, 0}, new int[]{10, 0, 10, 0});
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listener below captures this row's apprentice.
        final Apprentice apprentice = apprentices.get(position);
        // Color.parseColor of a fully transparent colour yields 0, and resource id 0 removes the
        // rank's background.
        holder.mTv_rank.setBackgroundResource(Color.parseColor("#00000000"));
        // The rank is one-based: position 0 shows 1.
        holder.mTv_rank.setText(position + 1 + "");

        GlideUtil.loadImage(context, apprentice.getHeadUrl(), R.drawable.icon, holder.mIv_icon);

        // Falls back to the user name when the nickname is empty.
        if (!StringUtil.isEmpty(apprentice.getUserNick())) {
            holder.mTv_name.setText(apprentice.getUserNick());
        } else {
            holder.mTv_name.setText(apprentice.getUserName());
        }
        // Type 1 shows the contribution_coin format and any other type shows the get_coin format,
        // both filled with the apprentice's coin count.
        if (type == 1) {
            holder.mTv_gold_number.setText(String.format(context.getString(R.string.contribution_coin), apprentice.getCoin()));
        } else {
            holder.mTv_gold_number.setText(String.format(context.getString(R.string.get_coin), apprentice.getCoin()));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login. Logged-in users open a FriendViewControl
                // window for that user, except on their own row, where nothing happens.
                if (Setting.IsLogin()) {
                    if (!Setting.getUserInfo(context).UserName.equals(apprentice.getUserName())) {
                        Launcher.getInstance(context).CreateWindow(new FriendViewControl(context, apprentice.getUserName(), ((Launcher) context).getWindowLp()), "FriendViewControl", context.getString(R.string.personal_homepage), "");
                    }
                } else {
                    MobileCircleTools.toLogin(context);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView mTv_rank, mTv_name, mTv_gold_number;
        private ImageView mIv_icon;
    }

}
