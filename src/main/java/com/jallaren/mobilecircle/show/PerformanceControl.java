/*
 * Builds a performance page from an inflated layout holding two line charts, two column bars and
 * six value labels. Each call to updateView takes one memory reading and one CPU reading. It
 * shifts a 60-sample window for each, hands the windows to the charts, and sets each column bar to
 * a whole percent. The lifecycle callbacks of the page interface are empty, so the page changes
 * only when a caller invokes updateView, at whatever rate it chooses.
 */
package com.jallaren.mobilecircle.show;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.mobilecircle.MobileCircle;
import com.jallaren.mobilecircle.MobileCircleBasePageInterface;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.garnetor.mobiletool.StringUtil;

import java.util.ArrayList;

public class PerformanceControl implements MobileCircleBasePageInterface {

    private View mRootView;
    private Context context;
    private AbsoluteLayout.LayoutParams lp;
    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        this.lp=lp;
    }

    /**
     * As updateView uses them, the views without a suffix show CPU and the views with suffix 1
     * show memory.
     */
    private ColumnView mColumnView;
    private CardiographView mCardiographView;
    private ColumnView mColumnView1;
    private CardiographView mCardiographView1;
    private TextView mTv_left1, mTv_reght1, mTv_left2, mTv_reght2, mTv_left3, mTv_reght3;

    public PerformanceControl(Context context,AbsoluteLayout.LayoutParams lp) {
        this.context=context;
        this.lp=lp;
        // The layout is inflated with no parent, so it is attached only where a caller places the
        // view returned by getView().
        mRootView = View.inflate(context, R.layout.view_taskmanager_performance, null);
        mColumnView = (ColumnView) mRootView.findViewById(R.id.columnView);
        mCardiographView = (CardiographView) mRootView.findViewById(R.id.cardiographView);

        mColumnView1 = (ColumnView) mRootView.findViewById(R.id.columnView1);
        mCardiographView1 = (CardiographView) mRootView.findViewById(R.id.cardiographView1);

        mTv_left1 = (TextView) mRootView.findViewById(R.id.tv_left1);
        // All six value labels get the same sizing call before any text is set on them.
        MobileCircle.setViewSize2(mTv_left1, 12, 0,0, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
        mTv_reght1 = (TextView) mRootView.findViewById(R.id.tv_reght1);
        MobileCircle.setViewSize2(mTv_reght1, 12, 0,0, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
        mTv_left2 = (TextView) mRootView.findViewById(R.id.tv_left2);
        MobileCircle.setViewSize2(mTv_left2, 12, 0,0, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
        mTv_reght2 = (TextView) mRootView.findViewById(R.id.tv_reght2);
        MobileCircle.setViewSize2(mTv_reght2, 12, 0,0, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
        mTv_left3 = (TextView) mRootView.findViewById(R.id.tv_left3);
        MobileCircle.setViewSize2(mTv_left3, 12, 0,0, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
        mTv_reght3 = (TextView) mRootView.findViewById(R.id.tv_reght3);
        MobileCircle.setViewSize2(mTv_reght3, 12, 0,0, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});

        mTv_left1.setText(context.getString(R.string.performance_info_content));
        // This two-line label lines up with the two values that updateView writes into mTv_reght2.
        mTv_left2.setText("分页数\n未分页");
        mTv_left3.setText(context.getString(R.string.phone_info_content));
        // Device details are read once here and are not refreshed by updateView.
        mTv_reght3.setText(MobileCircleTools.getEquipmentInfo2(context));


        MobileCircle.setViewSize2((TextView) mRootView.findViewById(R.id.tv_title1), 10, 0, 0, new int[]{5, 10, 5, 0}, new int[]{40, 0, 0, 0});
        MobileCircle.setViewSize2((TextView) mRootView.findViewById(R.id.tv_title2), 10, 0, 0, new int[]{5, 10, 5, 0}, new int[]{40, 0, 0, 0});
        MobileCircle.setViewSize2((TextView) mRootView.findViewById(R.id.tv_title3), 10, 0, 0, new int[]{5, 10, 5, 0}, new int[]{40, 0, 0, 0});
        MobileCircle.setViewSize2((TextView) mRootView.findViewById(R.id.tv_title4), 10, 0, 0, new int[]{5, 10, 5, 0}, new int[]{40, 0, 0, 0});
    }

    @Override
    public View getView() {
        return mRootView;
    }

    /**
     * Each of these lists is a window of 60 fractions, oldest first, created on the first
     * updateView call.
     */
    ArrayList<Float> performanceData;
    ArrayList<Float> mCUPData;
    /**
     * totalMemory must be non-zero: float division by zero gives NaN or Infinity instead of
     * throwing, and (int) of NaN is 0.
     */
    public void updateView(long freeMemory, long totalMemory,String CPU) {
        if (performanceData == null) {
            performanceData = new ArrayList<>();
            for (int i = 0; i < 60; i++) {
                performanceData.add(0.0f);
            }
        }
        long usedMemory = totalMemory - freeMemory;
        // Example: free 1024 and total 4096 give used 3072 and fraction 0.75, so the column shows
        // 75 with the label "3072MB".
        float usedMemoryFraction = (float) (usedMemory) / (float) totalMemory;
        // Dropping the head before appending keeps the window at exactly 60 entries, so the chart
        // always gets the same number of samples.
        performanceData.remove(0);
        performanceData.add(usedMemoryFraction);
        mCardiographView1.setData(performanceData);
        mColumnView1.setData((int) (usedMemoryFraction * 100), usedMemory + "MB");

        if (mCUPData == null) {
            mCUPData = new ArrayList<>();
            for (int i = 0; i < 60; i++) {
                mCUPData.add(0.0f);
            }
        }
        // A null or empty CPU string leaves the CPU window, chart and column untouched. Any
        // exception in this block is swallowed, so the memory texts below are still written.
        try {
            if(!TextUtils.isEmpty(CPU)) {
                mCUPData.remove(0);
                // CPU arrives as a percent string and is stored as a fraction like the memory
                // samples, e.g. "45" becomes 0.45.
                mCUPData.add(StringUtil.toFloat(CPU) / 100.0f);
                // The column takes a whole percent, so a decimal string such as "45.5" becomes
                // 45; the fraction is truncated, not rounded.
                int cpuA = (int) StringUtil.toFloat(CPU);
                mCardiographView.setData(mCUPData);
                mColumnView.setData(cpuA, cpuA + "%");
            }
        } catch (Exception e) {
        }

        // The texts hold raw numbers without units on four lines: total, used, then the free value
        // on both the third and the fourth line.
        mTv_reght1.setText(totalMemory + "\n" + usedMemory + "\n" + freeMemory + "\n" + freeMemory);
        mTv_reght2.setText(totalMemory + "\n" + usedMemory);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean isBack() {
        return false;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void refreView() {

    }
}
