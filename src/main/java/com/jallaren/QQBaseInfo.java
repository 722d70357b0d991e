package com.jallaren;

import java.io.Serializable;

/**
 * Common part of a messenger entry (a friend or a room): its id, the title shown for it, the
 * latest message with its time, and the rights the signed-in user has on it. Kept serializable
 * because the recent-conversation list is saved to a file.
 */
public class QQBaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String nearestMsg;
	private String time;
	private int idEntity;
	private int gag;

	public QQBaseInfo() {
	}

	/**
	 * An entry with its title and latest message; its id is set by the subclass (a group's id
	 * is its group id).
	 */
	public QQBaseInfo(String title, String nearestMsg) {
		this.title = title;
		this.nearestMsg = nearestMsg;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNearestMsg() {
		return nearestMsg;
	}

	public void setNearestMsg(String nearestMsg) {
		this.nearestMsg = nearestMsg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * The signed-in user's rank in a room: 0 member, 1 manager, 2 owner.
	 */
	public int getIdEntity() {
		return idEntity;
	}

	public void setIdEntity(int idEntity) {
		this.idEntity = idEntity;
	}

	/**
	 * 1 while the entry is gagged (may not speak in the room).
	 */
	public void setGag(int gag) {
		this.gag = gag;
	}
}
