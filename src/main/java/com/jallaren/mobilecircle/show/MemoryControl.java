package com.jallaren.mobilecircle.show;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.Setting;
import com.jallaren.mobilecircle.MobileCircleBasePageInterface;

import java.util.ArrayList;

/**
 * The network page of the task manager: the traffic of the last second as a bar, the last minute
 * as a graph, and the byte count. The task manager feeds it once a second.
 */
public class MemoryControl implements MobileCircleBasePageInterface {
    private static final int HISTORY = 60;
    private final Context context;
    private AbsoluteLayout.LayoutParams lp;
    private final LinearLayout mRootView;
    private final ColumnView mColumnView;
    private final CardiographView mCardiographView;
    private final TextView mTvInfo;
    private ArrayList<Float> networkData;

    public MemoryControl(Context context, AbsoluteLayout.LayoutParams lp) {
        this.context = context;
        this.lp = lp;
        mRootView = new LinearLayout(context);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout charts = new LinearLayout(context);
        charts.setOrientation(LinearLayout.HORIZONTAL);
        mColumnView = new ColumnView(context);
        charts.addView(mColumnView, new LinearLayout.LayoutParams(0, Setting.int200, 1));
        mCardiographView = new CardiographView(context);
        charts.addView(mCardiographView, new LinearLayout.LayoutParams(0, Setting.int200, 3));
        mRootView.addView(charts);
        mTvInfo = new TextView(context);
        mTvInfo.setTextColor(Color.BLACK);
        mTvInfo.setPadding(Setting.int10, Setting.int10, Setting.int10, Setting.int10);
        mRootView.addView(mTvInfo);
    }

    @Override
    public View getView() {
        return mRootView;
    }

    /**
     * network is the share of the meter (0.01 to 0.99), netUsed the bytes of the last second.
     */
    public void updateView(float network, long netUsed) {
        if (networkData == null) {
            networkData = new ArrayList<>();
            for (int i = 0; i < HISTORY; i++) {
                networkData.add(0.0f);
            }
        }
        // The oldest sample goes out as the new one comes in, so the graph moves left by one.
        networkData.remove(0);
        networkData.add(network);
        mCardiographView.setData(networkData);
        String speed = formatSpeed(netUsed);
        mColumnView.setData((int) (network * 100), speed);
        mTvInfo.setText(speed);
    }

    /**
     * Bytes per second as B/s, KB/s or MB/s with one decimal above bytes.
     */
    static String formatSpeed(long bytes) {
        if (bytes < 0) {
            bytes = 0;
        }
        if (bytes < 1024) {
            return bytes + "B/s";
        }
        if (bytes < 1024 * 1024) {
            return String.format(java.util.Locale.US, "%.1fKB/s", bytes / 1024.0);
        }
        return String.format(java.util.Locale.US, "%.1fMB/s", bytes / (1024.0 * 1024.0));
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        this.lp = lp;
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
