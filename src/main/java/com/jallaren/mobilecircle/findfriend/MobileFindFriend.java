/*
 * Hosts three pages, a NearbyListControl, a ShakeViewControl and a DriftBottleControl, in a
 * ViewPager inside a SuperWindow, with three text tabs below it. Each page is created once and
 * stored in two parallel lists: its view feeds the pager adapter and its controller receives
 * lifecycle calls. Page changes, from a swipe or a tab click, go through onPageSelected into
 * switchTab, which resumes the new page, pauses the old one and restyles the tabs. Closing the
 * window runs destory, which calls onDestroy on each page and drops both lists.
 */
package com.jallaren.mobilecircle.findfriend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.MobileCircle;
import com.jallaren.mobilecircle.MobileCircleBasePageInterface;
import com.jallaren.mobilecircle.adapter.MyPagerAdapter;
import com.jallaren.ad.ToastUtils;

import java.util.ArrayList;

public class MobileFindFriend extends SuperWindow {

    private Context context;
    public View mView;
    private TextView mBtn_1, mBtn_2, mBtn_3;
    private ViewPager mPager;// declare ViewPager object
    private MyPagerAdapter mPagerAdapter;
    /**
     * Parallel lists: entry i of both is the same page, matching pager position i and tab button i
     * + 1.
     */
    private ArrayList<View> viewContainter = new ArrayList<View>();// save View
    private ArrayList<MobileCircleBasePageInterface> viewControlContainter = new ArrayList<MobileCircleBasePageInterface>();
    /**
     * Pager position of the page currently resumed; switchTab updates it and onResume reads it.
     */
    private int curIndex = 0;

