package com.jallaren.mobilecircle.entity;

/**
 * One reply to an article; the To fields are empty when it answers the article itself.
 */
public class Article2ReplyEntity {
	private String mID;
	private String mUserName;
	private String mUserNick;
	private String toUserName;
	private String toUserNick;
	private String mContent;

	public String getmID() {
		return mID;
	}

	public void setmID(String mID) {
		this.mID = mID;
	}

	public String getmUserName() {
		return mUserName;
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public String getmUserNick() {
		return mUserNick;
	}

	public void setmUserNick(String mUserNick) {
		this.mUserNick = mUserNick;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public String getToUserNick() {
		return toUserNick;
	}

	public void setToUserNick(String toUserNick) {
		this.toUserNick = toUserNick;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}
}
