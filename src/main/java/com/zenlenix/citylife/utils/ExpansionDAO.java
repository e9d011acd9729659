/*
 * Maps rows of the ExpansionInfo table to ExpansionInfo objects and back. Lookups encrypt the id
 * with EncrypterDecrypter.getHexId to build the where argument. Reads go through DecrypterCursor
 * and writes through EncryptedContentValues. Reads select every column and fetch values by
 * position, so the *_INDEX constants must follow the table's real column order.
 */
package com.zenlenix.citylife.utils;

import android.database.Cursor;

import com.zenlenix.citylife.exception.CLException;
import com.zenlenix.citylife.managers.DBManager;
import com.zenlenix.citylife.objects.ExpansionInfo;

import java.util.ArrayList;
import java.util.List;

public class ExpansionDAO {

	public static final String EXPANSION_INFO_TABLE_NAME = "ExpansionInfo";
	public static final String ATTR_ID = "id";
	public static final String ATTR_REQUIRED_PERMITS = "permits";
	public static final String ATTR_REQUIRED_COINS = "coins";
	public static final String ATTR_REQUIRED_CASH= "cash";
	public static final String ATTR_REQUIRED_CURR_POPULATION= "curr_population";
	
	/**
	 * These positions serve both as cursor column indexes under "*" and as indexes into
	 * TABLE_ATTRIBUTES. Reordering one without the other makes reads or writes land on the wrong
	 * field.
	 */
	public static final int ATTR_ID_INDEX = 0;
	public static final int ATTR_REQUIRED_PERMITS_INDEX = 1;
	public static final int ATTR_REQUIRED_COINS_INDEX = 2;
	public static final int ATTR_REQUIRED_CASH_INDEX = 3;
	public static final int ATTR_REQUIRED_CURR_POPULATION_INDEX = 4;
	
	public static final String[] TABLE_ATTRIBUTES = new String [] { ATTR_ID, ATTR_REQUIRED_PERMITS, ATTR_REQUIRED_COINS, ATTR_REQUIRED_CASH, ATTR_REQUIRED_CURR_POPULATION};
	
	/**
	 * Retrieves details of expansion by id
	 * @param expansionID
	 * @param dbAdapter
	 * @return ExpansionInfo
	 * @throws CLException
	 */
	public static ExpansionInfo retrieveExpansionInfo(String expansionID, DBManager dbAdapter) throws CLException{
		
		Cursor result = null;
		ExpansionInfo expansionInfo = null;
		try{
			
			String[] columns = { "*" };
			String whereClause = ATTR_ID + "=?";
			// expansionID must parse as an integer. Its encrypted hex, not the plain number, is
			// what gets compared with the stored id.
			String id = EncrypterDecrypter.getHexId(Integer.valueOf(expansionID));
			String[] whereArgs = { id };
			
			result = dbAdapter.selectRecordsFromDB(EXPANSION_INFO_TABLE_NAME,
					columns, whereClause, whereArgs, null, null, null);
			
			if (result != null) {
				
				// Values are read through the decrypting wrapper, while the raw cursor is the one
				// closed in finally.
				DecrypterCursor decrypterCursor = new DecrypterCursor(result);
				// Only the first matching row is read into the result.
				decrypterCursor.moveToFirst();
				expansionInfo = new ExpansionInfo();
				
				expansionInfo.setExpansionId(decrypterCursor.getInt(ATTR_ID_INDEX));
				expansionInfo.setRequiredZoningPermits(decrypterCursor.getInt(ATTR_REQUIRED_PERMITS_INDEX));
				expansionInfo.setRequiredCoins(decrypterCursor.getInt(ATTR_REQUIRED_COINS_INDEX));
				expansionInfo.setRequiredCash(decrypterCursor.getInt(ATTR_REQUIRED_CASH_INDEX));
				expansionInfo.setRequiredCurrentPopulation(decrypterCursor.getInt(ATTR_REQUIRED_CURR_POPULATION_INDEX));
				
			}
		}
		catch (Exception e) {
			// Any failure, including an unparsable id, is rethrown as CLException with code 2013
			// and the original cause attached.
			throw new CLException(e.getMessage(), e, 2013);
		}
		finally{
			if(result!=null)
				result.close();
		}
		
		return expansionInfo;
	}
	
