/*
 * Converts between byte arrays and uppercase hexadecimal strings, using two characters per byte
 * with the high nibble first.
 */
package com.zenlenix.citylife.utils;

public class HexConversions {

	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	public static String bytesToHex(byte[] bytes) {
		char[] hex = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The mask after the shift drops the sign bits that a negative byte brings in. For
			// example, -1 (0xFF) shifts to -1, then masks to 15, which is 'F'.
			hex[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
			hex[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
		}
		return new String(hex);
	}

	public static byte[] hexStringToByteArray(String hex) {
		// An odd-length string loses its last character, because the halved length rounds down.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
