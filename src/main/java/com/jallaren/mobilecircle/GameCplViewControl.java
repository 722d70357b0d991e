/*
 * Wraps a web view as a mobile circle page whose content loads only on demand. onCreate inflates
 * the layout and subscribes to EventBus, and each "refresh_gamecpl" string event then loads the
 * URL from AppUtils on the main thread. onDestroy unsubscribes, so onCreate must come before any
 * event and before getView, which returns null until then.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.R;
import com.jallaren.newmobiletool.AppUtils;
import com.jallaren.task.ProgressWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameCplViewControl implements MobileCircleBasePageInterface{
    private Context context;
    private View mRootView;
    ProgressWebView web;
    /**
     * The layout params are not used; only the context is kept.
     */
    public GameCplViewControl(Context ctx, AbsoluteLayout.LayoutParams lp) {
        this.context = ctx;
    }

    @Override
    public void onCreate() {
        mRootView = View.inflate(context, R.layout.adtask, null);
        web = mRootView.findViewById(R.id.web);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void refreView() {

    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public boolean isBack() {
        return false;
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(String action) {
        if ("refresh_gamecpl".equals(action)) {
            web.loadUrl(AppUtils.getGameCplUrl(context));
        }
    }
}
