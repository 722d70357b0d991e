/*
 * Wraps a ProgressWebView page that reloads the logged-in task hall URL whenever a
 * "refresh_taskinfo" string event arrives. onCreate must run before getView or any event: it
 * inflates the layout, finds the web view and registers with EventBus, and onDestroy unregisters.
 * The other lifecycle methods do nothing.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.R;
import com.garnetor.mobiletool.Execute;
import com.jallaren.task.Constant;
import com.jallaren.task.ProgressWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdTaskViewControl implements MobileCircleBasePageInterface {
    private View mRootView;

    private Context context;
    ProgressWebView web;

    /**
     * Only the context is kept; the layout params are ignored, and the view is built in onCreate.
     */
    public AdTaskViewControl(Context context, AbsoluteLayout.LayoutParams lpx) {
        this.context = context;

    }

    @Override
    public void onCreate() {
        mRootView = View.inflate(context, R.layout.adtask, null);

        web= (ProgressWebView) mRootView.findViewById(R.id.web);
        // Registered on create and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void refreView() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(String event){
        Log.e("wxp","AdTaskViewControl:"+event);
        // Loads the hall URL through getLoginedUrl on the main thread; any other event is only
        // logged.
        if("refresh_taskinfo".equals(event)){
            web.loadUrl(Execute.getLoginedUrl(Constant.sUrlHall));
        }
    }

    @Override
    public boolean isBack() {
        // Always returns false, so this page never reports that it consumed a back action.
        return false;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams mLayout) {

    }
}
