/*
 * Supplies theme preview cards for fonts, each showing an image loaded through GlideUtil and a
 * title set through AQuery. Views come from DecorCenter.DectorTool.createThemeView, sized to the
 * item width and height given to the constructor. A tap on either the whole card or its bottom bar
 * passes that card's DecorThemeInfo to MobileCircleTools.SetFont.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.fenravan.DecorCenter;
import com.garnetor.control.MyImageView;

import java.util.ArrayList;

public class FontAdapter extends MyBaseAdapter {

    Context context;
    int itemWidth, itemHeight;
    ArrayList<DecorCenter.DecorThemeInfo> themeInfo;
    final AQuery laq;

    public FontAdapter(Context context, ArrayList<DecorCenter.DecorThemeInfo> themeInfo, int itemWidth, int itemHeight) {
        this.context = context;
        this.themeInfo = themeInfo;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        // One AQuery built on the context is reused; getView rebinds it to each row's view through
        // recycle.
        laq = new AQuery(this.context);
    }

    @Override
    public int getCount() {
        if (this.themeInfo != null)
            return this.themeInfo.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values, so callers work from themeInfo and the
        // position rather than these methods.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = DecorCenter.DectorTool.createThemeView(context);
            // If the theme view cannot be created, getView returns null instead of a row.
            if (convertView == null)
                return null;
            View imageView = convertView.findViewById(R.id.theme_image);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Only the image height is forced here; the card width is fixed below through
            // AbsListView.LayoutParams, with height wrapping the content.
            layoutParams.height = this.itemHeight;
            imageView.setLayoutParams(layoutParams);
            FontHolder holder = new FontHolder();
            holder.iView = (MyImageView)convertView.findViewById(R.id.theme_image);
            holder.tView = (TextView)convertView.findViewById(R.id.theme_name);
            holder.lView = (LinearLayout)convertView.findViewById(R.id.bottom);
            convertView.setLayoutParams(new AbsListView.LayoutParams(this.itemWidth, AbsListView.LayoutParams.WRAP_CONTENT));
            convertView.setTag(holder);
        }
        AQuery aQuery = this.laq.recycle(convertView);
        // Guards against a position past the list end; in that case the view is returned without
        // new data or listeners.
        if (position < this.themeInfo.size()) {
            final DecorCenter.DecorThemeInfo info = themeInfo.get(position);
            FontHolder holder = (FontHolder)convertView.getTag();
            GlideUtil.loadImage(context, info.imgUrl, holder.iView);
            aQuery.id(holder.tView).text(info.title);
            // Listeners are set on every bind so a recycled card applies the font of the row it
            // now shows.
            convertView.setClickable(true);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobileCircleTools.SetFont(context,info);
                }
            });
            // The bottom bar gets its own listener with the same action, so taps on it apply the
            // font as well.
            AQuery bottom = aQuery.id(holder.lView).clickable(true);
            bottom.clicked(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobileCircleTools.SetFont(context,info);
                }
            });
        }
        return convertView;
    }

    private class FontHolder {
        LinearLayout lView;
        MyImageView iView;
        TextView tView;
    }
}
