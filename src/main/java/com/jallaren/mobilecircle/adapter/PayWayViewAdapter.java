/*
 * Lists payment methods from LoginDate.PayListBean, showing each one's icon, pay type and whether
 * it is bound. mType is fixed at construction and only changes the label of a bound method: 0
 * shows the withdraw prompt, and any other value shows the opened label. setContent copies the
 * given beans into the adapter's own list.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.mobilecircle.entity.LoginDate;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PayWayViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<LoginDate.PayListBean> messageList = new ArrayList<LoginDate.PayListBean>();
	private int mType;

	public PayWayViewAdapter(Context context,int type) {
		super();
		this.mType = type;
		this.context = context;
	}
	public void setContent(List<LoginDate.PayListBean> payList){
		// Copies rather than keeps the reference, so edits to payList after the call do not reach
		// the list until setContent runs again.
		messageList.clear();
		messageList.addAll(payList);
		this.notifyDataSetChanged();
	}
	public int getCount() {
		return (null == messageList) ? 0 : messageList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_payway, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LoginDate.PayListBean bean = messageList.get(position);
		Glide.with(context).load(bean.getIcon()).centerCrop().placeholder(R.color.detail_icon_color).into(holder.icon);

		holder.tv_title.setText(bean.getPayType());
		// Both branches set text and colour because a recycled row may still show the other
		// state's red or grey text.
		if (bean.isHasBind()) {
			if (mType == 0) {
				holder.tv_status.setText("点击提现");
			}else {
				holder.tv_status.setText("已开通");
			}
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.text_color_666));
		}else {
			holder.tv_status.setText("未开通");
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView icon;
		private TextView tv_title, tv_status;
		
	}
}
