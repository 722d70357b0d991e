package com.velneno;

/**
 * Broadcast action of a private message that arrived by push.
 */
public class MessageActions {
	public static final String ACTION_MESSAGE = "com.velneno.message.MESSAGE";
}
