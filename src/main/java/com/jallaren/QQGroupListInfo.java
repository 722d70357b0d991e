/*
 * Holds a chat group's descriptive fields and its member list on top of QQBaseInfo, mostly through
 * plain getters and setters. The group id doubles as the base id, because setGroupID also calls
 * setId. Both constructors start with totalCount 0, notifications on and status 1.
 */
package com.jallaren;

import java.util.ArrayList;
import java.util.List;

public class QQGroupListInfo extends QQBaseInfo {
	private int totalCount;
	private int currentCount;
	private String memo;
	private String headUrl;
	private String groupID;
	private int onLineCount;
	private  boolean isNotify;
	private int status;
	private int roomRule;
	private String IsHosted;
	/**
	 * Uses a wildcard type so a list of any QQBaseInfo subtype can be stored; the field starts as
	 * an empty list.
	 */
	private List< ? extends QQBaseInfo> QQUserinfos = new ArrayList<QQBaseInfo>();

	public QQGroupListInfo() {
		super();
		totalCount = 0;
		isNotify = true;
		status = 1;
	}
	
	public QQGroupListInfo(String mid, String mtitle,
			List<? extends QQBaseInfo> qQUserinfos,String groupID) {
		super(mid, mtitle);
		totalCount = 0;
		isNotify = true;
		status = 1;
		// Keeps the caller's list object itself, so changes the caller makes to that list show
		// through the getters.
		QQUserinfos = qQUserinfos;
		setGroupID(groupID);
	}

	

	public String getIsHosted() {
		return IsHosted;
	}

	public void setIsHosted(String isHosted) {
		IsHosted = isHosted;
	}

	/**
	 * Returns the same list object typed as List<QQBaseInfo>; the cast is unchecked and no copy is
	 * made.
	 */
	@SuppressWarnings("unchecked")
	public List<QQBaseInfo> getUserInfos() {
		return (List<QQBaseInfo>) QQUserinfos;
	}

	public List< ? extends QQBaseInfo> getQQUserinfos() {
		return QQUserinfos;
	}

	public void setQQUserinfos(List< ? extends QQBaseInfo> qQUserinfos) {
		QQUserinfos = qQUserinfos;
	}

	public void setUserInfos(List<QQBaseInfo> qQUserinfos) {
		QQUserinfos = qQUserinfos;
	}

	/**
	 * 获取群 id
	 */
	public String getGroupID() {
		return groupID;
	}

	/**
	 * 设置群 id
	 */
	public void setGroupID(String groupID) {
		// After this call the base id equals the group id, so the group can be matched by either
		// value.
		this.groupID = groupID;
		setId(groupID);
	}

	public boolean isNotify() {
		return isNotify;
	}

	public void setNotify(boolean isNotify) {
		this.isNotify = isNotify;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getCurrentCount() {
		return currentCount;
	}

	public void setCurrentCount(int currentCount) {
		this.currentCount = currentCount;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getRoomRule() {
		return roomRule;
	}

	public void setRoomRule(int roomRule) {
		this.roomRule = roomRule;
	}

	public int getOnLineCount() {
		return onLineCount;
	}

	public int getStatus() {
		return status;
	}

	public void setOnLineCount(int onLineCount) {
		this.onLineCount = onLineCount;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
