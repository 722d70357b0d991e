/*
 * Holds a single withdrawal record: its id, time, amount, status, payment channel, a prompt text
 * and a display status.
 */
package com.jallaren.mobilecircle.entity;

public class WithdrawalsRecordEntity {

    private String id;
    /**
     * Time and amount are Strings, so ordering records by time or summing amounts needs parsing by
     * the caller.
     */
    private String withdrawalsTime;
    private String withdrawalsMoney;
    /**
     * withdrawalsStatus and showOnlineStatus are separate ints; no status codes are defined in
     * this class and both default to 0.
     */
    private int withdrawalsStatus;
    private int withdrawalsType;//1-支付宝，2-微信
    private String withdrawalsPrompt;
    private int showOnlineStatus;
	public String getWithdrawalsPrompt() {
		return withdrawalsPrompt;
	}
	public void setWithdrawalsPrompt(String withdrawalsPrompt) {
		this.withdrawalsPrompt = withdrawalsPrompt;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getWithdrawalsType() {
		return withdrawalsType;
	}
	public void setWithdrawalsType(int withdrawalsType) {
		this.withdrawalsType = withdrawalsType;
	}
	public String getWithdrawalsTime() {
		return withdrawalsTime;
	}
	public void setWithdrawalsTime(String withdrawalsTime) {
		this.withdrawalsTime = withdrawalsTime;
	}
	public String getWithdrawalsMoney() {
		return withdrawalsMoney;
	}
	public void setWithdrawalsMoney(String withdrawalsMoney) {
		this.withdrawalsMoney = withdrawalsMoney;
	}
	public int getWithdrawalsStatus() {
		return withdrawalsStatus;
	}
	public void setWithdrawalsStatus(int withdrawalsStatus) {
		this.withdrawalsStatus = withdrawalsStatus;
	}

    public int getShowOnlineStatus() {
        return showOnlineStatus;
    }

    public void setShowOnlineStatus(int showOnlineStatus) {
        this.showOnlineStatus = showOnlineStatus;
    }
}
