/*
 * Maps BuildingInfo objects to and from rows of the BuildingInfo table through a DBManager. Every
 * value written passes through EncryptedContentValues, and every result cursor is wrapped in a
 * DecrypterCursor before it is read. Column names live in TABLE_ATTRIBUTES and are looked up by
 * the paired *_INDEX constants on writes. Reads select every column and use those same positions
 * as literal column numbers. Lookups by id or type convert the numeric key with
 * EncrypterDecrypter.getHexId before binding it. A building's data and its image are written
 * separately: saveBuildingInfo creates the row, and storeImage later fills the image column by id.
 * Each method catches its own exceptions, prints them, and reports failure only through its return
 * value.
 */
package com.zenlenix.citylife.utils;

import android.database.Cursor;

import com.zenlenix.citylife.managers.DBManager;
import com.zenlenix.citylife.objects.BuildingInfo;

import java.util.HashMap;

/**
 * Holds only static constants and static methods, so each call depends on nothing but its
 * arguments and the database contents.
 */
public class BuildingDAO
{
	/**
	 * Every insert, update and select in this class targets this one table.
	 */
	public final static String	BUILDING_INFO_TABLE_NAME			= "BuildingInfo";

	/**
	 * Each name/index pair gives a column name and its position in TABLE_ATTRIBUTES. The readers
	 * below use the same positions as literal column numbers with getString/getInt. Renumbering a
	 * pair therefore means changing the array order and every hard-coded position in the readers
	 * together.
	 */
	public final static String	ATTR_ID								= "id";
	public final static int		ATTR_ID_INDEX						= 0;
	public final static String	ATTR_NAME							= "name";
	public final static int		ATTR_NAME_INDEX						= 1;
	public final static String	ATTR_IMAGE_URL						= "imageURL";
	public final static int		ATTR_IMAGE_URL_INDEX				= 2;
	public final static String	ATTR_REQUIRED_COINS					= "requiredCoins";
	public final static int		ATTR_REQUIRED_COINS_INDEX			= 3;
	public final static String	ATTR_REQUIRED_CASH					= "requiredCash";
	public final static int		ATTR_REQUIRED_CASH_INDEX			= 4;
	public final static String	ATTR_REQUIRED_LEVEL					= "requiredLevel";
	public final static int		ATTR_REQUIRED_LEVEL_INDEX			= 5;
	public final static String	ATTR_REQUIRED_ENERGY				= "requiredEnergy";
	public final static int		ATTR_REQUIRED_ENERGY_INDEX			= 6;
	public final static String	ATTR_REQUIRED_NEIGHBORS				= "requiredNeighbors";
	public final static int		ATTR_REQUIRED_NEIGHBORS_INDEX		= 7;
	public final static String	ATTR_REQUIRED_GOODS					= "requiredGoods";
	public final static int		ATTR_REQUIRED_GOODS_INDEX			= 8;
	public final static String	ATTR_ACCOMODATE_POPULATION			= "accomodatePopulation";
	public final static int		ATTR_ACCOMODATE_POPULATION_INDEX	= 9;
	public final static String	ATTR_TIME_DURATION					= "timeDuration";
	public final static int		ATTR_TIME_DURATION_INDEX			= 10;
	public final static String	ATTR_HORIZONTAL_TILES				= "horizontalTiles";
	public final static int		ATTR_HORIZONTAL_TILES_INDEX			= 11;
	public final static String	ATTR_VERTICAL_TILES					= "verticalTiles";
	public final static int		ATTR_VERTICAL_TILES_INDEX			= 12;
	public final static String	ATTR_PAYOUTS						= "payouts";
	public final static int		ATTR_PAYOUTS_INDEX					= 13;
	public final static String	ATTR_IS_ROAD_REQUIRED				= "isRoadRequired";
	public final static int		ATTR_IS_ROAD_REQUIRED_INDEX			= 14;
	public final static String	ATTR_STORAGE_CAPACITY				= "storageCapacity";
	public final static int		ATTR_STORAGE_CAPACITY_INDEX			= 15;
	public final static String	ATTR_DEMOLISH_PERCENTAGE			= "demolishPercentage";
	public final static int		ATTR_DEMOLISH_PERCENTAGE_INDEX		= 16;
	public final static String	ATTR_XP_RECEIVED					= "xpReceived";
	public final static int		ATTR_XP_RECEIVED_INDEX				= 17;
	public final static String	ATTR_ENERGY_RECEIVED				= "energyReceived";
	public final static int		ATTR_ENERGY_RECEIVED_INDEX			= 18;
	public final static String	ATTR_COINS_RECEIVED					= "coinsReceived";
	public final static int		ATTR_COINS_RECEIVED_INDEX			= 19;
	public final static String	ATTR_COLLECTION_ID					= "collectionId";
	public final static int		ATTR_COLLECTION_ID_INDEX			= 20;
	public final static String	ATTR_RECEIVED_CASH					= "receivedCash";
	public final static int		ATTR_RECEIVED_CASH_INDEX			= 21;
	public final static String	ATTR_RECEIVED_GOODS					= "receivedGoods";
	public final static int		ATTR_RECEIVED_GOODS_INDEX			= 22;
	public final static String	ATTR_TYPE							= "type";
	public final static int		ATTR_TYPE_INDEX						= 23;
	public final static String	ATTR_OPERATION_TYPE					= "operationType";
	public final static int		ATTR_OPERATION_TYPE_INDEX			= 24;
	public final static String	ATTR_VERSION						= "version";
	public final static int		ATTR_VERSION_INDEX					= 25;
	/**
	 * Has no matching name constant and shares position 26 with ATTR_IMAGE_BITMAP_INDEX, so
	 * TABLE_ATTRIBUTES[26] resolves to the image column name.
	 */
	public final static int		ATTR_ORDER_ID_INDEX					= 26;
	public final static String	ATTR_IMAGE_BITMAP					= "imageBitmap";
	public final static int		ATTR_IMAGE_BITMAP_INDEX				= 26;
	
