/*
 * Manages the game's SQLite database and loads building data from it. The SQLiteOpenHelper
 * callbacks are empty, so openOrCreateDB must run before anything else. It opens the file by name,
 * checks for the BuildingInfo table, and if the check fails copies a bundled asset of the same
 * name over the file and reopens it. The insert, update, delete, select and count methods all act
 * on the opened mDatabase. retrieveBuildingImages reads every building row through DecrypterCursor
 * into GameConfig's info and image maps, then closes the database, so it must be opened again
 * before the other methods are used.
 */
package com.zenlenix.citylife.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenlenix.citylife.exception.CLException;
import com.zenlenix.citylife.objects.BuildingInfo;
import com.zenlenix.citylife.utils.DecrypterCursor;
import com.zenlenix.citylife.utils.EncrypterDecrypter;
import com.zenlenix.citylife.utils.GameConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.anddev.andengine.util.Debug;

public class DBManager extends SQLiteOpenHelper {
	/**
	 * Static, and reset by each constructor to the database folder of the context's package.
	 */
	private static String DB_PATH = "";

	/**
	 * The same name is used for the helper, for openOrCreateDatabase, and for the asset copied in
	 * when the table is missing.
	 */
	private static String DB_NAME = "CityLife.sqlite.jpg";

	private SQLiteDatabase mDatabase;
	private final Context myContext;
	private Cursor byteArrItemCur;
	private boolean needToReCreateDB = false;

	public Context getContext() {
		return myContext;
	}

	public DBManager(Context context) throws CLException {
		// Version 1 with empty onCreate and onUpgrade, so the helper never builds or migrates the
		// schema; openOrCreateDB supplies it by copying.
		super(context, DB_NAME, null, 1);
		Debug.d("context = " + context);
		this.myContext = context;
		DB_PATH = "/data/data/" + context.getApplicationContext().getPackageName() + "/databases/";
		try {
			// The instance is not kept. If construction fails, the DBManager constructor throws
			// CLException with code 2013.
			new EncrypterDecrypter();
		} catch (Exception e) {
			throw new CLException(e.getMessage(), e, 2013);
		}

	}

	/**
	 * Left empty because the tables come from the bundled asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public long insertRecordsInDB(String tableName, String nullColumnHack,
			ContentValues initalValues) {
		// mDatabase is null until openOrCreateDB and closed again by retrieveBuildingImages, so
		// each wrapper needs the database open first.
		return mDatabase.insert(tableName, nullColumnHack, initalValues);
	}

	public boolean updateRecordsInDB(String tableName,
			ContentValues args, String whereClause, String[] whereArgs) {

		// True when at least one row was changed.
		return mDatabase.update(tableName, args, whereClause, whereArgs) > 0;
	}

	public int deleteRecordInDB(String tableName, String whereClause,
			String[] whereArgs) {
		// Returns the number of rows removed.
		return mDatabase.delete(tableName, whereClause, whereArgs);
	}

	public Cursor selectRecordsFromDB(String tableName,
			String[] tableColumns, String whereClase, String[] whereArgs,
			String groupBy, String having, String orderBy) {

		return mDatabase.query(tableName, tableColumns, whereClase, whereArgs,
				groupBy, having, orderBy);
	}

	public Cursor selectRecordsFromDB(String tableName,
			String[] tableColumns, String whereClase, String[] whereArgs,
			String groupBy, String having, String orderBy, String limit) {

		return mDatabase.query(tableName, tableColumns, whereClase, whereArgs,
				groupBy, having, orderBy, limit);
	}

	public long getCount(String tableName) {
		// tableName is concatenated into the SQL text because a table name can't be passed as a
		// bound argument.
		SQLiteStatement statement = mDatabase.compileStatement("Select COUNT(*)"
				+ " FROM " + tableName);
		return statement.simpleQueryForLong();
	}

	public Cursor selectRecordsFromDB(String sql, String[] selectionArgs) {
		return mDatabase.rawQuery(sql, selectionArgs);
	}

	/**
	 * Same rawQuery call as the two-argument selectRecordsFromDB.
	 */
	public Cursor rawQuery(String sql, String[] selection) {
		return mDatabase.rawQuery(sql, selection);
	}

