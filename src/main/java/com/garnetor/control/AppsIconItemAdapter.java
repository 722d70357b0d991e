/*
 * An image adapter that shows each value in the public nsIcon table as a square image of the width
 * given to the constructor. It reuses recycled views.
 */
package com.garnetor.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.jallaren.MyBaseAdapter;
import com.garnetor.mobiletool.NoSortHashtable;

public class AppsIconItemAdapter extends MyBaseAdapter  {
	private Context mContext;
	/**
	 * Callers fill this table; getView casts each value to Drawable, so every entry must be a
	 * Drawable, and getCount treats a null table as empty.
	 */
	public NoSortHashtable nsIcon=new NoSortHashtable();
	private int mItemWidth;
	public static class IconItemInfo{
		public String resourceName;
	}
	public AppsIconItemAdapter(Context c, int itemWidth) {
		mContext = c;
		mItemWidth=itemWidth;
	}
	public int getCount() {
		return (nsIcon==null?0:nsIcon.size());
	}
	public Object getItem(int position) {
		return nsIcon.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		MyImageView mImageView = null;
		// Only new views get the square layout params and FIT_XY; a recycled view is cast to
		// MyImageView and keeps the settings it was created with.
		if (convertView == null) {
			mImageView = new MyImageView(mContext);
			mImageView.setLayoutParams(new AbsListView.LayoutParams(mItemWidth,mItemWidth));
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		else {
			mImageView = (MyImageView)convertView;
		}
		mImageView.setImageDrawable((Drawable) nsIcon.get(position));
		return mImageView;
	}
}
