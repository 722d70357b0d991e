/*
 * Adapts a mixed list of contacts and groups for a list view. setList replaces the adapter's own
 * copy of the items and triggers a refresh. getView chooses row text and icon by type: QQUserInfo
 * rows show a title or user name plus the latest message, and every other row is cast to
 * QQGroupListInfo and shows the group's title and head image.
 */
package com.jallaren;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.jallaren.mobilecircle.tool.GlideUtil;
import com.garnetor.control.MyImageView;

import java.util.ArrayList;
import java.util.List;

class QQListAdapter extends MyBaseAdapter {

	/**
	 * The adapter owns this list. setList copies entries into it, so later changes to the caller's
	 * list do not affect the rows until setList runs again.
	 */
	private List<QQBaseInfo> list = new ArrayList<QQBaseInfo>();
	private Context context;

	QQListAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<QQBaseInfo> list) {
		// A null argument leaves the current rows as they are instead of clearing them.
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
			notifyDataSetChanged();
		}
	}

	public List<QQBaseInfo> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.qq_listview_item,
					null);
			holder = new GridHolder();
			holder.appImage = (MyImageView) convertView
					.findViewById(R.id.item_image);

			holder.appName = (TextView) convertView.findViewById(R.id.item_text);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		// Row height is taken from the color_picker_radius dimension and applied on every call,
		// including to recycled rows.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				context.getResources().getDimensionPixelSize(R.dimen.color_picker_radius));
		convertView.setLayoutParams(param);

		QQBaseInfo qqBaseInfo = list.get(position);
		if (qqBaseInfo != null) {
			// 用户信息
			if (qqBaseInfo instanceof QQUserInfo) {
				QQUserInfo qqUserInfo = (QQUserInfo) qqBaseInfo;
				// An empty title falls back to the user name, and a non-empty latest message goes
				// on a second line; for example, name Tom with message hello shows as Tom,
				// newline, hello.
				if (TextUtils.isEmpty(qqUserInfo.getTitle())) {
					holder.appName.setText(qqUserInfo.getUserName()
							+ (TextUtils.isEmpty(qqBaseInfo.getNearestMsg()) ? ""
									: ("\n" + qqBaseInfo.getNearestMsg())));
				} else {
					holder.appName.setText(qqBaseInfo.getTitle()
							+ (TextUtils.isEmpty(qqBaseInfo.getNearestMsg()) ? ""
									: ("\n" + qqBaseInfo.getNearestMsg())));
				}
				// Status 0 loads the icon with the qq_login placeholder and false; any other
				// status uses qq_unlogin and true.
				if (qqUserInfo.getStatus() == 0) {
					GlideUtil.loadImage(context, qqUserInfo.getIcon(), R.drawable.qq_login, false, holder.appImage);
				} else {
					GlideUtil.loadImage(context, qqUserInfo.getIcon(), R.drawable.qq_unlogin, true, holder.appImage);
				}

			} else {
				// 群信息
				holder.appName.setText(qqBaseInfo.getTitle());
				QQGroupListInfo qqGroupListInfo = (QQGroupListInfo) qqBaseInfo;
				GlideUtil.loadImage(context, qqGroupListInfo.getHeadUrl(), R.drawable.bg_group_default_icon, false, holder.appImage);
			}

		}
		return convertView;
	}

	private class GridHolder {
		MyImageView appImage;
		TextView appName;
	}
}
