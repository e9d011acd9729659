/*
 * Saves and loads the player's game state in the app's private files, encrypting each object
 * before it is written. The state covers user info, buildings, map expansions, collections,
 * inventory, removable items and roads. Each write method seals the object with a DES/CBC cipher
 * in createSealedObject and serializes it with writeSealedObjectToFile. It then records a
 * file-exists flag on the shared GameConfig and, for every file except the user file itself,
 * rewrites UserFile.dat from GameConfig's current UserInfo. Reads take the reverse path through
 * readSealedObjectFromFile and deCipherSealedObject, then cast to the expected type. Failures are
 * wrapped as CLException with code 2012, and a missing file also clears the matching GameConfig
 * flag.
 */
package com.zenlenix.citylife.utils;

import android.content.Context;

import com.zenlenix.citylife.exception.CLException;
import com.zenlenix.citylife.objects.CollectionInfo;
import com.zenlenix.citylife.objects.MapExpansionInfo;
import com.zenlenix.citylife.objects.UserBuildingInfo;
import com.zenlenix.citylife.objects.UserInfo;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SealedObject;
import javax.crypto.spec.PBEParameterSpec;

import org.anddev.andengine.util.Debug;

public class DataReaderWriter {

	
	/**
	 * Singleton captured once when the class loads; every save records file-existence flags here,
	 * and the follow-up user-file writes take their UserInfo from it, so that UserInfo must be set
	 * before any non-user save is called.
	 */
	public static GameConfig  gameConfig = GameConfig.getInstance();

	/**
	 * writeSealedObjectToFile only returns true or throws, so the flag stored here is true
	 * whenever this method returns normally.
	 */
	public static boolean writeUserInfoInFile(Context context, UserInfo userData) throws CLException{
		boolean status=true;
	  	status =	DataReaderWriter.writeSealedObjectToFile(context, "UserFile.dat", DataReaderWriter.createSealedObject(userData));
	  	gameConfig.setUserInfoFileExist(status);
	  	return status;
	}

	public static UserInfo readUserInfoFromFile(Context context) throws CLException {
		UserInfo userData = null;

		// The cast sits outside the wrapped helpers, so a file holding some other type fails with
		// an unwrapped ClassCastException rather than a CLException.
		userData = (UserInfo)deCipherSealedObject(readSealedObjectFromFile(context, "UserFile.dat"));
		return userData;
	}

	/**
	 * The returned status is that of the user-file rewrite; if the buildings write throws, the
	 * user file is not rewritten and the exception reaches the caller.
	 */
	public static boolean writeUserBuildingsInfoInFile(Context context, CLHashmap userBuildings) throws CLException{
		boolean status=true;
	  	status =	DataReaderWriter.writeSealedObjectToFile(context, "UserBuildingsFile.dat", DataReaderWriter.createSealedObject(userBuildings));
	  	gameConfig.setUserBuildingsFileExist(status);

		status =	writeUserInfoInFile(context, gameConfig.getUserInfo());
	  	// writeUserInfoInFile has already stored this flag, so this assignment only repeats the
	  	// same value.
	  	gameConfig.setUserInfoFileExist(status);
	  	return status;
	}

	public static CLHashmap readUserBuildingsInfoFromFile(Context context) throws CLException {
		CLHashmap userBuildings = null;

		userBuildings = (CLHashmap)deCipherSealedObject(readSealedObjectFromFile(context, "UserBuildingsFile.dat"));
		return userBuildings;
	}

	/**
	 * Same save-then-rewrite-user-file pattern as the buildings save, here for the expansion map
	 * keyed by Integer.
	 */
	public static boolean writeUserExpansionInfoInFile(Context context, HashMap<Integer,MapExpansionInfo> playableExpansions) throws CLException{
	    boolean status=true;
	  	status =	DataReaderWriter.writeSealedObjectToFile(context, "ExpansionFile.dat", DataReaderWriter.createSealedObject(playableExpansions));
	  	gameConfig.setExpansionFileExist(status);

		status =	writeUserInfoInFile(context, gameConfig.getUserInfo());
	  	gameConfig.setUserInfoFileExist(status);
	  	return status;
	}

