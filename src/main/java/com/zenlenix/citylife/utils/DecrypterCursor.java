/*
 * Cursor wrapper that reads database columns stored as hex text of encrypted bytes. getInt,
 * getFloat, getString and getBoolean fetch the column as a string, hex-decode it with
 * HexConversions and decrypt it with EncrypterDecrypter.decryptValue, then parse the plain text.
 * Blobs and getNonEncryptedInt bypass decryption. Navigation and counts go to the _cursor field,
 * which setCursor can replace after construction. This reverses the encoding applied by
 * EncryptedContentValues.
 */
package com.zenlenix.citylife.utils;

import android.database.Cursor;
import android.database.CursorWrapper;

public class DecrypterCursor extends CursorWrapper {

	Cursor _cursor=null;
	public DecrypterCursor(Cursor cursor) {
		super(cursor);
		_cursor = cursor;
		
		try {
			// The new instance is discarded, and any exception from its constructor is only
			// printed, so the cursor is still built.
			new EncrypterDecrypter();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public int getInt(int columnIndex){

		String  encryptedString = _cursor.getString(columnIndex);
		// A NULL column reads as 0. Otherwise the decrypted text is parsed, so decrypted text "42"
		// gives 42, and non-numeric text throws NumberFormatException.
		if ( encryptedString == null )
			return 0;
		byte[] encryptedValue = HexConversions.hexStringToByteArray(encryptedString);
		byte[] decryptedValue =  EncrypterDecrypter.decryptValue(encryptedValue);
		String temp = new String(decryptedValue);
		Integer value = new Integer(temp);
		
		return value;
	}
	@Override
	public float getFloat(int columnIndex) {
		float floatValue;
		String  encryptedString = _cursor.getString(columnIndex);
		// NULL reads as 0; decrypted text such as "2.5" parses to 2.5f.
		if ( encryptedString == null )
			floatValue = 0;
		else
		{
			byte[] encryptedValue = HexConversions.hexStringToByteArray(encryptedString);
			byte[] decryptedValue =  EncrypterDecrypter.decryptValue(encryptedValue);
			Float value = new Float( (new String(decryptedValue)));
			floatValue =  value;
		}	
		
		return floatValue;
	}

	public String getString(int columnIndex){
		String value;
		String  encryptedString = _cursor.getString(columnIndex);
		if ( encryptedString == null )
			value = "0";
		else
		{
			byte[] encryptedValue = HexConversions.hexStringToByteArray(encryptedString);
			byte[] decryptedValue =  EncrypterDecrypter.decryptValue(encryptedValue);
			value = new String(decryptedValue);
		}
		
		return value;
	}
	
	public boolean getBoolean(int columnIndex){
		
		String  encryptedString = _cursor.getString(columnIndex);
		if ( encryptedString == null )
			return false;
		byte[] encryptedValue = HexConversions.hexStringToByteArray(encryptedString);
		byte[] decryptedValue =  EncrypterDecrypter.decryptValue(encryptedValue);
		// The Boolean(String) constructor yields true only for "true" in any letter case; any
		// other decrypted text gives false.
		Boolean value = new Boolean (new String(decryptedValue));
		
		return value;
	}
	@Override
	public byte[] getBlob(int columnIndex) {
		// Blobs are returned as stored, matching EncryptedContentValues, which writes byte arrays
		// without encrypting them.
		byte[] encryptedValue = _cursor.getBlob(columnIndex);
		return encryptedValue;
	}

	public int getcolumnIndex(String columnName){
		
		return _cursor.getColumnIndex(columnName);
		
	}
	@Override
	public boolean moveToFirst() {
		
		return _cursor.moveToFirst();
	}
	@Override
	public boolean isAfterLast() {
		
		return _cursor.isAfterLast();
	}
	@Override
	public boolean moveToNext() {
		
		return _cursor.moveToNext();
	}
	@Override
	public int getCount(){
		return _cursor.getCount();
	}
	
	/**
	 * Only _cursor changes; methods not overridden here still use the cursor given to the
	 * CursorWrapper constructor.
	 */
	public void setCursor(Cursor cursor){
		_cursor = cursor;
	}
	public Cursor getCursor(){
		return _cursor;
	}

	public int getNonEncryptedInt(int columnIndex){
	
		String  encryptedString = _cursor.getString(columnIndex);
		// Parses the column as plain text; a NULL column or non-numeric text throws
		// NumberFormatException.
		Integer value = new Integer(encryptedString);
		return value;
	}

}
