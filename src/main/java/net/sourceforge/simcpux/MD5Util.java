package net.sourceforge.simcpux;

import java.security.MessageDigest;

/**
 * MD5 of a string as 32 lowercase hex characters.
 */
public class MD5Util {

	private static String byteArrayToHexString(byte[] b) {
		StringBuilder resultSb = new StringBuilder();
		for (byte value : b) {
			resultSb.append(byteToHexString(value));
		}
		return resultSb.toString();
	}

	private static String byteToHexString(byte b) {
		int n = b;
		if (n < 0) n += 256;
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

	/**
	 * The string's bytes are taken in charsetname; a null or empty charset uses the platform
	 * default. Returns null if hashing fails (for example an unknown charset).
	 */
	public static String MD5Encode(String origin, String charsetname) {
		String resultString = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			if (charsetname == null || "".equals(charsetname))
				resultString = byteArrayToHexString(md.digest(origin.getBytes()));
			else
				resultString = byteArrayToHexString(md.digest(origin.getBytes(charsetname)));
		} catch (Exception exception) {
		}
		return resultString;
	}

	private static final String[] hexDigits = {"0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
}
