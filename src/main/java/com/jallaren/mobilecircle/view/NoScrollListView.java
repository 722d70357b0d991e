/*
 * List view meant to sit inside a scrolling parent. It measures itself to the full height of its
 * rows and tracks raw touch movement. A drag of more than 10 pixels on either axis since the last
 * ACTION_DOWN calls requestDisallowInterceptTouchEvent(false), so the parent may take over the
 * gesture. Every event still goes to the list's own dispatch.
 */
package com.jallaren.mobilecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class NoScrollListView extends ListView {

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 7 is 16777215, which fits the size bits of a MeasureSpec; with
        // AT_MOST the list measures every row and reports their total height instead of a scrolled
        // viewport.
        int newHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 7, MeasureSpec.AT_MOST);


        super.onMeasure(widthMeasureSpec, newHeightSpec);
    }

    private int startX;
    private int startY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the start point fixed even if the list itself moves
                // during the gesture.
                startX = (int) ev.getRawX();
                startY = (int) ev.getRawY();

                break;

            case MotionEvent.ACTION_MOVE:
                int endX_move = (int) ev.getRawX();
                int endY_move = (int) ev.getRawY();
                // offset
                int offsetX = Math.abs(endX_move - startX);
                int offsetY = Math.abs(endY_move - startY);

                // Example: a down at (100, 200) and a move to (105, 215) give offsets 5 and 15; 15
                // > 10, so interception is allowed again.
                if (offsetX > 10 || offsetY > 10) {//移动超出范围，不点击

                    requestDisallowInterceptTouchEvent(false);//允许父view拦截事件
                }

                break;

            case MotionEvent.ACTION_UP:
                int endX_up = (int) ev.getRawX();
                int endY_up = (int) ev.getRawY();
                // offset
                int offsetX_up = Math.abs(endX_up - startX);
                int offsetY_up = Math.abs(endY_up - startY);

                if (offsetX_up > 10 || offsetY_up > 10) {//移动超出范围，不点击
                    requestDisallowInterceptTouchEvent(false);//允许父view拦截事件

                }
                break;

        }
        return super.dispatchTouchEvent(ev);
    }

}
