package com.miraria.mobiletool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes message text for sending: UTF-8, URL-encoded, so separators such as "@" and "%" in
 * the text reach the server unchanged. A null text is sent as "".
 */
public class TextEncoder {
	public static String encode(String text) {
		if (text == null) return "";
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
