package com.jallaren.mobilecircle;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.adapter.OtherAdapter;
import com.jallaren.mobilecircle.entity.ChannelItem;
import com.jallaren.mobilecircle.entity.ChannelManage;

import java.util.List;

/**
 * 自定义管理: the user's channel shortcuts above the others; a tap moves a channel to the other
 * list, and the new layout is saved at once.
 */
public class ChannelViewControl extends SuperWindow {
	private Context context;
	private LinearLayout mView;
	private OtherAdapter userAdapter;
	private OtherAdapter otherAdapter;

	public ChannelViewControl(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		setLayoutParams(lp);
		ChannelManage manage = ChannelManage.getManage(Setting.getApp().getSQLHelper());
		userAdapter = new OtherAdapter(context, manage.getUserChannel());
		otherAdapter = new OtherAdapter(context, manage.getOtherChannel());
		mView = new LinearLayout(context);
		mView.setOrientation(LinearLayout.VERTICAL);
		mView.setBackgroundColor(0xffffffff);
		mView.addView(createGrid(userAdapter, otherAdapter), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView tvOther = new TextView(context);
		tvOther.setText(context.getString(R.string.more));
		tvOther.setTextSize(Setting.RatioFont(14));
		tvOther.setPadding(Setting.int10, Setting.int10, Setting.int10, Setting.int10);
		mView.addView(tvOther, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mView.addView(createGrid(otherAdapter, userAdapter), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(mView, new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
		setIsBackClose(true);
	}

	private GridView createGrid(final OtherAdapter from, final OtherAdapter to) {
		GridView grid = new GridView(context);
		grid.setNumColumns(4);
		grid.setAdapter(from);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChannelItem channel = from.getItem(position);
				from.setRemove(position);
				from.remove();
				to.addItem(channel);
				saveChannel();
			}
		});
		return grid;
	}

	private void saveChannel() {
		List<ChannelItem> userList = userAdapter.getChannnelLst();
		List<ChannelItem> otherList = otherAdapter.getChannnelLst();
		for (int i = 0; i < userList.size(); i++) {
			userList.get(i).setOrderId(i + 1);
			userList.get(i).setSelected(1);
		}
		for (int i = 0; i < otherList.size(); i++) {
			otherList.get(i).setOrderId(i + 1);
			otherList.get(i).setSelected(0);
		}
		ChannelManage manage = ChannelManage.getManage(Setting.getApp().getSQLHelper());
		manage.deleteAllChannel();
		manage.saveUserChannel(userList);
		manage.saveOtherChannel(otherList);
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		mView.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
	}
}
