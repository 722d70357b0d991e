/*
 * Plain holder for one friend's profile: nick name, user name, count of themes made, file path and
 * signature. Each value is kept as a String and exposed through a getter and setter pair that
 * stores it without checks.
 */
package com.fenravan;

public class FriendInfoManage {
	
	private String NickName;
	private String UserName;
	private String MakedThemeCount;
	private String FilePath;
	private String Signature;
	
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getMakedThemeCount() {
		return MakedThemeCount;
	}
	public void setMakedThemeCount(String makedThemeCount) {
		MakedThemeCount = makedThemeCount;
	}
	public String getFilePath() {
		return FilePath;
	}
	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
	public String getSignature() {
		return Signature;
	}
	public void setSignature(String signature) {
		Signature = signature;
	}
}
