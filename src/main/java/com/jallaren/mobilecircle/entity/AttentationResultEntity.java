package com.jallaren.mobilecircle.entity;

/**
 * The answer to a follow or unfollow request.
 */
public class AttentationResultEntity {
	private String fingerPrint;
	private int success;

	public void setFingerPrint(String fingerPrint) {
		this.fingerPrint = fingerPrint;
	}

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}
}
