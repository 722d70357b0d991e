package com.jallaren.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * Loads a reward video and reports its course to the caller: loaded, reward verified, closed or
 * failed. Without an ad to show, the caller gets onError and a toast tells the user.
 */
public class AdVideoManager {
    private final Context context;
    private final AdVideoCallBack callBack;
    private WProgressDialog progressDialog;
    private TTRewardVideoAd loadedAd;
    private boolean isLoading = false;

    public interface AdVideoCallBack {
        /**
         * The video is loaded; isShown tells whether it was shown at once.
         */
        void onloadSuccess(TTRewardVideoAd videoAd, boolean isShown);

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onAdClose();

        /**
         * isLoad is true when loading failed, false when playing failed.
         */
        void onError(int code, String message, boolean isLoad);
    }

    public AdVideoManager(Context context, AdVideoCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * Loads a reward video of the slot (the default video slot when null).
     *
     * @param showDialog shows a waiting dialog while loading
     * @param showOnLoad shows the video as soon as it is loaded
     */
    public void createAdView(boolean showDialog, final boolean showOnLoad, String codeId) {
        if (isLoading) {
            return;
        }
        if (loadedAd != null && showOnLoad) {
            show(loadedAd);
            return;
        }
        isLoading = true;
        if (showDialog) {
            try {
                progressDialog = WProgressDialog.createDialog(context);
                progressDialog.show();
            } catch (Exception e) {
                progressDialog = null;
            }
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId == null ? TTAdManagerHolder.videoAdId : codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .build();
        TTAdManagerHolder.get().createAdNative(context).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                isLoading = false;
                dismissDialog();
                ToastUtils.showLongToast(context, message);
                if (callBack != null) {
                    callBack.onError(code, message, true);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                isLoading = false;
                dismissDialog();
                loadedAd = ad;
                if (callBack != null) {
                    callBack.onloadSuccess(ad, showOnLoad);
                }
                if (showOnLoad) {
                    show(ad);
                }
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }
        });
    }

    private void show(TTRewardVideoAd ad) {
        // A video is shown once; the next request loads a new one.
        loadedAd = null;
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {
                if (callBack != null) {
                    callBack.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError() {
                if (callBack != null) {
                    callBack.onError(-1, "video error", false);
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                if (callBack != null) {
                    callBack.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                }
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            }

            @Override
            public void onSkippedVideo() {
            }
        });
        if (context instanceof Activity) {
            ad.showRewardVideoAd((Activity) context);
        }
    }

    private void dismissDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            progressDialog = null;
        }
    }
}