	public static HashMap<Integer,MapExpansionInfo> readUserExpansionInfoFromFile(Context context) throws CLException {
		HashMap<Integer,MapExpansionInfo> mapData = null;

		// Only the erased HashMap type is checked by this cast; keys or values of the wrong type
		// would surface later, when entries are used.
		mapData = (HashMap<Integer,MapExpansionInfo>)deCipherSealedObject(readSealedObjectFromFile(context, "ExpansionFile.dat"));
		return mapData;
	}

	public static boolean writeUserCollectionInFile(Context context, List<CollectionInfo> collections) throws CLException{
		boolean status=true;
	  	status =	DataReaderWriter.writeSealedObjectToFile(context, "CollectionFile.dat", DataReaderWriter.createSealedObject(collections));
	  	gameConfig.setCollectionFileExist(status);

		status =	writeUserInfoInFile(context, gameConfig.getUserInfo());
	  	gameConfig.setUserInfoFileExist(status);
	  	return status;
	}

	public static ArrayList<CollectionInfo> readUserCollectionInFile(Context context) throws CLException {
	    ArrayList<CollectionInfo>  userCollectionInfo = null;
		// The object comes back as whatever concrete class was serialized, so a List written as
		// something other than an ArrayList makes this cast throw ClassCastException.
		userCollectionInfo = (ArrayList<CollectionInfo>)deCipherSealedObject(readSealedObjectFromFile(context, "CollectionFile.dat"));
		return userCollectionInfo;
	}

	public static boolean writeUserInventoryInFile(Context context, List<UserBuildingInfo> inventory) throws CLException{
		boolean status=true;
	  	status =	DataReaderWriter.writeSealedObjectToFile(context, "InventoryFile.dat", DataReaderWriter.createSealedObject(inventory));
	  	gameConfig.setInventoryFileExist(status);

		status =	writeUserInfoInFile(context, gameConfig.getUserInfo());
	  	gameConfig.setUserInfoFileExist(status);
	  	return status;
	}

	public static List<UserBuildingInfo> readUserInventoryInFile(Context context) throws CLException {
	    List<UserBuildingInfo>  inventory = null;
		// The cast is to ArrayList even though the write side accepts any List, so the same
		// ArrayList requirement holds for inventory.
		inventory = (ArrayList<UserBuildingInfo>)deCipherSealedObject(readSealedObjectFromFile(context, "InventoryFile.dat"));
		return inventory;
	}

	/**
	 * No GameConfig flag is kept for RemovableItemsFile.dat, and the read path's missing-file
	 * handlers have no branch for it either. The value returned is the status of the user-file
	 * rewrite.
	 */
	public static boolean writeRemovableItemsInFile(Context context, CLRemovableItemsList removableItems) throws CLException{
		boolean status=true;
	  	writeSealedObjectToFile(context, "RemovableItemsFile.dat", DataReaderWriter.createSealedObject(removableItems));

		status =	writeUserInfoInFile(context, gameConfig.getUserInfo());
	  	gameConfig.setUserInfoFileExist(status);
	  	return status;
	}

	public static CLRemovableItemsList readRemovableItemsFromFile(Context context) throws CLException {
		CLRemovableItemsList mapData = null;

		mapData = (CLRemovableItemsList)deCipherSealedObject(readSealedObjectFromFile(context, "RemovableItemsFile.dat"));
		return mapData;
	}

	public static boolean writeUserRoadsInFile(Context context, CLHashmap roads) throws CLException{
		boolean status=true;
	  	status =	DataReaderWriter.writeSealedObjectToFile(context, "RoadsFile.dat", DataReaderWriter.createSealedObject(roads));
	  	gameConfig.setRoadsFileExist(status);

		status =	writeUserInfoInFile(context, gameConfig.getUserInfo());
	  	gameConfig.setUserInfoFileExist(status);
	  	return status;
	}

