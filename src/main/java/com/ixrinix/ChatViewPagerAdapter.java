/*
 * Pages a fixed list of views in a ViewPager. Each view is both the page content and its key, it
 * is added to or removed from the container by position, and every page uses the same indicator
 * icon.
 */
package com.ixrinix;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.miraria.R;
import com.garnetor.lib.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class ChatViewPagerAdapter extends PagerAdapter implements IconPagerAdapter {

    private List<View> views;

    public ChatViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // The page count is the size of the view list, so the list must be non-null.
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        // Returns the same view as the page key, which isViewFromObject then matches by identity.
        return views.get(position);
    }

    @Override
    public int getIconResId(int index) {
        return R.drawable.fos_common_indicator;
    }

}
