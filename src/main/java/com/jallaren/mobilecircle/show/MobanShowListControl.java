package com.jallaren.mobilecircle.show;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.mobilecircle.MobileCircleBasePageInterface;
import com.jallaren.mobilecircle.MobileCircleListViewControl;

/**
 * The media tab of the circle filter: the video articles of everyone (video list mode with no
 * list id).
 */
public class MobanShowListControl implements MobileCircleBasePageInterface {
	private MobileCircleListViewControl listControl;

	public MobanShowListControl(Context context, AbsoluteLayout.LayoutParams lp) {
		listControl = new MobileCircleListViewControl(context, 4, "", lp);
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		listControl.AdjustPosition(lp);
	}

	@Override
	public View getView() {
		return listControl.getView();
	}

	@Override
	public void onPause() {
		listControl.onPause();
	}

	@Override
	public void onResume() {
		listControl.onResume();
	}

	@Override
	public void onDestroy() {
		listControl.onDestroy();
	}

	@Override
	public void onBackPressed() {
		listControl.onBackPressed();
	}

	@Override
	public boolean isBack() {
		return listControl.isBack();
	}

	@Override
	public void onCreate() {
		listControl.onCreate();
	}

	@Override
	public void refreView() {
		listControl.refreView();
	}
}
