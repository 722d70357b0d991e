package com.miraria.data;

import com.garnetor.data.UserInfo;

/**
 * Request fingerprints. The server checks a FingerPrint field by the same rule for every call,
 * so the hash is the one UserInfo.getFingerPrint computes.
 */
public class HashUtil {
	public static String hash(String value) {
		return UserInfo.getFingerPrint(value);
	}
}