	/**
	 * Order must follow the *_INDEX values: element 0 is ATTR_ID through element 25 ATTR_VERSION,
	 * with ATTR_IMAGE_BITMAP last at 26. That way TABLE_ATTRIBUTES[ATTR_X_INDEX] always gives back
	 * ATTR_X.
	 */
	public final static String[] TABLE_ATTRIBUTES = new String[] { 	ATTR_ID, ATTR_NAME, ATTR_IMAGE_URL, ATTR_REQUIRED_COINS, ATTR_REQUIRED_CASH,
		ATTR_REQUIRED_LEVEL, ATTR_REQUIRED_ENERGY, ATTR_REQUIRED_NEIGHBORS, ATTR_REQUIRED_GOODS, ATTR_ACCOMODATE_POPULATION, ATTR_TIME_DURATION, ATTR_HORIZONTAL_TILES,
		ATTR_VERTICAL_TILES, ATTR_PAYOUTS, ATTR_IS_ROAD_REQUIRED, ATTR_STORAGE_CAPACITY, ATTR_DEMOLISH_PERCENTAGE, ATTR_XP_RECEIVED, ATTR_ENERGY_RECEIVED, ATTR_COINS_RECEIVED, ATTR_COLLECTION_ID, ATTR_RECEIVED_CASH, ATTR_RECEIVED_GOODS, ATTR_TYPE, ATTR_OPERATION_TYPE,
		ATTR_VERSION, ATTR_IMAGE_BITMAP };

