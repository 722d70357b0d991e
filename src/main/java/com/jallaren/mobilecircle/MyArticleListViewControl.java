/*
 * Hosts the current user's article list in a full-window SuperWindow. It creates the inner
 * MobileCircleListViewControl with the user's name and runs onCreate then onResume on it before
 * taking its view. Closing the window destroys the inner control.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.ad.ToastUtils;

public class MyArticleListViewControl extends SuperWindow{
	MobileCircleBasePageInterface mobileCircleHome;
	private View mView;
	public MyArticleListViewControl(Context context,
			AbsoluteLayout.LayoutParams layoutParams) {
		super(context);
		this.context = context;
		setLayoutParams(layoutParams);
		mobileCircleHome = new MobileCircleListViewControl(context,5,Setting.getUserInfo(context).UserName,layoutParams);
		mobileCircleHome.onCreate();
		mobileCircleHome.onResume();
		mView = mobileCircleHome.getView();
		addView(mView,new AbsoluteLayout.LayoutParams(layoutParams.width, layoutParams.height, 0, 0));
		setIsBackClose(false);
	}
	private Context context;

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams layoutParams) {
		rcWnd = Setting.GetRect(layoutParams);
		mView.setLayoutParams(Setting.CreateLayoutParams(0, 0,
				layoutParams.width, layoutParams.height));
	}
	

	/**
	 * Destroys the inner list control once the window closes.
	 */
	@Override
	public void FireCloseWindows() {
		super.FireCloseWindows();
		destory();
	}
	
	@Override
	public void destory() {
		mobileCircleHome.onDestroy();
	}
	
	/**
	 * The first back press only shows the wnd_back_again toast and sets isCanclose; the next press
	 * closes the window.
	 */
	@Override
	public void FireSpecialOperate() {
		if (!isCanclose) {
			ToastUtils.showLongToast(R.string.wnd_back_again);
			isCanclose = true;
		}else {
			Close();
		}
	}
}
