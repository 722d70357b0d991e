/*
 * Turns a list of task entities into list rows, each showing an icon, a task name and a reward
 * label. The list is kept by reference, and the adapter's count and row binding both read it.
 * getView builds a row and its Holder once, sizing them from Setting values, then stores the
 * Holder as the view's tag so a recycled row skips inflation. On every call it fills the row from
 * the entity at that position, and the entity's status picks how the reward label looks.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.mobilecircle.entity.TaskEntity;
import com.jallaren.mobilecircle.tool.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskListViewAdapter extends MyBaseAdapter {

	private Context mContext;

	/**
	 * Starts as an empty list, so a null list passed to the constructor gives zero rows instead of
	 * failing in getCount.
	 */
	private List<TaskEntity> mListTaskDate = new ArrayList<>();

	public TaskListViewAdapter(Context context, List<TaskEntity> mListDate) {
		this.mContext = context;

		if (mListDate != null) {
			// The caller's list is stored as is, not copied, so the caller and this adapter share
			// the same entries.
			mListTaskDate = mListDate;
		}
	}

	@Override
	public int getCount() {
		return mListTaskDate.size();
	}

	@Override
	public Object getItem(int position) {
		return mListTaskDate.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		View view;
		// Only a fresh row is inflated and sized here; a recycled convertView already carries its
		// Holder and sizes, so the else branch just reads the tag back.
		if (convertView == null) {
			holder = new Holder();
			view = View.inflate(mContext, R.layout.task_listview_item, null);
			holder.mIcon = (ImageView) view.findViewById(R.id.iv_icon_task);
			holder.mTvName = (TextView) view.findViewById(R.id.tv_task_item);
			holder.mTvReward = (TextView) view.findViewById(R.id.tv_reward_bean);

			ViewGroup.LayoutParams layoutParams = holder.mIcon.getLayoutParams();
			layoutParams.width = Setting.int50;
			layoutParams.height = Setting.int50;
			holder.mIcon.setLayoutParams(layoutParams);

			holder.mTvName.setTextSize(Setting.RatioFont(14));
			holder.mTvReward.setTextSize(Setting.RatioFont(12));
			holder.mTvReward.setPadding(Setting.int15, Setting.int10, Setting.int15, Setting.int10);

			// The row gets AbsListView params at full width and Setting.int80 high, because
			// inflating with a null parent leaves the root without list layout params.
			AbsListView.LayoutParams absListViewParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, Setting.int80);
			view.setLayoutParams(absListViewParams);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (Holder) view.getTag();
		}

		if (mListTaskDate != null) {
			if (mListTaskDate.get(position) != null) {
				TaskEntity taskEntity = mListTaskDate.get(position);
				GlideUtil.loadImage(mContext, taskEntity.getIconUrl(), R.drawable.bind_phone_task, holder.mIcon);
				holder.mTvName.setText(taskEntity.getTaskName());
				// Status 0 gives a red outline and a "+N" label with the gold_coin string; status
				// 1 gives a gray outline and the finished string. With a reward of 5, the English
				// form adds a space after the plus ("+ 5…") and the other form does not ("+5…").
				if (taskEntity.getStatus() == 0) {
					int redColor = Color.parseColor("#ff4c4c");
					// The cast needs the label's background to be a GradientDrawable; setStroke
					// then changes that drawable in place.
					GradientDrawable gradientDrawable = (GradientDrawable) holder.mTvReward.getBackground();
					gradientDrawable.setStroke(1, redColor);
					holder.mTvReward.setTextColor(redColor);
					if (!Setting.IsEnglish) {
						holder.mTvReward.setText("+" + taskEntity.getRewardBean() + mContext.getString(R.string.gold_coin));
					} else {
						holder.mTvReward.setText("+ " + taskEntity.getRewardBean() + mContext.getString(R.string.gold_coin));
					}
				} else if (taskEntity.getStatus() == 1) {
					int grayColor = Color.parseColor("#808080");
					GradientDrawable gradientDrawable = (GradientDrawable) holder.mTvReward.getBackground();
					gradientDrawable.setStroke(1, grayColor);
					holder.mTvReward.setTextColor(grayColor);
					holder.mTvReward.setText(mContext.getString(R.string.finished));
				}
			}
		}

		return view;
	}

	static class Holder {
		ImageView mIcon;
		TextView mTvName;
		TextView mTvReward;
	}
}
