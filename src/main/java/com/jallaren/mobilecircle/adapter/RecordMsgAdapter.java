/*
 * Shows a list of QQMsg records, one row each, with a round icon, a name line that may carry the
 * message text below it, and a time string. getView inflates record_msg_item only for new rows,
 * sizes the icon and row height, and keeps the looked-up views in a Holder set as the row's tag.
 * It then fills the row from the list element at that position. The list is held by reference, not
 * copied.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.QQMsg;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.velneno.mobilecircle.tool.NoUnderlineSpan;
import com.miraria.control.FontedTextView;

import java.util.List;

public class RecordMsgAdapter extends MyBaseAdapter {
    private Context context;
    private List<QQMsg> list;

    public RecordMsgAdapter(Context context,List<QQMsg> list){
        this.context=context;
        this.list=list;
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder=null;
        if(view==null){
            holder=new Holder();
            view= RelativeLayout.inflate(context, R.layout.record_msg_item,null);

            holder.mIvIcon=(ImageView)view.findViewById(R.id.iv_icon);
            holder.mTvName=(FontedTextView)view.findViewById(R.id.tv_name);
            holder.mTvDate=(FontedTextView)view.findViewById(R.id.tv_date);
            // Sizing happens only when a row is first inflated; recycled rows keep these values.
            holder.mTvName.setTextSize(Setting.RatioFont(12));
            holder.mTvDate.setTextSize(Setting.RatioFont(10));
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)holder.mIvIcon.getLayoutParams();
            layoutParams.width=Setting.int35;
            layoutParams.height=Setting.int35;
            holder.mIvIcon.setLayoutParams(layoutParams);
            // Each row spans the list width at a fixed height of
            // Setting.int60.
            AbsListView.LayoutParams rowParams=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Setting.int60);
            view.setLayoutParams(rowParams);
            view.setTag(holder);
        }else{
            holder=(Holder)view.getTag();
        }
        // Rows for an out-of-range position or a null element are returned without being filled.
        if(list.size()>i){
            QQMsg qqMsg=list.get(i);
            if(qqMsg!=null){
                // Type 0 loads the icon with the group placeholder and type 1 with the qq_login
                // placeholder; other types leave the image view as it is.
                if(qqMsg.getType()==0){
                    GlideUtil.loadImageRound(context,qqMsg.getIcon_url(),R.drawable.bg_group_default_icon,holder.mIvIcon);
                }else if(qqMsg.getType()==1){
                    GlideUtil.loadImageRound(context,qqMsg.getIcon_url(),R.drawable.qq_login,holder.mIvIcon);
                }
                String nickName;
                // The nickname is preferred; the friend value is used when the nickname is null or
                // empty.
                if(!TextUtils.isEmpty(qqMsg.getNickName())) {
                    nickName=qqMsg.getNickName();
                }else {
                    nickName=qqMsg.getFriend();
                }
                String name=nickName;
                if(!TextUtils.isEmpty(qqMsg.getContent())){
                    name+="\n"+qqMsg.getContent();
                }
                if(!TextUtils.isEmpty(qqMsg.getContent())) {
                    SpannableString sp = new SpannableString(name);
                    NoUnderlineSpan noUnderlineSpan=new NoUnderlineSpan(context.getResources().getColor(R.color.color_7));
                    // The span starts just past the newline and runs to the end, colouring only
                    // the content; for example, nickname "Ann" and content "hi" give "Ann\nhi"
                    // with a span from 4 to 6.
                    sp.setSpan(noUnderlineSpan, nickName.length() + 1, name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.mTvName.setText(sp);
                }else {

                    holder.mTvName.setText(name);
                }
                    holder.mTvDate.setText(qqMsg.getTimeStr());
            }
        }
        return view;

    }

    /**
     * Caches the row's views in the tag so recycled rows skip findViewById.
     */
    static class Holder{
        ImageView mIvIcon;
        FontedTextView mTvName;
        FontedTextView mTvDate;

    }
}
