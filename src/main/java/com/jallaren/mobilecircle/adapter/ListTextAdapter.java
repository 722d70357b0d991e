/*
 * Shows app-category entries as centered single-line text rows reading "label(count)", with the
 * count part drawn in grey at a separate size. The row whose key equals the controller's
 * currentSort gets a highlight background, and every other row is reset to transparent. update
 * copies the given entries into the adapter's own list. destroy clears the list and sets it to
 * null, after which getCount reports zero.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.jallaren.AppsClassifyControll;
import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.Setting;
import com.velneno.mobilecircle.tool.NoUnderlineSpan;
import com.miraria.control.FontedTextView;

import java.util.ArrayList;
import java.util.List;

public class ListTextAdapter extends MyBaseAdapter {
    private Context context;
    /**
     * Filled only by update. Set to null only by destroy, a case that getCount checks for.
     */
    private List<AppsClassifyControll.SortInfo> list = new ArrayList<>();

    public ListTextAdapter(Context context,AppsClassifyControll appsClassifyControll) {
        this.context = context;
        this.mAppsClassifyControll = appsClassifyControll;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }


    /**
     * The elements are copied, so the caller can change or reuse its own list after the call
     * without affecting the rows until the next update.
     */
    public void update(List<AppsClassifyControll.SortInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Read in getView to compare each entry's key with currentSort; assigned once in the
     * constructor.
     */
    private AppsClassifyControll mAppsClassifyControll;

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Each row is a FontedTextView built in code, with no layout inflation; it serves as both
        // the row view and the holder's only view.
        if (view == null) {
            holder = new ViewHolder();
            holder.txtName = new FontedTextView(context);
            holder.txtName.setGravity(Gravity.CENTER);
            holder.txtName.setTextColor(Color.BLACK);
            holder.txtName.setTextSize(Setting.RatioFont(14));
            holder.txtName.setPadding(Setting.int2, Setting.int18, Setting.int2, Setting.int18);
            holder.txtName.setSingleLine();
            view = holder.txtName;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        AppsClassifyControll.SortInfo info = list.get(i);
        if (info != null) {
            String tag = info.key;
            // Two reserved keys are replaced by string resources, and any other key is shown as
            // is. info.key must not be null, since equals is called on it.
            if (tag.equals("OftenUsedApp")) {
                tag = context.getString(R.string.OftenUsedApp);
            } else if (tag.equals("OtherApp")) {
                tag = context.getString(R.string.MenuOtherApp);
            }
            // For example, key "Games" with size 12 gives "Games(12)".
            String str = tag + "(" + info.size + ")";
            // The selected row's highlight depends on Setting.hasSetBackground: a grey drawable
            // without a custom background, or a translucent white 0x20ffffff with one so the
            // background shows through. Other rows are set back to transparent because rows are
            // reused.
            if (null != mAppsClassifyControll.currentSort
                    && mAppsClassifyControll.currentSort.equals(info.key)) {
                if (!Setting.hasSetBackground) {
                    view
                            .setBackgroundResource(R.drawable.list_item_pressed_gray_color);
                } else {
                    view.setBackgroundColor(0x20ffffff);
                }
            } else {
                view.setBackgroundResource(R.color.transparent);
            }
            SpannableString spannableString = new SpannableString(str);
            // Both spans start at tag.length(), so they cover only the count part. For "Games(12)"
            // that is indices 5 to 9, and the label keeps the black color and base size.
            spannableString.setSpan(new NoUnderlineSpan(context.getResources().getColor(R.color.text_color_666)), tag.length(), str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            int size = Setting.RatioFont(20);
            spannableString.setSpan(new AbsoluteSizeSpan(size), tag.length(), str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.txtName.setText(spannableString);
        }
        return view;

    }

    /**
     * Leaves list null, so getCount returns 0 afterwards.
     */
    public void destroy() {
        if (null != list) {
            list.clear();
            list = null;
        }
    }

    private class ViewHolder {
        FontedTextView txtName;
    }


}
