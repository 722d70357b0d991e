package com.velneno;

import java.util.Hashtable;

/**
 * Broadcast actions the push receiver sends for friend and room events, and the chats that are
 * open now.
 */
public class ChatActions {
	public static final String addFriendAction = "com.velneno.action.ADD_FRIEND";
	public static final String acceptFriendAction = "com.velneno.action.ACCEPT_FRIEND";
	public static final String refuseFriendAction = "com.velneno.action.REFUSE_FRIEND";
	public static final String deleteFriendAction = "com.velneno.action.DELETE_FRIEND";
	public static final String updateNickNameAction = "com.velneno.action.UPDATE_NICKNAME";
	public static final String friendOnlineAction = "com.velneno.action.FRIEND_ONLINE";
	public static final String friendOfflineAction = "com.velneno.action.FRIEND_OFFLINE";
	public static final String joinRoomAction = "com.velneno.action.JOIN_ROOM";
	public static final String leaveRoomAction = "com.velneno.action.LEAVE_ROOM";
	public static final String roomMessageAction = "com.velneno.action.ROOM_MESSAGE";
	public static final String roomVerifyAction = "com.velneno.action.ROOM_VERIFY";
	public static final String refreshRoomListAction = "com.velneno.action.REFRESH_ROOM_LIST";

	/**
	 * The chats open now, keyed by friend user name or room id; a message for an open chat is not
	 * kept as pending.
	 */
	public static Hashtable<String, String> activeChats = new Hashtable<String, String>();
}
