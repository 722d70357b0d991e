/*
 * A LinearLayout that inflates tab_view_theme into itself and listens to the pager inside it
 * through TabPageChangeListener. selectTab colors the chosen title blue and the rest gray, moves
 * the pager and notifies listener. A tab click uses the clicked view's id as the tab index.
 */
package com.velneno.mobilecircle.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.R;
import com.garnetor.control.RuleViewPager;

import java.util.ArrayList;

/**
 * 自定义TabView控件封装ViewPager
 * 
 */
public class TabScrollView extends LinearLayout implements View.OnClickListener {

	private static int visibleTabCount = 3;

	private ArrayList<TextView> tabViews;
	private LinearLayout rootView;
	private LayoutInflater inflater;
	private LinearLayout tabContainer;
	private RuleViewPager viewPager;
	private String[] titles;
	private Context context;

	public TabScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		init();
	}

	/**
	 * 初始化视图
	 */
	private void init() {

		inflater = LayoutInflater.from(getContext());
		setupViews();
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
	}

	private void setupViews() {

		super.onFinishInflate();

		// Inflating with this as the root but not attached gives rootView layout params from this
		// LinearLayout before addView adds it.
		rootView = (LinearLayout) inflater.inflate(R.layout.tab_view_theme,
				this, false);
		viewPager = (RuleViewPager) rootView.findViewById(R.id.pager);
		tabContainer = (LinearLayout) rootView.findViewById(R.id.ll_main);
		viewPager.clearAnimation();

		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));

		// 此处设置页面布局用在viewPage初始化之后
		addView(rootView);

		super.onFinishInflate();
	}

	/**
	 * Tab 点击事件
	 */
	@Override
	public void onClick(View v) {

		// The view id is used directly as the index, so tab views need ids 0 to n-1.
		int pos = v.getId();
		selectTab(pos);

	}

	/**
	 * 选中标签后续触发事件
	 * 
	 * @param pos
	 */
	@SuppressLint("ResourceAsColor")
	protected void selectTab(final int pos) {
		// 高亮显示
		if (titles != null) {
			// tabViews must hold at least titles.length views. Example: with 3 titles and pos 1,
			// tab 1 turns blue and the pager moves to page 1, while tabs 0 and 2 turn gray. A pos
			// outside the range changes nothing here.
			for (int i = 0; i < titles.length; i++) {
				if (pos == i) {
					tabViews.get(pos).setTextColor(
							context.getResources().getColor(
									R.color.color_launcher_blue));
					viewPager.setCurrentItem(i);
				} else {
					tabViews.get(i).setTextColor(Color.parseColor("#666666"));
				}
			}
		}

		// The listener is notified even when titles is null or pos is out of range.
		if (listener != null) {
			listener.onTabSelected(pos);
		}
	}

	/**
	 * 回调
	 */
	public interface OnTabSelectedListener {
		public void onTabSelected(int pos);
	}

	OnTabSelectedListener listener;

	int selectedIndex = 0;
	LinearLayout indicatorContainer;
	int pendingIndex;

}
