/*
 * Lists withdrawal amounts given as plain strings, one row per amount. getView inflates each row
 * once and keeps a holder in the view's tag. On each bind it writes only the amount text, with a
 * currency sign in front.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;

import java.util.List;

public class WithdrawalsMoneyAdapter extends MyBaseAdapter {
	
	private List<String> list;
	private Context context;

	public WithdrawalsMoneyAdapter(Context context,List<String> list){
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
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
		WithdrawalsMoneyHolder holder;
		
		if(convertView==null){
			itemView = View.inflate(context, R.layout.withdrawas_choose_item, null);
			holder = new WithdrawalsMoneyHolder();
			holder.mTvMoney = itemView.findViewById(R.id.tv_money);
			holder.mTvToWithdrawals = itemView.findViewById(R.id.tv_to_withdrawals);
			itemView.setTag(holder);
		}else{
			holder=(WithdrawalsMoneyHolder) itemView.getTag();
		}
		
		// getView is reached only when getCount is above zero, which means the list is non-null
		// here. A value of "50" is shown as "￥50".
		String maney = list.get(position);
		holder.mTvMoney.setText("￥"+maney);
		return itemView;
	}
	
	static class WithdrawalsMoneyHolder{

		TextView mTvMoney;
		TextView mTvToWithdrawals;

	}

}
