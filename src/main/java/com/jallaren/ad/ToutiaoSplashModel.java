/*
 * Shows a full-screen splash ad from the bytedance open ad SDK inside a container the caller
 * supplies. It moves on through the inherited jump() when the ad fails, is clicked or is closed,
 * or when it does not render in time. load() queues a timeout message on a weak handler and starts
 * an asynchronous ad request with the same timeout. A successful render cancels that message and
 * attaches the ad view. mHasLoaded is shared between the SDK callbacks and handleMsg(), which
 * jumps only if no outcome has been recorded.
 */
package com.jallaren.ad;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.jallaren.Setting;
import com.garnetor.mobiletool.WeakHandler;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;

public class ToutiaoSplashModel extends ISplashAd implements WeakHandler.IHandler {

    /**
     * Milliseconds, used both as the handler's fallback delay and as the SDK request timeout; at
     * 5000, either path gives up after five seconds.
     */
    public static int AD_TIME_OUT = 5000;
    private static final int MSG_GO_MAIN = 1;

    private final WeakHandler mHandler;
    private TTAdNative mTTAdNative;
    private RelativeLayout mSplashContainer;
    /**
     * Set by every load-fail or render outcome so that the pending timeout message does not
     * trigger a second jump.
     */
    private boolean mHasLoaded;

    public ToutiaoSplashModel(Activity activity) {
        super(activity);
        this.mHandler = new WeakHandler(this);
    }

    @Override
    public void load(RelativeLayout container) {
        this.mSplashContainer = container;
        //创建TTAdNative对象,createAdNative(Context context) banner广告context需要传入Activity对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);

        // 超时后直接跳转
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("887320540")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(Setting.screenWidth, Setting.screenHeight)
                .setImageAcceptedSize(Setting.screenWidth, Setting.screenHeight)
                .build();

        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {

            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                // The timeout message is left queued; setting the flag makes handleMsg() ignore it
                // when it arrives.
                mHasLoaded = true;
                jump();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                mHasLoaded = true;
                // Clears the pending timeout so that it cannot jump away while the ad is showing.
                mHandler.removeCallbacksAndMessages(null);
                if (ad != null) {
                    View view = ad.getSplashView();
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);

                    ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                        @Override
                        public void onSplashAdShow(CSJSplashAd ad) {
                        }

                        @Override
                        public void onSplashAdClick(CSJSplashAd ad) {
                            jump();

                        }

                        @Override
                        public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                            jump();

                        }
                    });
                }

            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                mHasLoaded = true;
                jump();
            }
        }, AD_TIME_OUT);    }

    @Override
    protected void jump() {
        super.jump();
    }

    @Override
    public void destory() {
        // Relies on load() having set the container first.
        mSplashContainer.removeAllViews();
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_GO_MAIN:
                if (!mHasLoaded) {
                    jump();
                }
                break;
        }
    }
}
