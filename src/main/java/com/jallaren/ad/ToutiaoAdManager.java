/*
 * Caches express feed ads from the bytedance openadsdk per ad code id and hands them out to news
 * list items. initAd loads a batch for a code id, renders each ad, stores the list in map and
 * posts a MessageEvent with code 4 and the id; refreshMap marks ids with a load in flight so
 * repeated calls do not start a second one. getAd takes cached ads one at a time and starts a
 * reload when a list empties or is missing, while resumeAd and its helpers mark a
 * NewsBean.ItemsBean as an ad and set its type and view type. The bind methods register views with
 * a TTFeedAd and report clicks and shows to Umeng analytics.
 */
package com.jallaren.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jallaren.Setting;
import com.garnetor.mobiletool.NetworkUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton obtained through getInstance; destory clears the cache and drops the instance, so the
 * next getInstance builds a fresh one with empty maps.
 */
public class ToutiaoAdManager {
    private TTAdNative mTTAdNative;
    Context context;
    private static ToutiaoAdManager mTTAdManager;
    /**
     * Maps an ad code id to the ads not yet handed out; a successful load replaces the whole list
     * for that id.
     */
    HashMap<String,List<TTNativeExpressAd>> map=new HashMap<>();
    /**
     * Maps an ad code id to whether a load is in flight; a missing entry counts as not loading.
     */
    HashMap<String,Boolean> refreshMap=new HashMap<>();

    private ToutiaoAdManager() {
        context = Setting.getContext();
    }

    public void destory(){
        map.clear();
        mTTAdNative = null;
        mTTAdManager = null;
    }

    private boolean isRefreshing(String type){
        Boolean refreshing = refreshMap.get(type);
        if (refreshing!=null) return refreshing;
        return false;
    }
    private void setRefreshing(String type,boolean refresh){
        refreshMap.put(type,refresh);
    }

