package com.jallaren.ad;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.List;

/**
 * A page of the news feed. Items can be turned into ad slots by ToutiaoAdManager.
 */
public class NewsBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {
        private String title;
        private String url;
        private String type;
        private int viewType;
        private boolean isAd;
        /**
         * Which ad source filled the slot (2 = the Toutiao SDK).
         */
        private int adOs;
        private TTFeedAd ttFeedAd;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public boolean isAd() {
            return isAd;
        }

        public void setAd(boolean ad) {
            isAd = ad;
        }

        public int getAdOs() {
            return adOs;
        }

        public void setAdOs(int adOs) {
            this.adOs = adOs;
        }

        public TTFeedAd getTTFeedAd() {
            return ttFeedAd;
        }

        public void setTTFeedAd(TTFeedAd ttFeedAd) {
            this.ttFeedAd = ttFeedAd;
        }
    }
}
