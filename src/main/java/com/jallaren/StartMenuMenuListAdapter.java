/*
 * Turns a list of SystemInfo.PInfo entries into bare icon views, each a MyImageView of
 * Setting.int15 square showing the cached icon for the entry's package and class name.
 * updateListView replaces the contents in place and notifies the view.
 */
package com.jallaren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.garnetor.control.MyImageView;
import com.garnetor.mobiletool.BitmapLoader;
import com.garnetor.mobiletool.SystemInfo;

import java.util.ArrayList;
import java.util.List;

public class StartMenuMenuListAdapter extends MyBaseAdapter {
	private List<SystemInfo.PInfo> list = null;
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public StartMenuMenuListAdapter(Context mContext, List<SystemInfo.PInfo> data) {
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.list = data;
		if (this.list == null)
			this.list = new ArrayList<SystemInfo.PInfo>();
	}

	/**
	 * 當ListView數據发生变化時,調用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<SystemInfo.PInfo> list) {
		// Copying before clear keeps the data when the argument is the adapter's own list, which
		// the constructor stores without copying.
		List<SystemInfo.PInfo> copy = new ArrayList<SystemInfo.PInfo>(list);
		this.list.clear();
		this.list.addAll(copy);
		notifyDataSetChanged();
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

	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemContent(position, convertView);
	}

	/**
	 * Only a null convertView creates a new image view; a recycled one is reused as is and just
	 * gets the new bitmap, since every row has the same type.
	 */
	private View getItemContent(int position, View convertView) {
		SystemInfo.PInfo tempInfo = list.get(position);
		MyImageView rootView = null;
		if (convertView == null) {
			rootView = new MyImageView(mContext);
			rootView.setLayoutParams(new AbsListView.LayoutParams(Setting.int15,
					Setting.int15));
		} else {
			rootView = (MyImageView) convertView;
		}

		rootView.setImageBitmap(BitmapLoader.getInstance(mContext)
				.showCacheBitmap(tempInfo.pname, tempInfo.cname));
		return rootView;
	}

	final class ViewHolder {
		public ImageView iv_icon;
	}
}
