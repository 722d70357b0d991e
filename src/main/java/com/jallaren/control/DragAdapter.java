/*
 * Supplies a grid with one inflated cell per SettingFunctionItem, showing the item's
 * state-specific background image and its name. setData swaps in a new list and calls
 * notifyDataSetChanged so the grid redraws. Item ids are simply positions.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.Setting;
import com.garnetor.control.MyImageView;

import java.util.List;

class DragAdapter extends MyBaseAdapter {
	private List<SettingFunctionItem> list; // item列表
	private LayoutInflater mInflater;

	/**
	 * 向列表中填入新的数据
	 * 
	 * @param list
	 *            列表数据
	 */
	public void setData(List<SettingFunctionItem> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	DragAdapter(Context context, List<SettingFunctionItem> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Defaults to INVALID_POSITION, which is -1 and matches no cell, so nothing is hidden until
	 * this field changes.
	 */
	private int mHidePosition = AdapterView.INVALID_POSITION;


	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call; convertView is not reused.
		View view = mInflater.inflate(R.layout.grid_item, null);
		MyImageView iv = (MyImageView) view.findViewById(R.id.item_image);
		TextView tv = (TextView) view.findViewById(R.id.item_text);
		SettingFunctionItem item = list.get(position);
		try {
			// The status is added to the base resource id, so status 1 picks the resource one past
			// getResId().
			iv.setBackgroundResource(item.getResId() + item.getStatus());
		}
		catch (OutOfMemoryError e){}
		ViewGroup.LayoutParams layOut = iv.getLayoutParams();
		layOut.width = Setting.int40;
		layOut.height = Setting.int40;
		iv.setLayoutParams(layOut);
		tv.setText(item.getName());
		tv.setTextSize(Setting.RatioFont(12));
		view.setBackgroundColor(Color.TRANSPARENT);
		// The cell is made INVISIBLE rather than GONE, so it still keeps its slot in the grid.
		if (position == mHidePosition) {
			view.setVisibility(View.INVISIBLE);
		}
		return view;
	}
}