    /**
     * 初始化
     *
     * @param type
     */
    public void initAd(boolean brefresh,final String type) {
        // The SDK loader is created on first use from TTAdManagerHolder, and again after destory
        // has cleared it.
        if (mTTAdNative==null) mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
        if (isRefreshing(type)) return;
        setRefreshing(type,true);
        List<TTNativeExpressAd> list= map.get(type);
        // Without brefresh, a non-empty cache is enough and no request is made; the flag is
        // cleared before returning so later calls are not blocked.
        if (!brefresh&&list != null && list.size() > 0) {
            setRefreshing(type,false);
            return;
        }
        // That code id requests three ads per load; every other id requests one.
        int count = 1;
        if(type.equals("945162102")){
            count=3;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(type) //广告的位置id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(640, 300)
                .setImageAcceptedSize(640, 320)
                .setAdCount(count)//广告的数量
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            // An error only clears the flag and leaves the cached list unchanged.
            @Override
            public void onError(int code, String message) {
                setRefreshing(type,false);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    setRefreshing(type,false);
                    return;
                }
                // Each ad's render is started before the list is cached.
                for (TTNativeExpressAd ttNativeExpressAd : ads) {
                    ttNativeExpressAd.render();
                }
                setRefreshing(type,false);
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                map.put(type, ads);
                // Subscribers on the event bus are told which code id now has ads.
                EventBusUtil.sendEvent(new MessageEvent<String>(4, type));
            }
        });
    }

    public static ToutiaoAdManager getInstance() {
        if (mTTAdManager == null) {
            synchronized (ToutiaoAdManager.class) {
                mTTAdManager = new ToutiaoAdManager();
            }
        }
        return mTTAdManager;
    }

    /**
     * The -1, 5 and 3 branches behave the same: they remove and return the head and start a reload
     * once the list becomes empty. Any other viewType returns null without touching the cache, and
     * a missing or empty list starts a reload and returns null.
     */
    public synchronized TTNativeExpressAd getAd(String type, int viewType) {
        List<TTNativeExpressAd> list = map.get(type);
        if (list != null && list.size() > 0) {

            if (viewType == -1) {
                TTNativeExpressAd ttNativeExpressAd = list.get(0);
                list.remove(ttNativeExpressAd);
                if (list.size() == 0) {
                    initAd(true,type);
                }
                return ttNativeExpressAd;
            } else if (viewType == 5) {
                TTNativeExpressAd ttNativeExpressAd = list.get(0);
                list.remove(ttNativeExpressAd);
                if (list.size() == 0) {
                    initAd(true,type);
                }
                return ttNativeExpressAd;
            } else if (viewType == 3) {
                TTNativeExpressAd ttNativeExpressAd = list.get(0);
                list.remove(ttNativeExpressAd);
                if (list.size() == 0) {
                    initAd(true,type);
                }
                return ttNativeExpressAd;
            }
        }else {
            initAd(true,type);
        }
        return null;
    }

    /**
     * Clicks register on view alone, and the creative area is the video view when one is given,
     * otherwise the same view. Clicks and shows are counted as the Umeng events ad_csj_click and
     * ad_csj_show.
     */
    public void bind(String toutiaoType, Activity context, TTFeedAd ad, ViewGroup convertView, View view, View viewVideo) {
        List<View> clicklist = new ArrayList<>();
        clicklist.add(view);
        List<View> creativeList = new ArrayList<>();
        if (viewVideo != null) {
            creativeList.add(viewVideo);
        } else {
            creativeList.add(view);
        }
        bind(toutiaoType, context, ad, convertView, clicklist, creativeList,new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                MobclickAgent.onEvent(ToutiaoAdManager.this.context, "ad_csj_click");
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                MobclickAgent.onEvent(ToutiaoAdManager.this.context, "ad_csj_click");
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                MobclickAgent.onEvent(ToutiaoAdManager.this.context, "ad_csj_show");
            }
        });
    }

    public void bind(String toutiaoType, Activity context, TTFeedAd ad, ViewGroup convertView, List<View> clicklist, List<View> creativeList, TTNativeAd.AdInteractionListener adInteractionListener) {
        ad.registerViewForInteraction(convertView, clicklist, creativeList, adInteractionListener);
        // download-type ads need the activity to start the download
        if (ad.getInteractionType() == 4) {
            ad.setActivityForDownloadApp(context);
        }
    }

    /**
     * Marks items as an ad; viewType 5 looks up an ad by the item's own type, 3 uses the
     * large-image code id, and every other value goes to the video path.
     */
    public NewsBean.ItemsBean resumeAd(int viewType, NewsBean.ItemsBean items) {
        items.setAd(true);
        if (viewType == 5) {
            return getRandomAd(items.getType(),items);
        } else if (viewType == 3) {
            return getLargeImageAd(items);
        } else {
            return getVideoAd(viewType,items);
        }
    }

    public NewsBean.ItemsBean getLargeImageAd(NewsBean.ItemsBean items) {
        return get(ToutiaoAdManager.getInstance().getAd("945162102", 3),items,"945162102");
    }

    public NewsBean.ItemsBean getVideoAd(int viewType, NewsBean.ItemsBean items) {
        // The view type set by get is always overwritten here: 11 when the caller's viewType is 4,
        // otherwise 10.
        NewsBean.ItemsBean ad = get(ToutiaoAdManager.getInstance().getAd(TTAdManagerHolder.getRandomAwardAdId(), 5), items,TTAdManagerHolder.getRandomAwardAdId());
        if (viewType == 4){
            ad.setViewType(11);
        }else {
            ad.setViewType(10);
        }
        return ad;
    }

    /**
     * Sets the ad flag, the code id and AdOs 2 on items whether or not an ad was available. Only
     * the image mode of ad is read: mode 5 sets view type 11, and other modes leave the view type
     * as it was.
     */
    private NewsBean.ItemsBean get(TTNativeExpressAd ad, NewsBean.ItemsBean items,String type) {
        items.setAd(true);
        items.setType(type);
        items.setAdOs(2);
        if (ad == null) {
            return items;
        }
        if (ad.getImageMode() == 2) {
        } else if (ad.getImageMode() == 4) {
        } else if (ad.getImageMode() == 3) {
        } else if (ad.getImageMode() == 5) {
            items.setViewType(11);
        }
        return items;
    }

    public NewsBean.ItemsBean getRandomAd(String type,NewsBean.ItemsBean items) {
        return get(ToutiaoAdManager.getInstance().getAd(type,  -1), items,type);
    }

    /**
     * Acts only when the item carries a TTFeedAd. On Wi-Fi the ad's own view is moved into
     * adcontainer, detached first from any previous parent because an Android view can have only
     * one parent; otherwise the cover image is shown in the container instead.
     */
    public static void bindTTVideoAd(NewsBean.ItemsBean items, ViewGroup adcontainer, ImageView cover) {
        if (items.getTTFeedAd()!=null) {
            if (NetworkUtils.isWifiAvailable) {
                items.getTTFeedAd().setVideoAdListener(new TTFeedAd.VideoAdListener() {
                    @Override
                    public void onVideoLoad(TTFeedAd ad) {
                    }

                    @Override
                    public void onVideoError(int errorCode, int extraCode) {
                    }

                    @Override
                    public void onVideoAdStartPlay(TTFeedAd ad) {

                    }

                    @Override
                    public void onVideoAdPaused(TTFeedAd ad) {

                    }

                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd ad) {

                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {

                    }

                    @Override
                    public void onVideoAdComplete(TTFeedAd ad) {
                    }
                });
                View adView = items.getTTFeedAd().getAdView();
                if (adView != null) {
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    adcontainer.removeAllViews();
                    adcontainer.addView(adView);
                }
            }else {
                if (cover!=null) {
                    if (cover.getParent() != null) {
                        ((ViewGroup) cover.getParent()).removeView(cover);
                    }
                    adcontainer.removeAllViews();
                    adcontainer.addView(cover);
                }
            }
        }
    }
}
