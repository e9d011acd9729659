/*
 * Keeps the game's stored data in two places: a database reached through the shared DBManager,
 * which holds building rows, images and news messages, and files written by DataReaderWriter,
 * which hold user buildings, collections, inventory, roads, removable items and user info. Callers
 * get the single instance from getInstance(Context), which also sets the static DBManager and
 * GameConfig that every other method uses. Database methods follow an open, work, close order:
 * createAndOpenDatabase first, and closeDatabase or closeDB in a finally block or at the end.
 * Server data takes the path getAllBuildingsDataFromServer, then parseResponse, then
 * updateBuildingsInfoInDB. The static resetOperationTypes rewrites each file store in turn.
 */
package com.zenlenix.citylife.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlenix.citylife.exception.CLException;
import com.zenlenix.citylife.objects.BuildingInfo;
import com.zenlenix.citylife.objects.CollectionInfo;
import com.zenlenix.citylife.objects.CollectionItemInfo;
import com.zenlenix.citylife.objects.NeighborBO;
import com.zenlenix.citylife.objects.NewsBO;
import com.zenlenix.citylife.objects.OrderInfo;
import com.zenlenix.citylife.objects.RoadInfo;
import com.zenlenix.citylife.objects.ServerResponse;
import com.zenlenix.citylife.objects.UserBuildingInfo;
import com.zenlenix.citylife.utils.BuildingDAO;
import com.zenlenix.citylife.utils.CLHashmap;
import com.zenlenix.citylife.utils.CLRemovableItemsList;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.DataReaderWriter;
import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.citylife.utils.ImageDownloader;
import com.zenlenix.citylife.utils.Methods;
import com.zenlenix.citylife.utils.XMLResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataStorageManager
{
	/**
	 * Static and shared by every caller; replaced by getInstance and setDatabaseManager, and null
	 * when the DBManager constructor threw.
	 */
	private static DBManager databaseManager;
	private static DataStorageManager instance;
	/**
	 * Assigned on each getInstance call; the static resetOperationTypes reads it, so getInstance
	 * must have run at least once before that method is called.
	 */
	private static GameConfig mGameConfig;
		
	private DataStorageManager(){
	}
	
	//Recreates the instance when called with a different context
	public static DataStorageManager getInstance(Context pContext)
	{
		mGameConfig = GameConfig.getInstance();
		// The instance is rebuilt whenever the passed Context differs by reference from the one
		// the DBManager holds, so callers from different activities get a fresh DBManager. If the
		// DBManager constructor throws, databaseManager stays null and the next call tries again.
		if (instance == null || databaseManager == null || databaseManager.getContext() != pContext){
			instance = null;
			databaseManager = null;
			instance = new DataStorageManager();
			try {
				databaseManager = new DBManager(pContext);
			} catch (CLException e) {				
				e.printStackTrace();
			}
		}
		return instance;
	}
	
	/**
	 * Replaces only the shared DBManager and keeps the instance; if the constructor throws, the
	 * assignment never happens and the previous DBManager stays in place.
	 */
	public void setDatabaseManager(Context context){
		try {
			databaseManager = new DBManager(context);
		} catch (CLException e) {				
			e.printStackTrace();
		}
	}
	
	/**
	 * May return null when construction of the DBManager failed.
	 */
	public static DBManager getDBManager(){
		return databaseManager;
	}
	
	/**
	 * Opens the database, creating it if it does not exist yet.
	 */
	public void createAndOpenDatabase() {
		// Both exception kinds are printed and swallowed, so the caller goes on with its database
		// work even when opening failed.
		try{
			databaseManager.openOrCreateDB();
		}catch(SQLException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/*
	 * method of closing database
	 */	
	public void closeDatabase(){
		// The null check lets callers close even when no DBManager could be built.
		if(databaseManager != null){
			databaseManager.close();
		}
	}
	
	/**
	 * Placement is written to the user-buildings file, not to the database. A null argument throws
	 * inside the try, is printed, and nothing is written. The finally block closes the shared
	 * database whatever the outcome.
	 */
	public void persistBuildingDataOnPlacement(UserBuildingInfo userBuildingInfo){
		try{
			if(userBuildingInfo == null){
				throw new Exception("BuildingInfo is null while persisting...");
			}
			// The in-memory map is updated first and then written to the file as a whole, so the
			// file always gets the full current set under each building's generated key.
			GameConfig.getInstance().getUserSpecificBuildings().put(userBuildingInfo.generateHashMapKey(), userBuildingInfo);
			DataReaderWriter.writeUserBuildingsInfoInFile(GameConfig.getBaseActivityContext(), GameConfig.getInstance().getUserSpecificBuildings());			
		}catch (Exception e) {

			e.printStackTrace();
		}finally{
			closeDatabase();
		}
	}
	
	/**
	 * updateBuildingsInfoInDB (List<BuildingInfo>)
	 * @param buildingsData
	 */
	public void updateBuildingsInfoInDB( List<BuildingInfo> buildingsData){
		// Each building row is updated, and its image is then stored under its building id using
		// the splash screen context. If any step throws, the loop stops at that building, rows
		// already updated stay updated, and the database is still closed in finally.
		try{
			createAndOpenDatabase();
			BuildingInfo buildingsInfo; 			
			for(Iterator<BuildingInfo> iterator = buildingsData.iterator(); iterator.hasNext();){				
				buildingsInfo = iterator.next();				
				BuildingDAO.updateBuildingInfo(buildingsInfo, databaseManager);
				ImageDownloader.store("https://203.0.113.10:8888" 
						+ buildingsInfo.getImageURL(), 
						buildingsInfo.getBuildingId(), GameConfig.getSplashScreenContext());
			}
			// Runs once after all rows have been updated.
			BuildingDAO.selectVersion(databaseManager);
		
		}catch (Exception e) {			
			e.printStackTrace();
		}finally{
			closeDatabase();
		}
	}
	
	/**
	 * Works the same as the List overload but walks the map's values; the keys are not used.
	 */
	public void updateBuildingsInfoInDB(Map<String, BuildingInfo> buildingsData )
	{
		try{
			createAndOpenDatabase();
			BuildingInfo buildingsInfo; 			
			for(Iterator<BuildingInfo> iterator = buildingsData.values().iterator(); iterator.hasNext();){				
				buildingsInfo = iterator.next();				
				BuildingDAO.updateBuildingInfo(buildingsInfo, databaseManager);
				ImageDownloader.store("https://203.0.113.10:8888"
						+ buildingsInfo.getImageURL(), 
						buildingsInfo.getBuildingId(), GameConfig.getSplashScreenContext());
			}
			BuildingDAO.selectVersion(databaseManager);
		}catch (Exception e) {			
			e.printStackTrace();
		}finally{
			closeDatabase();
		}
	}
	

	/**
	 * getBuildingsInfoToWriteFile(HashMap<String,BuildingInfo>)
	 * @param buildingsData written to file keyed as buildingID.buildingSerialNum
	 */
	public void getBuildingsInfoToWriteFile(HashMap<String,BuildingInfo> buildingsData){
		// Each BuildingInfo is copied into a UserBuildingInfo and stored under
		// "buildingId.serialId". For example, id 12 with serial 3 becomes "12.3". Entries with
		// equal keys overwrite each other, and a write failure is only printed.
		CLHashmap userBuildings = new CLHashmap();		
		for(Iterator<BuildingInfo> iterator = buildingsData.values().iterator(); iterator.hasNext();)
		{
			BuildingInfo buildingsInfo = iterator.next();
			userBuildings.put(buildingsInfo.getBuildingId()+"."+buildingsInfo.getSerialId(), extractUserSpecificBuildingInfo(buildingsInfo));						
		}
		try {
			DataReaderWriter.writeUserBuildingsInfoInFile(GameConfig.getSplashScreenContext(), userBuildings);
		} catch (CLException e) {			
			e.printStackTrace();
		}
	}	

	/**
	 * getUserBuildingsInfoToWriteFile(HashMap<String,UserBuildingInfo>)
	 * @param userBuildingsData written to file keyed as buildingID.buildingSerialNum
	 * @throws CLException 
	 */
	public void getUserBuildingsInfoToWriteFile(HashMap<String,UserBuildingInfo> userBuildingsData)throws CLException{		
		CLHashmap userBuildings = new CLHashmap();
		for(Iterator<UserBuildingInfo> iterator = userBuildingsData.values().iterator(); iterator.hasNext();)
		{
			UserBuildingInfo userbuildingsInfo = iterator.next();
			// Entries with building id "400" (compared without case) are left out, and so are
			// inventory items. Only the remaining buildings are written, and a write failure is
			// rethrown with code 2012.
			if(!userbuildingsInfo.getBuildingId().equalsIgnoreCase("400")){
				if(!userbuildingsInfo.isInventory())
				userBuildings.put(userbuildingsInfo.getBuildingId()+"."+userbuildingsInfo.getSerialId(),userbuildingsInfo);
			}
		}
		try {
			DataReaderWriter.writeUserBuildingsInfoInFile(GameConfig.getSplashScreenContext(), userBuildings);
		} catch (CLException e) {
			throw new CLException(e.getMessage(),e,2012);
		}
	}
	/**
	 * Copies eight fields into a new UserBuildingInfo. A null argument gives null, which the
	 * caller then stores as the map value.
	 */
	private UserBuildingInfo extractUserSpecificBuildingInfo(BuildingInfo buildingInfo) {
		UserBuildingInfo userBuildingInfo = null;
		if(buildingInfo !=  null){
			userBuildingInfo = new UserBuildingInfo();
			userBuildingInfo.setBuildingId(buildingInfo.getBuildingId());
			userBuildingInfo.setSerialId(buildingInfo.getSerialId());
			userBuildingInfo.setType(buildingInfo.getType());
			userBuildingInfo.setXPoint(buildingInfo.getXPoint());
			userBuildingInfo.setYPoint(buildingInfo.getYPoint());
			userBuildingInfo.setRemainingTime(buildingInfo.getRemainingTime());
			userBuildingInfo.setBuildingCount(buildingInfo.getBuildingCount());
			userBuildingInfo.setCollected(buildingInfo.isCollected());
		}
		return userBuildingInfo;
	}	
	
	public void getCollectionsToWriteFile(HashMap<String,CollectionInfo> collections) throws CLException{
	// Values are copied in the map's iteration order and the keys are dropped, since the
	// collection file holds a list.
	List<CollectionInfo> collectionsList=new ArrayList<CollectionInfo>();
		for(Iterator<CollectionInfo> iterator = collections.values().iterator(); iterator.hasNext();)
		{
			CollectionInfo collectionsInfo = iterator.next();
			collectionsList.add(collectionsInfo);
		}
		try {
			DataReaderWriter.writeUserCollectionInFile(GameConfig.getSplashScreenContext(), collectionsList);
		} catch (CLException e) {
			throw new CLException(e.getMessage(),e,2012);
		}
	}


	/**
	* retrieveAllImages
	* from the database
	*/

	public HashMap<String, byte[]> retrieveAllImages(){
		HashMap<String, byte[]> temp = null;
		try{		
			createAndOpenDatabase();
			// The result is null if opening or reading throws.
			temp = BuildingDAO.retrieveAllImages(databaseManager);
			closeDatabase();
		}catch (Exception e) {		
			e.printStackTrace();
		}finally{
			closeDatabase();
		}
	return temp;
	}
	
	public HashMap<String, BuildingInfo> retrieveAllBuildingsInfo(){
		HashMap<String, BuildingInfo> temp = null;
		try{		
			createAndOpenDatabase();
			// The result is null if opening or reading throws.
			temp = BuildingDAO.retrieveAllBuildingsInfo(databaseManager);
			closeDatabase();
		}catch (Exception e) {		
			e.printStackTrace();
		}finally{
			closeDatabase();
		}
	return temp;
	}

	/**
	 * retrieveBuildingsDataFromDB
	 * retrieve the building images from the database
	 * other wise create the database
	 * @throws CLException 
	 */
	public void retrieveBuildingsFromDB() throws CLException
	{
		try{
			// Calls openOrCreateDB directly, so its CLException reaches the catch and is rethrown
			// with code 2013. Images are read, and the database closed, only when the call returns
			// true.
			if(databaseManager.openOrCreateDB())
			{			
				databaseManager.retrieveBuildingImages();
				databaseManager.closeDB();
			}
		}catch (CLException e) {			
			throw new CLException(e.getMessage(),e,2013);
		}
	}
	
	
	/**
	 * Resets the locally stored data:
	 * 
	 *1- Set IsSync of USERINFO to false and clear the pending order ids
	 *2- Clear the removable items
	 *3- Reset the operation type of the user buildings
	 *4- Set the operation type of collections and their items to 2
	 *5- Reset the operation type of the inventory items
	 *6- Reset the operation type of the roads
	 *  
	 */
	
	
	public static void resetOperationTypes()
	{
		/*
		 * reset "isSync" of userinfo to false
		 */
		try
		{
			// Each of the six steps has its own try, so a failure in one is printed and the next
			// step still runs.
			mGameConfig.getUserInfo().setSynced(false);
			// The pending order list is cleared in place inside the user info, and the user info
			// is then written so the file matches memory.
			ArrayList<OrderInfo> list = mGameConfig.getUserInfo().getPendingSyncOrderIds();
			if(list != null)
			{
				Methods.CLDebugger.printSOP("OrderID list Size "+list.size());
				list.clear();
			}
			DataReaderWriter.writeUserInfoInFile(GameConfig.getBaseActivityContext(), mGameConfig.getUserInfo());
		}
		catch (CLException e)
		{
			e.printStackTrace();
		}
		
		
		/*
		 * clear the removable items
		 */		
		try
		{
			CLRemovableItemsList removableItems = mGameConfig.getRemovableItems();
			// Cleared in place in GameConfig, then the now empty list is written.
			removableItems.clear();
			DataReaderWriter.writeRemovableItemsInFile(GameConfig.getBaseActivityContext(), removableItems);
		}
		catch (CLException e)
		{
			e.printStackTrace();
		}
		
		
		/*
		 * reset the operation type of the user buildings
		 */		
		try
		{
			// Reads from the file rather than GameConfig's in-memory map. Every entry gets
			// operation type 0 and the whole map is written back.
			CLHashmap userBuildings = DataReaderWriter.readUserBuildingsInfoFromFile(GameConfig.getBaseActivityContext());
			
			for (Object key : userBuildings.keySet())
			{
				((UserBuildingInfo)userBuildings.get(key)).setOperationType(0);
			}
			
			DataReaderWriter.writeUserBuildingsInfoInFile(GameConfig.getBaseActivityContext(), userBuildings);
		}
		catch (CLException e) 
		{
			e.printStackTrace();
		}
		
		
		
		/*
		 * set the operation type of collections and their items
		 */		
		try
		{
			// Collections and each of their items get operation type 2, not 0. The rebuilt lists
			// keep the same objects in the same order, so only the operation types change in the
			// written file.
			List<CollectionInfo> collections = DataReaderWriter.readUserCollectionInFile(GameConfig.getBaseActivityContext());
			CollectionInfo collectionInfo;
			CollectionItemInfo collectionItemInfo;
			List<CollectionItemInfo> collectionItemUpdated;
			List<CollectionInfo> collectionsUpdated = new ArrayList<CollectionInfo>();
			for(Iterator<CollectionInfo> iterator =  collections.iterator(); iterator.hasNext(); )
			{
				collectionInfo = iterator.next();
				collectionInfo.setOperationType(2);
				collectionItemUpdated = new ArrayList<CollectionItemInfo>();
				for(Iterator<CollectionItemInfo> iterator2 =  collectionInfo.getItems().iterator(); iterator2.hasNext(); )
				{
					collectionItemInfo = iterator2.next();
					collectionItemInfo.setOperationType(2);
					collectionItemUpdated.add(collectionItemInfo);
				}
				collectionInfo.setItems(collectionItemUpdated);
				collectionsUpdated.add(collectionInfo);
			}
			DataReaderWriter.writeUserCollectionInFile(GameConfig.getBaseActivityContext(), collectionsUpdated);
		}
		catch (CLException e)
		{
			e.printStackTrace();
		}
		
		
		
		
		/*
		 * reset the operation type of the inventory items
		 */
		
		try
		{
			// Every inventory item is set to operation type 0 and the list is written back in its
			// original order.
			List<UserBuildingInfo> inventoryItems = DataReaderWriter.readUserInventoryInFile(GameConfig.getBaseActivityContext());
			List<UserBuildingInfo> inventoryItemsUpdated = new ArrayList<UserBuildingInfo>();
			
			for (UserBuildingInfo inventory : inventoryItems)
			{
				inventory.setOperationType(0);
				inventoryItemsUpdated.add(inventory);
			}
			DataReaderWriter.writeUserInventoryInFile(GameConfig.getBaseActivityContext(), inventoryItemsUpdated);
		}
		catch (CLException e)
		{
			e.printStackTrace();
		}
				
		
		/*
		 * reset the operation type of the roads
		 */		
		try
		{
			// Every road entry is set to operation type 0 and the map is written back.
			CLHashmap roadsData = DataReaderWriter.readUserRoadsFromFile(GameConfig.getBaseActivityContext());
			for (Object key : roadsData.keySet())
			{
				((RoadInfo)roadsData.get(key)).setOperationType(0);
			}
			
			DataReaderWriter.writeUserRoadsInFile(GameConfig.getBaseActivityContext(), roadsData);
		}
		catch (CLException e)
		{
			e.printStackTrace();
		}		
			
	}
	
	
	public void getAllBuildingsDataFromServer()
	{
		try 
		{
			HashMap<String,String> params=new HashMap<String,String>();
			params.put("VerificationKey", "VERIFICATION_KEY_PLACEHOLDER");
			params.put("PageName", "cl_getBuildings.aspx");
			params.put("imei_Number", "123456789012345");
			params.put("buildType", CityLifeConfigParams.VERSION_CODE);
			params.put("appType", "0");
			// "-1" is sent as the building type, while the decoration and farming managers send
			// their own category constants.
			params.put("buildingtype", "-1");
			String response = ConnectionManager.sendRequest(params);
			parseResponse(response);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void parseResponse(String response)
	{
		// For a null or empty response, getInternalErrorStatus(2010) is called and its return
		// value is discarded, so the database is not touched.
		if (response == null || response.equals("")){
			XMLResponseParser.getInternalErrorStatus(2010);
		}else{
			ServerResponse responseData = XMLResponseParser.parseGetBuildingsDataResponse(response);
			// The database is updated only when the result is 1 and the building list is
			// non-empty.
			if(responseData.getResult() == 1)
			{
				List<BuildingInfo> buildingsData = responseData.getData().getBuildingsInfoDataList();
				if(buildingsData!=null && buildingsData.size()>0)
				{
					updateBuildingsInfoInDB(buildingsData);
				}
			}
		}
	}
	
	public boolean insertNeighbors(ArrayList<NeighborBO> pNeighborList){
		
		
		
		return false;
	}
	/**
	 * Inserts each news item as one row in "Message". Returns true if at least one insert gave a
	 * row id other than -1; a null list returns false without opening the database. An exception
	 * during insert still closes the database in finally and then reaches the caller.
	 */
	public boolean insertNews(ArrayList<NewsBO> pNewsList){
		NewsBO newsbo;
		ContentValues initialValues;
		boolean value = false;
		long rowId;
		if(pNewsList!=null){
			createAndOpenDatabase();
			try {
				for(Iterator<NewsBO> i=pNewsList.iterator();i.hasNext();)
				{
					newsbo = i.next();
					initialValues = new ContentValues();
					initialValues.put("id", newsbo.getNewsID());
					initialValues.put("sender_name", newsbo.getSenderName());
					initialValues.put("content", newsbo.getContents());
					initialValues.put("date_time", newsbo.getDate());
					initialValues.put("type", newsbo.getType());
					initialValues.put("header", newsbo.getHeader());
					rowId = databaseManager.insertRecordsInDB("Message", null, initialValues);
					Methods.CLDebugger.printInfo("Insertion News in DB "+rowId);
					if(rowId!=-1)
						value = true;
				}
			} finally {
				databaseManager.closeDB();
			}	
		}
		return value;
	}
	
	public ArrayList<NewsBO> retriveLatestNews(boolean isForward, int lastRecID){
		Cursor cursor = null;
		NewsBO objNewsbo; 
		ArrayList<NewsBO> arrListNews = null;
		createAndOpenDatabase();
		String[] cols=new String[1];
		cols[0]="*";
		String query = null;
		try {
			// SQLite table names ignore case, so "message" matches the "Message" table used by
			// insertNews. Casting id to integer sorts numerically, so "10" comes before "9".
			query = "SELECT * FROM message ORDER BY cast(id as integer) DESC";
			cursor = databaseManager.rawQuery(query, null);
			if(cursor!=null){
				arrListNews = new ArrayList<NewsBO>();
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					objNewsbo = new NewsBO();
					// Columns are read by position 0 to 5, so the table's column order must be id,
					// sender_name, content, date_time, type, header, the same names insertNews
					// fills.
					objNewsbo.setNewsID(cursor.getInt(0));
					objNewsbo.setSenderName(cursor.getString(1));
					objNewsbo.setContents(cursor.getString(2));
					objNewsbo.setDate(cursor.getString(3));
					objNewsbo.setType(cursor.getInt(4));
					objNewsbo.setHeader(cursor.getString(5));
					arrListNews.add(objNewsbo);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Methods.CLDebugger.printException(e);
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (databaseManager != null) {
				databaseManager.closeDB();
			}
		}
		// This is null when the cursor was null or the query threw. If an exception is thrown part
		// way through the rows, it holds only the rows read so far.
		return arrListNews;
	}
	
	public void deleteTableData(String pTableName){
		int result = 0;
		createAndOpenDatabase();
		// The number of deleted rows is only logged; the method returns nothing.
		result = databaseManager.deleteAllRowsTable(pTableName);
		Methods.CLDebugger.printInfo("deletion result "+result);
		closeDatabase();
	}

}
