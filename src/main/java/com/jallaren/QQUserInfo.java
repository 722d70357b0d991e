package com.jallaren;

/**
 * A messenger user: a friend in a contact group, a room member or a search result. The user
 * name doubles as the base id, so lookups by id find the user (as QQGroupListInfo does with its
 * group id).
 */
public class QQUserInfo extends QQBaseInfo {
	private static final long serialVersionUID = 1L;
	private String userName;
	private String nickName;
	private String icon;
	/** 0 online, anything else offline. */
	private int status;
	/** In the conversation list: 1 a private chat, 0 a room chat. */
	private int type;
	private String groupID;
	private int age;
	private String email;
	private boolean isGoden;
	private String sex;
	private String rid;
	private String region;
	private String location;
	private String latitude;
	private String lontitude;

	public QQUserInfo() {
		super();
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Also sets the base id so both stay equal; setId afterwards would split them.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
		setId(userName);
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * The contact group the friend is in.
	 */
	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setIsGoden(boolean isGoden) {
		this.isGoden = isGoden;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * The room a member entry belongs to.
	 */
	public void setRid(String rid) {
		this.rid = rid;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLontitude(String lontitude) {
		this.lontitude = lontitude;
	}
}
