// Stand-in for the Android-PullToRefresh library's LoadingLayout (held by the app under its own
// package name): the header or footer shown while pulling, with a label, an optional "last updated"
// line and a spinner while refreshing.
package com.garnetor.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class LoadingLayout extends FrameLayout implements ILoadingLayout {
    private final TextView mHeaderText;
    private final TextView mSubHeaderText;
    private final ProgressBar mProgress;

    private final CharSequence mPullLabel;

    LoadingLayout(Context context, PullToRefreshBase.Mode mode) {
        super(context);
        mPullLabel = mode == PullToRefreshBase.Mode.PULL_FROM_END ? "上拉加载更多" : "下拉刷新";

        LinearLayout inner = new LinearLayout(context);
        inner.setOrientation(LinearLayout.HORIZONTAL);
        inner.setGravity(Gravity.CENTER_VERTICAL);

        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(View.GONE);
        inner.addView(mProgress);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(context, 8);
        texts.setPadding(pad, 0, pad, 0);
        mHeaderText = new TextView(context);
        mHeaderText.setTextColor(Color.GRAY);
        mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mSubHeaderText = new TextView(context);
        mSubHeaderText.setTextColor(Color.GRAY);
        mSubHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mSubHeaderText.setVisibility(View.GONE);
        texts.addView(mHeaderText);
        texts.addView(mSubHeaderText);
        inner.addView(texts);

        addView(inner, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        reset();
    }

    static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Height the layout is given, and the distance a pull must reach to refresh. */
    static int size(Context context) {
        return dp(context, 60);
    }

    void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
    }

    void releaseToRefresh() {
        mHeaderText.setText("松开刷新");
    }

    void refreshing() {
        mHeaderText.setText("正在加载…");
        mProgress.setVisibility(View.VISIBLE);
    }

    void reset() {
        mHeaderText.setText(mPullLabel);
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubHeaderText.setText(label);
        mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

}
