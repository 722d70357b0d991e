/*
 * Pairs a list of banner items with a list of priced membership options; both lists are stored and
 * returned by reference with no checks.
 */
package com.jallaren.mobilecircle.entity;

import java.util.List;

/**
 * vip会员霸屏等集合
 */
public class VipPriceList {
    private List<RechargeInfo.Banner> AdList;
    private List<MemberPriceListBean> MemberPriceList;

    public List<RechargeInfo.Banner> getAdList() {
        return AdList;
    }

    public void setAdList(List<RechargeInfo.Banner> AdList) {
        this.AdList = AdList;
    }

    public List<MemberPriceListBean> getMemberPriceList() {
        return MemberPriceList;
    }

    public void setMemberPriceList(List<MemberPriceListBean> MemberPriceList) {
        this.MemberPriceList = MemberPriceList;
    }

    /**
     * One membership option; Price is a double, so summing several prices may show binary
     * rounding, while Coins is a whole number.
     */
    public static class MemberPriceListBean {
        /**
         * Coins : 2
         * Price : 6.0
         * Name : 周会员
         * flag : 0
         */

        private int Coins;
        private double Price;
        private String Name;
        /**
         * This class does not interpret flag; the example above shows 0, and any int is kept as
         * set.
         */
        private int flag;

        public int getCoins() {
            return Coins;
        }

        public void setCoins(int Coins) {
            this.Coins = Coins;
        }

        public double getPrice() {
            return Price;
        }

        public void setPrice(double Price) {
            this.Price = Price;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }
    }
}
