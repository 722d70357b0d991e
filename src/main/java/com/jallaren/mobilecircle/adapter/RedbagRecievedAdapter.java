/*
 * Lists received red bags, one row per RedBagEntity, showing its message, a type description, the
 * send time and the bean amount received. getView reuses a convertView through its Holder tag,
 * inflating redbag_recieved and looking up the four text views only for new rows. It then sets
 * each text from the entity at that position. The type text is built from string resources chosen
 * by getRedBagType, naming the sender when a nickname is present.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.mobilecircle.entity.RedBagEntity;
import com.jallaren.mobilecircle.tool.ProgressHelper;

import java.util.ArrayList;

public class RedbagRecievedAdapter extends MyBaseAdapter {

    private ArrayList<RedBagEntity> arrayList;
    private ProgressHelper mProgressHelper;
    private Context context;

    public RedbagRecievedAdapter(Context context, ArrayList<RedBagEntity> arrayList){
        this.arrayList = arrayList;
        this.context = context;
    }


    @Override
    public int getCount() {
        // The list passed to the constructor is used directly, so its current size is the row
        // count.
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View view = null;
        if(convertView == null){
            holder = new Holder();
            view =  RelativeLayout.inflate(context, R.layout.redbag_recieved, null);
            holder.mTvMessage = (TextView)view.findViewById(R.id.tv_redbag_message);
            holder.mTvType = (TextView) view.findViewById(R.id.tv_redbag_type_content);
            holder.mTvData = (TextView) view.findViewById(R.id.tv_redbag_time_content);
            holder.mTvRecieved = (TextView) view.findViewById(R.id.tv_redbag_recieved_content);
            view.setTag(holder);
        }else {
            holder = (Holder)convertView.getTag();
            view = convertView;
        }

        // A null element skips every text update for the row.
        if (arrayList!=null && arrayList.get(position)!=null) {
            RedBagEntity entity = arrayList.get(position);
            // An empty message clears the text, so a recycled row does not keep its previous message text.
            if (!TextUtils.isEmpty(entity.getMessage())) {
                holder.mTvMessage.setText(entity.getMessage());
            } else {
                holder.mTvMessage.setText("");
            }
            holder.mTvData.setText(entity.getSendTime());
            // The amount is the entity's bean value followed by the magicbean string, with no
            // separator.
            holder.mTvRecieved.setText(entity.getRecievedBean()+(context.getString(R.string.magicbean)));
            // It starts empty, so type 0 and any unlisted type set a blank type text.
            String type = "";
            switch (entity.getRedBagType()) {
                case 1://关注亲友团拆开
                    if (TextUtils.isEmpty(entity.getSendNickName())) {
                        type = context.getString(R.string.redbag_type_attention);
                    } else {
                        // With a sender nickname, redbag_recieved_type is formatted with the
                        // nickname as the first argument and the type label as the second; without
                        // one, only the label is shown.
                        type = String.format(context.getString(R.string.redbag_recieved_type), entity.getSendNickName(), context.getString(R.string.redbag_type_attention));
                    }
                    break;
                case 2://自己发的拆开
                    if (TextUtils.isEmpty(entity.getSendNickName())) {
                        type = context.getString(R.string.redbag_type_self);
                    } else {
                        type = String.format(context.getString(R.string.redbag_recieved_type), entity.getSendNickName(), context.getString(R.string.redbag_type_self));
                    }
                    break;
                case 3://互动拆开
                    if (TextUtils.isEmpty(entity.getSendNickName())) {
                        type = context.getString(R.string.redbag_type_room);
                    } else {
                        type = String.format(context.getString(R.string.redbag_recieved_type), entity.getSendNickName(), context.getString(R.string.redbag_type_room));
                    }
                    break;
                case 0:
                    break;
            }
            holder.mTvType.setText(type);
    }

        return view;
    }


    /**
     * Holds the four text views of a row, stored as the row's tag.
     */
    static class Holder{
        public TextView mTvMessage;
        public TextView mTvType;
        public TextView mTvData;
        public TextView mTvRecieved;
    }
}
