/*
 * Binds a list of group entries to list-view rows. Each row shows an avatar, a two-line label made
 * of the title and the latest message, a mute marker and a menu button. Each entry's notify flag
 * is recomputed from a stored setting of muted group IDs whenever a list is supplied, through the
 * constructor or setList, and getView then reads that flag. Rows are inflated once and reused
 * through a ViewHolder tag. Tapping a row's menu button passes its bound entry to the launcher's
 * room-management menu.
 */
package com.jallaren.launcher.catalogue;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.QQGroupListInfo;
import com.jallaren.R;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.Setting;

import java.util.List;

public class QQGroupListAdapter extends MyBaseAdapter {

    private LayoutInflater mInflater;
    private List<QQGroupListInfo> mDatas;
    private Context context;

    public QQGroupListAdapter(Context context, List<QQGroupListInfo> list) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mDatas = list;
        fomateData();
    }

    /**
     * Reads the "IsAlertGroupMessageId" setting once, then marks each entry as notifying unless
     * its group ID occurs as a substring anywhere in that stored string. The entries in the
     * supplied list are changed in place, and a null list is skipped.
     */
    private void fomateData() {
        if (mDatas != null) {
            QQGroupListInfo temp;
            String ss = Setting
                    .GetConfig(context, "IsAlertGroupMessageId", "");
            for (int i = 0; i < mDatas.size(); i++) {
                temp = mDatas.get(i);
                if (ss.contains(temp.getGroupID())) {
                    temp.setNotify(false);
                } else {
                    temp.setNotify(true);
                }
            }
        }
    }


    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the four child views found once per inflated row, so that recycled rows skip the
     * findViewById lookups.
     */
    class ViewHolder {
        ImageView image;
        TextView group_name;
        public ImageView image_notify;
        public ImageView image_down;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.qqgroup_layout_item, null);

            viewHolder.group_name = (TextView) convertView.findViewById(R.id.group_name);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.image_notify = (ImageView) convertView.findViewById(R.id.image_notify);
            viewHolder.image_down = (ImageView) convertView.findViewById(R.id.image_down);

            // The mute marker and menu button are sized as Setting.int15 squares, and the avatar
            // as a Setting.int35 square.
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) viewHolder.image_notify
                    .getLayoutParams();
            params2.width = Setting.int15;
            params2.height = Setting.int15;
            viewHolder.image_notify.setLayoutParams(params2);

            RelativeLayout.LayoutParams params_down = (RelativeLayout.LayoutParams) viewHolder.image_down
                    .getLayoutParams();
            params_down.width = Setting.int15;
            params_down.height = Setting.int15;
            viewHolder.image_down.setLayoutParams(params_down);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) viewHolder.image
                    .getLayoutParams();
            params1.width = Setting.int35;
            params1.height = Setting.int35;
            viewHolder.image.setLayoutParams(params1);


            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.jallaren.Setting.int60));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call because the holder may come from a recycled row that
        // still shows another entry.
        final QQGroupListInfo qqGroupListInfo = mDatas.get(position);

        GlideUtil.loadImage(context,qqGroupListInfo.getHeadUrl(),R.drawable.bg_group_default_icon,false,viewHolder.image);
        String defaultMsg = context.getString(R.string.room_message_none);
        // A null or empty latest message falls back to the room_message_none string.
        String msg =!TextUtils.isEmpty(qqGroupListInfo.getNearestMsg())?qqGroupListInfo.getNearestMsg():defaultMsg;
        // The newline prefix puts the message on a second line, and setUserNameAndTime colours it
        // differently from the title.
        setUserNameAndTime(viewHolder.group_name,qqGroupListInfo.getTitle(),"\n"+msg);

        // Both branches set visibility so a recycled row never keeps the previous entry's state.
        // INVISIBLE keeps the marker's layout space.
        if (qqGroupListInfo.isNotify()) {
            viewHolder.image_notify.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.image_notify.setVisibility(View.VISIBLE);
        }
        // A new listener is set on each bind, capturing this position's entry and replacing any
        // listener left from the row's previous use.
        viewHolder.image_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Launcher.getInstance(context).showQQRoomManageMenu(qqGroupListInfo);
            }
        });
        return convertView;
    }

    /**
     * Appends the suffix to the title, then colours the title range dark gray and the suffix range
     * 0xff999999. For example, title "Ab" and suffix "\nhi" give five characters, with dark gray
     * over 0–2 and gray over 2–5. A null title becomes the text "null" through string
     * concatenation.
     */
    private void setUserNameAndTime(TextView nickNameTxt, String nickName, String time) {
        nickName = nickName + time;

        // Font size comes from Setting.RatioFont applied to a base of 12.
        nickNameTxt.setTextSize(Setting.RatioFont(12));
        SpannableStringBuilder styles = new SpannableStringBuilder(nickName);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.DKGRAY);
        ForegroundColorSpan graySpan = new ForegroundColorSpan(0xff999999);
        if (nickName.length() >= 0) {
            styles.setSpan(blackSpan, 0, nickName.length() - time.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (nickName.length() >= nickName.length() - time.length() && nickName.length() - time.length() >= 0) {
            styles.setSpan(graySpan, nickName.length() - time.length(),
                    nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        nickNameTxt.setText(styles);
    }

    /**
     * Replaces the backing list reference and re-derives every entry's notify flag from the stored
     * setting.
     */
    public void setList(List<QQGroupListInfo> qqGroupListInfos) {
        this.mDatas = qqGroupListInfos;
        fomateData();
    }
}
