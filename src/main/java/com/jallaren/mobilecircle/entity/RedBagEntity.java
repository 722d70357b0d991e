/*
 * Holds the result of a red-bag query: an int success flag and message, the sender's names and
 * head image, counts of bags and beans in total and remaining, what this user received, the bag's
 * id, type, send time and recipient, a recovery flag, and the list of RedBagDetail claim records.
 * It has only accessors, so each value is stored as given and no relation between a total and its
 * remaining amount is enforced.
 */
package com.jallaren.mobilecircle.entity;

import java.util.ArrayList;

public class RedBagEntity {
	private int success;
	private String message;
	// 红包发送者的名字
	private String sendNickName;
	/**
	 * The sender's user name, kept separately from sendNickName.
	 */
	private String sendUserName;
	// 红包发送者的头像
	private String sendHeadUrl;
	// 该红包领取到的探索币
	private String myGetCoin;
	// 总共多少个红包
	private int totalBagNum;
	// 剩余多少个红包
	private int surplusBagNum;

	/**
	 * The field and its accessors keep the spelling recieved, so a rename must change
	 * getRecievedBean and setRecievedBean together.
	 */
	private int recievedBean;
	private int redBagId;
	private int redBagType;
	private String sendTime;
	private String toWho;
	/**
	 * totalBean and surplusBean are separate ints, both 0 until set.
	 */
	private int totalBean;
	private int surplusBean;
	/**
	 * An int rather than a boolean; its values are not defined in this class, and it reads 0 until
	 * set.
	 */
	private int canRecovery;
	/**
	 * Null until setDrawInfo is called. The setter stores the caller's list itself, so later
	 * changes to that list show through getDrawInfo, unlike RankListEntity, which copies into its
	 * own lists.
	 */
	private ArrayList<RedBagDetail> drawInfo;

	public int getSuccess() {
		return success;
	}

	public String getSendNickName() {
		return sendNickName;
	}

	public String getSendHeadUrl() {
		return sendHeadUrl;
	}

	public String getMessage() {
		return message;
	}

	public String getMyGetCoin() {
		return myGetCoin;
	}

	public int getTotalBagNum() {
		return totalBagNum;
	}

	public int getSurplusBagNum() {
		return surplusBagNum;
	}

	public ArrayList<RedBagDetail> getDrawInfo() {
		return drawInfo;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public void setSendNickName(String sendNickName) {
		this.sendNickName = sendNickName;
	}

	public String getSendUserName() {
		return sendUserName;
	}

	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}

	public void setSendHeadUrl(String sendHeadUrl) {
		this.sendHeadUrl = sendHeadUrl;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMyGetCoin(String myGetCoin) {
		this.myGetCoin = myGetCoin;
	}

	public void setTotalBagNum(int totalBagNum) {
		this.totalBagNum = totalBagNum;
	}

	public int getTotalBean() {
		return totalBean;
	}

	public int getSurplusBean() {
		return surplusBean;
	}

	public void setTotalBean(int totalBean) {
		this.totalBean = totalBean;
	}

	public void setSurplusBean(int surplusBean) {
		this.surplusBean = surplusBean;
	}

	public int getRedBagId() {
		return redBagId;
	}

	public int getRedBagType() {
		return redBagType;
	}

	public String getSendTime() {
		return sendTime;
	}

	public int getRecievedBean() {
		return recievedBean;
	}

	public void setRedBagId(int redBagId) {
		this.redBagId = redBagId;
	}

	public void setRedBagType(int redBagType) {
		this.redBagType = redBagType;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public void setRecievedBean(int recievedBean) {
		this.recievedBean = recievedBean;
	}

	public String getToWho() {
		return toWho;
	}

	public void setToWho(String toWho) {
		this.toWho = toWho;
	}

	public int getCanRecovery() {
		return canRecovery;
	}

	public void setCanRecovery(int canRecovery) {
		this.canRecovery = canRecovery;
	}

	public void setSurplusBagNum(int surplusBagNum) {
		this.surplusBagNum = surplusBagNum;
	}

	public void setDrawInfo(ArrayList<RedBagDetail> drawInfo) {
		this.drawInfo = drawInfo;
	}
}
