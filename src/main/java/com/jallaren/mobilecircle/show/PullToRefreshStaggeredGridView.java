/*
 * Adapts a StaggeredGridView to the pull-to-refresh base class. The base asks this class for the
 * inner view and the scroll direction, and asks whether the grid rests at its top or bottom edge
 * before a pull may start. On API 9 and above the grid is an inner subclass whose overScrollBy
 * also reports overscroll to OverscrollHelper, so edge flings can feed the pull behaviour. Every
 * constructor installs a shared listener that does nothing, so a refresh causes no work until a
 * caller sets its own listener.
 */
package com.jallaren.mobilecircle.show;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.jallaren.R;
import com.garnetor.pulltorefresh.library.OverscrollHelper;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {


    /**
     * A single static no-op instance is shared by every grid created through any of the
     * constructors.
     */
    private static final OnRefreshListener<StaggeredGridView> defaultOnRefreshListener = new OnRefreshListener<StaggeredGridView>() {
        @Override
        public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {

        }
    };

    public PullToRefreshStaggeredGridView(Context context) {
        super(context);
        setOnRefreshListener(defaultOnRefreshListener);
    }

    public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(defaultOnRefreshListener);
    }

    public PullToRefreshStaggeredGridView(Context context, Mode mode) {
        super(context, mode);
        setOnRefreshListener(defaultOnRefreshListener);
    }

    public PullToRefreshStaggeredGridView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        setOnRefreshListener(defaultOnRefreshListener);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
        StaggeredGridView gridView;
        // GINGERBREAD is API 9, where View.overScrollBy exists; older devices get the plain grid
        // with no overscroll hook.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            gridView = new InternalStaggeredGridViewSDK9(context, attrs);
        } else {
            gridView = new StaggeredGridView(context, attrs);
        }
        // The fixed id gives the grid a stable identity, which Android's per-view state saving is
        // keyed on.
        gridView.setId(R.id.gridview);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull from the top is allowed only when adapter item 0 is the first visible item and
        // its top edge is not above the grid. An empty grid has no child 0 and is never ready.
        View firstVisibleChild = getRefreshableView().getChildAt(0);
        return getRefreshableView().getFirstVisiblePosition() == 0 && firstVisibleChild != null
                && firstVisibleChild.getTop() >= 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        int lastItemPosition = getRefreshableView().getChildCount() - 1;
        View lastVisibleChild = getRefreshableView().getChildAt(lastItemPosition);

        // Example: first visible position 10 with 5 laid-out children against an adapter count of
        // 15 gives 15 >= 15, so the bottom edge is then checked. An adapter must be set, because
        // its count is read without a null check.
        boolean isReady = (getRefreshableView().getFirstVisiblePosition() + getRefreshableView().getChildCount()) >= getRefreshableView()
                .getAdapter().getCount();
        if (isReady && lastVisibleChild != null) {
            // Even with the last item laid out, a pull from the bottom waits until that item's
            // bottom edge fits inside the grid's height.
            isReady = lastVisibleChild.getBottom() <= getRefreshableView().getHeight();
        } else {
            isReady = false;
        }

        return isReady;
    }

    @Override
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
        super.onPtrRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPtrSaveInstanceState(Bundle saveState) {
        super.onPtrSaveInstanceState(saveState);
    }

    /**
     * This is an inner, non-static class because it needs the enclosing pull view to pass to
     * OverscrollHelper.
     */
    final class InternalStaggeredGridViewSDK9 extends StaggeredGridView {
        static final int OVERSCROLL_FUZZY_THRESHOLD = 2;
        static final float OVERSCROLL_SCALE_FACTOR = 1.5F;

        public InternalStaggeredGridViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
        
        protected void setSelectionInt(int position) {
        	throw new AbstractMethodError();
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                       int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

            // The superclass runs first, so normal overscroll handling and its return value are
            // kept and the helper only adds the pull response.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            OverscrollHelper.overScrollBy(PullToRefreshStaggeredGridView.this, deltaX, scrollX, deltaY, getScrollRange(),
                    isTouchEvent);

            return returnValue;
        }

        /**
         * The range is the first child's height minus the grid's height less vertical padding,
         * floored at 0. Example: a child of 1200, a height of 1000 and paddings of 20 and 30 give
         * 1200 - 950 = 250. With no children the range is 0.
         */
        private int getScrollRange() {
            int scrollRange = 0;
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                scrollRange = Math.max(0, child.getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop()));
            }
            return scrollRange;
        }
    }

}
