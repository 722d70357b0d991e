package com.jallaren.MobileTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes query values as UTF-8. A null value is sent as an empty one.
 */
public class UrlEncode {
	public static String encode(String str) {
		if (str == null) return "";
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}
}
