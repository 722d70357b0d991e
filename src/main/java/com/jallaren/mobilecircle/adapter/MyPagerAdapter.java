/*
 * Pages a ViewPager over views built in advance, with each view itself serving as the page object
 * and matched by identity in isViewFromObject. instantiateItem detaches a still-attached view
 * before adding it, and destroyItem removes the view at that position. Page titles come from an
 * optional list set by setTitles and fall back to the default when missing or short.
 */
package com.jallaren.mobilecircle.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
    private ArrayList<View> viewContainter = new ArrayList<View>();
    private List<String> keys;

    public MyPagerAdapter(ArrayList<View> viewContainter) {
        this.viewContainter = viewContainter;
    }

    /**
     * Swaps the list reference and notifies the pager. Because getItemPosition keeps the default,
     * which reports an unchanged position, pages that are already instantiated stay in place.
     */
    public void setData(ArrayList<View> viewContainter) {
        this.viewContainter = viewContainter;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return viewContainter.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The size check keeps this from throwing when the list set through setData is shorter
        // than the one the page came from.
        if (viewContainter.size() > position && viewContainter.get(position) != null)
            ((ViewPager) container).removeView(viewContainter.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so a still-attached view is removed from the pager
        // before it is added again.
        if (viewContainter.get(position) != null && viewContainter.get(position).getParent() != null)
            ((ViewPager) container).removeView(viewContainter.get(position));
        ((ViewPager) container).addView(viewContainter.get(position));
        return viewContainter.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // With two keys, position 3 falls through to the default title, which is null.
        if (null != keys && keys.size() > position) {
            return keys.get(position);
        }
        return super.getPageTitle(position);
    }

    public void setTitles(List<String> keys) {
        this.keys = keys;
    }
}
