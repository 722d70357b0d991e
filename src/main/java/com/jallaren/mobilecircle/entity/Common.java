package com.jallaren.mobilecircle.entity;

/**
 * The plain answer of a server call: a success code and the message to show.
 */
public class Common {
	private int success;
	private String Message;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}
}
