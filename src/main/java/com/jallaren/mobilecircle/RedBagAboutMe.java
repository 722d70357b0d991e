/*
 * Shows a two-tab window of red packet records, sent first and received second, inside a
 * TabScrollView whose ViewPager pages are the views of a RedBagSend and a RedBagRecieved page.
 * initViews fills two parallel lists at the same indexes: page views for the pager adapter and
 * page controllers for lifecycle calls. A tab change resumes the new page and pauses the old one,
 * a resize re-lays out the tabs and every page, and closing destroys the pages and drops both
 * lists.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

import androidx.viewpager.widget.ViewPager;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.adapter.MyPagerAdapter;
import com.jallaren.mobilecircle.view.TabScrollView;
import com.jallaren.ad.ToastUtils;

import java.util.ArrayList;

/**
 * 我的红包
 * 
 */
public class RedBagAboutMe extends SuperWindow {
	/**
	 * Page views in tab order; the pager adapter is built over this list.
	 */
	private ArrayList<View> viewContainter = new ArrayList<View>();
	/**
	 * Page controllers at the same indexes as viewContainter, used for lifecycle and resize calls.
	 */
	private ArrayList<MobileCircleBasePageInterface> viewControlContainter = new ArrayList<MobileCircleBasePageInterface>();
	public TabScrollView mTabScrollView;
	private MyPagerAdapter mPagerAdapter;
	/**
	 * Tab shown before the current selection event; starts at the first tab.
	 */
	private int curIndex = 0;
	private Context context;
	private static final int TAB_SIZE = 2;

	public RedBagAboutMe(Context context, AbsoluteLayout.LayoutParams rlp) {
		super(context);
		this.context = context;
		setLayoutParams(rlp);
		mTabScrollView = new TabScrollView(context);
		// Must run before the adapter is made so the list it wraps already holds both pages.
		initViews(rlp);
		this.setIsBackClose(true);
		mPagerAdapter = new MyPagerAdapter(viewContainter);
		mTabScrollView.initTitle(
				new String[] { context.getString(R.string.redbag_send),
						context.getString(R.string.redbag_get)}, rlp.width);
		mTabScrollView.getViewPager().setAdapter(mPagerAdapter);
		this.addView(mTabScrollView, new AbsoluteLayout.LayoutParams(
				rlp.width, rlp.height, 0, 0));
		mTabScrollView.setTabChangeListener(new TabScrollView.TabChangeListener() {

			@Override
			public void onTabSelected(int selectIndex) {
				// Runs before curIndex is updated so switchTab still sees the old tab; moving from
				// tab 0 to tab 1 resumes page 1 and pauses page 0.
				switchTab(selectIndex);
				curIndex = selectIndex;
			}
		});
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		setLayoutParams(lp);
		super.rcWnd = Setting.GetRect(lp);
		mTabScrollView.setLayoutParams(Setting.CreateLayoutParams(0, 0,
				lp.width, lp.height));
		if (mTabScrollView != null) {
			mTabScrollView.initTitle(
					new String[] { context.getString(R.string.redbag_send),
							context.getString(R.string.redbag_get) }, lp.width);
		}
		// Each page resizes itself, and its view gets pager layout params as large as the whole
		// window.
		if (viewControlContainter != null && viewControlContainter.size() > 0) {
			for (int i = 0; i < viewControlContainter.size(); i++) {
				MobileCircleBasePageInterface pInterface = viewControlContainter
						.get(i);
				pInterface.AdjustPosition(lp);
				ViewPager.LayoutParams lParams = new ViewPager.LayoutParams();
				lParams.height = lp.height;
				lParams.width = lp.width;
				pInterface.getView().setLayoutParams(lParams);
			}
		}
	}

	/**
	 * 初始化 tabs 容器
	 */
	private void initViews(AbsoluteLayout.LayoutParams rlp) {
		// Index 0 is the sent page and index 1 the received page, matching the title order given
		// to initTitle.
		for (int i = 0; i < TAB_SIZE; i++) {
			MobileCircleBasePageInterface pInterface = null;
			if (i == 0) {
				pInterface = new RedBagSend(context);
				// onCreate builds the page's view, so it has to run before getView.
				pInterface.onCreate();
			} else {
				pInterface = new RedBagRecieved(context);
				pInterface.onCreate();
			}
			viewContainter.add(pInterface.getView());
			viewControlContainter.add(pInterface);
		}
	}

	/**
	 * 选中tab事件
	 * 
	 * @param selectIndex
	 */
	private void switchTab(int selectIndex) {
		MobileCircleBasePageInterface baseFragment = viewControlContainter
				.get(selectIndex);
		baseFragment.onResume();
		baseFragment = getSelectedItem(curIndex);
		baseFragment.onPause();
	}

	private MobileCircleBasePageInterface getSelectedItem(int selectIndex) {
		MobileCircleBasePageInterface baseFragment = viewControlContainter
				.get(selectIndex);
		return baseFragment;
	}

	public TabScrollView getTabScrollView() {
		return mTabScrollView;
	}

	@Override
	public void FireSpecialOperate() {
		// While isCanclose is false, a back press only shows a toast and sets it; the next press
		// closes the window.
		if (isCanclose) {
			Close();
		} else {
			ToastUtils.showLongToast(R.string.wnd_back_again);
			isCanclose = true;
		}
	}

	@Override
	public void FireCloseWindows() {
		super.FireCloseWindows();
		destory();
	}

	@Override
	public void destory() {
		// Calls onDestroy on each page, then empties and drops both lists; the null checks here
		// and in AdjustPosition make later calls skip the pages.
		if (viewControlContainter != null && viewControlContainter.size() > 0) {
			for (int i = 0; i < viewControlContainter.size(); i++) {
				viewControlContainter.get(i).onDestroy();
			}
		}
		if (viewControlContainter != null) {
			viewControlContainter.clear();
			viewControlContainter = null;
		}

		if (viewContainter != null) {
			viewContainter.clear();
			viewContainter = null;
		}
		this.removeAllViews();
	}
}
