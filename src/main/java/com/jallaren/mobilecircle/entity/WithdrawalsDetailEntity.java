package com.jallaren.mobilecircle.entity;

/**
 * One income record of the withdrawals detail list.
 */
public class WithdrawalsDetailEntity {
	private int iD;
	private int orderID;
	private String userName;
	private String toUserName;
	private String toNickName;
	private String money;
	private int earnWay;
	private String date;

	public void setID(int iD) {
		this.iD = iD;
	}

	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public String getToNickName() {
		return toNickName;
	}

	public void setToNickName(String toNickName) {
		this.toNickName = toNickName;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public int getEarnWay() {
		return earnWay;
	}

	public void setEarnWay(int earnWay) {
		this.earnWay = earnWay;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
