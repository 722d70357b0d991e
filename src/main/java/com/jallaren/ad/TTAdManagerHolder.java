/*
 * Initializes the ad SDK once and then loads and shows interstitial express ads and reward videos.
 * The static fields sInit and context are shared by every call: init stores a context, and get()
 * reuses that context to initialize on first use if init has not done so yet. showFullAd goes
 * through get(), while showSplashAd and showPopAd call TTAdSdk.getAdManager() directly and so rely
 * on earlier initialization. Closing a reward video with a non-empty task code calls addCoins, and
 * member or payment flags make the other two show methods return early.
 */
package com.jallaren.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.jallaren.R;
import com.jallaren.launcher.Launcher;
import com.jallaren.Setting;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.Date;
import java.util.List;

public class TTAdManagerHolder {

    /**
     * Slot code IDs passed to AdSlot.Builder.setCodeId; several constants share one value and
     * therefore request the same slot.
     */
    public static final String splashAdId = "887320540";
    public static final String videoAdId = "945162103";
    public static final String popAdId = "948179491";
    public static final String fullSrcAdId = "945162101";
    public static final String largeImageAdId = "945162102";
    public static final String newsAdId = "945162102";
    public static final String newsAdId1 = "945162102";
    public static final String newsAdId2 = "945162102";
    public static final String newsAdId3 = "945162102";
    public static final String appListAdId = "945162102";
    public static final String appListFlashAdId = "945162102";
    public static final String themeListAdId = "945162102";
    public static final String videoListAdId = "945162102";
    public static final String infoFlowList = "948179467";
    /**
     * Set once TTAdSdk.init and start have been called, whatever the start callback later reports.
     */
    private static boolean sInit;
    /**
     * Stays null until doInit accepts a context; while it is null, get() passes null to doInit,
     * which returns without initializing.
     */
    private static Context context;

    public static TTAdManager get() {
        if (!sInit) {
            doInit(context);
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        doInit(context);
    }

    private static void doInit(Context context) {
        // A null context or a null product name skips everything, including storing the context.
        if (context == null || context.getString(R.string.ProductName) == null) {
            return;
        }
        // Stored before the sInit check, so a later call replaces the context even after the SDK
        // is up.
        TTAdManagerHolder.context = context;
        if (!sInit) {
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId("YOUR_APP_ID")
                    .useTextureView(true)
                    .appName(context.getString(R.string.ProductName))
                    .titleBarTheme(1)
                    .allowShowNotify(true)
                    .debug(true)
                    .directDownloadNetworkType(4)
                    .supportMultiProcess(false)
                    .build());
            // Both start callbacks are empty, so success or failure is not recorded anywhere.
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                }

                @Override
                public void fail(int i, String s) {

                }
            });
            sInit = true;
        }
    }

    public static String getRandomAwardAdId() {
        return "952507714";
    }

    /**
     * Instance method, unlike the rest. Golden members get no ad, and the ad is loaded with the
     * given context but shown on Launcher.mLauncher.
     */
    public void showSplashAd(String stringID, String Content, final Context context) {

        if (Setting.getUserInfo().isGoldenMember()) {
            return;
        }

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        // Requested image size is two thirds of the screen width by the full width; a width of
        // 1080 gives 720 by 1080.
        mTTAdNative.loadInteractionExpressAd(new AdSlot.Builder()
                        .setCodeId(stringID)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(Setting.ScreenWidth * 2 / 3, Setting.ScreenWidth)
                        .build(),

                new TTAdNative.NativeExpressAdListener() {

                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                        // Shows only the first returned ad, and load errors are ignored.
                        list.get(0).showInteractionExpressAd(Launcher.mLauncher);
                    }
                });
    }

    /**
     * If Setting.isForbidAd is true, returns a bare default config; otherwise it matches doInit's
     * settings but turns debug off and uses the product_name string.
     */
    private static TTAdConfig buildConfig(Context context) {
        if (Setting.isForbidAd(context)) {
            return new TTAdConfig.Builder().build();
        }
        return new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .useTextureView(true)
                .appName(context.getString(R.string.product_name))
                .directDownloadNetworkType()
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(false)
                .directDownloadNetworkType()
                .supportMultiProcess(false)
                .build();
    }

    /**
     * Requests a reward video through get(), so initialization is attempted first; a load error
     * shows its message in a long toast.
     */
    public static void showFullAd(final Activity context, final String taskCode) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945162103")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500, 500)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .build();
        TTAdManagerHolder.get().createAdNative(context).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                ToastUtils.showLongToast(context, s);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        // The reward runs on close, whether or not the video completed or the
                        // reward was verified; an empty code skips it, but a null code passes this
                        // check.
                        if (!"".equals(taskCode)) {
                            addCoins(context, taskCode);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {

                    }

                    @Override
                    public void onRewardArrived(boolean b, int i, Bundle bundle) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                ttRewardVideoAd.showRewardVideoAd(context);
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }

    /**
     * Users with Setting.hasPayed set see nothing; otherwise one express ad is requested at 600 by
     * 900 dp.
     */
    public static void showPopAd(final Activity context) {
        if (Setting.hasPayed){
            return;
        }

        AdSlot adSlot = new AdSlot.Builder().setCodeId(TTAdManagerHolder.popAdId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(600, 900) //期望模板广告view的size,单位dp
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                TTNativeExpressAd mTTAd = list.get(0);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {

                    }

                    @Override
                    public void onAdShow(View view, int i) {

                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        // The ad is shown only after it renders, so a render failure shows
                        // nothing.
                        mTTAd.showInteractionExpressAd(context);
                    }

                    @Override
                    public void onAdDismiss() {

                    }
                });
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    public static void addCoins(Context context, String taskCode) {
        // Only the code "jihuo" has an effect, setting the trial time to now; any other code does
        // nothing.
        if (taskCode.equals("jihuo")) {
            Launcher.trialTime = new Date();
        }
    }
}
