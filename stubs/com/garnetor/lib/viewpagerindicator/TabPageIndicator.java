// Stand-in for the ViewPagerIndicator library's TabPageIndicator (held by the app under its own
// package name): a scrolling row of tabs titled by the pager adapter's page titles; tapping a tab
// shows its page, long-pressing it calls the long-click listener, the current tab is selected and
// scrolled into the middle. Tabs take the theme's vpiTabPageIndicatorStyle when the app defines it.
package com.garnetor.lib.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public class TabPageIndicator extends HorizontalScrollView implements PagerLink.Callback {
    private static final CharSequence EMPTY_TITLE = "";

    private final LinearLayout mTabLayout;
    private final int mTabStyleAttr;
    private PagerLink mPager;
    private ViewPager.OnPageChangeListener mListener;
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener;
    private int mSelectedTabIndex;
    private Runnable mTabSelector;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        public void onClick(View view) {
            int newSelected = mTabLayout.indexOfChild(view);
            if (newSelected >= 0) {
                setCurrentItem(newSelected);
            }
        }
    };

    private final OnLongClickListener mTabLongClickListener = new OnLongClickListener() {
        public boolean onLongClick(View view) {
            int position = mTabLayout.indexOfChild(view);
            return mOnItemLongClickListener != null && position >= 0
                    && mOnItemLongClickListener.onItemLongClick(null, view, position, position);
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabStyleAttr = context.getResources().getIdentifier("vpiTabPageIndicatorStyle", "attr",
                context.getPackageName());
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager view) {
        link(PagerLink.of(view, this));
    }

    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    public void setViewPager(android.support.v4.view.ViewPager view) {
        link(PagerLink.of(view, this));
    }

    private void link(PagerLink pager) {
        if (mPager != null) {
            mPager.unlink();
        }
        mPager = pager;
        mSelectedTabIndex = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    /** Rebuilds the tabs after the adapter's pages changed. */
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        final int count = mPager.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = mPager.getPageTitle(i);
            addTab(title == null ? EMPTY_TITLE : title);
        }
        if (mSelectedTabIndex >= count && count > 0) {
            mSelectedTabIndex = count - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    private void addTab(CharSequence text) {
        TextView tabView = mTabStyleAttr != 0 ? new TextView(getContext(), null, mTabStyleAttr)
                : new TextView(getContext());
        if (mTabStyleAttr == 0) {
            int pad = Math.round(12 * getResources().getDisplayMetrics().density);
            tabView.setPadding(pad, 0, pad, 0);
        }
        tabView.setGravity(Gravity.CENTER);
        tabView.setFocusable(true);
        tabView.setOnClickListener(mTabClickListener);
        tabView.setOnLongClickListener(mTabLongClickListener);
        tabView.setText(text);
        mTabLayout.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCurrentItem(int item) {
        if (mPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedTabIndex = item;
        mPager.setCurrentItem(item);
        select(item);
    }

    private void select(int item) {
        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = mTabLayout.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                animateToTab(item);
            }
        }
    }

    private void animateToTab(final int position) {
        final View tabView = mTabLayout.getChildAt(position);
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mSelectedTabIndex = position;
        select(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTabSelector != null) {
            post(mTabSelector);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }
}
