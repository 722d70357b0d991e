/*
 * Builds a tab strip above a RuleViewPager inflated from a layout. initTitle creates one
 * equal-width text tab per title and sizes a sliding indicator, and the pager's page callbacks
 * slide that indicator and recolor the tabs. Tab clicks and page changes both pass through
 * setSelector, which colors the chosen tab, moves the pager and schedules a TabChangeListener
 * callback on the launcher handler, so quick successive changes report only the last index.
 * initTitle must run before setTexts, updateText or updateIndicator, since it creates the tab
 * views and locates the indicator.
 */
package com.jallaren.mobilecircle.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.MobileCircle;
import com.garnetor.control.RuleViewPager;

import java.util.ArrayList;

public class TabScrollView extends LinearLayout implements View.OnClickListener {
    /**
     * Static, so the count last passed to initTitle is shared by every instance.
     */
    private static int SHOW_TAB_COUNT = 3;
    private Context mContext;
    private LinearLayout mTabView;
    private RuleViewPager mViewPager;
    private LinearLayout mLinearLayout;
    private RelativeLayout rl_top;
    private LinearLayout mIndicatorRL;
    private ImageView moveing_image;
    private int mTabWidth; // item的宽
    private String[] mTitles;
    private ArrayList<TextView> mTextViews;
    /**
     * Last page reported by onPageSelected; initTitle reapplies it after rebuilding the tabs.
     */
    private int position = 0;

    private LayoutInflater mInflater;

    public TabScrollView(Context context) {
        super(context, null);
        mContext = context;

        init();
    }

    public TabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        mInflater = LayoutInflater.from(getContext());
        onInflate();
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    /**
     * Snaps the indicator to the current page, e.g. page 2 with 240 px tabs gives 480 px.
     */
    public void updateIndicator() {
        ViewCompat.setTranslationX(mIndicatorRL, mViewPager.getCurrentItem() * mTabWidth);
    }

