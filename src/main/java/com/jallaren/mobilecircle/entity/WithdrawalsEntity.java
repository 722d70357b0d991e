/*
 * Holds the withdrawal summary for one account: an invite code, a prompt, several balances and two
 * percentages. Every amount and percentage is a String, so this class does no sums or formatting
 * and callers must parse values before comparing them.
 */
package com.jallaren.mobilecircle.entity;

public class WithdrawalsEntity {
	//提现信息实体类

    private String myInviteCode;//查看我的邀请码
    private String showMoney;//提示
    private String surplusMoney;//可提现余额
    private String totalMoney;//累计佣金
    private String withdrawalsMoney;//已申请提现
    /**
     * savePercent and dividedPercent have no stated unit here; each is stored exactly as set, with
     * or without a percent sign.
     */
    private String savePercent;
    private String dividedPercent;

    public String getShowMoney() {
        return showMoney;
    }

    public void setShowMoney(String showMoney) {
        this.showMoney = showMoney;
    }

    public String getWithdrawalsMoney() {
        return withdrawalsMoney;
    }

    public void setWithdrawalsMoney(String withdrawalsMoney) {
        this.withdrawalsMoney = withdrawalsMoney;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getSurplusMoney() {
        return surplusMoney;
    }

    public void setSurplusMoney(String surplusMoney) {
        this.surplusMoney = surplusMoney;
    }

    public String getMyInviteCode() {
        return myInviteCode;
    }

    public void setMyInviteCode(String myInviteCode) {
        this.myInviteCode = myInviteCode;
    }
    public String getSavePercent() {
		return savePercent;
	}
	public void setSavePercent(String savePercent) {
		this.savePercent = savePercent;
	}
	public String getDividedPercent() {
		return dividedPercent;
	}
	public void setDividedPercent(String dividedPercent) {
		this.dividedPercent = dividedPercent;
	}
}
