package com.jallaren.mobilecircle;

import android.content.Context;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;

/**
 * 个人主页: another user's profile head (follow, message, fans) above that user's articles.
 */
public class FriendViewControl extends SuperWindow {
	private Context context;
	private LinearLayout mView;
	private FriendlHeadViewControl headViewControl;
	private MobileCircleListViewControl articleList;

	public FriendViewControl(Context context, String userName, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		setLayoutParams(lp);
		mView = new LinearLayout(context);
		mView.setOrientation(LinearLayout.VERTICAL);
		headViewControl = new FriendlHeadViewControl(context, userName);
		// Mode 5 lists the articles of the user named by id.
		articleList = new MobileCircleListViewControl(context, 5, userName, lp);
		articleList.onCreate();
		mView.addView(headViewControl.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mView.addView(articleList.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		addView(mView, new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
		setIsBackClose(true);
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		mView.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
		articleList.AdjustPosition(lp);
	}

	@Override
	public void FireCloseWindows() {
		super.FireCloseWindows();
		headViewControl.onDestroy();
		articleList.onDestroy();
	}
}
