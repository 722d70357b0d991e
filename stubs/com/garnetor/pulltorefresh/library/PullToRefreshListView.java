// Stand-in for the Android-PullToRefresh library's PullToRefreshListView (held by the app under its
// own package name): pull-to-refresh around a ListView. Like the library, the list gets an empty
// header row (and an empty footer row once it has an adapter), so item positions start at 1.
package com.garnetor.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    private FrameLayout mLvFooterLoadingFrame;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new InternalListView(context, attrs);
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    protected void handleStyledAttributes() {
        FrameLayout header = new FrameLayout(getContext());
        View headerSpace = new View(getContext());
        headerSpace.setVisibility(View.GONE);
        header.addView(headerSpace);
        mRefreshableView.addHeaderView(header, null, false);

        mLvFooterLoadingFrame = new FrameLayout(getContext());
        View footerSpace = new View(getContext());
        footerSpace.setVisibility(View.GONE);
        mLvFooterLoadingFrame.addView(footerSpace);
    }

    class InternalListView extends ListView {
        private boolean mAddedLvFooter = false;

        InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            if (mLvFooterLoadingFrame != null && !mAddedLvFooter) {
                addFooterView(mLvFooterLoadingFrame, null, false);
                mAddedLvFooter = true;
            }
            super.setAdapter(adapter);
        }
    }
}
