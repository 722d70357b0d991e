/*
 * Holds one friend or group verification entry: who the other user is, how to show them, when the
 * action happened and its status, plus two selection flags. Only toString does more than read or
 * write a single field.
 */
package com.jallaren.mobilecircle.entity;

public class Validation {
	private String UserName;//好友的帐号：也就是融云用户ID
	private String NickName;//用户昵称
	private String HeadImg;//用户头像
	private String Sex;//用户性别：M F
	private String Birthday;    //用户生日：0-显示，1-不显示
	private String Message;        //用户设置的备注:留空则显示好友呢称
	private String OperateTime;        //操作时间
	private int Status;        //状态:1-等待验证，2-已接收，5-等待对方验证，6-已提请求，9-已拒绝，11-已忽略
	/**
	 * isChecked is a boolean while isShowChecked is an int; the two are set separately and neither
	 * is derived from Status.
	 */
	private boolean isChecked;
	private String GroupType;
	private String GroupId;
	private int isShowChecked;
	private String GroupNickName;

	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	/**
	 * Reads the isShowChecked field even though the accessor pair is named getShowChecked and
	 * setShowChecked.
	 */
	public int getShowChecked() {
		return isShowChecked;
	}
	public void setShowChecked(int isShowChecked) {
		this.isShowChecked = isShowChecked;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		this.UserName = userName;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		this.NickName = nickName;
	}
	public String getHeadImg() {
		return HeadImg;
	}
	public void setHeadImg(String headImg) {
		this.HeadImg = headImg;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		this.Sex = sex;
	}
	public String getBirthday() {
		return Birthday;
	}
	public void setBirthday(String birthday) {
		this.Birthday = birthday;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		this.Message = message;
	}
	public String getOperateTime() {
		return OperateTime;
	}
	public void setOperateTime(String operateTime) {
		this.OperateTime = operateTime;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		this.Status = status;
	}
	public String getGroupType() {
		return GroupType;
	}
	public void setGroupType(String groupType) {
		GroupType = groupType;
	}
	public String getGroupId() {
		return GroupId;
	}
	public void setGroupId(String groupId) {
		GroupId = groupId;
	}
	public String getGroupNickName() {
		return GroupNickName;
	}
	public void setGroupNickName(String groupNickName) {
		GroupNickName = groupNickName;
	}
	/**
	 * The summary includes the user, profile, message, time, status and group fields but leaves
	 * out isChecked and isShowChecked, so two entries differing only in selection print the same
	 * text.
	 */
	@Override
	public String toString() {
		return "validation [UserName=" + UserName + ", NickName=" + NickName
				+ ", HeadImg=" + HeadImg + ", Sex=" + Sex + ", Birthday="
				+ Birthday + ", Message=" + Message + ", OperateTime="
				+ OperateTime + ", Status=" + Status + ", GroupType="
				+ GroupType + ", GroupId=" + GroupId + ", GroupNickName="
				+ GroupNickName + "]";
	}
	
	
	
	
	

}
