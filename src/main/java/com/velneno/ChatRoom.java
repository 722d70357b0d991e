package com.velneno;

/**
 * A chat room the signed-in user is in, as the push receiver keeps it.
 */
public class ChatRoom {
}
