package com.miraria.data;

import com.garnetor.data.UserInfo;

/**
 * The signed-in user as the decor screens see it; userId is null while nobody is signed in.
 */
public class User {
	public String userName;
	public String userId;

	public User(String userName, String userId) {
		this.userName = userName;
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public static String getFingerPrint(String value) {
		return UserInfo.getFingerPrint(value);
	}
}
