/*
 * Shows a full-screen splash ad. onCreate styles the status bar, hides the bottom navigation,
 * inflates the layout, binds the ad container, requests write permission, then builds a
 * ToutiaoSplashModel and loads it into that container. Later lifecycle callbacks pass stop and
 * resume on to the model, and onDestroy releases it.
 */
package com.jallaren.task;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.ad.ToutiaoSplashModel;
import com.garnetor.mobiletool.BottomUIMenuUtils;
import com.garnetor.mobiletool.StatusBarUtils;

public class FullScreenAdActivity extends Activity {

    @BindView(R.id.rl_add)
    RelativeLayout rlAdd;

    ToutiaoSplashModel mISplashAd;

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setAndroidNativeLightStatusBar(this, true, 0);
        BottomUIMenuUtils.hideBottomUIMenu(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Binding must follow setContentView, because the binding looks rl_add up in the window's
        // decor view.
        ButterKnife.bind(this);
        Setting.requestWritePermision(this);
        mISplashAd = new ToutiaoSplashModel(this);
        // AD_TIME_OUT is static, so this 20000 applies to every model instance; it is set before
        // load() runs.
        ToutiaoSplashModel.AD_TIME_OUT = 20000;
        mISplashAd.load(rlAdd);
    }

    Runnable run = new Runnable() {
        public void run() {
            jump();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the window's background drawables on teardown.
        getWindow().getDecorView().setBackground(null);
        getWindow().setBackgroundDrawable(null);
        // The model is released once and then nulled, so onStop and onResume, which check for
        // null, skip it afterwards.
        if (mISplashAd != null) {
            mISplashAd.destory();
            mISplashAd = null;
        }
    }

    private void jump() {
    }

    private static void location() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The model is paused from onStop rather than onPause.
        if (mISplashAd != null) {
            mISplashAd.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mISplashAd != null) {
            mISplashAd.onResume();
        }
    }
}