	/**
	 * Opens a default database files on application's data folder for
	 * perform queries (operations) on it.
	 * 
	 * @throws CLException
	 *             if there is no database file to copy from.
	 */

	public boolean openOrCreateDB() throws CLException {
		try {
			mDatabase = myContext
					.openOrCreateDatabase(DB_NAME, SQLiteDatabase.CREATE_IF_NECESSARY, null);
			try {
				// Caps the database file at 8 MiB.
				mDatabase.setMaximumSize(8388608); //(8*1024*1024);
				// count(*) returns exactly one row whenever the table exists, so moveToFirst
				// succeeds. A missing table throws SQLException instead, which sends control to
				// the copy below.
				Cursor c = mDatabase.rawQuery("select count(*) from BuildingInfo", null);
				if (c.moveToFirst()) {
					c.close();
					SQLiteDatabase.releaseMemory();
					return true;
				} else {
					needToReCreateDB = true;
					c.close();
					SQLiteDatabase.releaseMemory();
					mDatabase.close();
				}
			} catch (SQLException e) {
				// table missing or unreadable, copy the bundled database
				needToReCreateDB = true;
				SQLiteDatabase.releaseMemory();
				mDatabase.close();
			}
			// The open handle was closed in both failure paths, so the file can be overwritten
			// before it is reopened.
			if (needToReCreateDB) {
				InputStream is = myContext.getAssets().open(DB_NAME);
				OutputStream os = new FileOutputStream(myContext.getDatabasePath(DB_NAME)
						.getAbsolutePath());

				byte[] buffer = new byte[1024];
				int length;
				// Copies in 1 KB chunks. read returns -1 at the end of the asset, which stops the
				// loop.
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}
				os.flush();
				os.close();
				is.close();
				mDatabase = myContext
						.openOrCreateDatabase(DB_NAME,
								SQLiteDatabase.CREATE_IF_NECESSARY, null);
			}
			// Every path that does not throw returns true, whether the database was copied or not.
			return true;
		} catch (Exception e) {
			// Any failure, including a missing asset or a failed copy, becomes CLException with
			// code 2013.
			throw new CLException(e.getMessage(), e, 2013);
		}

	}
	
	public void retrieveBuildingImages()
	{
		//preparing select query
		String[] cols={"id","name","imageURL","requiredCoins","requiredCash","requiredLevel","requiredEnergy","requiredNeighbors","requiredGoods","accomodatePopulation","timeDuration","horizontalTiles","verticalTiles","payouts","isRoadRequired","storageCapacity","demolishPercentage","xpReceived","energyReceived","coinsReceived","collectionId","receivedCash","receivedGoods","type","operationType","version"};
		
		try
		{
			//decoding options for the building images (not passed to the decoder)
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;				
			
			GameConfig gameConfig = GameConfig.getInstance();
			
			//clearing hashmap for storing objects
			
			gameConfig.setBuildingInfoMap(null);
			gameConfig.setBuildingImages(null);
			gameConfig.getBuildingInfoMap().clear();
			gameConfig.getBuildingImages().clear();
			
			int counter=0;
			
			// Builds "select id ,name ,... ,version,rowid from buildinginfo" from the cols array.
			String toQuery="select "+cols[0];
			
			for(int i=1;i<cols.length;i++)
			
				toQuery = toQuery +" ," + cols[i];
				
			//preparing the final query
			toQuery = toQuery + ",rowid from buildinginfo" ;
			
			
			//getting the required data from the table 
			Cursor c=mDatabase.rawQuery(toQuery,null);
			
			// Values are read through the wrapper, and the wrapped cursor c is closed separately
			// below.
			DecrypterCursor decryptedCursor=new DecrypterCursor(c);
			
			//looping through the buildinginfo table to load each building and its image
			if(decryptedCursor.moveToFirst()) { 
				do
				{   
					
					BuildingInfo buildingInfo=new BuildingInfo();
					
					// Each index matches the column's position in cols, for example 3 is
					// requiredCoins and 24 is operationType.
					buildingInfo.setId(decryptedCursor.getString(0));
					buildingInfo.setName(decryptedCursor.getString(1));
					buildingInfo.setImageURL(decryptedCursor.getString(2));
					buildingInfo.setRequiredCoins(decryptedCursor.getInt(3));
					buildingInfo.setRequiredCash(decryptedCursor.getInt(4));
					buildingInfo.setRequiredLevel(decryptedCursor.getInt(5));
					buildingInfo.setRequiredEnergy(decryptedCursor.getInt(6));
					buildingInfo.setRequiredNeighbors(decryptedCursor.getInt(7));
					buildingInfo.setRequiredGoods(decryptedCursor.getInt(8));
					buildingInfo.setAccomodatePopulation(decryptedCursor.getInt(9));
					buildingInfo.setTimeDuration(decryptedCursor.getInt(10));
					buildingInfo.setHorizontalTiles(decryptedCursor.getInt(11));
					buildingInfo.setVerticalTiles(decryptedCursor.getInt(12));
					buildingInfo.setPayouts(decryptedCursor.getInt(13));
					buildingInfo.setIsRoadRequired(decryptedCursor.getInt(14));
					buildingInfo.setStorageCapacity(decryptedCursor.getInt(15));
					buildingInfo.setDemolishPercentage(decryptedCursor.getInt(16));
					buildingInfo.setXpReceived(decryptedCursor.getInt(17));
					buildingInfo.setEnergyReceived(decryptedCursor.getInt(18));
					buildingInfo.setCoinsReceived(decryptedCursor.getInt(19));
					buildingInfo.setCollectionId(decryptedCursor.getInt(20));
					buildingInfo.setReceivedCash(decryptedCursor.getInt(21));
					buildingInfo.setReceivedGoods(decryptedCursor.getInt(22));
					buildingInfo.setType(decryptedCursor.getInt(23));
					buildingInfo.setOperationType(decryptedCursor.getInt(24));
					
					// Keyed by building id, so a duplicate id replaces the earlier entry and its
					// image.
					gameConfig.getBuildingInfoMap().put(buildingInfo.getBuildingId(), buildingInfo);
					
					//getting image from assets
					Bitmap bmp=BitmapFactory.decodeStream(myContext.getAssets().open("gfx"+buildingInfo.getImageURL()));
						
					gameConfig.getBuildingImages().put(buildingInfo.getBuildingId(), bmp);
					// The do-while ends once moveToNext moves past the last row.
					decryptedCursor.moveToNext();
					counter = counter + 30;
					
				}while(!decryptedCursor.isAfterLast());
			}
			decryptedCursor.close();
			c.close(); 
			c = null;
			decryptedCursor = null;
			SQLiteDatabase.releaseMemory();
			// Closes the database after loading, so other calls need openOrCreateDB again.
			mDatabase.close();				
		}
		catch(Exception e)
		{
			// An exception on any row stops the load. The maps keep the rows loaded so far, and
			// the closing steps above are skipped.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Closes a currently opened database.
	 */
	public boolean closeDB() {
		boolean status = false;
		// Returns true only when it closed a database that was open.
		if ((mDatabase != null) && mDatabase.isOpen()) {
			SQLiteDatabase.releaseMemory();
			mDatabase.close();
			status = true;
		}
		return status;
	}

	/**
	 * Deletes a currently opened database files.
	 * 
	 * @return true if database files deleted successfully else false.
	 */

	public boolean deleteDataBase() {
		// The file is deleted only when closeDB closed an open database. If it was already closed,
		// the method returns false and the file stays.
		if (closeDB()) {
			File file = myContext.getDatabasePath(DB_NAME);

			return file.delete();
		}

		return false;
	}

	// Cleaning Functions

	public int deleteAllRowsTable(String tableName) {
		// A null where clause deletes every row; the method returns how many were removed.
		return mDatabase.delete(tableName, null, null);
	}

}
