/*
 * Pages a ViewPager through a caller-supplied list of prebuilt views, using each view itself as
 * its page key. setData swaps in a new list and notifies the pager.
 */
package com.jallaren.mobilecircle.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class CopyOfMyPagerAdapter extends PagerAdapter {

	private ArrayList<View> viewContainter = new ArrayList<View>();

	public CopyOfMyPagerAdapter(ArrayList<View> v) {
		this.viewContainter = v;
	}

	public void setData(ArrayList<View> v) {
		viewContainter = v;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return viewContainter.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object != null)
			((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view that still has a parent is first removed from the container, because addView
		// refuses a child that already has one.
		if (viewContainter.get(position) != null && viewContainter.get(position).getParent() != null)
			((ViewPager) container).removeView(viewContainter.get(position));
		((ViewPager) container).addView(viewContainter.get(position));
		return viewContainter.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	/**
	 * instantiateItem returns the view itself, so an identity check matches a page to its key.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
