package com.velneno.launcher;

import java.io.Serializable;

/**
 * A message that arrived by push. Private messages carry the chat key "sender_receiver" as user
 * name, room messages the sender as user name and the room id as group id. A shared link (type
 * 101) carries its title, abstract, picture and link.
 */
public class ChatMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userName = "";
	private String nickName;
	private String groupId = "";
	private String content;
	private int type;
	private String time;
	private String headImage;
	private String title;
	private String abstractInfo;
	private String imageUrl;
	private String linkUrl;
	private String remark;
	private String extra;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** Same as getUserName. */
	public String getFromUser() {
		return userName;
	}

	/** Same as setUserName. */
	public void setFromUser(String fromUser) {
		this.userName = fromUser;
	}

	/**
	 * The sender alone: the user name up to the first '_'.
	 */
	public String getName() {
		if (userName == null)
			return null;
		int i = userName.indexOf('_');
		return i < 0 ? userName : userName.substring(0, i);
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/** Same as setGroupId. */
	public void setTag(String tag) {
		this.groupId = tag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Same as setTitle. */
	public void setText(String text) {
		this.title = text;
	}

	public void setAbstract(String abstractInfo) {
		this.abstractInfo = abstractInfo;
	}

	/** Same as setAbstract. */
	public void setReviewUrl(String reviewUrl) {
		this.abstractInfo = reviewUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/** Same as setImageUrl. */
	public void setUrl(String url) {
		this.imageUrl = url;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	/** Same as setLinkUrl. */
	public void setUrl2(String url2) {
		this.linkUrl = url2;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
