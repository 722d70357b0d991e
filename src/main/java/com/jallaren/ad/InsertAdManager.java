package com.jallaren.ad;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Banner-like express ad placed inside a page. The request starts when the manager is made;
 * getView returns the ad's view once one has been rendered, or null while there is none.
 */
public class InsertAdManager {
    private final Context context;
    private FrameLayout adView;

    public InsertAdManager(Context context, String slotId) {
        this.context = context;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(600, 150)
                .build();
        TTAdManagerHolder.get().createAdNative(context).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                adView = null;
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                final TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        if (adView != null) {
                            adView.removeAllViews();
                        }
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        adView = new FrameLayout(InsertAdManager.this.context);
                        adView.addView(view);
                    }
                });
                ad.render();
            }
        });
    }

    public View getView() {
        return adView;
    }
}
