/*
 * Drives a ViewPager from a list of BaseRefreshListInfo entries, each of which supplies a page
 * view and a title. instantiateItem returns the entry's view itself as the page key, which is why
 * isViewFromObject compares by identity. setData swaps the whole list and notifies the pager.
 */
package com.jallaren.mobilecircle.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jallaren.inter.BaseRefreshListInfo;

import java.util.ArrayList;

public class MyTaobaoPagerAdapter extends PagerAdapter {
	private ArrayList<BaseRefreshListInfo> viewContainter = new ArrayList<BaseRefreshListInfo>();

	public MyTaobaoPagerAdapter(ArrayList<BaseRefreshListInfo> flist) {
		viewContainter = flist;

	}
	/**
	 * Only the list reference is replaced. Because getItemPosition keeps the default behaviour,
	 * pages already created are not rebuilt.
	 */
	public void setData(ArrayList<BaseRefreshListInfo> mList){
		viewContainter = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return viewContainter.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The bounds and null checks cover a list that setData has shortened before the pager
		// destroys an older page.
		if(viewContainter.size() > position && viewContainter.get(position) != null){
			((ViewPager) container).removeView(viewContainter.get(position).getView());
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view is detached from any current parent first, because adding a view that still has
		// a parent throws IllegalStateException.
		if(viewContainter.get(position) != null && viewContainter.get(position).getView().getParent() != null){
			((ViewPager) container).removeView(viewContainter.get(position).getView());
		}
		((ViewPager) container).addView(viewContainter.get(position).getView());
		return viewContainter.get(position).getView();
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
	public CharSequence getPageTitle(int position) {  

		// Out of range, the base title is used instead of the entry's title.
		if(viewContainter != null && viewContainter.size() > position){
			return viewContainter.get(position).getTitle();  
		}else
	     return super.getPageTitle(position);  
	}
}
