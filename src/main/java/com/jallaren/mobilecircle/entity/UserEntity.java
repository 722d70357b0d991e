package com.jallaren.mobilecircle.entity;

/**
 * A user as shown in rankings and friend lists.
 */
public class UserEntity {
	private int userId;
	private String name;
	private String nickName;
	private String headUrl;
	private String sign;
	private int beanNum;
	private int postNum;
	private int themeNum;
	private int fansNum;
	private int relationship;
	private int obtainBean;
	private int redPacketId;
	private int type;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getBeanNum() {
		return beanNum;
	}

	public void setBeanNum(int beanNum) {
		this.beanNum = beanNum;
	}

	public int getPostNum() {
		return postNum;
	}

	public void setPostNum(int postNum) {
		this.postNum = postNum;
	}

	public int getThemeNum() {
		return themeNum;
	}

	public void setThemeNum(int themeNum) {
		this.themeNum = themeNum;
	}

	public int getFansNum() {
		return fansNum;
	}

	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	public int getRelationship() {
		return relationship;
	}

	public void setRelationship(int relationship) {
		this.relationship = relationship;
	}

	public int getObtainBean() {
		return obtainBean;
	}

	public void setObtainBean(int obtainBean) {
		this.obtainBean = obtainBean;
	}

	public int getRedPacketId() {
		return redPacketId;
	}

	public void setRedPacketId(int redPacketId) {
		this.redPacketId = redPacketId;
	}

	public void setType(int type) {
		this.type = type;
	}
}
