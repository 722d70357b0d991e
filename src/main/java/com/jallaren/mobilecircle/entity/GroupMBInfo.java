/*
 * Holds one response made of two lists, of RechargeListBean and GroupSaleListBean entries, and a
 * Tips String. Each nested bean carries an isSelected flag next to its data; the flag is
 * independent per entry, and nothing here unsets other entries when one is set, so any
 * one-selection rule is up to the caller.
 */
package com.jallaren.mobilecircle.entity;

import java.util.List;

/**
 * GroupMBInfo 摩币搜索--拼团返回信息
 */
public class GroupMBInfo {

    /**
     * Both lists are null until set; callers check before iterating.
     */
    private List<RechargeListBean> RechargeList;

    private List<GroupSaleListBean> GroupSaleList;
    private String Tips;

    public String getTips() {
        return Tips;
    }

    public void setTips(String tips) {
        Tips = tips;
    }

    public List<RechargeListBean> getRechargeList() {
        return RechargeList;
    }

    public void setRechargeList(List<RechargeListBean> rechargeList) {
        RechargeList = rechargeList;
    }

    public List<GroupSaleListBean> getGroupSaleList() {
        return GroupSaleList;
    }

    public void setGroupSaleList(List<GroupSaleListBean> groupSaleList) {
        GroupSaleList = groupSaleList;
    }

    public static class RechargeListBean {
        private String Title;
        private String Tips;
        /**
         * MoBi, Price and OrgPrice are ints, so they hold whole numbers only and start at 0;
         * nothing checks that Price stays at or under OrgPrice.
         */
        private int MoBi;
        private int Price;
        private int OrgPrice;
        /**
         * flag is a lowercase int here, while GroupSaleListBean has a String Flag; the two are
         * separate fields of different types.
         */
        private int flag;
        /**
         * Starts false; isSelected() and setSelected follow the boolean bean naming, with the is
         * prefix dropped from the setter.
         */
        private boolean isSelected;

        public int getOrgPrice() {
            return OrgPrice;
        }

        public void setOrgPrice(int orgPrice) {
            OrgPrice = orgPrice;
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

        public int getPrice() {
            return Price;
        }

        public void setPrice(int price) {
            Price = price;
        }

        public int getMoBi() {
            return MoBi;
        }

        public void setMoBi(int moBi) {
            MoBi = moBi;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    public static class GroupSaleListBean {
        private int Id;
        private String Title;
        /**
         * Ratio and FreeCount are ints that start at 0; no range is enforced.
         */
        private int Ratio;
        private int FreeCount;
        private String Flag;
        /**
         * Same independent selection flag as in RechargeListBean, false by default.
         */
        private boolean isSelected;

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public int getRatio() {
            return Ratio;
        }

        public void setRatio(int ratio) {
            Ratio = ratio;
        }

        public int getFreeCount() {
            return FreeCount;
        }

        public void setFreeCount(int freeCount) {
            FreeCount = freeCount;
        }

        public String getFlag() {
            return Flag;
        }

        public void setFlag(String flag) {
            Flag = flag;
        }
    }
}
