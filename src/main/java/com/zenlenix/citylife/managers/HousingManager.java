/*
 * Loads house definitions into a flat buildings array, either from the local database through
 * BuildingDAO or from the server through ConnectionManager and XMLResponseParser. It then serves
 * that array whole, or five items at a time. Both loaders overwrite the same array, so whichever
 * one succeeded last decides what getHouseList and getAllHouse return. Paging keeps its position
 * in returnCount and reads the first-time, next and previous flags held in GameConfig;
 * resetReturnCount moves the position back to the start.
 */
package com.zenlenix.citylife.managers;

import android.content.Context;
import android.os.Handler;

import com.zenlenix.citylife.objects.BuildingInfo;
import com.zenlenix.citylife.objects.ServerResponse;
import com.zenlenix.citylife.utils.BuildingDAO;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.citylife.utils.XMLResponseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class HousingManager {

	private static HousingManager mHousingManager;
	/**
	 * Holds the map from the last successful server parse; it stays as it was when the request
	 * fails or the response is empty.
	 */
	public HashMap<String, BuildingInfo> housesList;
	public HashMap<String, BuildingInfo> housesListFrDB;
	private DBManager mDBManager;
	GameConfig gameConfig =  GameConfig.getInstance();
	/**
	 * Reused page list: each call to getHouseList clears and refills this same instance, so a
	 * caller still holding an earlier result sees it change.
	 */
	ArrayList<BuildingInfo> houseList = new ArrayList<BuildingInfo>();
	private boolean done = false;
	/**
	 * Index in buildings just after the last item put on a page; next and previous paging both
	 * work from it.
	 */
	private int returnCount = 0;
	String response = "";

	private String[] houseKeysSet;
	/**
	 * Order follows the key-set iteration order of whichever HashMap was loaded, so pages are not
	 * sorted.
	 */
	private BuildingInfo[] buildings = new BuildingInfo[0];

	private Handler getBuildingHandler = new Handler();
	private Runnable getBuildingRun = new Runnable() {
		@Override
		public void run() {
		}
	};


	private HousingManager() {

	}


	public static HousingManager getInstance() {
		if (mHousingManager == null) {
			mHousingManager = new HousingManager();
		}

		return mHousingManager;
	}


	/**
	 * Registers the new DBManager in GameConfig before opening it, so later code reading
	 * GameConfig.getDBManager gets this same instance.
	 */
	private void connectToDataBase(Context context) throws IOException,
	Exception {
		mDBManager = new DBManager(context);
		gameConfig.setDBManager(mDBManager);
		gameConfig.getDBManager().openOrCreateDB();
	}


	public boolean loadHousesFromDB(DBManager dbAdapter) {

		housesListFrDB = BuildingDAO.retrieveSpecificTypeBuildingsInfo(
				CityLifeConfigParams.HOUSES, dbAdapter);

		// A null or empty result returns false and leaves buildings and houseKeysSet from any
		// earlier load untouched.
		if (housesListFrDB == null || housesListFrDB.size()==0) {
			return false;
		} else {
			houseKeysSet = new String[housesListFrDB.keySet().size()];

			housesListFrDB.keySet().toArray(houseKeysSet);

			buildings = new BuildingInfo[housesListFrDB.size()];


			for (int i = 0; i < housesListFrDB.size(); i++) {

				buildings[i] = housesListFrDB.get(houseKeysSet[i]);

			}
			return true;

		}

	}


	public void loadHousesFromServer() {

		readListFromServer();

	}


	private void readListFromServer() {

		try {


			HashMap<String, String> params = new HashMap<String, String>();
			params.put("VerificationKey", "GeNiTeAm9");
			params.put("PageName", "cl_getBuildings.aspx");
			params.put("imei_Number", CityLifeConfigParams.DEVICE_IDENTIFIER);
			params.put("buildType", CityLifeConfigParams.VERSION_CODE);
			params.put("appType", "0");
			params.put("buildingtype", CityLifeConfigParams.HOUSES);

			// The reply is kept in the response field because parseResponse reads it from there
			// rather than taking it as a parameter.
			response = ConnectionManager.sendRequest(params);

			if(response!=null&&!response.equals(""))
			{
				housesList =  parseResponse();
			}



		} catch (Exception e) {
			// Any failure is printed and swallowed, leaving housesList and buildings as they were.
			e.printStackTrace();
		}

	}


	/**
	 * Returns null when the parsed result is not 1, and in that case buildings is not replaced.
	 */
	private HashMap<String, BuildingInfo> parseResponse() {
		HashMap<String, BuildingInfo> houses = null;


		ServerResponse responseData = null;

		responseData = XMLResponseParser
		.parseGetBuildingsDataResponse(response);

		if (responseData.getResult() == 1) {

			houses = responseData.getData().getBuildingsInfoData();

			houseKeysSet = new String[houses.keySet().size()];
			houses.keySet().toArray(houseKeysSet);
			buildings = new BuildingInfo[houses.size()];


			for (int i = 0; i < houses.size(); i++) {
				buildings[i] = houses.get(houseKeysSet[i]);
			}
			return houses;
		}
		return houses;
	}


	public ArrayList<BuildingInfo> getHouseList() {

		// The flags are checked in the order first-time, next, previous. The first-time branch
		// clears its flag but does not reset returnCount, so it pages on from wherever the cursor
		// stands.
		if(gameConfig.isFirstTime())
		{
			gameConfig.setFirstTime(false);
			houseList.removeAll(houseList);

			int addCount = 0;
			while(returnCount < buildings.length && addCount < 5)
			{
				houseList.add(buildings[returnCount]);
				addCount++;
				returnCount++;
			}

			return houseList;
		}

		if(gameConfig.isNext())
		{
			houseList.removeAll(houseList);

			int addCount = 0;

			while(returnCount < buildings.length &&addCount < 5)
			{
				houseList.add(buildings[returnCount]);
				addCount++;
				returnCount++;
			}

			return houseList;

		}

		if(gameConfig.isPrevious())
		{

			houseList.removeAll(houseList);

			// Steps back one page from the page currently shown. With returnCount 15 (items 10 to
			// 14 shown), it becomes 5 and items 5 to 9 are returned. With returnCount 12 (a short
			// last page holding items 10 and 11), temp is 3, giving 15, then 5.
			if(returnCount > 5)
			{
				if(returnCount%5 == 0)
				{
					returnCount  = returnCount - 10;
				}
				else
				{
					int temp = returnCount%5;
					temp = 5 - temp;
					returnCount = returnCount + temp;
					returnCount = returnCount - 10;
				}


				int addCount = 0;

				while(returnCount < buildings.length && addCount < 5)
				{
					houseList.add(buildings[returnCount]);
					addCount++;
					returnCount++;
				}

			}
			else
			{
				// When returnCount is 5 or less there is no earlier page, so an empty list is
				// returned and the cursor stays where it is.
				houseList.removeAll(houseList);
			}


		}

		// With no flag set, the page list from the previous call is returned unchanged.
		return houseList;
	}
	public void resetReturnCount()
	{
		returnCount = 0;
	}

	/**
	 * Empty if no load has succeeded yet.
	 */
	public ArrayList<BuildingInfo> getAllHouse() {
		ArrayList<BuildingInfo> list=new ArrayList<BuildingInfo>();
		for(int in=0;in<buildings.length;in++)
		{
			list.add(buildings[in]);
		}
		
		return list;
	}






}
