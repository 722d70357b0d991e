/*
 * Binds a list of sign-in records to rows that show a time, a display name, a message and an
 * optional emoji, with an avatar that opens that user's personal homepage. Each row is inflated
 * once, and its child views are cached in a ViewHolder stored as the row's tag, so a recycled row
 * only has its data rebound. The list passed to the constructor is kept by reference and read on
 * every getCount and getView call. Changes to it therefore show once the adapter is notified.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.FriendViewControl;
import com.jallaren.mobilecircle.chatface.SignInInfo;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.view.MyTextViewEx;
import com.garnetor.control.MyImageView;

import java.util.List;

public class MySignInRankingListAdapter extends MyBaseAdapter {

    private List<SignInInfo> coll;
    private LayoutInflater mInflater;
    private Context context;

    final AQuery uiQuery;

    public MySignInRankingListAdapter(Context context, List<SignInInfo> coll) {
        this.coll = coll;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        uiQuery = new AQuery(this.context);
    }
    
    
	/**
	 * The list must not be null, because its size is the row count.
	 */
	public int getCount() {
        return coll.size();
    }
    
    public Object getItem(int position) {
        return coll.get(position);
    }
    
    /**
     * The row index serves as the id, so an id follows the position rather than the record when
     * the list is reordered.
     */
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * When convertView is given, its cached holder is reused. Otherwise signin_item_msg is
     * inflated and its five child views are looked up once.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SignInInfo entity = coll.get(position);
        ViewHolder holder;
        if (convertView == null) {
            try {
                convertView = mInflater.inflate(R.layout.signin_item_msg, null);
            } catch (Exception e) {
                // convertView is still null here, so a failed inflation yields a null row.
                return convertView;
            }
            holder = new ViewHolder();
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            holder.tvUsername = (TextView) convertView.findViewById(R.id.tv_username);
            holder.tvMsg = (MyTextViewEx) convertView.findViewById(R.id.tv_msg);
            holder.tvEmoji = (MyTextViewEx) convertView.findViewById(R.id.tv_emoji);
            holder.ivHead = (MyImageView) convertView.findViewById(R.id.iv_userhead);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvSendTime.setText(entity.getDate());
        // The nickname is preferred, and the user name is used when the nickname is null or empty,
        // since TextUtils.isEmpty treats null as empty. For example, nickname "" with user name
        // "u1" shows "u1".
        if (TextUtils.isEmpty(entity.getNickName())) {
            holder.tvUsername.setText(entity.getUserName());
        } else {
            holder.tvUsername.setText(entity.getNickName());
        }
        holder.tvMsg.insertGif(entity.getMessage());
        // The emoji view is shown only for a non-empty emoji character. It is set to GONE
        // otherwise, so a recycled row never keeps the emoji of the row it showed before.
        if (!TextUtils.isEmpty(entity.getEnoji().getCharacter())) {
            holder.tvEmoji.setVisibility(View.VISIBLE);
            holder.tvEmoji.insertGif(entity.getEnoji().getCharacter());
        } else {
            holder.tvEmoji.setVisibility(View.GONE);
        }
        // Returning true consumes every touch on the emoji view, so that view's own touch handling
        // never runs.
        holder.tvEmoji.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        GlideUtil.loadImage(context, entity.imgUrl, holder.ivHead, R.drawable.icon);
        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // opening one's own homepage is skipped
                if (!Setting.getUserInfo(context).UserName.equals(entity.getUserName())) {
                    // The cast means context must be the Launcher. The homepage opens as a new
                    // launcher window keyed "FriendViewControl".
                    Launcher.getInstance(context).CreateWindow(
                            new FriendViewControl(context, entity.getUserName(), ((Launcher) context).getWindowLp()),
                            "FriendViewControl", context.getString(R.string.personal_homepage), "");
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once at inflation and reused on every rebind.
     */
    static class ViewHolder {
        public TextView tvSendTime;//聊天记录发送时间
        public TextView tvUsername;//发送者用户名
        public MyTextViewEx tvMsg;//聊天消息
        public MyTextViewEx tvEmoji;//表情内容
        public MyImageView ivHead;//头像
    }

}
