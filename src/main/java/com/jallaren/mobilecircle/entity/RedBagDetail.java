/*
 * Holds one claim record of the kind listed in RedBagEntity.drawInfo: the claimer's user name,
 * nickname, head image URL, claimed coin amount and draw time, all as strings with plain
 * accessors.
 */
package com.jallaren.mobilecircle.entity;

public class RedBagDetail {
	private String userName;
	private String userNickName;
	private String headUrl;
	private String getCoinNum;
	private String drawTime;

	public String getUserNickName() {
		return userNickName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	/**
	 * The getter is called getGetCoinNum because the field itself is getCoinNum; renaming either
	 * changes the bean property name.
	 */
	public String getGetCoinNum() {
		return getCoinNum;
	}

	public String getDrawTime() {
		return drawTime;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public void setGetCoinNum(String getCoinNum) {
		this.getCoinNum = getCoinNum;
	}

	public void setDrawTime(String drawTime) {
		this.drawTime = drawTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
