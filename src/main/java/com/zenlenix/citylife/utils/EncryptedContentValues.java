/*
 * Builds ContentValues whose values are encrypted before they reach the database. Each typed put
 * turns the value into its toString text and then into default-charset bytes. It encrypts those
 * bytes with EncrypterDecrypter.encrypteValue, hex-encodes the result with HexConversions and
 * stores that string under the field name. For example, put("x", 5) stores the hex of the
 * encrypted "5", which DecrypterCursor.getInt turns back into 5. Byte arrays are stored
 * unencrypted. getEncryptedContentValues hands the collected map to the caller. A null value fails
 * with a NullPointerException at toString.
 */
package com.zenlenix.citylife.utils;

import android.content.ContentValues;

public class EncryptedContentValues {
	
	ContentValues _encryptedContentValues = null;
	
	public EncryptedContentValues()
	{
		_encryptedContentValues = new ContentValues();
	}
	public void put(String tableField, Integer value){
		// getBytes() uses the platform default charset, the same one new String(bytes) uses when
		// DecrypterCursor decodes the value.
		byte[] byteValue = value.toString().getBytes();
		byte[] encValue = EncrypterDecrypter.encrypteValue(byteValue);
		String encString = HexConversions.bytesToHex(encValue);
		_encryptedContentValues.put(tableField, encString);
		
	}
	public void put(String tableField, String value){
		byte[] byteValue = value.toString().getBytes();
		byte[] encValue = EncrypterDecrypter.encrypteValue(byteValue);
		String encString = HexConversions.bytesToHex(encValue);
		_encryptedContentValues.put(tableField, encString);
	}
	public void put(String tableField, Boolean value){
		byte[] byteValue = value.toString().getBytes();
		byte[] encValue = EncrypterDecrypter.encrypteValue(byteValue);
		String encString = HexConversions.bytesToHex(encValue);
		_encryptedContentValues.put(tableField, encString);
	}
	
	public void put(String tableField, Double value){
		// A Double is stored as its text, such as "2.5", which DecrypterCursor.getFloat can parse
		// back as a float.
		byte[] byteValue = value.toString().getBytes();
		byte[] encValue = EncrypterDecrypter.encrypteValue(byteValue);
		String encString = HexConversions.bytesToHex(encValue);
		_encryptedContentValues.put(tableField, encString);
	}
	
	public void put(String tableField, Float value){
		byte[] byteValue = value.toString().getBytes();
		byte[] encValue = EncrypterDecrypter.encrypteValue(byteValue);
		String encString = HexConversions.bytesToHex(encValue);
		_encryptedContentValues.put(tableField, encString);
	}
	
	public void put(String tableField, byte[] value){
		// Stored without encryption or hex encoding, so DecrypterCursor.getBlob reads it back
		// unchanged.
		_encryptedContentValues.put(tableField, value);
	}
	public ContentValues getEncryptedContentValues(){
		return _encryptedContentValues;
	}

}
