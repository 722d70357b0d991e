package com.jallaren.mobilecircle.chatface;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.jallaren.R;
import com.garnetor.lib.viewpagerindicator.IconPagerAdapter;

import java.util.List;

/**
 * Pages the emoji grids: page i is views.get(i), and every page has the same indicator icon.
 */
public class ChatViewPagerAdapter extends PagerAdapter implements IconPagerAdapter {

    private List<View> views;

    public ChatViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    /**
     * Replaces the pages with a rebuilt list and redraws the pager.
     */
    public void update(List<View> views) {
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Rebuilt pages are new views, so every old page is dropped on update.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public int getIconResId(int index) {
        return R.drawable.fos_common_indicator;
    }

}
