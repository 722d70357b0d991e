package com.jallaren;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnetor.mobiletool.SystemInfo;
import com.garnetor.mobiletool.SystemInfo.PInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of installed apps (icon over name) for the app lists of the installed-apps window; the
 * list comes sorted by its controller.
 */
public class PinYinSortGroupMemberAdapter extends MyBaseAdapter {
	private Context context;
	private List<PInfo> list = new ArrayList<PInfo>();
	private AbsoluteLayout.LayoutParams lp;

	public PinYinSortGroupMemberAdapter(Context context, List<PInfo> list, AbsoluteLayout.LayoutParams lp,
			BaseAppsControll controller) {
		this.context = context;
		this.lp = lp;
		if (list != null)
			this.list.addAll(list);
	}

	/**
	 * Shows the given apps instead of the current ones.
	 */
	public void updateListView(List<PInfo> list, AbsoluteLayout.LayoutParams lp) {
		this.list.clear();
		if (list != null)
			this.list.addAll(list);
		this.lp = lp;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			LinearLayout item = new LinearLayout(context);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER_HORIZONTAL);
			item.setPadding(0, Setting.int6, 0, Setting.int6);
			holder = new Holder();
			holder.icon = new ImageView(context);
			holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			item.addView(holder.icon, new LinearLayout.LayoutParams(Setting.int50, Setting.int50));
			holder.name = new TextView(context);
			holder.name.setGravity(Gravity.CENTER);
			holder.name.setSingleLine();
			holder.name.setEllipsize(TextUtils.TruncateAt.END);
			holder.name.setTextColor(Color.WHITE);
			holder.name.setTextSize(Setting.RatioFont(10));
			item.addView(holder.name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			convertView = item;
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		int columns = lp == null ? 1 : Math.max(1, lp.width / Setting.int96);
		int width = lp == null ? Setting.int96 : lp.width / columns;
		convertView.setLayoutParams(new AbsListView.LayoutParams(width, AbsListView.LayoutParams.WRAP_CONTENT));
		PInfo info = list.get(position);
		holder.name.setText(info.appname);
		holder.icon.setImageBitmap(SystemInfo.GetAppIcon(context, info));
		return convertView;
	}

	private static class Holder {
		ImageView icon;
		TextView name;
	}
}
