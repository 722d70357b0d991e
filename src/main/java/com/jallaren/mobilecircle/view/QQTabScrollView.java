/*
 * Tab bar paired with a pager. It inflates a layout holding a RuleViewPager and a tab strip, and
 * init(resNormal, resSelector) fills the strip with one equally weighted icon tab per entry. A tab
 * click or page swipe runs setSelector, which swaps the icons, jumps the pager without animation
 * and schedules a TabChangeListener callback on the Launcher handler. The first callback is posted
 * at once and later ones after 400 ms, with any pending one cancelled first, so quick switching
 * reports only the last tab. Detaching cancels the callback and drops the listener.
 */
package com.jallaren.mobilecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.jallaren.R;
import com.jallaren.launcher.Launcher;
import com.garnetor.control.RuleViewPager;

import java.util.ArrayList;

public class QQTabScrollView extends LinearLayout implements View.OnClickListener {
	private LinearLayout mTabView;
	private LinearLayout mLinearLayout;
	private RuleViewPager mViewPager;
	private LayoutInflater mInflater;
	private Context mContext;
	private int[] mResNormal;
	private int[] mResSelector;
	private ArrayList<ImageView> mViews;
	/**
	 * Last page reported by the pager; init reselects it, so rebuilding the tabs keeps the current
	 * selection.
	 */
	private int position = 0;

	private boolean isFrist=true;
	public void setLayoutParams(ViewGroup.LayoutParams params)
	{

		super.setLayoutParams(params);
	}
	public QQTabScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		init();
	}

	public QQTabScrollView(Context context) {
		super(context, null);
		mContext=context;
		init();
	}

	private void init() {
		mInflater = LayoutInflater.from(getContext());
		onInflate();
	}

	private void onInflate() {

		super.onFinishInflate();

		// Inflated with attachToRoot false and then added explicitly, so mTabView is the inflated
		// root rather than this view.
		mTabView = (LinearLayout) mInflater.inflate(R.layout.tab_view_qq, this,
				false);
		mViewPager = (RuleViewPager) mTabView.findViewById(R.id.pager);

		mLinearLayout = (LinearLayout) mTabView.findViewById(R.id.ll_main);

		mViewPager.clearAnimation();

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int postion) {
				position = postion;
				setSelector(postion);
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});

		addView(mTabView);
		super.onFinishInflate();
	}

	public RuleViewPager getViewPager() {
		return mViewPager;
	}

	public void init(int[] resNormal, int[] resSelector) {

		if (mLinearLayout.getChildCount() > 0)
			mLinearLayout.removeAllViews();
		mResNormal = resNormal;
		mResSelector = resSelector;

		mViews = new ArrayList<>();
		// resSelector needs at least as many entries as resNormal, since setSelector indexes both
		// with the same position.
		for (int i = 0; i < mResNormal.length; i++) {

			View v = View.inflate(mContext, R.layout.tab_item_qq, null);
			ImageView mImageView = (ImageView) v.findViewById(R.id.iv_icon);
			mImageView.setImageResource(mResNormal[i]);

			// The view id is the tab index, which onClick passes straight to setSelector.
			v.setId(i);
			v.setOnClickListener(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, LayoutParams.MATCH_PARENT);
			params.weight = 1.0f;
			mLinearLayout.addView(v, params);

			mViews.add(mImageView);

		}
		setSelector(position);
	}

	public void onClick(View view) {
		setSelector(view.getId());
	}

	protected void setSelector(int id) {
		if (mResNormal != null)
			for (int x = 0; x < mResNormal.length; x++) {

				// An id outside the tab range leaves every tab normal and the pager unchanged, yet
				// the listener still receives that id.
				if (id == x) {
					mViews.get(id).setImageResource(mResSelector[x]);
					// Moving the pager here fires onPageSelected, which re-enters setSelector with
					// the same index; removing the callback before posting leaves only one
					// pending.
					mViewPager.setCurrentItem(x, false);
				} else {
					mViews.get(x).setImageResource(mResNormal[x]);
				}

			}

        this.id=id;
        Launcher.getInstance(getContext()).getHandler().removeCallbacks(runnable);
		if(isFrist)
        {
            isFrist=false;
            Launcher.getInstance(getContext()).getHandler().post(runnable);
        }
        else
            Launcher.getInstance(getContext()).getHandler().postDelayed(runnable,400);

	}
    /**
     * Read by runnable when it runs, so the callback reports the latest selection.
     */
    int id;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Launcher.getInstance(getContext()).getHandler().removeCallbacks(runnable);
        setTabChangeListener(null);
    }

    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            if(mListener!=null)
                mListener.onTabSelected(id);
            Launcher.getInstance(getContext()).getHandler().removeCallbacks(this);
        }
    };
	TabChangeListener mListener;
	public void setTabChangeListener(TabChangeListener listener)
	{
		mListener=listener;
	}
	public interface TabChangeListener
	{
		public void onTabSelected(int index);
	}
}
