package com.garnetor.mobiletool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DesUtilTest {

	@Test
	public void encodesAsDesCbcHexWithTheKeyAsIv() {
		// DES/CBC/PKCS5Padding, key and IV "Password", as computed by openssl
		assertEquals("2f05a0ba32b28265355412f68546a773", DesUtil.encodeDESValue("hello launcher"));
	}

	@Test
	public void decodeReversesEncode() {
		String text = "user=42&pwd=s3cret";
		assertEquals(text, DesUtil.decodeDESValue(DesUtil.encodeDESValue(text)));
	}

	@Test
	public void hexConversionRoundTrips() {
		byte[] bytes = { 0, 15, 16, (byte) 0xab, (byte) 0xff };
		assertEquals("000f10abff", DesUtil.toHexString(bytes));
		assertArrayEquals(bytes, DesUtil.convertHexString("000f10abff"));
	}

	@Test
	public void decodeOfATamperedValueGivesNull() {
		// 15 bytes is no whole DES block: the decryption fails and the helper answers null
		assertNull(DesUtil.decodeDESValue("2f05a0ba32b28265355412f68546a7"));
	}
}