    public MobileFindFriend(Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context = context;
        setLayoutParams(lp);
        mView = LayoutInflater.from(context).inflate(R.layout.view_findfriend, null);

        MobileCircle.setViewSize2((LinearLayout) mView.findViewById(R.id.ll_bottom), 0, 0, 0, new int[] { 0, 0, 0, 0 }, new int[] { 10,
                10, 10, 10 });

        mBtn_1 = (TextView) mView.findViewById(R.id.btn_1);
        MobileCircle.setViewSize(mBtn_1, 14, 0, 0,
                new int[] { 0, 0, 0, 0 }, new int[] { 0, 0, 0, 0 });
        mBtn_2 = (TextView) mView.findViewById(R.id.btn_2);
        MobileCircle.setViewSize(mBtn_2, 14, 0, 0,
                new int[] { 0, 0, 0, 0 }, new int[] { 0, 0, 0, 0 });
        mBtn_3 = (TextView) mView.findViewById(R.id.btn_3);
        MobileCircle.setViewSize(mBtn_3, 14, 0, 0,
                new int[] { 0, 0, 0, 0 }, new int[] { 0, 0, 0, 0 });
        mPager = (ViewPager) mView.findViewById(R.id.pager);
        // initViews must fill both lists before switchTab(0) reads index 0 and before the adapter
        // is built from viewContainter.
        initViews(lp);
        switchTab(0);
        mPagerAdapter = new MyPagerAdapter(viewContainter);
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switchTab(position);
            }

        });
        // Tab clicks only move the pager; the page switch itself runs when the pager reports the
        // selection through onPageSelected.
        mBtn_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(0);
            }
        });
        mBtn_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(1);
            }
        });
        mBtn_3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(2);
            }
        });
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        setLayoutParams(lp);
        rcWnd = Setting.GetRect(lp);
        if (mView != null) {
            this.removeAllViews();
            addView(mView, new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
        }
    }

    private void initViews(AbsoluteLayout.LayoutParams lp) {
        MobileCircleBasePageInterface mbfi = null;
        // Builds the pages in pager order, each with the window's layout params; only the shake
        // page also gets refreView right after onCreate.
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                mbfi = new NearbyListControl(context, lp);
                mbfi.onCreate();
            } else if (i == 1) {
                mbfi = new ShakeViewControl(context, lp);
                mbfi.onCreate();
                mbfi.refreView();
            } else if (i == 2) {
                mbfi = new DriftBottleControl(context, lp);
                mbfi.onCreate();
            }
            if (mbfi != null) {
                viewContainter.add(mbfi.getView());
                viewControlContainter.add(mbfi);
            }
        }
    }

    private void switchTab(int newIndex) {
        // Resumes the incoming page before pausing the outgoing one, then updates curIndex and the
        // tab styling.
        viewControlContainter.get(newIndex).onResume();
        viewControlContainter.get(curIndex).onPause();
        curIndex = newIndex;
        setTabBg(curIndex);
    }

    private void setTabBg(int index) {
        // The selected tab gets green text #09C566 and its pressed icon, and the other two get
        // grey #999999 and their normal icons.
        Drawable drawable1 = null;
        Drawable drawable2 = null;
        Drawable drawable3 = null;
        if (index == 0) {
            mBtn_1.setTextColor(Color.parseColor("#09C566"));
            mBtn_2.setTextColor(Color.parseColor("#999999"));
            mBtn_3.setTextColor(Color.parseColor("#999999"));
            drawable1 = context.getResources().getDrawable(R.drawable.nearby_pressed);
            drawable2 = context.getResources().getDrawable(R.drawable.shake_normal);
            drawable3 = context.getResources().getDrawable(R.drawable.drift_bottle_normal);
        } else if (index == 1) {
            mBtn_1.setTextColor(Color.parseColor("#999999"));
            mBtn_2.setTextColor(Color.parseColor("#09C566"));
            mBtn_3.setTextColor(Color.parseColor("#999999"));
            drawable1 = context.getResources().getDrawable(R.drawable.nearby_normal);
            drawable2 = context.getResources().getDrawable(R.drawable.shake_pressed);
            drawable3 = context.getResources().getDrawable(R.drawable.drift_bottle_normal);
        } else if (index == 2) {
            mBtn_1.setTextColor(Color.parseColor("#999999"));
            mBtn_2.setTextColor(Color.parseColor("#999999"));
            mBtn_3.setTextColor(Color.parseColor("#09C566"));
            drawable1 = context.getResources().getDrawable(R.drawable.nearby_normal);
            drawable2 = context.getResources().getDrawable(R.drawable.shake_normal);
            drawable3 = context.getResources().getDrawable(R.drawable.drift_bottle_pressed);
        }
        // setCompoundDrawables draws with the bounds already set on the drawable, so each icon is
        // first sized to its minimum width and height; a drawable's default bounds are empty.
        // Icons go in the top slot, above the tab text.
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        mBtn_1.setCompoundDrawables(null, drawable1, null, null);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        mBtn_2.setCompoundDrawables(null, drawable2, null, null);
        drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
        mBtn_3.setCompoundDrawables(null, drawable3, null, null);
    }

    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
        // Page teardown runs after the base close handling.
        destory();
    }

    @Override
    public void destory() {
        // After this method both lists are null, so switchTab and onResume must not be called
        // again, since both read viewControlContainter.
        if (viewControlContainter != null && viewControlContainter.size() > 0) {
            for (int i = 0; i < viewControlContainter.size(); i++) {
                viewControlContainter.get(i).onDestroy();
            }
        }
        if (viewControlContainter != null) {
            viewControlContainter.clear();
            viewControlContainter = null;
        }
        if (viewContainter != null) {
            viewContainter.clear();
            viewContainter = null;
        }
        mPagerAdapter = null;
        removeAllViews();
    }

    @Override
    public void FireSpecialOperate() {
        // Two-step close: the first call shows a press-again toast and sets isCanclose, and the
        // next call closes the window. Nothing here resets the flag.
        if (isCanclose) {
            Close();
        } else {
            ToastUtils.showLongToast(R.string.wnd_back_again);
            isCanclose = true;
        }
    }

    @Override
    public void onResume() {
        // Only the shake page at position 1 is resumed when the window resumes; any other current
        // page gets no call here.
        if (curIndex == 1) {
            viewControlContainter.get(1).onResume();
        }
    }
}
