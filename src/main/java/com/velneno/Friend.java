package com.velneno;

/**
 * An entry of the friend list loaded for the push receiver; for a room the tag is its room id.
 */
public class Friend {
	private String tag;

	public Friend(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
