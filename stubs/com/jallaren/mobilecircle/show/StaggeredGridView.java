// Stand-in for the StaggeredGridView library's view (held by the app under its own package name): a
// vertically scrolling grid whose items keep their own heights, each placed in the column that is
// shortest so far. Scrolling goes through overScrollBy, so a subclass sees edge overscroll.
package com.jallaren.mobilecircle.show;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.OverScroller;

public class StaggeredGridView extends ViewGroup {
    private ListAdapter mAdapter;
    private final int mColCount = 2;
    private int mItemMargin;
    private int mContentScroll;
    private int mContentHeight;
    private int[] mItemTops = new int[0];
    private int[] mItemLefts = new int[0];

    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mLastMotionY;
    private boolean mIsBeingDragged;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public StaggeredGridView(Context context) {
        this(context, null);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(context);
        mItemMargin = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mContentScroll = 0;
        populate();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /** Index of the first item that shows (items are the children, in adapter order). */
    public int getFirstVisiblePosition() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getBottom() > 0) {
                return i;
            }
        }
        return 0;
    }

    private void populate() {
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    lp = generateDefaultLayoutParams();
                }
                addViewInLayout(child, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int colWidth = (width - getPaddingLeft() - getPaddingRight() - mItemMargin * (mColCount + 1)) / mColCount;
        int[] colBottoms = new int[mColCount];
        int count = getChildCount();
        mItemTops = new int[count];
        mItemLefts = new int[count];
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(colWidth, 0), MeasureSpec.EXACTLY), heightSpec);
            int col = 0;
            for (int c = 1; c < mColCount; c++) {
                if (colBottoms[c] < colBottoms[col]) {
                    col = c;
                }
            }
            mItemTops[i] = colBottoms[col] + mItemMargin;
            mItemLefts[i] = getPaddingLeft() + mItemMargin + col * (colWidth + mItemMargin);
            colBottoms[col] = mItemTops[i] + child.getMeasuredHeight();
        }
        int bottom = 0;
        for (int b : colBottoms) {
            bottom = Math.max(bottom, b);
        }
        mContentHeight = getPaddingTop() + bottom + mItemMargin + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = mContentHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mContentScroll = Math.max(0, Math.min(mContentScroll, getScrollRange()));
        layoutChildren();
    }

    private void layoutChildren() {
        for (int i = 0; i < getChildCount() && i < mItemTops.length; i++) {
            View child = getChildAt(i);
            int top = getPaddingTop() + mItemTops[i] - mContentScroll;
            child.layout(mItemLefts[i], top, mItemLefts[i] + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    private int getScrollRange() {
        return Math.max(0, mContentHeight - getHeight());
    }

    /** The items move instead of the view, so each child's top tells where it shows. */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        int newScroll = Math.max(0, Math.min(scrollY, getScrollRange()));
        if (newScroll != mContentScroll) {
            int delta = mContentScroll - newScroll;
            mContentScroll = newScroll;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetTopAndBottom(delta);
            }
            invalidate();
        }
    }

    private void scrollContentBy(int deltaY, boolean isTouchEvent) {
        overScrollBy(0, deltaY, 0, mContentScroll, 0, getScrollRange(), 0, 0, isTouchEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = ev.getY();
                mIsBeingDragged = !mScroller.isFinished();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getY() - mLastMotionY) > mTouchSlop) {
                    mIsBeingDragged = true;
                    mLastMotionY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastMotionY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                int deltaY = Math.round(mLastMotionY - ev.getY());
                if (!mIsBeingDragged && Math.abs(deltaY) > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                if (mIsBeingDragged && deltaY != 0) {
                    mLastMotionY = ev.getY();
                    scrollContentBy(deltaY, true);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        mScroller.fling(0, mContentScroll, 0, -velocity, 0, 0, 0, getScrollRange());
                        postInvalidateOnAnimation();
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int deltaY = mScroller.getCurrY() - mContentScroll;
            if (deltaY != 0) {
                scrollContentBy(deltaY, false);
            }
            postInvalidateOnAnimation();
        }
    }
}
