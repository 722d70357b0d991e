/*
 * Shows withdrawal detail records as list rows, each with a date, an amount, an earning-way label
 * and a user name. getView inflates each row once and caches its four TextViews in a holder kept
 * as the view's tag. It then binds the entity at that position, and the entity's earn way decides
 * the label and the name shown.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.mobilecircle.entity.WithdrawalsDetailEntity;

import java.util.List;

public class WithdrawalsDetailAdapter extends MyBaseAdapter {
	
	private List<WithdrawalsDetailEntity> list;
	private Context context;

	public WithdrawalsDetailAdapter(Context context,List<WithdrawalsDetailEntity> list){
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list never calls getItem or getView, which read the
		// list without a null check.
		return list==null?0:list.size();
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
		View itemView = convertView;
		WithdrawalsDetailHolder holder;
		
		if(convertView==null){
			holder = new WithdrawalsDetailHolder();
			itemView = View.inflate(context, R.layout.withdrawals_detail_item, null);
			holder.mTvDate = itemView.findViewById(R.id.tv_date);
			holder.mTvMoney = itemView.findViewById(R.id.tv_money);
			holder.mTvUserName = itemView.findViewById(R.id.tv_username);
			holder.mTvEarnWay = itemView.findViewById(R.id.tv_earnway);
			itemView.setTag(holder);
		}else{
			holder=(WithdrawalsDetailHolder) itemView.getTag();
		}

		if(list!=null){
			if(list.get(position)!=null){
				WithdrawalsDetailEntity entity = list.get(position);
				
				// Only the text before the first space of the stored date is shown, so a value
				// such as "A B" shows "A". A value with no space is shown whole.
				String iso = entity.getDate().split(" ")[0];
				holder.mTvDate.setText(iso);
				
				String money = entity.getMoney();
				holder.mTvMoney.setText(money);

				// An earn way of 1 shows the earnway1 label with the record's recipient nickname.
				// Any other value shows earnway2 with the mobile_official string as the name.
				if(entity.getEarnWay()==1){
					holder.mTvEarnWay.setText(context.getString(R.string.earnway1));
					holder.mTvUserName.setText(entity.getToNickName());
				}else{
					holder.mTvEarnWay.setText(context.getString(R.string.earnway2));
					holder.mTvUserName.setText(context.getString(R.string.mobile_official));
				}
			}
		}
		
		return itemView;
	}
	
	static class WithdrawalsDetailHolder{
		TextView mTvDate;
		TextView mTvMoney;
		TextView mTvEarnWay;
		TextView mTvUserName;
	}
}
