package com.jallaren.bean;

/**
 * The plain answer of a server call (read from JSON): success 1 when done, and a message.
 */
public class CommonInfo {
	private int success;
	private String Message;

	public int getSuccess() {
		return success;
	}

	public String getMessage() {
		return Message;
	}
}
