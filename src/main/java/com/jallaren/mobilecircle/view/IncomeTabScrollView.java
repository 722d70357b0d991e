/*
 * Hosts a RuleViewPager under a row of title tabs, with an indicator bar that slides beneath the
 * selected title. The constructors inflate the layout and register the pager's page listener.
 * initTitle must run next: it builds one TextView per title and sizes the indicator. A tab click,
 * a page change or setViewPageIndex recolours the titles and moves the pager. It then posts one
 * shared runnable on the launcher handler, which reports the stored id to the TabChangeListener.
 * The first report goes out at once and later ones after 400 ms, and each new selection cancels
 * any pending report.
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
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.RuleViewPager;

import java.util.ArrayList;

/**
 * Tab标题下线移动
 *
 */
public class IncomeTabScrollView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private LinearLayout mTabView, mLinearLayout;
    private int position = 0;
    private ImageView moveing_image;
    private RuleViewPager mViewPager;
    private RelativeLayout rl_top;
    private String[] mTitles;

    /**
     * Static, so initTitle in any instance changes the divisor that updateWidth uses in every
     * instance.
     */
    private static int SHOW_TAB_COUNT = 2;
    private LayoutInflater mInflater;


    /**
     * Width of one tab in pixels, used both as the indicator width and as its step per page. For
     * example, 720 px over 3 titles gives 240, so page 2 puts the indicator at 480.
     */
    private int mTabWidth;

    public IncomeTabScrollView(Context context) {
        super(context, null);
        this.mContext = context;
        init();
    }

    public IncomeTabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public int getPosition() {
        return position;
    }

    private void init() {
        mInflater = LayoutInflater.from(getContext());
        onInflate();
    }

    @Override
    public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    /**
     * 标题下方的指示线
     *
     */
    private LinearLayout mIndicatorRL;

    /**
     * Does nothing until initTitle has looked up the indicator.
     */
    public void updateIndicator() {
        if (mIndicatorRL != null)
            ViewCompat.setTranslationX(mIndicatorRL, mViewPager.getCurrentItem() * mTabWidth);
    }

    /**
     * Recomputes only the step; the title and indicator widths set by initTitle keep their old
     * size.
     */
    public void updateWidth(int width) {
        this.mTabWidth = width / SHOW_TAB_COUNT;
    }

    /**
     * Runs from the constructors, so the pager and title row exist before any public method is
     * called. The layout is inflated with attachToRoot false and then attached by addView.
     */
    private void onInflate() {
        super.onFinishInflate();
        mTabView = (LinearLayout) mInflater.inflate(R.layout.income_tab_view, this, false);
        mViewPager = (RuleViewPager) mTabView.findViewById(R.id.pager);
        mLinearLayout = (LinearLayout) mTabView.findViewById(R.id.ll_main);
        rl_top = (RelativeLayout) mTabView.findViewById(R.id.rl_top);
        Execute.setLayoutParams(rl_top, ViewGroup.LayoutParams.MATCH_PARENT, Setting.int75 + Setting.int3);
        moveing_image = (ImageView) mTabView.findViewById(R.id.moveing_image);

        MobileCircle.setViewSize(moveing_image, 0, 80, 2, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});


        mViewPager.clearAnimation();
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int selectedPosition) {
                position = selectedPosition;
                setSelector(position);
            }

            @Override
            public void onPageScrolled(int scrolledPosition, float positionOffset, int positionOffsetPixels) {
                // Follows the drag continuously. Halfway from page 0 to page 1 with mTabWidth 240
                // gives 0.5 * 240 = 120 px.
                if (mIndicatorRL != null)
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

    public void initTitle(String[] mTitles, int totalWidth) {
        // The tab count follows the title count, so an empty array makes the next line divide by
        // zero.
        SHOW_TAB_COUNT = mTitles.length;
        this.mTabWidth = totalWidth / SHOW_TAB_COUNT;
        // The indicator is looked up only here, so a page scroll before the first call does not
        // move it.
        if (mIndicatorRL == null)
            mIndicatorRL = (LinearLayout) mTabView.findViewById(R.id.rl_moveing_image);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIndicatorRL.getLayoutParams();
        layoutParams.width = mTabWidth;
        layoutParams.height = Setting.Ratio(3);
        layoutParams.setMargins(0, 0, 0, 0);
        mIndicatorRL.setLayoutParams(layoutParams);
        // Clearing the old titles lets initTitle be called again with a new set.
        if (mLinearLayout.getChildCount() > 0)
            mLinearLayout.removeAllViews();
        this.mTitles = mTitles;
        mTextViews = new ArrayList<TextView>();
        for (int i = 0; i < mTitles.length; i++) {
            TextView tv = (TextView) View.inflate(mContext, R.layout.textview, null);
            tv.setText(mTitles[i]);
            tv.setTextColor(Color.parseColor("#3e3e3e"));
            tv.setWidth(mTabWidth);
            tv.setGravity(Gravity.CENTER);
            // The view id is the tab index, which onClick hands straight to setSelector.
            tv.setId(i);
            tv.setOnClickListener(this);
            tv.setTextSize(Setting.RatioFont(16));
            mTextViews.add(tv);
            mLinearLayout.addView(tv);
        }
        // Reapplies the remembered position, so the highlight survives a rebuild.
        setSelector(position);
    }

    private ArrayList<TextView> mTextViews;

    public void onClick(View v) {
        setSelector(v.getId());
    }

    /**
     * Last index given to setSelector, read by the runnable when it finally runs.
     */
    int id;

    /**
     * 设置选中效果
     */
    protected void setSelector(int id) {
        if (mTitles != null) {
            for (int i = 0; i < mTitles.length && i < mTextViews.size(); i++) {
                if (id == i) {
                    mTextViews.get(id).setTextColor(Color.parseColor("#f9514e"));
                    // Changing the page fires onPageSelected, which calls setSelector again. The
                    // removeCallbacks below keeps that repeat from queuing a second report.
                    mViewPager.setCurrentItem(i);
                } else {
                    mTextViews.get(i).setTextColor(Color.parseColor("#3e3e3e"));
                }
            }
        }
        this.id = id;
        // Cancelling first means several selections within 400 ms yield one report, carrying the
        // last id.
        Launcher.getInstance(getContext()).getHandler().removeCallbacks(runnable);
        if (isFrist) {
            isFrist = false;
            Launcher.getInstance(getContext()).getHandler().post(runnable);
        } else {
            Launcher.getInstance(getContext()).getHandler().postDelayed(runnable, 400);
        }
    }

    /**
     * Only the first selection, through either setSelector or setViewPageIndex, is reported
     * without delay.
     */
    private boolean isFrist = true;
    Runnable runnable = new Runnable() {
        public void run() {
            if (mListener != null)
                mListener.onTabSelected(id);
            Launcher.getInstance(getContext()).getHandler().removeCallbacks(this);
        }
    };

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending report so the listener is not called after the view leaves the window.
        Launcher.getInstance(getContext()).getHandler().removeCallbacks(runnable);
    }

    TabChangeListener mListener;

    public void setTabChangeListener(TabChangeListener listener) {
        this.mListener = listener;
    }

    public interface TabChangeListener {
        void onTabSelected(int postion);
    }

    /**
     * Relabels the existing TextViews without rebuilding them; titles beyond the built views are
     * stored but not shown.
     */
    public void setTexts(String[] texts) {
        this.mTitles = texts;
        for (int i = 0; i < mTitles.length; i++) {
            if (i < mTextViews.size())
                mTextViews.get(i).setText(mTitles[i]);
        }
    }

    /**
     * Each bound is checked on its own, so an index past one collection still updates the other.
     */
    public void updateText(int position, String text) {
        if (position < mTextViews.size())
            mTextViews.get(position).setText(text);
        if (position < mTitles.length)
            mTitles[position] = text;
    }


    /**
     * Works like setSelector but leaves id unchanged, so the scheduled report carries the
     * previously stored id.
     */
    public void setViewPageIndex(int index) {
        if (mTitles != null) {
            for (int i = 0; i < mTitles.length && i < mTextViews.size(); i++) {
                if (index == i) {
                    mTextViews.get(index).setTextColor(Color.parseColor("#f9514e"));
                    mViewPager.setCurrentItem(index);
                } else {
                    mTextViews.get(i).setTextColor(Color.parseColor("#3e3e3e"));
                }
            }
        }
        Launcher.getInstance(getContext()).getHandler().removeCallbacks(runnable);
        if (isFrist) {
            isFrist = false;
            Launcher.getInstance(getContext()).getHandler().post(runnable);
        } else {
            Launcher.getInstance(getContext()).getHandler().postDelayed(runnable, 400);
        }
    }
}
