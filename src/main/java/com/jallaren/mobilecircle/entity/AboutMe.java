package com.jallaren.mobilecircle.entity;

import java.util.List;

/**
 * One reply or praise that concerns the user, with the article it was made on.
 */
public class AboutMe {
	private String articleId;
	private String articType;
	private String articleContent;
	private String articleImageUrl;
	private String userName;
	private String nickName;
	private String toNickName;
	private String replyID;
	private String replyUserName;
	private String replyUserNick;
	private String replyUserHeadImg;
	private String replyContent;
	private String publishTime;
	private String strReply;
	private List<Article2ReplyEntity> mReplyList;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public void setArticType(String articType) {
		this.articType = articType;
	}

	public String getArticleContent() {
		return articleContent;
	}

	public void setArticleContent(String articleContent) {
		this.articleContent = articleContent;
	}

	public String getArticleImageUrl() {
		return articleImageUrl;
	}

	public void setArticleImageUrl(String articleImageUrl) {
		this.articleImageUrl = articleImageUrl;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getToNickName() {
		return toNickName;
	}

	public void setToNickName(String toNickName) {
		this.toNickName = toNickName;
	}

	public void setReplyID(String replyID) {
		this.replyID = replyID;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}

	public String getReplyUserNick() {
		return replyUserNick;
	}

	public void setReplyUserNick(String replyUserNick) {
		this.replyUserNick = replyUserNick;
	}

	public String getReplyUserHeadImg() {
		return replyUserHeadImg;
	}

	public void setReplyUserHeadImg(String replyUserHeadImg) {
		this.replyUserHeadImg = replyUserHeadImg;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getStrReply() {
		return strReply;
	}

	public void setStrReply(String strReply) {
		this.strReply = strReply;
	}

	public List<Article2ReplyEntity> getmReplyList() {
		return mReplyList;
	}

	public void setmReplyList(List<Article2ReplyEntity> mReplyList) {
		this.mReplyList = mReplyList;
	}
}