    /**
     * Inflates the tab layout without attaching it, caches its views, and sizes the top bar, tab
     * row and moving image through MobileCircle before adding the layout to this view.
     */
    private void onInflate() {
        super.onFinishInflate();
        mTabView = (LinearLayout) mInflater.inflate(R.layout.tab_view_theme, this, false);
        mViewPager = (RuleViewPager) mTabView.findViewById(R.id.pager);
        mLinearLayout = (LinearLayout) mTabView.findViewById(R.id.ll_main);
        rl_top = (RelativeLayout) mTabView.findViewById(R.id.rl_top);
        moveing_image = (ImageView) mTabView.findViewById(R.id.moveing_image);
        MobileCircle.setViewSize(rl_top, 0, 0, 38, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
        MobileCircle.setViewSize2(mLinearLayout, 0, 0, 35, new int[]{0, 0, 0, 0}, new int[]{0, 3, 0, 0});
        MobileCircle.setViewSize(moveing_image, 0, 55, 35, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
        mViewPager.clearAnimation();

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int selectedPosition) {
                position = selectedPosition;
                setSelector(selectedPosition);


            }

            @Override
            public void onPageScrolled(int scrolledPosition, float positionOffset, int positionOffsetPixels) {
                // Tracks the finger between pages: position 1 at offset 0.5 with 240 px tabs moves
                // the indicator to 360 px.
                ViewCompat.setTranslationX(mIndicatorRL, (scrolledPosition + positionOffset) * mTabWidth);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        addView(mTabView);
        super.onFinishInflate();
    }

    public RuleViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * width is the full strip width, split evenly, so 720 with three titles gives 240 px tabs;
     * titles must hold at least one entry because its length is the divisor.
     */
    public void initTitle(String[] titles, int width) {
        SHOW_TAB_COUNT = titles.length;
        mTabWidth = width / SHOW_TAB_COUNT;

        if (mIndicatorRL == null) {
            mIndicatorRL = (LinearLayout) mTabView.findViewById(R.id.rl_moveing_image);
        }
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mIndicatorRL.getLayoutParams();
        mParams.width = mTabWidth;
        mParams.height = Setting.Ratio(35);
        mParams.setMargins(0, Setting.Ratio(3), 0, 0);
        mIndicatorRL.setLayoutParams(mParams);

        // Clears tabs from a previous call so repeated calls do not stack rows.
        if (mLinearLayout.getChildCount() > 0) {
            mLinearLayout.removeAllViews();
        }

        mTitles = titles;
        mTextViews = new ArrayList<TextView>();
        for (int i = 0; i < titles.length; i++) {
            TextView textView = (TextView) View.inflate(mContext, R.layout.textview, null);
            textView.setText(titles[i]);
            textView.setWidth(mTabWidth);
            textView.setGravity(Gravity.CENTER);
            // The view id equals the tab index, which onClick passes straight to setSelector.
            textView.setId(i);
            textView.setOnClickListener(this);
            textView.setTextSize(Setting.RatioFont(14));
            mTextViews.add(textView);
            mLinearLayout.addView(textView);
        }
        // Reapplies the last selected page; if titles shrank below that index, no tab is marked.
        setSelector(position);
    }

    /**
     * setSelector moves the pager, and when the page actually changes, onPageSelected updates
     * position and calls setSelector again for the same index.
     */
    @Override
    public void onClick(View v) {
        setSelector(v.getId());
    }

    /**
     * 设置字体颜色
     *
     * @param i
     */
    protected void setSelector(int i) {
        // Only tabs present in both mTitles and mTextViews are visited; an index outside that
        // range leaves every tab grey and the pager where it was.
        if (mTitles != null) {
            for (int j = 0; j < mTitles.length && j < mTextViews.size(); j++) {
                if (i == j) {
                    mTextViews.get(i).setTextColor(mContext.getResources().getColor(R.color.color_launcher_blue));
                    mViewPager.setCurrentItem(j);
                } else {
                    mTextViews.get(j).setTextColor(Color.parseColor("#666666"));
                }
            }
        }
        // Notification is debounced: any pending run is cancelled, the first call ever posts at
        // once and later ones wait 400 ms, so only the last of quick successive selections reaches
        // the listener.
        id = i;
        Launcher.getInstance(getContext()).getHandler().removeCallbacks(runnable);
        if (isFrist) {
            isFrist = false;
            Launcher.getInstance(getContext()).getHandler().post(runnable);
        } else {
            Launcher.getInstance(getContext()).getHandler().postDelayed(runnable, 400);
        }
    }

    private boolean isFrist = true;

    /**
     * Reads id when it runs, so it reports the newest index rather than the one current at
     * posting.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (mListener != null) {
                mListener.onTabSelected(id);
            }
            // Drops any other queued copy of this runnable.
            Launcher.getInstance(getContext()).getHandler().removeCallbacks(this);
        }
    };

    int id;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending notification and drops the listener; after reattaching, the listener
        // must be set again.
        Launcher.getInstance(getContext()).getHandler().removeCallbacks(runnable);
        setTabChangeListener(null);
    }

    TabChangeListener mListener;

    public interface TabChangeListener {
        void onTabSelected(int id);
    }

    public void setTabChangeListener(TabChangeListener listener) {
        mListener = listener;
    }

    /**
     * Keeps the given array itself and renames only as many tabs as exist; extra titles are stored
     * but not shown.
     */
    public void setTexts(String[] title) {
        mTitles = title;
        for (int i = 0; i < mTitles.length; i++) {
            if (i < mTextViews.size())
                mTextViews.get(i).setText(mTitles[i]);
        }
    }

    /**
     * Only upper bounds are checked; the write goes into the stored array, which is the one passed
     * to initTitle or setTexts.
     */
    public void updateText(int i, String str) {
        if (i < mTextViews.size())
            mTextViews.get(i).setText(str);
        if (i < mTitles.length)
            mTitles[i] = str;
    }
}