	public static CLHashmap readUserRoadsFromFile(Context context) throws CLException {
		CLHashmap roads = null;

		roads = (CLHashmap)deCipherSealedObject(readSealedObjectFromFile(context, "RoadsFile.dat"));
		return roads;
	}

	/**
	 * Serializes the object into a SealedObject encrypted with DES/CBC/PKCS5Padding, using
	 * CityLifeConfigParams.KEY and PBE parameters from CityLifeConstants.SALT. A non-Serializable
	 * argument fails the cast on the SealedObject line; the generic handler then turns that into
	 * CLException 2012.
	 */
	private static SealedObject createSealedObject(Object object) throws CLException
	{
		SealedObject soEncripted = null;
		try
		{
			// Create PBE parameter set
			final int iterationCount = 100;
			// The salt and the iteration count of 100 must match those in deCipherSealedObject, or
			// reading the file back fails during decryption.
			PBEParameterSpec pbeps = new PBEParameterSpec(CityLifeConstants.SALT, iterationCount);

			Cipher eCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			eCipher.init(Cipher.ENCRYPT_MODE, CityLifeConfigParams.KEY, pbeps);
			eCipher.doFinal();
			soEncripted = new SealedObject((Serializable)object, eCipher);

		}
		catch(NoSuchAlgorithmException nsaException)
		{
			throw new CLException(nsaException.getMessage(), nsaException, 2012);
		}
		catch(Exception exception)
		{
			throw new CLException(exception.getMessage(), exception, 2012);
		}

		return soEncripted;
	}