	/**
	 * Retrieves the details of all the expansions.
	 * @param dbAdapter
	 * @return List of ExpansionInfo
	 */
	public static List<ExpansionInfo> retrieveAllExpansionInfo(DBManager dbAdapter){
		
		Cursor result = null;
		// If an exception occurs mid-loop, the rows built so far are still returned, so callers
		// may get fewer entries than the table holds.
		List<ExpansionInfo> expansions = new ArrayList<ExpansionInfo>();
		try{
			
			String[] columns = { "*" };
			
			result = dbAdapter.selectRecordsFromDB(EXPANSION_INFO_TABLE_NAME,
					columns, null, null, null, null, null);
			
			if (result != null) {
				
				DecrypterCursor decrypterCursor = new DecrypterCursor(result);
				decrypterCursor.moveToFirst();
				
				// Cash starts at 100 and grows by 15, but only from the second row on. Rows 0 and
				// 1 get 100, row 2 gets 115 and row 3 gets 130.
				int cash = 100;
				int increment = 15;
				for (int i=0; i<decrypterCursor.getCount(); i++) {
					
					ExpansionInfo expansionInfo = new ExpansionInfo();
					expansionInfo.setExpansionId(decrypterCursor.getInt(ATTR_ID_INDEX));
					expansionInfo.setRequiredZoningPermits(decrypterCursor.getInt(ATTR_REQUIRED_PERMITS_INDEX));
					expansionInfo.setRequiredCoins(decrypterCursor.getInt(ATTR_REQUIRED_COINS_INDEX));
					// Required cash is computed here instead of read from the stored column
					expansionInfo.setRequiredCash(cash);
					expansionInfo.setRequiredCurrentPopulation(decrypterCursor.getInt(ATTR_REQUIRED_CURR_POPULATION_INDEX));
					
					expansions.add(expansionInfo);
					// Skipping the increment at i=0 is what gives the first two rows the same
					// cash.
					if(i!=0)
						cash = cash+increment;
					// The loop is bounded by getCount, not by the result of moveToNext.
					decrypterCursor.moveToNext();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(result!=null)
				result.close();
		}
		
		return expansions;
	}
	
	/**
	 * Saves an expansion details to DB
	 * @param expansionInfo
	 * @param dbAdapter
	 * @return boolean
	 */
	public static boolean saveExpansionInfo(ExpansionInfo expansionInfo, DBManager dbAdapter){
		
		boolean result = false;
			try {
			
				EncryptedContentValues initialValues = new EncryptedContentValues();
				
				String whereClause = ATTR_ID + "=?";
				// getExpansionId is unboxed here, so it must be non-null; its encrypted hex picks
				// the row to update.
				String id = EncrypterDecrypter.getHexId(expansionInfo.getExpansionId().intValue());
				String[] whereArgs = { id };
				
				// Column names come from TABLE_ATTRIBUTES through the same index constants the
				// readers use.
				initialValues.put(TABLE_ATTRIBUTES[ATTR_ID_INDEX], expansionInfo.getExpansionId());
				initialValues.put(TABLE_ATTRIBUTES[ATTR_REQUIRED_PERMITS_INDEX], expansionInfo.getRequiredZoningPermits());
				initialValues.put(TABLE_ATTRIBUTES[ATTR_REQUIRED_COINS_INDEX], expansionInfo.getRequiredCoins());
				initialValues.put(TABLE_ATTRIBUTES[ATTR_REQUIRED_CASH_INDEX], expansionInfo.getRequiredCash());
				initialValues.put(TABLE_ATTRIBUTES[ATTR_REQUIRED_CURR_POPULATION_INDEX], expansionInfo.getRequiredCurrentPopulation());
				
				// The result is whatever updateRecordsInDB reports. It stays false if any
				// exception was printed above.
				result = dbAdapter.updateRecordsInDB(EXPANSION_INFO_TABLE_NAME, initialValues.getEncryptedContentValues(), whereClause, whereArgs);
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			
			return result;
	}
}
