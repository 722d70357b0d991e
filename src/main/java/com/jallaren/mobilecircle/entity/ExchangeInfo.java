/*
 * Data holder with public fields only and no accessors: six Strings plus two lists that share the
 * nested Exchange type.
 */
package com.jallaren.mobilecircle.entity;

import java.util.ArrayList;

/**
 * 兑换信息
 */
public class ExchangeInfo {
    public String AlipayAccount;
    public String AlipayName;
    public String AllCoins;
    public String ChangedMoney;
    public String CurrentCoins;
    public String CurrentMoney;

    public ArrayList<Exchange> MoneyExchangeList;

    public ArrayList<Exchange> CoinsExchangeList;

    /**
     * Four public Strings per entry, with no methods.
     */
    public static class Exchange {
        public String ExchangeCoin;
        public String ExchangeId;
        public String ExchangeTarget;
        public String ExchangeTypeTips;
    }
}
