/*
 * Holds the figures for an exchange screen: a numeric coin balance, the account, name and tips
 * strings for the two payout channels named by the field prefixes, a separate tips string, and two
 * lists of PriceInfo options. Every member is a field with a matching getter and setter, so
 * nothing is validated or derived, and strings and lists stay null until set. PriceInfoList and
 * MagicCoinsPriceInfoList are separate lists of the same element type.
 */
package com.jallaren.mobilecircle.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable; PriceInfo is a non-static inner class that also implements Serializable, so each
 * entry is serialized together with its enclosing instance.
 */
public class NewExchangeInfo implements Serializable {

    /**
     * A double here, while the income beans in this package hold CurrentCoins as a String. No
     * serialVersionUID is declared, so Java derives one from the class members; adding or removing
     * a member makes earlier serialized copies fail with InvalidClassException.
     */
    private double CurrentCoins;
    private String AlipayAccount;
    private String AlipayName;
    private String ExchangeMoneys;
    private String AlipayExchangeTips;
    private String WechatNickName;

    private String WeChatAccount;
    private String WeChatName;
    private String WeChatHeadUrl;
    private String WechatExchangeTips;

    private String MagicCoinsExchangeTips;

    /**
     * Set and read only through its own accessor pair, apart from PriceInfoList.
     */
    private List<PriceInfo> MagicCoinsPriceInfoList;


    public double getCurrentCoins() {
        return CurrentCoins;
    }

    public void setCurrentCoins(double currentCoins) {
        CurrentCoins = currentCoins;
    }

    public String getAlipayAccount() {
        return AlipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        AlipayAccount = alipayAccount;
    }

    public String getAlipayName() {
        return AlipayName;
    }

    public void setAlipayName(String alipayName) {
        AlipayName = alipayName;
    }

    public String getExchangeMoneys() {
        return ExchangeMoneys;
    }

    public void setExchangeMoneys(String exchangeMoneys) {
        ExchangeMoneys = exchangeMoneys;
    }

    public String getAlipayExchangeTips() {
        return AlipayExchangeTips;
    }

    public void setAlipayExchangeTips(String alipayExchangeTips) {
        AlipayExchangeTips = alipayExchangeTips;
    }

    /**
     * This accessor pair serves PriceInfoList, which is declared further down, after the other
     * accessors.
     */
    public List<PriceInfo> getPriceInfoList() {
        return PriceInfoList;
    }

    public void setPriceInfoList(List<PriceInfo> priceInfoList) {
        PriceInfoList = priceInfoList;
    }

    public String getWeChatAccount() {
        return WeChatAccount;
    }

    public void setWeChatAccount(String weChatAccount) {
        WeChatAccount = weChatAccount;
    }

    public String getWechatNickName() {
        return WechatNickName;
    }

    public void setWechatNickName(String wechatNickName) {
        WechatNickName = wechatNickName;
    }

    public String getWeChatName() {
        return WeChatName;
    }

    public void setWeChatName(String weChatName) {
        WeChatName = weChatName;
    }

    public String getWeChatHeadUrl() {
        return WeChatHeadUrl;
    }

    public void setWeChatHeadUrl(String weChatHeadUrl) {
        WeChatHeadUrl = weChatHeadUrl;
    }

    public String getWechatExchangeTips() {
        return WechatExchangeTips;
    }

    public void setWechatExchangeTips(String wechatExchangeTips) {
        WechatExchangeTips = wechatExchangeTips;
    }

    public String getMagicCoinsExchangeTips() {
        return MagicCoinsExchangeTips;
    }

    public void setMagicCoinsExchangeTips(String magicCoinsExchangeTips) {
        MagicCoinsExchangeTips = magicCoinsExchangeTips;
    }


    public List<PriceInfo> getMagicCoinsPriceInfoList() {
        return MagicCoinsPriceInfoList;
    }

    public void setMagicCoinsPriceInfoList(List<PriceInfo> magicCoinsPriceInfoList) {
        MagicCoinsPriceInfoList = magicCoinsPriceInfoList;
    }

    /**
     * Declared below the methods; the position has no effect on behaviour, and default
     * serialization still includes it.
     */
    private List<PriceInfo> PriceInfoList;

    /**
     * Fields are public and also have accessors, so a direct write and a setter call change the
     * same value.
     */
    public class PriceInfo implements Serializable {
        public String Money;
        public String Title;
        public String Tips;

        public String getMoney() {
            return Money;
        }

        public void setMoney(String money) {
            Money = money;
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
    }
}