	/**
	 * MODE_PRIVATE replaces any existing file of that name, so each save holds only the latest
	 * object. The method returns true or throws; it never returns false.
	 */
	private static boolean writeSealedObjectToFile(Context context, String fileName, SealedObject sealedObject) throws CLException{
		boolean status = false;
		FileOutputStream fos = null;

		try {
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE );

			ObjectOutputStream oos =   new ObjectOutputStream( fos);

			oos.writeObject(sealedObject);
			oos.flush();
			oos.close();
			status=true;
		}
		catch(IOException ioException) {
			// Every failure in this class uses the same code 2012, so callers cannot tell an I/O
			// error from a cipher error by its code.
			throw new CLException(ioException.getMessage(), ioException, 2012);
		}
		catch(Exception exception) {
			throw new CLException(exception.getMessage(), exception, 2012);
		}
		finally{
			try {
				// oos.close() has already closed fos by this point; closing a FileOutputStream
				// again has no effect, so this only matters when an exception skipped the earlier
				// close.
				if ( fos != null )
					fos.close();
			}
			catch(IOException ioException) {
				ioException.printStackTrace();
				throw new CLException(ioException.getMessage(), ioException, 2012);
			}
		}
		return status;
	}
	/**
	 * Opens the named private file and reads a single object from it. When openFileInput finds no
	 * file, the FileNotFoundException goes to the outer handler, which clears the matching
	 * GameConfig flag before rethrowing.
	 */
	private static SealedObject readSealedObjectFromFile(Context context, String fileName) throws CLException{
		FileInputStream fis		= null;
		ObjectInputStream objectIn	= null;
		Object object = null;

		try {

			fis = context.openFileInput(fileName);
			objectIn  = new ObjectInputStream( fis);

			// exceptions raised here are wrapped again by the outer handlers
			try {
				object = objectIn.readObject();
			}
			catch(NullPointerException npException) {
				throw new CLException(npException.getMessage(), npException, 2012);
			}
			catch(EOFException eofException) {
				throw new CLException(eofException.getMessage(), eofException, 2012);
			}
			catch(FileNotFoundException fnException) {
				Debug.d("File ="+ fileName +" doesnt exist!");
				// File names are matched ignoring case; RemovableItemsFile.dat has no branch, so
				// no flag is cleared for it.
				if ( fileName.equalsIgnoreCase("UserFile.dat"))
				{
					gameConfig.setUserInfoFileExist(false);
					Debug.d("User Info file exists -> "+gameConfig.isUserInfoFileExist());
				}
				else if ( fileName.equalsIgnoreCase("UserBuildingsFile.dat"))
				{
					gameConfig.setUserBuildingsFileExist(false);
					Debug.d("User Buildings file exists -> "+gameConfig.isUserBuildingsFileExist());
				}
				else if ( fileName.equalsIgnoreCase("CollectionFile.dat"))
				{
					gameConfig.setCollectionFileExist(false);
				}
				else if ( fileName.equalsIgnoreCase("ExpansionFile.dat"))
				{
					gameConfig.setExpansionFileExist(false);
				}
				else if ( fileName.equalsIgnoreCase("InventoryFile.dat"))
				{
					gameConfig.setInventoryFileExist(false);
				}
				else if ( fileName.equalsIgnoreCase("RoadsFile.dat"))
				{
					gameConfig.setRoadsFileExist(false);
				}
				throw new CLException(fnException.getMessage(), fnException, 2012);
			}

		}
		catch(FileNotFoundException fnException) {
			if ( fileName.equalsIgnoreCase("UserFile.dat"))
			{
				gameConfig.setUserInfoFileExist(false);
			}
			else if ( fileName.equalsIgnoreCase("UserBuildingsFile.dat"))
			{
				gameConfig.setUserBuildingsFileExist(false);
			}
			else if ( fileName.equalsIgnoreCase("CollectionFile.dat"))
			{
				gameConfig.setCollectionFileExist(false);
			}
			else if ( fileName.equalsIgnoreCase("ExpansionFile.dat"))
			{
				gameConfig.setExpansionFileExist(false);
			}
			else if ( fileName.equalsIgnoreCase("InventoryFile.dat"))
			{
				gameConfig.setInventoryFileExist(false);
			}
			else if ( fileName.equalsIgnoreCase("RoadsFile.dat"))
			{
				gameConfig.setRoadsFileExist(false);
			}
			Debug.d("has been set false...");
			throw new CLException(fnException.getMessage(), fnException, 2012);
		}
		catch(Exception exception) {
			throw new CLException(exception.getMessage(), exception, 2012);
		}

		finally{
			// Closing objectIn also closes fis, and the second close then has no effect. A failure
			// while closing throws from finally and replaces any exception already in flight.
			if ( objectIn != null )
			{
				try {
					objectIn.close();
				} catch (IOException e) {
					throw new CLException(e.getMessage(), e, 2012);
				}
			}
			if ( fis != null )
			{
				try {
					fis.close();
				} catch (IOException e) {
					throw new CLException(e.getMessage(), e, 2012);
				}
			}
		}

		// If the file holds a null object, null is returned; deCipherSealedObject then fails with
		// a NullPointerException, which it wraps as CLException 2012.
		return (SealedObject) object;
	}
	/**
	 * Builds the same PBE parameters and DES/CBC cipher as createSealedObject, but in decrypt
	 * mode. SealedObject.getObject then decrypts and deserializes the stored object in one step.
	 */
	private static Object deCipherSealedObject(SealedObject sealedObject) throws CLException
	{
		Object object = null;
		// Create PBE parameter set
	    final int iterationCount = 100;
		PBEParameterSpec pbeps = new PBEParameterSpec(CityLifeConstants.SALT, iterationCount);
		Cipher dCipher;
		try {

			dCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			dCipher.init(Cipher.DECRYPT_MODE, CityLifeConfigParams.KEY, pbeps);
			object = sealedObject.getObject(dCipher);
		}
		catch(NoSuchAlgorithmException nsaException){
			throw new CLException(nsaException.getMessage(), nsaException, 2012);
		}
		catch(Exception exc)
		{
			throw new CLException(exc.getMessage(), exc, 2012);
		}
		return object;
	}
}
