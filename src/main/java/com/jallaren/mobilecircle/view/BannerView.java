package com.jallaren.mobilecircle.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of banner pictures shown one at a time; when looping it turns to the next every few
 * seconds, and the user may swipe only when scrolling is enabled.
 */
public class BannerView extends ViewPager {
	private static final long LOOP_DELAY = 3000;
	private List<View> viewList = new ArrayList<View>();
	private boolean enableScroll = true;
	private boolean looping = false;
	private final Handler handler = new Handler();
	private final Runnable loopRunnable = new Runnable() {
		@Override
		public void run() {
			if (looping && viewList.size() > 1) {
				setCurrentItem((getCurrentItem() + 1) % viewList.size(), true);
				handler.postDelayed(this, LOOP_DELAY);
			}
		}
	};

	public BannerView(Context context) {
		super(context);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewList(List<View> list) {
		viewList = list == null ? new ArrayList<View>() : list;
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return viewList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = viewList.get(position);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	public void setEnableScroll(boolean enableScroll) {
		this.enableScroll = enableScroll;
	}

	public void startLoop(boolean loop) {
		looping = loop;
		handler.removeCallbacks(loopRunnable);
		if (loop) {
			handler.postDelayed(loopRunnable, LOOP_DELAY);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return enableScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return enableScroll && super.onTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(loopRunnable);
		super.onDetachedFromWindow();
	}
}
