package com.jallaren.mobilecircle;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnetor.data.UserInfo;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;

/**
 * The signed-in user's head, name, member state and Mobi balance, with a recharge button, shown
 * at the top of the membership and recharge windows.
 */
public class CommenInfo {
	private Context context;
	private LinearLayout mView;
	private ImageView iv_head;
	private TextView tv_info;
	private TextView tv_recharge;

	public CommenInfo(Context context) {
		this.context = context;
		mView = new LinearLayout(context);
		mView.setOrientation(LinearLayout.HORIZONTAL);
		mView.setGravity(Gravity.CENTER_VERTICAL);
		mView.setPadding(Setting.int10, Setting.int10, Setting.int10, Setting.int10);
		iv_head = new ImageView(context);
		mView.addView(iv_head, new LinearLayout.LayoutParams(Setting.int50, Setting.int50));
		tv_info = new TextView(context);
		tv_info.setTextSize(Setting.RatioFont(14));
		tv_info.setPadding(Setting.int10, 0, Setting.int10, 0);
		mView.addView(tv_info, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		tv_recharge = new TextView(context);
		tv_recharge.setTextSize(Setting.RatioFont(14));
		tv_recharge.setText(context.getString(R.string.to_recharge));
		tv_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MenuBarBase.toCharge(CommenInfo.this.context);
			}
		});
		mView.addView(tv_recharge, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		showUserInfo();
	}

	private void showUserInfo() {
		UserInfo userInfo = Setting.getUserInfo(context);
		GlideUtil.loadImage(context, userInfo.HeadIMG, R.drawable.icon, true, iv_head);
		String member = userInfo.isGoldenMember() ? context.getString(R.string.member) : "";
		tv_info.setText(userInfo.NickName + " " + member + "\n" + context.getString(R.string.mobi) + ": "
				+ userInfo.MoBi);
	}

	public View getView() {
		return mView;
	}

	public void setRechargeGone() {
		tv_recharge.setVisibility(View.GONE);
	}

	public void onDestroy() {
		mView.removeAllViews();
	}
}
