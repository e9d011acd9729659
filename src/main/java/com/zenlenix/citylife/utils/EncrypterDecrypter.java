/*
 * Encrypts and decrypts byte arrays with a DES key derived from PASSWORD and SALT, and turns
 * integer ids into hex ciphertext. The constructor builds the key and both ciphers and stores them
 * in static fields. An instance must therefore be created before any static method here is called.
 */
package com.zenlenix.citylife.utils;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class EncrypterDecrypter {
	
	public static byte[] SALT = CityLifeConstants.SALT;
	
	public static String PASSWORD = "PASSWORD_PLACEHOLDER";
	
	public static SecretKey KEY = null;

	private static Cipher dCipher = null;
	private static Cipher eCipher = null;
	
	public EncrypterDecrypter() throws Exception{
		// Salt plus an iteration count of 100, the same count generateSecretKEY uses when deriving
		// the key.
		PBEParameterSpec pbeps = new PBEParameterSpec(SALT, 100);

		KEY = generateSecretKEY();
		dCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
	    dCipher.init(Cipher.DECRYPT_MODE, KEY, pbeps);
	    eCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
	    eCipher.init(Cipher.ENCRYPT_MODE, KEY, pbeps);
	}

	public static byte[] decryptValue(byte [] value){
		
		byte [] decryptedValue = (byte [])null; 
		
	    try {
	    	// On any cipher error the stack trace is printed and null is returned instead of
	    	// plaintext.
	    	decryptedValue = dCipher.doFinal(value);
		} catch (Exception exc) {

			exc.printStackTrace();
		}
		
		return decryptedValue;
	}
	
	public static byte[] encrypteValue(byte [] value) {
		
		byte [] encryptedValue = (byte [])null; 
		
		try {
			encryptedValue = eCipher.doFinal(value);
		} catch (Exception exc) {

			exc.printStackTrace();
		}

		return encryptedValue;
	}
	
	/**
	 * Encrypts the id's decimal text: 42 becomes the two bytes of "42", padded to one 8-byte
	 * block, then hex-encoded. The same id always yields the same hex, which ExpansionDAO matches
	 * against its id column.
	 */
	public static String getHexId(Integer id){
		
		byte [] byteValue = id.toString().getBytes();
		byte [] encryptedvalue = encrypteValue(byteValue);
		String hexValue = HexConversions.bytesToHex(encryptedvalue);
		
		return hexValue;
	}


	
	/**
	 * If the key factory fails, the key stays null.
	 */
	private static SecretKey generateSecretKEY(){
		
		SecretKey seckey = null;
		
		PBEKeySpec pbeks = new PBEKeySpec(PASSWORD.toCharArray(), SALT, 100);

	    SecretKeyFactory skf;
	    
		try {
			skf = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
			seckey = skf.generateSecret(pbeks);
			
		} catch (NoSuchAlgorithmException ex) {
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return seckey;
	}
}
