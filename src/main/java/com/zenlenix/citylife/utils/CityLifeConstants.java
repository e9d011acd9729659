package com.zenlenix.citylife.utils;

/**
 * SALT feeds key derivation. Changing it yields different keys, so existing save files and the
 * catalogue database stop decrypting.
 */
public class CityLifeConstants {

	/** 8-byte salt of the PBEWithMD5AndDES keys (catalogue database and save files). */
	public static final byte[] SALT = { (byte) 0x3c, (byte) 0x91, (byte) 0x5e, (byte) 0x07,
			(byte) 0xa4, (byte) 0x2b, (byte) 0xd8, (byte) 0x66 };
}
