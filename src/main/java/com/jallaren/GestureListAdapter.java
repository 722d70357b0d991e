/*
 * Backs a list view of saved gestures: it keeps its own copy of the GestureInfo entries, replaced
 * as a whole by updateData, and draws each one as a row with the gesture preview bitmap, the
 * target app name and a menu icon. Row views are inflated and sized once, then reused through a
 * Holder stored as the view tag. Tapping a row's menu icon passes that row's GestureInfo to the
 * CallBack given at construction.
 */
package com.jallaren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.mobilecircle.tool.CallBack;

import java.util.ArrayList;
import java.util.List;

public class GestureListAdapter extends MyBaseAdapter {
    /**
     * Holds a copy of the entries, so later changes to the caller's list show only after
     * updateData is called with it again.
     */
    private List<GestureListWnd.GestureInfo> list = new ArrayList<>();
    private LayoutInflater inflater;
    private ListView mListView;
    private boolean editMode;
    private final CallBack call;
    private Context context;

    public GestureListAdapter(Context context, List<GestureListWnd.GestureInfo> list,ListView listView,CallBack call) {
        this.context = context;
        this.call = call;
        mListView=listView;
        inflater = LayoutInflater.from(context);
        // A null list leaves the adapter empty rather than failing.
        if (list != null) {
            this.list.addAll(list);
        }
        editMode = false;
    }

    /**
     * A null argument is ignored and the old rows stay; otherwise the contents are replaced and
     * the view is refreshed.
     */
    public void updateData(List<GestureListWnd.GestureInfo> mlist){
        if(mlist!=null){
            this.list.clear();
            this.list.addAll(mlist);
            notifyDataSetChanged();
        }

    }

    public void notifyDataSetChanged(){
        super.notifyDataSetChanged();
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
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GestureListWnd.GestureInfo info = list.get(position);
        final Holder holder;
        // Sizing from Setting ratios is applied only when a row is first inflated; recycled rows
        // keep it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gesture_listview_item, null, false);
            holder = new Holder();
            holder.iv_menu= (ImageView) convertView.findViewById(R.id.iv_menu);
            holder.name = (TextView) convertView.findViewById(R.id.file_name);
            holder.icon = (ImageView) convertView.findViewById(R.id.default_icon);
            holder.name.setTextSize(Setting.RatioFont(14));
            FrameLayout.LayoutParams ivparams= (FrameLayout.LayoutParams) holder.icon.getLayoutParams();
            ivparams.width= Setting.Ratio(70);
            ivparams.height=Setting.Ratio(70);
            ivparams.leftMargin=Setting.int20;
            holder.icon.setLayoutParams(ivparams);

            FrameLayout.LayoutParams mivparams= (FrameLayout.LayoutParams) holder.iv_menu.getLayoutParams();
            mivparams.width=Setting.Ratio(20);
            mivparams.height=Setting.Ratio(20);
            holder.iv_menu.setLayoutParams(mivparams);

            FrameLayout.LayoutParams lpsizeparams= (FrameLayout.LayoutParams) holder.name.getLayoutParams();
            lpsizeparams.leftMargin=Setting.int130;
            holder.name.setLayoutParams(lpsizeparams);

            convertView.setPadding(0, Setting.int10,0, Setting.int10);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The listener is set again on each bind, so a recycled row's menu icon reports the entry
        // now at this position and not the one it showed before.
        holder.iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (call!=null)
                    call.callBack(info);
            }
        });
        holder.name.setText(info.pInfo.appname);
        // The bitmap is only filled in by GestureListWnd.initData when the gesture library has a
        // stroke for the name; otherwise null is passed and the icon shows nothing.
        holder.icon.setImageBitmap(info.bitmap);

        return convertView;
    }


    class Holder {
        ImageView icon;
        ImageView iv_menu;
        TextView name;
    }


}