	/**
	 * Inserts one new row holding every column of buildingInfo. Returns true unless the insert
	 * reported -1 or something threw first.
	 */
	public static boolean saveBuildingInfo( BuildingInfo buildingInfo, DBManager dbAdapter )
	{
		// Starts at -1 and is only replaced by the insert's return value. If any put or the insert
		// itself throws, it stays -1 and the method reports false.
		long id = -1;
		try
		{
			EncryptedContentValues initialValues = new EncryptedContentValues();
			// Values are keyed by column name, so the order of these puts does not affect which
			// column each value lands in.
			initialValues.put( TABLE_ATTRIBUTES[ATTR_ID_INDEX], buildingInfo.getBuildingId() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_NAME_INDEX], buildingInfo.getName() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_IMAGE_URL_INDEX], buildingInfo.getImageURL() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_REQUIRED_COINS_INDEX], buildingInfo.getRequiredCoins() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_REQUIRED_CASH_INDEX], buildingInfo.getRequiredCash() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_REQUIRED_LEVEL_INDEX], buildingInfo.getRequiredLevel() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_REQUIRED_ENERGY_INDEX], buildingInfo.getRequiredEnergy() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_REQUIRED_NEIGHBORS_INDEX], buildingInfo.getRequiredNeighbors() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_REQUIRED_GOODS_INDEX], buildingInfo.getRequiredGoods() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_ACCOMODATE_POPULATION_INDEX], buildingInfo.getAccomodatePopulation() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_TIME_DURATION_INDEX], buildingInfo.getTimeDuration() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_HORIZONTAL_TILES_INDEX], buildingInfo.getHorizontalTiles() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_VERTICAL_TILES_INDEX], buildingInfo.getVerticalTiles() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_PAYOUTS_INDEX], buildingInfo.getPayouts() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_IS_ROAD_REQUIRED_INDEX], buildingInfo.getIsRoadRequired() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_STORAGE_CAPACITY_INDEX], buildingInfo.getStorageCapacity() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_DEMOLISH_PERCENTAGE_INDEX], buildingInfo.getDemolishPercentage() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_XP_RECEIVED_INDEX], buildingInfo.getXpReceived() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_ENERGY_RECEIVED_INDEX], buildingInfo.getEnergyReceived() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_COINS_RECEIVED_INDEX], buildingInfo.getCoinsReceived() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_COLLECTION_ID_INDEX], buildingInfo.getCollectionId() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_RECEIVED_CASH_INDEX], buildingInfo.getReceivedCash() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_RECEIVED_GOODS_INDEX], buildingInfo.getReceivedGoods() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_TYPE_INDEX], buildingInfo.getType() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_OPERATION_TYPE_INDEX], buildingInfo.getOperationType() );
			// The image column is not filled from buildingInfo here. Its bytes are written later
			// by storeImage, which updates the row matching this id.
			initialValues.put( TABLE_ATTRIBUTES[ATTR_IMAGE_BITMAP_INDEX], "" );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_VERSION_INDEX], buildingInfo.getVersion() );

			// The database receives the converted set from getEncryptedContentValues, not the raw
			// values put above.
			id = dbAdapter.insertRecordsInDB( BUILDING_INFO_TABLE_NAME, null, initialValues.getEncryptedContentValues() );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		// Any id other than -1 counts as success, including zero.
		if( id == -1 )
			return false;
		else
			return true;
	}

	/**
	 * Returns every row whose type column matches BuildingType, keyed by building id. The map is
	 * empty when nothing matches or the query fails before the first row. If a later row throws,
	 * it holds the rows read up to that point.
	 */
	public static HashMap<String, BuildingInfo> retrieveSpecificTypeBuildingsInfo(String BuildingType, DBManager dbAdapter )
	{
		Cursor cursor = null;
		DecrypterCursor decrypterCursor = null;
		HashMap<String, BuildingInfo> buildingInfos = null;
		try
		{
			buildingInfos = new HashMap<String, BuildingInfo>();
			// Selecting "*" means column positions come from the table layout. The reads below
			// assume that layout follows the *_INDEX numbering.
			String[] selectColumns = new String[] { "*" };

			String selectWhere = ATTR_TYPE + "=?";
			// BuildingType must be a decimal integer string. For example, "3" becomes Integer 3
			// and is then passed to getHexId, so the where clause compares against that converted
			// text. A non-numeric value throws NumberFormatException, which the catch turns into
			// an empty map.
			BuildingType = EncrypterDecrypter.getHexId(Integer.valueOf(BuildingType));
			String buildingType[] = { BuildingType };

			cursor = dbAdapter.selectRecordsFromDB( BUILDING_INFO_TABLE_NAME, selectColumns, selectWhere, buildingType, null, null, null );
			if( cursor != null )
			{
				decrypterCursor = new DecrypterCursor(cursor);

				// The loop runs getCount times after this, advancing once per pass. With zero rows
				// the body never runs and the map stays empty.
				decrypterCursor.moveToFirst();

				for( int i = 0; i < decrypterCursor.getCount(); i++ )
				{
					BuildingInfo buildingInfo = new BuildingInfo();

					// Column 0 is read as a string id and columns 1 and 2 as strings; the rest are
					// read as ints. Column 26, the image, is not read into the object.
					buildingInfo.setId( decrypterCursor.getString(0) );
					buildingInfo.setName( decrypterCursor.getString(1) );
					buildingInfo.setImageURL( decrypterCursor.getString(2) );
					buildingInfo.setRequiredCoins( decrypterCursor.getInt(3) );
					buildingInfo.setRequiredCash( decrypterCursor.getInt(4) );
					buildingInfo.setRequiredLevel( decrypterCursor.getInt(5) );
					buildingInfo.setRequiredEnergy( decrypterCursor.getInt(6) );
					buildingInfo.setRequiredNeighbors( decrypterCursor.getInt(7) );
					buildingInfo.setRequiredGoods( decrypterCursor.getInt(8) );
					buildingInfo.setAccomodatePopulation( decrypterCursor.getInt(9) );
					buildingInfo.setTimeDuration( decrypterCursor.getInt(10) );
					buildingInfo.setHorizontalTiles( decrypterCursor.getInt(11) );
					buildingInfo.setVerticalTiles( decrypterCursor.getInt(12) );
					buildingInfo.setPayouts( decrypterCursor.getInt(13) );
					buildingInfo.setIsRoadRequired( decrypterCursor.getInt(14) );
					buildingInfo.setStorageCapacity( decrypterCursor.getInt(15) );
					buildingInfo.setDemolishPercentage( decrypterCursor.getInt(16) );
					buildingInfo.setXpReceived( decrypterCursor.getInt(17) );
					buildingInfo.setEnergyReceived( decrypterCursor.getInt(18) );
					buildingInfo.setCoinsReceived( decrypterCursor.getInt(19) );
					buildingInfo.setCollectionId( decrypterCursor.getInt(20) );
					buildingInfo.setReceivedCash( decrypterCursor.getInt(21) );
					buildingInfo.setReceivedGoods( decrypterCursor.getInt(22) );
					buildingInfo.setType( decrypterCursor.getInt(23) );
					buildingInfo.setOperationType( decrypterCursor.getInt(24) );
					buildingInfo.setVersion( decrypterCursor.getInt(25) );

					// HashMap.put replaces an earlier entry with the same id, so if two rows share
					// an id, the later row in cursor order wins.
					buildingInfos.put( buildingInfo.getBuildingId(), buildingInfo );

					decrypterCursor.moveToNext();
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs after both normal completion and a caught exception, but only once the wrapper
			// has been created, i.e. when the query returned a cursor.
			if( decrypterCursor != null )
			{
				decrypterCursor.close();
			}
		}

		return buildingInfos;
	}

	/**
	 * Rewrites every column except id and the image, matching the row by id. An image already
	 * stored with storeImage therefore survives the update.
	 */
	public static boolean updateBuildingInfo( BuildingInfo buildingInfo, DBManager dbAdapter )
	{
		boolean result = false;
		try
		{

			EncryptedContentValues initialValues = new EncryptedContentValues();
			initialValues.put( TABLE_ATTRIBUTES[ATTR_NAME_INDEX], buildingInfo.getName() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_IMAGE_URL_INDEX], buildingInfo.getImageURL() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_REQUIRED_COINS_INDEX], buildingInfo.getRequiredCoins() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_REQUIRED_CASH_INDEX], buildingInfo.getRequiredCash() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_REQUIRED_LEVEL_INDEX], buildingInfo.getRequiredLevel() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_REQUIRED_ENERGY_INDEX], buildingInfo.getRequiredEnergy() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_REQUIRED_NEIGHBORS_INDEX], buildingInfo.getRequiredNeighbors() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_REQUIRED_GOODS_INDEX], buildingInfo.getRequiredGoods() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_ACCOMODATE_POPULATION_INDEX], buildingInfo.getAccomodatePopulation() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_TIME_DURATION_INDEX], buildingInfo.getTimeDuration() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_HORIZONTAL_TILES_INDEX], buildingInfo.getHorizontalTiles() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_VERTICAL_TILES_INDEX], buildingInfo.getVerticalTiles() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_PAYOUTS_INDEX], buildingInfo.getPayouts() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_IS_ROAD_REQUIRED_INDEX], buildingInfo.getIsRoadRequired() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_STORAGE_CAPACITY_INDEX], buildingInfo.getStorageCapacity() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_DEMOLISH_PERCENTAGE_INDEX], buildingInfo.getDemolishPercentage() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_XP_RECEIVED_INDEX], buildingInfo.getXpReceived() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_ENERGY_RECEIVED_INDEX], buildingInfo.getEnergyReceived() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_COINS_RECEIVED_INDEX], buildingInfo.getCoinsReceived() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_COLLECTION_ID_INDEX], buildingInfo.getCollectionId() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_RECEIVED_CASH_INDEX], buildingInfo.getReceivedCash() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_RECEIVED_GOODS_INDEX], buildingInfo.getReceivedGoods() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_TYPE_INDEX], buildingInfo.getType() );
			initialValues.put( TABLE_ATTRIBUTES[ATTR_OPERATION_TYPE_INDEX], buildingInfo.getOperationType() );
			// The id column is left out of the values because it is used only in the where clause
			// below.
			initialValues.put( TABLE_ATTRIBUTES[ATTR_VERSION_INDEX], buildingInfo.getVersion() );

			String selectWhere = ATTR_ID + "=?";
			// The id is parsed as a decimal integer and converted with getHexId, as on every id
			// lookup here. A non-numeric id throws, is caught, and leaves result false.
			String buildingID = EncrypterDecrypter.getHexId(Integer.valueOf(buildingInfo.getBuildingId()));
			String[] buildingId = { buildingID };
			// The result is exactly what updateRecordsInDB reports; no other check is done here.
			result = dbAdapter.updateRecordsInDB( BUILDING_INFO_TABLE_NAME, initialValues.getEncryptedContentValues(), selectWhere, buildingId);
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Reads only the first row returned for this id. Returns null when the id isn't numeric or the
	 * query returns no cursor.
	 */
	public static BuildingInfo retrieveBuildingInfo( String buildingID, DBManager dbAdapter )
	{
		Cursor cursor = null;
		BuildingInfo buildingInfo = null;
		try
		{
			String[] selectColumns = new String[] { "*" };

			String selectWhere = ATTR_ID + "=?";
			// The same conversion as in updateBuildingInfo, so the bound argument has the form
			// this class uses for every id lookup.
			buildingID = EncrypterDecrypter.getHexId(Integer.valueOf(buildingID));
			String buildingId[] = { buildingID };

			cursor = dbAdapter.selectRecordsFromDB( BUILDING_INFO_TABLE_NAME, selectColumns, selectWhere, buildingId, null, null, null );
			if( cursor != null )
			{

				// This wrapper is not kept for the finally block; the underlying cursor is closed
				// there instead.
				DecrypterCursor dycrypterCursor = new DecrypterCursor(cursor);
				
				dycrypterCursor.moveToFirst();

				// The object is created before any column is read. If a read throws, the caught
				// exception leaves the method returning this object with only the fields set
				// before the failure.
				buildingInfo = new BuildingInfo();
				
				buildingInfo.setId( dycrypterCursor.getString(0) );
				buildingInfo.setName( dycrypterCursor.getString(1) );
				buildingInfo.setImageURL( dycrypterCursor.getString(2) );
				buildingInfo.setRequiredCoins( dycrypterCursor.getInt(3) );
				buildingInfo.setRequiredCash( dycrypterCursor.getInt(4) );
				buildingInfo.setRequiredLevel( dycrypterCursor.getInt(5) );
				buildingInfo.setRequiredEnergy( dycrypterCursor.getInt(6) );
				buildingInfo.setRequiredNeighbors( dycrypterCursor.getInt(7) );
				buildingInfo.setRequiredGoods( dycrypterCursor.getInt(8) );
				buildingInfo.setAccomodatePopulation( dycrypterCursor.getInt(9) );
				buildingInfo.setTimeDuration( dycrypterCursor.getInt(10) );
				buildingInfo.setHorizontalTiles( dycrypterCursor.getInt(11) );
				buildingInfo.setVerticalTiles( dycrypterCursor.getInt(12) );
				buildingInfo.setPayouts( dycrypterCursor.getInt(13) );
				buildingInfo.setIsRoadRequired( dycrypterCursor.getInt(14) );
				buildingInfo.setStorageCapacity( dycrypterCursor.getInt(15) );
				buildingInfo.setDemolishPercentage( dycrypterCursor.getInt(16) );
				buildingInfo.setXpReceived( dycrypterCursor.getInt(17) );
				buildingInfo.setEnergyReceived( dycrypterCursor.getInt(18) );
				buildingInfo.setCoinsReceived( dycrypterCursor.getInt(19) );
				buildingInfo.setCollectionId( dycrypterCursor.getInt(20) );
				buildingInfo.setReceivedCash( dycrypterCursor.getInt(21) );
				buildingInfo.setReceivedGoods( dycrypterCursor.getInt(22) );
				buildingInfo.setType( dycrypterCursor.getInt(23) );
				buildingInfo.setOperationType( dycrypterCursor.getInt(24) );
				buildingInfo.setVersion( dycrypterCursor.getInt(25) );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( cursor != null )
			{
				cursor.close();
			}
		}

		return buildingInfo;
	}

	/**
	 * Same row mapping as retrieveSpecificTypeBuildingsInfo, but with no where clause, so every
	 * row of the table is returned keyed by id.
	 */
	public static HashMap<String, BuildingInfo> retrieveAllBuildingsInfo( DBManager dbAdapter )
	{
		Cursor cursor = null;
		DecrypterCursor decrypterCursor = null;
		HashMap<String, BuildingInfo> buildingInfos = null;
		try
		{
			buildingInfos = new HashMap<String, BuildingInfo>();
			String[] selectColumns = new String[] { "*" };
			// The null where clause and null arguments mean no filtering; sorting and grouping are
			// also left null.
			cursor = dbAdapter.selectRecordsFromDB( BUILDING_INFO_TABLE_NAME, selectColumns, null, null, null, null, null );
			if( cursor != null )
			{
				decrypterCursor = new DecrypterCursor(cursor);

				decrypterCursor.moveToFirst();

				// Iterates getCount times from the first row. An empty table yields an empty map
				// rather than null, because the map is created before the query.
				for( int i = 0; i < decrypterCursor.getCount(); i++ )
				{
					BuildingInfo buildingInfo = new BuildingInfo();

					buildingInfo.setId( decrypterCursor.getString(0) );
					buildingInfo.setName( decrypterCursor.getString(1) );
					buildingInfo.setImageURL( decrypterCursor.getString(2) );
					buildingInfo.setRequiredCoins( decrypterCursor.getInt(3) );
					buildingInfo.setRequiredCash( decrypterCursor.getInt(4) );
					buildingInfo.setRequiredLevel( decrypterCursor.getInt(5) );
					buildingInfo.setRequiredEnergy( decrypterCursor.getInt(6) );
					buildingInfo.setRequiredNeighbors( decrypterCursor.getInt(7) );
					buildingInfo.setRequiredGoods( decrypterCursor.getInt(8) );
					buildingInfo.setAccomodatePopulation( decrypterCursor.getInt(9) );
					buildingInfo.setTimeDuration( decrypterCursor.getInt(10) );
					buildingInfo.setHorizontalTiles( decrypterCursor.getInt(11) );
					buildingInfo.setVerticalTiles( decrypterCursor.getInt(12) );
					buildingInfo.setPayouts( decrypterCursor.getInt(13) );
					buildingInfo.setIsRoadRequired( decrypterCursor.getInt(14) );
					buildingInfo.setStorageCapacity( decrypterCursor.getInt(15) );
					buildingInfo.setDemolishPercentage( decrypterCursor.getInt(16) );
					buildingInfo.setXpReceived( decrypterCursor.getInt(17) );
					buildingInfo.setEnergyReceived( decrypterCursor.getInt(18) );
					buildingInfo.setCoinsReceived( decrypterCursor.getInt(19) );
					buildingInfo.setCollectionId( decrypterCursor.getInt(20) );
					buildingInfo.setReceivedCash( decrypterCursor.getInt(21) );
					buildingInfo.setReceivedGoods( decrypterCursor.getInt(22) );
					buildingInfo.setType( decrypterCursor.getInt(23) );
					buildingInfo.setOperationType( decrypterCursor.getInt(24) );
					buildingInfo.setVersion( decrypterCursor.getInt(25) );

					buildingInfos.put( buildingInfo.getBuildingId(), buildingInfo );
					
					decrypterCursor.moveToNext();
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( decrypterCursor != null )
			{
				decrypterCursor.close();
			}
		}

		return buildingInfos;
	}

	/**
	 * Writes only the image column for rows whose id matches, leaving every other column as it
	 * was. Returns false on a non-numeric id or any exception.
	 */
	public static boolean storeImage( String buildingID, byte[] image, DBManager dbAdapter )
	{
		boolean result = false;
		try
		{
			EncryptedContentValues initialValues = new EncryptedContentValues();
			// The image bytes go through EncryptedContentValues like every other written value.
			initialValues.put( TABLE_ATTRIBUTES[ATTR_IMAGE_BITMAP_INDEX], image );

			String selectWhere = ATTR_ID + "=?";
			buildingID = EncrypterDecrypter.getHexId(Integer.valueOf(buildingID));
			String[] buildingId = { buildingID };

			result = dbAdapter.updateRecordsInDB( BUILDING_INFO_TABLE_NAME, initialValues.getEncryptedContentValues(), selectWhere, buildingId);
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns every stored image keyed by id. The map is created before the try, so callers get an
	 * empty map, never null, when the query fails or the table is empty.
	 */
	public static HashMap<String, byte[]> retrieveAllImages( DBManager dbAdapter )
	{
		Cursor cursor = null;
		DecrypterCursor decyrpterCursor = null;
		HashMap<String, byte[]> images = new HashMap<String, byte[]>();
		try
		{
			// Only two columns are selected, so positions 0 and 1 below are id and image
			// regardless of the table layout.
			String[] selectColumns = new String[] { TABLE_ATTRIBUTES[ATTR_ID_INDEX], TABLE_ATTRIBUTES[ATTR_IMAGE_BITMAP_INDEX] };
			cursor = dbAdapter.selectRecordsFromDB( BUILDING_INFO_TABLE_NAME, selectColumns, null, null, null, null, null );
			if( cursor != null )
			{
				decyrpterCursor = new DecrypterCursor(cursor);

				decyrpterCursor.moveToFirst();

				for( int i = 0; i < decyrpterCursor.getCount(); i++ )
				{
					// The key is the id as the wrapper's getString returns it; a later row with
					// the same id replaces the earlier entry.
					images.put( decyrpterCursor.getString(0), decyrpterCursor.getBlob(1) );
					decyrpterCursor.moveToNext();
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( decyrpterCursor != null )
			{
				decyrpterCursor.close();
			}
		}

		return images;
	}

	/**
	 * Returns the image of the first row matching the id. It is null when the id isn't numeric or
	 * the query returns no cursor.
	 */
	public static byte[] retrieveImage( String buildingID, DBManager dbAdapter )
	{
		Cursor cursor = null;
		DecrypterCursor decrypterCursor = null;
		byte[] image = null;
		try
		{
			// Selecting the image column alone makes it position 0 in the result.
			String[] selectColumns = new String[] { TABLE_ATTRIBUTES[ATTR_IMAGE_BITMAP_INDEX] };

			String selectWhere = ATTR_ID + "=?";
			buildingID = EncrypterDecrypter.getHexId(Integer.valueOf(buildingID));
			String buildingId[] = { buildingID };

			cursor = dbAdapter.selectRecordsFromDB( BUILDING_INFO_TABLE_NAME, selectColumns, selectWhere, buildingId, null, null, null );
			if( cursor != null )
			{
				decrypterCursor = new DecrypterCursor(cursor);
				decrypterCursor.moveToFirst();
				image = decrypterCursor.getBlob(0);
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( decrypterCursor != null )
			{
				decrypterCursor.close();
			}
		}

		return image;
	}

	/**
	 * Returns the highest value in the version column, or 0 when the query returns no cursor or
	 * anything in the try throws.
	 */
	public static int selectVersion( DBManager dbAdapter )
	{
		Cursor cursor = null;
		DecrypterCursor decrypterCursor = null;
		int version = 0;
		try
		{
			// Builds the SQL aggregate MAX(version), so the result has a single column holding one
			// value across all rows.
			String selectColumns[] = { "MAX(" + TABLE_ATTRIBUTES[ATTR_VERSION_INDEX] + ")" };

			cursor = dbAdapter.selectRecordsFromDB( BUILDING_INFO_TABLE_NAME, selectColumns, null, null, null, null, null );
			if( cursor != null )
			{
				decrypterCursor = new DecrypterCursor(cursor);
				decrypterCursor.moveToFirst();
				// The aggregate is read as a string and parsed, so a value of "7" yields 7. If
				// parsing fails, the NumberFormatException is caught and version stays 0.
				version = Integer.parseInt( decrypterCursor.getString(0) );
			}
			decrypterCursor.close();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( decrypterCursor != null )
			{
				decrypterCursor.close();
			}
		}
		return version;
	}

	/**
	 * Sets the version column to the given value and returns what updateRecordsInDB reports, or
	 * false if anything throws.
	 */
	public static boolean updateLatestVersion( int version, DBManager dbAdapter  )
	{
		boolean result = false;
		try
		{
			EncryptedContentValues initialValues = new EncryptedContentValues();
			// The int is boxed so EncryptedContentValues receives an Integer, as with the other
			// numeric puts.
			initialValues.put( TABLE_ATTRIBUTES[ATTR_VERSION_INDEX], Integer.valueOf( version ) );

			// Passes null for both the where clause and its arguments, so the update is not
			// limited to one building id.
			result = dbAdapter.updateRecordsInDB( BUILDING_INFO_TABLE_NAME, initialValues.getEncryptedContentValues(), null, null );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		return result;
	}
}
