package com.jallaren.launcher;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.garnetor.mobiletool.StringUtil;

/**
 * One chat message, as shown in a chat window and kept in QQMsgDB.
 * <p>
 * friend is the key of a private chat ("sender_receiver"), tag the room id of a room message.
 * time is in milliseconds for messages sent or received here, or the server's text for messages
 * read from the history. type tells the kind: -1/13 text from a friend or self, 7 red packet,
 * 8/9 friend and room requests, 10-12 history entries (text, picture, file).
 * msgSendSuccess is the sending state: 1 sending, 2 failed, 3 sent.
 */
public class QQMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String friend;
	private String tag;
	private String roomName;
	private String content;
	private String time;
	private int type;
	private String email;
	private String icon_url;
	private String nickName;
	private String messageBubble;
	private String fileName;
	private String sound_id;
	private int msgSendSuccess;
	private boolean showDate;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getFriend() {
		return friend;
	}

	public void setFriend(String friend) {
		this.friend = friend;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * The time for display: milliseconds are written as "yyyy/MM/dd HH:mm", a server text is
	 * shown as it came.
	 */
	public String getTimeStr() {
		if (time == null)
			return "";
		if (time.matches("\\d+")) {
			return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(StringUtil.toLong(time)));
		}
		return time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMessageBubble() {
		return messageBubble;
	}

	public void setMessageBubble(String messageBubble) {
		this.messageBubble = messageBubble;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * The local path of a downloaded voice message.
	 */
	public String getSound_id() {
		return sound_id;
	}

	public void setSound_id(String sound_id) {
		this.sound_id = sound_id;
	}

	public int getMsgSendSuccess() {
		return msgSendSuccess;
	}

	public void setMsgSendSuccess(int msgSendSuccess) {
		this.msgSendSuccess = msgSendSuccess;
	}

	public void setShowDate(boolean showDate) {
		this.showDate = showDate;
	}
}
