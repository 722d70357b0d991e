package com.miraria.mobiletool;

/**
 * Cleans text read from pushed messages before it is shown: null becomes "" and surrounding
 * whitespace is dropped.
 */
public class TextTool {
	public static String normalize(String text) {
		return text == null ? "" : text.trim();
	}
}
