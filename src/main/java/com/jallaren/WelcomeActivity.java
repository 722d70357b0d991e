/*
 * Entry screen. Golden members go straight to Launcher without a layout. Other users see an
 * agreement panel with a web page until the "hasAgreedLaw" config value is "true". After that, the
 * welcome image is shown and a ToutiaoSplashModel ad loads into rlAdd. Agreeing stores the flag
 * and moves on to Launcher. The ad follows the activity's onResume and onStop and is destroyed in
 * onDestroy.
 */
package com.jallaren;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallaren.ad.ISplashAd;
import com.jallaren.ad.ToutiaoSplashModel;
import com.jallaren.launcher.Launcher;
import com.garnetor.mobiletool.Execute;
import com.jallaren.task.Constant;
import com.jallaren.task.X5WebView;
import com.garnetor.mobiletool.BottomUIMenuUtils;
import com.garnetor.mobiletool.StatusBarUtils;
import com.jallaren.ad.ToastUtils;

public class WelcomeActivity extends Activity {
    @BindView(R.id.rl_add)
    RelativeLayout rlAdd;
    @BindView(R.id.iv_welcome)
    ImageView iv_welcome;
    @BindView(R.id.tv_disagree)
    TextView tv_disagree;
    @BindView(R.id.tv_agree)
    TextView tv_agree;
    @BindView(R.id.iv_Law)
    FrameLayout iv_Law;
    @BindView(R.id.webview)
    X5WebView webview;
    ISplashAd mISplashAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar and bottom menu are set up before super.onCreate.
        StatusBarUtils.setAndroidNativeLightStatusBar(this, true, 0);
        BottomUIMenuUtils.hideBottomUIMenu(this);
        super.onCreate(savedInstanceState);
        Setting.permissionSuccessByExternalStorage(this);
        // This returns before setContentView and ButterKnife.bind, so the bound fields stay null
        // and mISplashAd is never created. onDestroy checks for that.
        if (Setting.getUserInfo(this).isGoldenMember()) {
            jump();
            return;
        }
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        // The privacy page loads even when the agreement panel is about to be hidden.
        webview.loadUrl(Constant.sUrlPrivate);
        // The flag is kept as the text "true" or "false", and reads as "false" until first stored.
        String hasAgreedLaw = Setting.GetConfig(WelcomeActivity.this, "hasAgreedLaw", "false");
        if (hasAgreedLaw.equals("true")) {
            iv_welcome.setVisibility(View.VISIBLE);
            iv_Law.setVisibility(View.GONE);
            mISplashAd = new ToutiaoSplashModel(this);
            mISplashAd.load(rlAdd);
        } else {
            iv_Law.setVisibility(View.VISIBLE);
            iv_welcome.setVisibility(View.GONE);
        }
    }
    private static  void location(){
    }
    /**
     * onDestroy removes this from iv_welcome's queue, so if it was posted there it cannot call
     * jump after destruction.
     */
    Runnable run=new Runnable() {
        @Override
        public void run() {
            jump();
        }
    };
    /**
     * Finishes after starting Launcher, so going back does not return here.
     */
    private void jump() {
        Execute.goActivity(this, Launcher.class);
        this.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears both window backgrounds so the destroyed window drops its drawables.
        getWindow().getDecorView().setBackground(null);
        getWindow().setBackgroundDrawable(null);


        if(iv_welcome!=null){
            iv_welcome.removeCallbacks(run);
            Execute.releaseImageViewResouce(iv_welcome);
        }
        if(mISplashAd!=null){
            mISplashAd.destory();
            mISplashAd = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The ad is paused on onStop, not onPause, so it keeps running while the activity is only
        // partly hidden.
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

    @Override
    public void onBackPressed() {
    }

    private void jumpWithPermission() {
        // Writes the flag before jumping, so the next launch skips the agreement panel.
        Setting.SetConfig(WelcomeActivity.this, "hasAgreedLaw", "true");
        Setting.GetConfig(WelcomeActivity.this, "hasAgreedLaw", "false").equals("true");
        jump();
    }


    @OnClick({R.id.linkPrivate, R.id.linkLaws, R.id.tv_disagree, R.id.tv_agree, R.id.linkLaws1, R.id.linkPrivate1})
    public void onViewClicked(View view) {
        // The laws link and the privacy link each appear under two ids, and both ids act the same.
        // Disagreeing only shows a toast and keeps the panel open.
        switch (view.getId()) {
            case R.id.linkLaws:
            case R.id.linkLaws1:
                webview.loadUrl(Constant.sUrlLaws);
                break;
            case R.id.linkPrivate:
            case R.id.linkPrivate1:
                webview.loadUrl(Constant.sUrlPrivate);
                break;
            case R.id.tv_disagree:
                ToastUtils.showLongToast("请您仔细阅读并同意《用户服务条款》、《隐私权声明》后再继续使用");
                break;
            case R.id.tv_agree:
                jumpWithPermission();
                break;
        }
    }

}
