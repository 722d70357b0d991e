/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, carrying ciphertext as
 * lowercase hexadecimal text. encrypt turns UTF-8 text into raw cipher bytes and toHexString
 * renders them; decrypt reverses this by parsing the hex with convertHexString before deciphering.
 * encodeDESValue and decodeDESValue wrap that pair with a fixed key literal and return null on any
 * failure.
 */
package com.garnetor.mobiletool;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {

	/**
	 * 解密
	 * 
	 * @param data
	 *            十六进制字符串形式的密文
	 * @param key
	 *            密钥，同时用作IV，长度必须是8字节
	 * @return 返回解密后的原始数据
	 * @throws Exception
	 */
	public static String decrypt(String data, String key) throws Exception {
		String rst = "";
		byte[] src = convertHexString(data);

		Cipher cipher_des = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// 用密匙初始化Cipher对象
		DESKeySpec desKey = new DESKeySpec(key.getBytes("UTF-8"));
		SecretKeyFactory keyFactory_des = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory_des.generateSecret(desKey);
		// The key's UTF-8 bytes serve as both DES key and IV; fewer than eight bytes make
		// DESKeySpec throw, and an IV that is not eight bytes makes init throw.
		IvParameterSpec zeroIv = new IvParameterSpec(key.getBytes("UTF-8"));

		cipher_des.init(Cipher.DECRYPT_MODE, secretKey, zeroIv);

		// 执行解密
		byte[] buf = cipher_des.doFinal(src);

		// The plaintext bytes are turned into a String with the platform default charset.
		rst = new String(buf);

		return rst;
	}

	/**
	 * 加密
	 * 
	 * @param data
	 *            数据源
	 * @param key
	 *            密钥，同时用作IV，长度必须是8字节
	 * @return 返回经过加密后的数据
	 * @throws Exception
	 */
	public static byte[] encrypt(String data, String key) throws Exception {

		Cipher cipher_des = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// 用密匙初始化Cipher对象
		DESKeySpec desKey = new DESKeySpec(key.getBytes("UTF-8"));
		SecretKeyFactory keyFactory_des = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory_des.generateSecret(desKey);
		IvParameterSpec zeroIv = new IvParameterSpec(key.getBytes("UTF-8"));

		cipher_des.init(Cipher.ENCRYPT_MODE, secretKey, zeroIv);

		// 正式执行加密操作
		byte[] ret = cipher_des.doFinal(data.getBytes("UTF-8"));

		return ret;
	}

	/**
	 * 将十六进制字符串转换为字节数组
	 * 
	 * @param ss
	 * @return
	 */
	public static byte[] convertHexString(String ss) {
		// Two hex digits make one byte: "ff" parses to 255 and casts to -1. With an odd length the
		// last digit is ignored, and a non-hex pair throws NumberFormatException.
		byte digest[] = new byte[ss.length() / 2];
		for (int i = 0; i < digest.length; i++) {
			String byteString = ss.substring(2 * i, 2 * i + 2);
			int byteValue = Integer.parseInt(byteString, 16);
			digest[i] = (byte) byteValue;
		}

		return digest;
	}

	/**
	 * Any failure, such as bad hex, a wrong key or bad padding, returns null.
	 */
	public static String decodeDESValue(String value) {
		try {
			return decrypt(value, "Password");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * PKCS5 pads to a multiple of eight bytes, so "abc" (3 bytes) becomes 8 cipher bytes and 16
	 * hex characters.
	 */
	public static String encodeDESValue(String value) {
		try {
			return toHexString(encrypt(value, "Password"));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 将字节数组转换为十六进制字符串
	 * 
	 * @param b
	 *            , byte[]
	 * @return String
	 */
	public static String toHexString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xff reads the byte as 0 to 255, so -1 gives "ff"; 5 gives "5", which
			// is padded to "05".
			String plainText = Integer.toHexString(0xff & b[i]);
			if (plainText.length() < 2)
				plainText = "0" + plainText;
			sb.append(plainText);
		}

		return sb.toString();
	}
}
