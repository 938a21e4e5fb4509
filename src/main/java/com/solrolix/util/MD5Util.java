package com.solrolix.util;

/**
 * Formats a digest's raw bytes as text.
 */
public class MD5Util {
	/**
	 * The digest as lower-case hex, two digits a byte.
	 */
	public static String getHexDigest(byte[] digest) {
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// The mask widens the signed byte to 0..255, so -1 prints as ff rather than a negative
			// value; bytes 0x0a and 0xff give "0aff".
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
