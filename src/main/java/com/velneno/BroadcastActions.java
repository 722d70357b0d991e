package com.velneno;

/**
 * Broadcast actions of the push receivers.
 */
public class BroadcastActions {
	/** A private chat message arrived; the extra "QQMsg" holds the ChatMessage. */
	public static final String chatMessageAction = "com.velneno.action.CHAT_MESSAGE";
}
