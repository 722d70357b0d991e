package com.velneno;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcast actions the push receiver sends for friend and room events, and the rooms loaded
 * for it.
 */
public class FriendActions {
	public static final String ACTION_ADD_FRIEND = "com.velneno.friend.ADD_FRIEND";
	public static final String ACTION_ACCEPT = "com.velneno.friend.ACCEPT";
	public static final String ACTION_REFUSE = "com.velneno.friend.REFUSE";
	public static final String ACTION_DELETE = "com.velneno.friend.DELETE";
	public static final String ACTION_UPDATE_NICKNAME = "com.velneno.friend.UPDATE_NICKNAME";
	public static final String ACTION_ONLINE = "com.velneno.friend.ONLINE";
	public static final String ACTION_OFFLINE = "com.velneno.friend.OFFLINE";
	public static final String ACTION_ADD_ROOM = "com.velneno.friend.ADD_ROOM";
	public static final String ACTION_LEAVE_ROOM = "com.velneno.friend.LEAVE_ROOM";
	public static final String ACTION_ROOM_MESSAGE = "com.velneno.friend.ROOM_MESSAGE";

	/**
	 * The rooms of the signed-in user; a room message is taken only for a room in this list.
	 */
	public static List<Friend> friendList = new ArrayList<Friend>();
}
