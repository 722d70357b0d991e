package com.garnetor.favorstyle.util;

import java.security.MessageDigest;

/**
 * MD5 digest as 32 lowercase hex characters.
 */
public final class MD5 {

	private MD5() {
	}

	/**
	 * Returns null if the platform has no MD5.
	 */
	public static String getMessageDigest(byte[] buffer) {
		char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		try {
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(buffer);
			byte[] md = mdTemp.digest();
			char[] str = new char[md.length * 2];
			int k = 0;
			for (byte b : md) {
				str[k++] = hexDigits[b >>> 4 & 0xf];
				str[k++] = hexDigits[b & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}
}
