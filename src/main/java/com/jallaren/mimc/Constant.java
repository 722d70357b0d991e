package com.jallaren.mimc;

/**
 * Chat service state shared between screens.
 */
public class Constant {
	/**
	 * Whether the user is in the official open (unlimited) group; set by the join and quit
	 * callbacks.
	 */
	public static boolean isJoinUnlimitedGroup = false;
}
