/*
 * Shows a list of strings, one per row, each in a single text view whose size is scaled through
 * Setting.RatioFont when the row is inflated.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.Setting;

import java.util.ArrayList;
import java.util.List;

public class BrowsCacheAdapter extends MyBaseAdapter {
	private List<String> content = new ArrayList<String>();
	private Context context;

	public BrowsCacheAdapter(Context c) {
		context = c;
	}

	/**
	 * A null list is ignored and the current rows stay. Otherwise the strings are copied into the
	 * adapter's own list.
	 */
	public void setCount(List<String> list) {
		if (list != null) {
			content.clear();
			content.addAll(list);
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		if (content == null)
			return 0;
		return content.size();
	}

	/**
	 * Returns the string itself, and the position must be within getCount.
	 */
	public Object getItem(int position) {
		return content.get(position);
	}

	public long getItemId(int position) {
		return position;
	}


	class ViewHolder {
		TextView tv_content;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pop_browscache_item, null);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			// RatioFont scales a base size of 10. It runs only at inflation, so recycled rows keep
			// that size.
			holder.tv_content.setTextSize(Setting.RatioFont(10));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (content != null && content.get(position) != null) {
			holder.tv_content.setText(content.get(position));
		}

		return convertView;
	}

}
