// Stand-in for the Pangle ad SDK's TTAdSdk: keeps the config it is given; its ad manager loads no ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {

    private static final TTAdManager sManager = new TTAdManager();
    private static TTAdConfig sConfig;
    private static boolean sInit;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
        sInit = true;
    }

    /**
     * Reports success once init has run (the stand-in needs nothing more to start), else a failure,
     * on the main thread.
     */
    public static void start(final Callback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sInit) {
                    callback.success();
                } else {
                    callback.fail(4000, "init was not called");
                }
            }
        });
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
