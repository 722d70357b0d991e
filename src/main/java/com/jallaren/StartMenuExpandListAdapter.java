/*
 * Feeds a start-menu list in which alphabetical header rows and app rows share one list of
 * SystemInfo.PInfo entries, so the list can be jumped to by letter. Entries whose appname is
 * exactly "Letter" are drawn as a text header showing their sort letters, and all others inflate
 * an app row with a cached icon on a theme-coloured square. updateListView swaps the contents in
 * place and notifies the view. getPositionForSection and getSectionForPosition map between rows
 * and the first character of each sort-letter string.
 */
package com.jallaren;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jallaren.control.StartMenuWindows10;
import com.miraria.control.FontedTextView;
import com.garnetor.mobiletool.BitmapLoader;
import com.garnetor.mobiletool.SystemInfo;

import java.util.ArrayList;
import java.util.List;

public class StartMenuExpandListAdapter extends MyBaseAdapter
        implements SectionIndexer {
    private List<SystemInfo.PInfo> list = null;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * The caller's list is stored without copying, so updateListView later changes that same list
     * object; null becomes an empty list so the count and lookups never meet null.
     */
    public StartMenuExpandListAdapter(Context mContext, List<SystemInfo.PInfo> data) {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.list = data;
        if (this.list == null) {
            this.list = new ArrayList<SystemInfo.PInfo>();
        }
    }

    public void updateListView(List<SystemInfo.PInfo> list) {
        if (list != null) {
            // Copying first matters when the argument is the very list this adapter holds, because
            // clearing would otherwise empty the source before addAll runs; a null argument leaves
            // the rows as they are.
            List<SystemInfo.PInfo> copy = new ArrayList<SystemInfo.PInfo>(list);
            this.list.clear();
            this.list.addAll(copy);
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return this.list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The section number is the char value of the first sort letter, so an entry sorted under "B"
     * lies in section 66.
     */
    public int getSectionForPosition(int position) {
        return this.list.get(position).getSortLetters().charAt(0);
    }

    /**
     * Two view types let the list recycle header views and app rows separately, so each builder
     * below only receives a convertView of its own kind.
     */
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Rows whose appname is exactly "Letter" are headers of type 0; anything else, including a
     * null or empty name, is an app row of type 1.
     */
    public int getItemViewType(int position) {
        SystemInfo.PInfo tempPInfo = list.get(position);
        if (!TextUtils.isEmpty(tempPInfo.appname)
                && tempPInfo.appname.equals("Letter"))
            return 0;
        else
            return 1;
    }

    /**
     * Scans from the top and returns the first row whose sort letter has the given char value, or
     * -1 when no row uses it.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (this.list.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            return getItemContent(position, convertView);
        }
        return getItemLetter(position, convertView);
    }

    /**
     * The header is built in code as a white, left-aligned FontedTextView with the click selector
     * as background; a recycled header only has its text replaced.
     */
    private View getItemLetter(int position, View convertView) {
        SystemInfo.PInfo tempPInfo = list.get(position);
        View rootView = null;
        if (convertView == null) {
            FontedTextView itemLetter = new FontedTextView(mContext);
            itemLetter.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            itemLetter.setPadding(Setting.int8, Setting.int8, 0, Setting.int5);
            itemLetter.setTextColor(Color.WHITE);
            itemLetter.setTextSize(Setting.RatioFont(12));
            itemLetter.setBackgroundResource(
                    R.drawable.startmenu_listview_item_click_selector);
            rootView = itemLetter;
        } else {
            rootView = convertView;
        }
        ((FontedTextView) rootView)
                .setText(tempPInfo.getSortLetters());
        return rootView;
    }

    /**
     * Inflates the app row once per recycled view and caches its three children in the tag, fixing
     * the icon at Setting.int30 square inside a Setting.int40 square frame; later calls only
     * rebind colour, icon and name. A position at or past the end returns convertView untouched.
     */
    private View getItemContent(int position, View convertView) {
        if (list != null) {
            if (position < list.size()) {
                SystemInfo.PInfo tempPInfo = list.get(position);
                ViewHolder holder = null;
                View rootView = convertView;
                if (convertView == null) {
                    holder = new ViewHolder();
                    rootView = mLayoutInflater.inflate(
                            R.layout.startmenu_apps_list_item, null, false);
                    holder.text_face = (TextView) rootView
                            .findViewById(R.id.item_name);
                    holder.text_face.setTextSize(Setting.RatioFont(12));
                    holder.iv_icon = (ImageView) rootView
                            .findViewById(R.id.iv_icon);
                    holder.fl_icon_bg = (FrameLayout) rootView
                            .findViewById(R.id.fl_icon_bg);
                    rootView.setPadding(Setting.int5, Setting.int2, 0,
                            Setting.int3);
                    rootView.setTag(holder);
                    FrameLayout.LayoutParams ivLayoutParams = (FrameLayout.LayoutParams) holder.iv_icon
                            .getLayoutParams();
                    ivLayoutParams.width = Setting.int30;
                    ivLayoutParams.height = Setting.int30;
                    holder.iv_icon.setLayoutParams(ivLayoutParams);
                    LinearLayout.LayoutParams flLayputParams = (LinearLayout.LayoutParams) holder.fl_icon_bg
                            .getLayoutParams();
                    flLayputParams.width = Setting.int40;
                    flLayputParams.height = Setting.int40;
                    holder.fl_icon_bg.setLayoutParams(flLayputParams);
                } else {
                    holder = (ViewHolder) rootView.getTag();
                }
                // The theme colour is read on every bind, so rows redrawn after
                // StartMenuWindows10.sThemeColor changes show the new colour.
                holder.fl_icon_bg
                        .setBackgroundColor(StartMenuWindows10.sThemeColor);
                holder.iv_icon.setImageBitmap(BitmapLoader.getInstance(mContext)
                        .showCacheBitmap(tempPInfo.pname, tempPInfo.cname));
                holder.text_face.setText(tempPInfo.appname);
                return rootView;
            }
        }
        return convertView;
    }

    public Object[] getSections() {
        return null;
    }

    final class ViewHolder {
        public ImageView iv_icon;
        public TextView text_face;
        public FrameLayout fl_icon_bg;
    }
}
