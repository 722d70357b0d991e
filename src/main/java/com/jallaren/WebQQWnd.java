package com.jallaren;

/**
 * State of the messenger connection shown on the taskbar.
 */
public class WebQQWnd {
	/** Whether the messenger is signed in and online; set by QQStatus. */
	public static boolean isQQAlive;
}
