/*
 * Holds two lists for a recharge page, Banner entries and RechargeListBean price options, each a
 * plain bean with accessors and no logic; both lists stay null until set. Only Banner implements
 * Serializable, and as a static nested class it serializes without a RechargeInfo, which does not
 * implement the interface itself.
 */
package com.jallaren.mobilecircle.entity;

import java.io.Serializable;
import java.util.List;

public class RechargeInfo {

    private List<Banner> AdList;

    private List<RechargeListBean> RechargeList;
    /**
     * Public int constants; -1 and 1 both differ from 0, the value any unset int field holds.
     */
    public static final int TYPE_INPUT = -1;
    public static final int TYPE_NORMAL = 1;

    public List<Banner> getAdList() {
        return AdList;
    }

    public void setAdList(List<Banner> adList) {
        AdList = adList;
    }

    public List<RechargeListBean> getRechargeList() {
        return RechargeList;
    }

    public void setRechargeList(List<RechargeListBean> rechargeList) {
        RechargeList = rechargeList;
    }

    public static class RechargeListBean {
        /**
         * OrgPrice is an int and RealPrice a double; comparing them promotes OrgPrice to double.
         */
        private int OrgPrice;
        private double RealPrice;
        private String Title;
        private String Tips;
        private int flag;
        /**
         * A selection state kept alongside the price data; isSelected and setSelected give the
         * bean property the name selected.
         */
        private boolean isSelected;

        public int getOrgPrice() {
            return OrgPrice;
        }

        public void setOrgPrice(int orgPrice) {
            OrgPrice = orgPrice;
        }

        public double getRealPrice() {
            return RealPrice;
        }

        public void setRealPrice(double realPrice) {
            RealPrice = realPrice;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getTips() {
            return Tips;
        }

        public void setTips(String tips) {
            Tips = tips;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * Fields are public as well as wrapped by accessors; DownloadNum is the only int and reads 0
     * until set.
     */
    public static class Banner implements Serializable {
        public String Name;
        public String Memo;
        public int DownloadNum;
        public String Iconurl;
        public String Url;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getMemo() {
            return Memo;
        }

        public void setMemo(String memo) {
            Memo = memo;
        }

        public int getDownloadNum() {
            return DownloadNum;
        }

        public void setDownloadNum(int downloadNum) {
            DownloadNum = downloadNum;
        }

        public String getIconurl() {
            return Iconurl;
        }

        public void setIconurl(String iconurl) {
            Iconurl = iconurl;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }
    }
}
