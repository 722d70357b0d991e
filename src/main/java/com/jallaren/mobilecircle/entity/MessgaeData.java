package com.jallaren.mobilecircle.entity;

/**
 * A server answer that carries a message for the user (read from JSON).
 */
public class MessgaeData {
	private String Message;

	public String getMessage() {
		return Message;
	}
}
