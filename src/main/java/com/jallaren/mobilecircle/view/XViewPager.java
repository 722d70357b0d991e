/*
 * A ViewPager whose swipe paging can be turned off; while disabled it neither intercepts nor
 * handles touches, so touch events are left to its children or its parent.
 */
package com.jallaren.mobilecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class XViewPager extends ViewPager {
    private boolean isEnableScroll = true;// 可否滚动[默认可以滚动]

    public XViewPager(Context context) {
        super(context);
    }

    public XViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect from the next touch event; setCurrentItem still changes pages while scrolling
     * is disabled.
     */
    public void setEnableScroll(boolean isEnableScroll) {
        this.isEnableScroll = isEnableScroll;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnableScroll) {
            return false; // 不拦截TouchEvent
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnableScroll) {
            return false; // 不处理触摸, 禁止滑动切换
        }
        return super.onTouchEvent(ev);
    }
}
