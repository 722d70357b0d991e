package com.jallaren.mobilecircle.chatface;

/**
 * One sign-in comment: who wrote it, when, the emoji picked with it and its text.
 */
public class SignInInfo {
	public String imgUrl;
	public String nickName;
	private String userName;
	private String id;
	private String date;
	private ChatEmoji enoji;
	private String message;

	public SignInInfo() {
	}

	public SignInInfo(String imgUrl, String userName, String nickName, String id, String date,
			ChatEmoji enoji, String message) {
		this.imgUrl = imgUrl;
		this.userName = userName;
		this.nickName = nickName;
		this.id = id;
		this.date = date;
		this.enoji = enoji;
		this.message = message;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public ChatEmoji getEnoji() {
		return enoji;
	}

	public void setEnoji(ChatEmoji enoji) {
		this.enoji = enoji;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
