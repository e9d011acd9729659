/*
 * Loads the farming buildings from the server and pages them out in groups of five.
 * readListFromServer keeps the raw response in a field. parseResponse builds farmingMap along with
 * a key array and a building array in the same order. getFarmingList uses the shared GameConfig
 * flags (first time, then next, then previous) and the cursor returnCount to pick the page, and it
 * always refills and returns the one farmingList object.
 */
package com.zenlenix.citylife.managers;

import com.zenlenix.citylife.objects.BuildingInfo;
import com.zenlenix.citylife.objects.ServerResponse;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.citylife.utils.XMLResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

public class FarmingManager
{
	private static FarmingManager mFarmingManager;
	public HashMap<String, BuildingInfo> farmingMap;
	GameConfig gameConfig = GameConfig.getInstance();
	ArrayList<BuildingInfo> farmingList = new ArrayList<BuildingInfo>();
	/**
	 * Empty until a successful parse, so no page contains any item before that.
	 */
	private BuildingInfo[] farmingBuildings = new BuildingInfo[0];
	private String[] farmingKeysSet;
	/**
	 * One past the index of the last building served.
	 */
	private int returnCount = 0;
	
	private FarmingManager()
	{
		
	}

	public static FarmingManager getInstance() 
	{
		if (mFarmingManager == null) 
		{
			mFarmingManager = new FarmingManager();
		}
		return mFarmingManager;
	}
	
	/**
	 * Set before parseResponse runs, which reads it directly.
	 */
	String response = "";
	
	public void loadFarmingFromServer()
	{
		readListFromServer();
	}
	
	private void readListFromServer()
	{
		
		//parameters for static data
		try 
		{
			HashMap<String,String> params=new HashMap<String,String>();
			params.put("VerificationKey", "VERIFICATION_KEY_PLACEHOLDER");
			params.put("PageName", "cl_getBuildings.aspx");
			params.put("imei_Number",CityLifeConfigParams.DEVICE_IDENTIFIER);
			params.put("buildType", CityLifeConfigParams.VERSION_CODE);
			params.put("appType", "0");
			params.put("buildingtype", CityLifeConfigParams.FARMING);
			

			response = ConnectionManager.sendRequest(params);
			// A null or empty response keeps the previously loaded map and arrays.
			if (response == null || response.equals("")){
			}else{
				
				farmingMap = parseResponse();
				
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	
	private HashMap<String, BuildingInfo> parseResponse()
	{
		HashMap<String, BuildingInfo> tempFarmingMap = null;
		ServerResponse responseData = XMLResponseParser.parseGetBuildingsDataResponse(response);
		// A result other than 1 makes farmingMap null while farmingBuildings keeps its old
		// contents.
		if(responseData.getResult() == 1)
		{
			tempFarmingMap = responseData.getData().getBuildingsInfoData();
			// The building array follows the key array's iteration order, which fixes which items
			// fall on each page.
			farmingKeysSet = new String[tempFarmingMap.keySet().size()];
			tempFarmingMap.keySet().toArray(farmingKeysSet);
			farmingBuildings = new BuildingInfo[tempFarmingMap.size()];
			for(int i = 0;i < tempFarmingMap.size();i++){
				farmingBuildings[i] = tempFarmingMap.get(farmingKeysSet[i]);
				
			}
			return tempFarmingMap;
		}
		return tempFarmingMap;		
	}
	
	
	public ArrayList<BuildingInfo> getFarmingList()
	{
		//first time
		if(gameConfig.isFirstTime())
		{
			// Clearing the flag routes later calls to next or previous. Call resetReturnCount
			// beforehand to start from index 0.
			gameConfig.setFirstTime(false);
			farmingList.removeAll(farmingList);
			int count1=0;
			// Empty until a successful load has filled farmingBuildings.
			while (returnCount < farmingBuildings.length && count1 < 5)
			{
				farmingList.add(farmingBuildings[returnCount]);
				count1++;returnCount++;
			}
			return farmingList;
			
		}
		//when next pressed
		if(gameConfig.isNext())
		{
			farmingList.removeAll(farmingList);
			int count = 0;
			while (returnCount < farmingBuildings.length && count < 5)
			{
				farmingList.add(farmingBuildings[returnCount]);
				count++;returnCount++;		//returnCount set here
			}
			return farmingList;
		}
		//when prev pressed
		if(gameConfig.isPrevious())
		{
			farmingList.removeAll(farmingList);
			int temp,modulo;
			int count2 =0;
			// For example, with returnCount 7 the modulo is 2, the count rounds up to 10 and drops
			// to 0, and items 0 to 4 are served. With returnCount 15 it drops to 5 and items 5 to
			// 9 are served.
			if(returnCount>5)
			{
				modulo = returnCount%5;
				if(modulo==0)
				{
					returnCount = returnCount - 10;
					
				}
				else
				{
					//round up to a full page before stepping back
					temp=5-modulo;
					returnCount=returnCount+temp;
					returnCount = returnCount - 10;
				}
				while (returnCount < farmingBuildings.length && count2 < 5)
				{
					farmingList.add(farmingBuildings[returnCount]);
					count2++;returnCount++;		//returnCount set here
				}
			}
			else
			{
				// When returnCount is 5 or less, an empty list is returned and the cursor stays
				// where it is.
				farmingList.removeAll(farmingList);
			}
			return farmingList;
		}
		// With no flag set, the previous page is returned as it stands.
		return farmingList;
	}
	
	public void resetReturnCount(){
		returnCount = 0;
	}
}
