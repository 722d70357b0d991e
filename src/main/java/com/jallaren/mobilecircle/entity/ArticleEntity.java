package com.jallaren.mobilecircle.entity;

import java.util.List;

/**
 * One article (post) of the mobile circle, or a custom ad (AdInfo, HtmlAdInfo, WebsiteInfo) placed among them.
 */
public class ArticleEntity {
	private String mID;
	private String mInfoID;
	private String mInfoType;
	private String mUserName;
	private String mNickName;
	private String mHeadImg;
	private String mPublishTime;
	private String mRelationship;
	private String mContent;
	private String adStr;
	private String mVisitCount;
	private long praisedCount;
	private long replyCount;
	private String mMemberType;
	private String rangeType;
	private String latitude;
	private String longitude;
	private String location;
	private String mIsPraised;
	private String mIsFavorite;
	private String isPublic;
	private String expireTime;
	private String strPraised;
	private String strReply;
	private List<Article2FileEntity> mFileList;
	private List<Article2praisedEntity> mPraisedList;
	private List<Article2ReplyEntity> mReplyList;
	private HtmlAdInfo htmlAdInfo;
	private WebsiteInfo websiteInfo;
	private List<WebsiteInfo> websiteInfos;

	public String getmID() {
		return mID;
	}

	public void setmID(String mID) {
		this.mID = mID;
	}

	public String getmInfoID() {
		return mInfoID;
	}

	public void setmInfoID(String mInfoID) {
		this.mInfoID = mInfoID;
	}

	public String getmInfoType() {
		return mInfoType;
	}

	public void setmInfoType(String mInfoType) {
		this.mInfoType = mInfoType;
	}

	public String getmUserName() {
		return mUserName;
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public String getmNickName() {
		return mNickName;
	}

	public void setmNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	public String getmHeadImg() {
		return mHeadImg;
	}

	public void setmHeadImg(String mHeadImg) {
		this.mHeadImg = mHeadImg;
	}

	public String getmPublishTime() {
		return mPublishTime;
	}

	public void setmPublishTime(String mPublishTime) {
		this.mPublishTime = mPublishTime;
	}

	public String getmRelationship() {
		return mRelationship;
	}

	public void setmRelationship(String mRelationship) {
		this.mRelationship = mRelationship;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public String getAdStr() {
		return adStr;
	}

	public void setAdStr(String adStr) {
		this.adStr = adStr;
	}

	public String getmVisitCount() {
		return mVisitCount;
	}

	public void setmVisitCount(String mVisitCount) {
		this.mVisitCount = mVisitCount;
	}

	public long getPraisedCount() {
		return praisedCount;
	}

	public void setPraisedCount(long praisedCount) {
		this.praisedCount = praisedCount;
	}

	public long getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(long replyCount) {
		this.replyCount = replyCount;
	}

	public String getmMemberType() {
		return mMemberType;
	}

	public void setmMemberType(String mMemberType) {
		this.mMemberType = mMemberType;
	}

	public void setRangeType(String rangeType) {
		this.rangeType = rangeType;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getmIsPraised() {
		return mIsPraised;
	}

	public void setmIsPraised(String mIsPraised) {
		this.mIsPraised = mIsPraised;
	}

	public void setmIsFavorite(String mIsFavorite) {
		this.mIsFavorite = mIsFavorite;
	}

	public String getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(String isPublic) {
		this.isPublic = isPublic;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getStrPraised() {
		return strPraised;
	}

	public void setStrPraised(String strPraised) {
		this.strPraised = strPraised;
	}

	public String getStrReply() {
		return strReply;
	}

	public void setStrReply(String strReply) {
		this.strReply = strReply;
	}

	public List<Article2FileEntity> getmFileList() {
		return mFileList;
	}

	public void setmFileList(List<Article2FileEntity> mFileList) {
		this.mFileList = mFileList;
	}

	public List<Article2praisedEntity> getmPraisedList() {
		return mPraisedList;
	}

	public void setmPraisedList(List<Article2praisedEntity> mPraisedList) {
		this.mPraisedList = mPraisedList;
	}

	public List<Article2ReplyEntity> getmReplyList() {
		return mReplyList;
	}

	public void setmReplyList(List<Article2ReplyEntity> mReplyList) {
		this.mReplyList = mReplyList;
	}

	public void setHtmlAdInfo(HtmlAdInfo htmlAdInfo) {
		this.htmlAdInfo = htmlAdInfo;
	}

	public WebsiteInfo getWebsiteInfo() {
		return websiteInfo;
	}

	public void setWebsiteInfo(WebsiteInfo websiteInfo) {
		this.websiteInfo = websiteInfo;
	}

	public void setWebsiteInfos(List<WebsiteInfo> websiteInfos) {
		this.websiteInfos = websiteInfos;
	}
}
