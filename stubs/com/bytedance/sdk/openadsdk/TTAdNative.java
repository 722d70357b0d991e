// Stand-in for the Pangle ad SDK's TTAdNative: loads no ad; every load reports no fill (error 20001)
// on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {
    /** The SDK's code for "no ad to show". */
    public static final int NO_FILL = 20001;
    public static final String NO_FILL_MSG = "no fill";

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public void loadNativeExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_FILL, NO_FILL_MSG);
            }
        });
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_FILL, NO_FILL_MSG);
            }
        });
    }

    public void loadSplashAd(AdSlot slot, final CSJSplashAdListener listener, int timeout) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashLoadFail(new CSJAdError(NO_FILL, NO_FILL_MSG));
            }
        });
    }
}
