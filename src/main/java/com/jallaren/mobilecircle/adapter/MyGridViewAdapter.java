/*
 * Binds a list of GoodsEntity items to grid cells, each showing a preview image loaded through
 * GlideUtil and the item's name. The list is held by reference, so the caller's changes show up
 * once the adapter is notified. Cells are reused through a holder kept in the view tag.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.mobilecircle.entity.GoodsEntity;
import com.jallaren.mobilecircle.tool.GlideUtil;

import java.util.List;

public class MyGridViewAdapter extends MyBaseAdapter {
    private Context mContext;
    private List<GoodsEntity> mListData;

    public MyGridViewAdapter(Context context, List<GoodsEntity> data) {
        mContext = context;
        mListData = data;
    }
    @Override
    public int getCount() {
        // mListData must not be null, since size is called on it.
        return mListData.size();
    }

    @Override
    public Object getItem(int i) {
        return mListData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Holder holder;
        if (view == null) {
            holder = new Holder();
            view = View.inflate(mContext, R.layout.shopping_gridview_item,
                    null);
            holder.mGoods = (ImageView) view.findViewById(R.id.iv_goods_item);
            holder.mTvDescribe = (TextView) view
                    .findViewById(R.id.tv_describe_item);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // A null entry skips binding, so a reused cell keeps the image and text of the goods it
        // showed before.
        if (mListData != null && mListData.get(i) != null) {
            GlideUtil.loadImage(mContext, mListData.get(i).getmPreviewFile(), holder.mGoods);
            holder.mTvDescribe.setText(mListData.get(i).getmName());
        }
        return view;
    }

    /**
     * Caches the image and name views of a cell so findViewById runs only when the cell is first
     * inflated.
     */
    static class Holder {
        ImageView mGoods;
        TextView mTvDescribe;
    }
}
