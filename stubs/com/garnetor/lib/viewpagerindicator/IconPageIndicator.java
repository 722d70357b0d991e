// Stand-in for the ViewPagerIndicator library's IconPageIndicator (held by the app under its own
// package name): a row of the pager adapter's icons, one per page, the current one selected.
package com.garnetor.lib.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class IconPageIndicator extends HorizontalScrollView implements PagerLink.Callback {
    private final LinearLayout mIconsLayout;
    private PagerLink mPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelectedIndex;
    private Runnable mIconSelector;

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mIconsLayout = new LinearLayout(context);
        mIconsLayout.setGravity(Gravity.CENTER);
        addView(mIconsLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
    }

    public void setViewPager(ViewPager view) {
        link(PagerLink.of(view, this));
    }

    public void setViewPager(android.support.v4.view.ViewPager view) {
        link(PagerLink.of(view, this));
    }

    private void link(PagerLink pager) {
        if (mPager != null) {
            mPager.unlink();
        }
        mPager = pager;
        mSelectedIndex = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /** Rebuilds the icons after the adapter's pages changed. */
    public void notifyDataSetChanged() {
        mIconsLayout.removeAllViews();
        if (mPager == null) {
            return;
        }
        int count = mPager.getCount();
        for (int i = 0; i < count; i++) {
            ImageView view = new ImageView(getContext());
            int icon = mPager.getIconResId(i);
            if (icon != 0) {
                view.setImageResource(icon);
            }
            mIconsLayout.addView(view);
        }
        if (mSelectedIndex >= count && count > 0) {
            mSelectedIndex = count - 1;
        }
        setCurrentItem(mSelectedIndex);
        requestLayout();
    }

    public void setCurrentItem(int item) {
        if (mPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedIndex = item;
        mPager.setCurrentItem(item);
        select(item);
    }

    private void select(int item) {
        int tabCount = mIconsLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = mIconsLayout.getChildAt(i);
            boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                animateToIcon(item);
            }
        }
    }

    private void animateToIcon(final int position) {
        final View iconView = mIconsLayout.getChildAt(position);
        if (mIconSelector != null) {
            removeCallbacks(mIconSelector);
        }
        mIconSelector = new Runnable() {
            public void run() {
                final int scrollPos = iconView.getLeft() - (getWidth() - iconView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                mIconSelector = null;
            }
        };
        post(mIconSelector);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mSelectedIndex = position;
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
        if (mIconSelector != null) {
            post(mIconSelector);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mIconSelector != null) {
            removeCallbacks(mIconSelector);
        }
    }
}
