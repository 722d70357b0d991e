package com.velneno.launcher.catalogue;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * App rows with icon, title and a check box that shows the item's checked flag; the flag itself is
 * changed by the screen, which then calls refresh.
 */
public class AppItemAdapter extends BaseAdapter {
	private Context context;
	private List<AppItem> items;

	public AppItemAdapter(Context context, List<AppItem> items) {
		this.context = context;
		this.items = items;
	}

	public void setItems(List<AppItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			int size = Math.round(40 * context.getResources().getDisplayMetrics().density);
			row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
			row.addView(new TextView(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			CheckBox checkBox = new CheckBox(context);
			// the row takes the taps; the box only shows the state
			checkBox.setClickable(false);
			checkBox.setFocusable(false);
			row.addView(checkBox);
		}
		AppItem item = items.get(position);
		((ImageView) row.getChildAt(0)).setImageDrawable(item.icon);
		((TextView) row.getChildAt(1)).setText(item.title);
		((CheckBox) row.getChildAt(2)).setChecked(item.checked);
		return row;
	}
}
