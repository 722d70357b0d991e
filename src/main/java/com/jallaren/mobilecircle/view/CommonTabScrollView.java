/*
 * Builds a tab strip over a pager by inflating one layout that holds a row of titles, a sliding
 * indicator bar and a RuleViewPager, then keeps the three in step. initTitle must run before the
 * title methods, because it creates the title TextViews and looks up the indicator. A title click
 * or a page change goes through setSelector, which recolours the titles, moves the pager and posts
 * a runnable on the launcher's handler. That runnable reports the index to the listener, and each
 * new selection cancels the pending one, so only the latest of a quick series is reported.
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

public class CommonTabScrollView extends LinearLayout implements
        View.OnClickListener {
    private LinearLayout mTabView;
    private LinearLayout mLinearLayout;
    private LayoutInflater mInflater;
    private RuleViewPager mViewPager;

    private String[] mTitles;
    /**
     * Static, so all instances share it; initTitle sets it to the title count, and widths divide
     * by it, e.g. 1080 px with three titles gives 360 px tabs.
     */
    private static int SHOW_TAB_COUNT = 3;
    private Context mContext;
    private LinearLayout mIndicatorRL;
    private int mTabWidth;
    private ArrayList<TextView> mTextViews;
    private RelativeLayout rl_top;
    private View line;
    private ImageView moveing_image;
    /**
     * Last page index given by onPageSelected; initTitle uses it to choose which title starts
     * highlighted.
     */
    private int position = 0;

    public int getPosition() {
        return position;
    }

    public CommonTabScrollView(Context context) {
        super(context, null);
        this.mContext = context;
        init();
    }

    public CommonTabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        mInflater = LayoutInflater.from(getContext());
        onInflate();
    }

    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    /**
     * Shifts the indicator by whole tab widths, e.g. page 2 with 360 px tabs gives 720 px; does
     * nothing until initTitle has found the indicator.
     */
    public void updateIndicator() {
        if (mIndicatorRL != null) {
            ViewCompat.setTranslationX(mIndicatorRL,
                    mViewPager.getCurrentItem() * mTabWidth);
        }
    }

    /**
     * Only changes the stored width; title views and the indicator already sized keep their old
     * width until initTitle runs again.
     */
    public void updateWidth(int measuredWidth) {
        mTabWidth = measuredWidth / SHOW_TAB_COUNT;
    }

    private void onInflate() {
        super.onFinishInflate();
        // Inflating with this as parent but without attaching gives the layout params that suit
        // this LinearLayout; the view is added explicitly further down.
        mTabView = (LinearLayout) mInflater.inflate(R.layout.common_tab_view,
                this, false);
        mViewPager = (RuleViewPager) mTabView.findViewById(R.id.pager);
        mLinearLayout = (LinearLayout) mTabView.findViewById(R.id.ll_main);
        line = (View) mTabView.findViewById(R.id.line);
        rl_top = (RelativeLayout) mTabView.findViewById(R.id.rl_top);
        Execute.setLayoutParams(rl_top, ViewGroup.LayoutParams.MATCH_PARENT, Setting.int75 + Setting.int3);
        Execute.setLayoutParams(line, ViewGroup.LayoutParams.MATCH_PARENT, Setting.int5);
        moveing_image = (ImageView) mTabView.findViewById(R.id.moveing_image);
        MobileCircle.setViewSize(moveing_image, 0, 55, 3, new int[] { 0, 0,
                0, 0 }, new int[] { 0, 0, 0, 0 });
        mViewPager.clearAnimation();
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The parameter shadows the field, hence the qualified name; the same selection
                // path as a click follows, so the listener is notified of swipes too.
                CommonTabScrollView.this.position = position;
                setSelector(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // The indicator tracks the swipe: (page + fraction) times tab width, e.g. halfway
                // from page 0 to 1 with 360 px tabs gives 180 px.
                ViewCompat.setTranslationX(mIndicatorRL, (position + positionOffset)
                        * mTabWidth);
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

    public void initTitle(String[] titleResources, int parentWidth) {
        SHOW_TAB_COUNT = titleResources.length;
        mTabWidth = parentWidth / SHOW_TAB_COUNT;
        // Looked up once and reused on later calls.
        if (mIndicatorRL == null) {
            mIndicatorRL = (LinearLayout) mTabView
                    .findViewById(R.id.rl_moveing_image);
        }
        RelativeLayout.LayoutParams indicatorlp = (RelativeLayout.LayoutParams) mIndicatorRL
                .getLayoutParams();
        indicatorlp.width = mTabWidth;
        indicatorlp.height = Setting.Ratio(3);
        indicatorlp.setMargins(0, 0, 0, 0);
        mIndicatorRL.setLayoutParams(indicatorlp);
        // Clears titles from an earlier call so repeated calls rebuild the row rather than append
        // to it.
        if (mLinearLayout.getChildCount() > 0) {
            mLinearLayout.removeAllViews();
        }
        mTitles = titleResources;
        mTextViews = new ArrayList<>();
        for (int i = 0; i < titleResources.length; i++) {
            TextView tv = (TextView) View.inflate(mContext, R.layout.textview,
                    null);
            tv.setText(titleResources[i]);
            tv.setWidth(mTabWidth);
            tv.setGravity(Gravity.CENTER);
            // The id is the tab index, which onClick passes straight to setSelector.
            tv.setId(i);
            tv.setOnClickListener(this);

            // Every title but the last gets a divider drawable on its right edge.
            if (i != titleResources.length - 1) {
                tv.setCompoundDrawables(
                        null,
                        null,
                        Execute.getCompoundDrawable(getContext(),
                                R.drawable.bg_line_normal, Setting.int2,
                                Setting.int70), null);
            }
            tv.setTextSize(Setting.RatioFont(16));
            mTextViews.add(tv);
            mLinearLayout.addView(tv);
        }
        // Re-highlights the remembered page; this also schedules a listener report.
        setSelector(position);
    }

    @Override
    public void onClick(View v) {
        setSelector(v.getId());
    }

    /**
     * When the page actually changes, setCurrentItem fires onPageSelected, which calls this method
     * again; the second call cancels and reposts the runnable, so still one report.
     */
    protected void setSelector(int index) {
        int i;
        if (mTitles != null) {
            // Titles beyond the tab views (setTexts allows them) have no tab to colour.
            for (i = 0; i < mTitles.length && i < mTextViews.size(); i++) {
                if (index == i) {
                    mTextViews.get(index).setTextColor(
                            mContext.getResources().getColor(R.color.red));
                    mViewPager.setCurrentItem(i);
                } else
                    mTextViews.get(i).setTextColor(Color.parseColor("#666666"));
            }
        }
        // Read by the runnable when it runs, so the report carries the most recent index.
        id = index;
        Launcher.getInstance(getContext()).getHandler()
                .removeCallbacks(runnable);
        // The first selection is reported at once, later ones after a delay
        if (isFrist) {
            isFrist = false;
            Launcher.getInstance(getContext()).getHandler().post(runnable);
        } else {
            Launcher.getInstance(getContext()).getHandler()
                    .postDelayed(runnable, 400);
        }
    }

    int id;

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a pending report so the listener is not called after the view leaves the window.
        super.onDetachedFromWindow();
        Launcher.getInstance(getContext()).getHandler()
                .removeCallbacks(runnable);
    }

    /**
     * Stays true only until the first selection made through either setSelector or
     * setViewPageIndex.
     */
    private boolean isFrist = true;

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // With no listener set, the selection is dropped.
            if (mListener != null) {
                mListener.onTabSelected(id);
            }
            Launcher.getInstance(getContext()).getHandler()
                    .removeCallbacks(runnable);
        }
    };
    TabChangeListener mListener;

    public void setTabChangeListener(TabChangeListener listener) {
        mListener = listener;
    }

    /**
     * Needs initTitle to have run, since it reads mTextViews; titles past the existing views are
     * stored but not shown.
     */
    public void setTexts(String[] titleResources) {
        mTitles = titleResources;
        for (int i = 0; i < mTitles.length; i++) {
            if (i < mTextViews.size())
                mTextViews.get(i).setText(mTitles[i]);
        }
    }

    /**
     * mTitles holds the caller's array from initTitle or setTexts, so this write changes that
     * array too.
     */
    public void updateText(int position, String text) {
        if (position < mTextViews.size())
            mTextViews.get(position).setText(text);
        if (position < mTitles.length) {
            mTitles[position] = text;
        }
    }

    public interface TabChangeListener {
        void onTabSelected(int which);
    }

    /**
     * Same flow as setSelector with other colours, but it does not set id: the report carries the
     * id last stored by setSelector, which onPageSelected refreshes only when the page changes.
     */
    public void setViewPageIndex(int index) {
        int i;
        if (mTitles != null) {
            for (i = 0; i < mTitles.length && i < mTextViews.size(); i++) {
                if (index == i) {
                    mTextViews.get(index).setTextColor(
                            Color.parseColor("#f9514e"));
                    mViewPager.setCurrentItem(index);
                } else
                    mTextViews.get(i).setTextColor(Color.parseColor("#3e3e3e"));
            }
        }
        Launcher.getInstance(getContext()).getHandler()
                .removeCallbacks(runnable);
        if (isFrist) {
            isFrist = false;
            Launcher.getInstance(getContext()).getHandler().post(runnable);
        } else {
            Launcher.getInstance(getContext()).getHandler()
                    .postDelayed(runnable, 400);
        }
    }
}
