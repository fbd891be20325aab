package com.milelix.checkout.util;

/** Base64 of the billing client; hands on to Android's. */
public class Base64 {
	/**
	 * NO_WRAP gives one line without line breaks; for example, 6 bytes encode to 8 characters.
	 */
	public static String encode(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
