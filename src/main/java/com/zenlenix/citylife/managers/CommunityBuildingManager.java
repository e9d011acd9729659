/*
 * Loads community buildings from the game server and hands them out five at a time for paging.
 * loadCommunityBuildingFromServer posts a request through ConnectionManager, then parseResponse
 * fills communityMap and flattens its entries into communityBuildings. After that,
 * getCommunityBuildingList reads the GameConfig first-time, next and previous flags and uses
 * returnCount as a cursor into that array. The single instance keeps this cursor between calls, so
 * paging state carries over from one screen to the next until resetReturnCount sets it back to
 * zero.
 */
package com.zenlenix.citylife.managers;

import com.zenlenix.citylife.objects.BuildingInfo;
import com.zenlenix.citylife.objects.ServerResponse;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.citylife.utils.XMLResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

public class CommunityBuildingManager {
	
	/**
	 * Created on the first getInstance call and returned unchanged by every later call.
	 */
	private static CommunityBuildingManager mCommunityBuildingManager=null;
	GameConfig gameConfig=GameConfig.getInstance(); 
	/**
	 * Stays null until a load finishes. It is then replaced by the parse result, which is null
	 * when the server result is not 1.
	 */
	public HashMap<String, BuildingInfo> communityMap;
	/**
	 * The same list object is returned by every paging call and is cleared at the start of each
	 * one, so a caller's earlier reference changes too.
	 */
	ArrayList<BuildingInfo> communityList=new ArrayList<BuildingInfo>(); 
	/**
	 * Starts empty, so paging before a successful load returns an empty list. A later failed parse
	 * leaves the previous buildings in place.
	 */
	private BuildingInfo[] communityBuildings = new BuildingInfo[0];
	private String[] communityKeysSet;
	/**
	 * Index of the next building to show, one past the last building added to communityList.
	 */
	private int returnCount=0;
	String response="";

	private CommunityBuildingManager() {
		
	}
	
	public static CommunityBuildingManager getInstance() {
		if(mCommunityBuildingManager==null) {
			mCommunityBuildingManager=new CommunityBuildingManager();
		}
		return mCommunityBuildingManager;
	}
	
	 
	public void loadCommunityBuildingFromServer() {
		readListFromServer();
	}
	

	private void readListFromServer() {
		
		
		try {

			HashMap<String, String> parameters=new HashMap<String, String>();
			parameters.put("VerificationKey", "YOUR_VERIFICATION_KEY");
			parameters.put("PageName", "cl_getBuildings.aspx");
			parameters.put("imei_Number", CityLifeConfigParams.DEVICE_IDENTIFIER);
			parameters.put("buildType", CityLifeConfigParams.VERSION_CODE);
			parameters.put("appType", "0");
			
			//getting buildings data from server
			parameters.put("buildingtype", CityLifeConfigParams.COMMUNITY_BUILDING);
			
			// sendRequest throws CLException on connection failure; the catch below prints it and
			// leaves communityMap as it was.
			response = ConnectionManager.sendRequest(parameters);			
			
			if (response != null && !response.equals("")) {				
				
				communityMap=parseResponse();
				
				} 
			} catch (Exception e) {
				e.printStackTrace();			 			
			}
			
	}//readListFromServer ends

	//parsing the response from server
	private HashMap<String,BuildingInfo> parseResponse()
	{
		HashMap<String, BuildingInfo> tempCommunityBuildingMap=null;
		ServerResponse responseData = XMLResponseParser.parseGetBuildingsDataResponse(response);
		// Only result 1 fills the arrays. Any other result returns null and keeps the old
		// communityBuildings.
		if(responseData.getResult()==1)
		{	
			tempCommunityBuildingMap = responseData.getData().getBuildingsInfoData();
			// Copying the keys to an array gives each building a fixed index, in HashMap iteration
			// order, which paging then walks.
			communityKeysSet=new String[tempCommunityBuildingMap.keySet().size()];
			tempCommunityBuildingMap.keySet().toArray(communityKeysSet);
			communityBuildings=new BuildingInfo[tempCommunityBuildingMap.size()];
			
			for(int i=0;i<tempCommunityBuildingMap.size();i++)
				communityBuildings[i]=tempCommunityBuildingMap.get(communityKeysSet[i]);
			
		
		}
		return tempCommunityBuildingMap;
		
	}
	
	
	
	//returns the current page of up to five community buildings (first, next or previous page)
	public ArrayList<BuildingInfo> getCommunityBuildingList() {
		// Counts the buildings added during this call, which caps a page at five.
		int imgcount=0;
		// The flags are checked as first-time, then next, then previous, and the first one set
		// wins. With none set, the list is returned unchanged.
		if(gameConfig.isFirstTime()) {
			gameConfig.setFirstTime(false);
			// The first page starts at the current returnCount, not at zero, so it begins with the
			// first building only after resetReturnCount.
			communityList.removeAll(communityList);
			//adding the first page of buildings
			while(returnCount < communityBuildings.length && imgcount < 5)
			{
				communityList.add(communityBuildings[returnCount]);				
				imgcount++;
				returnCount++;
			}
			return communityList;
		}
		if(gameConfig.isNext()) { 
			communityList.removeAll(communityList);
			//adding the next page of buildings
			while(returnCount < communityBuildings.length && imgcount < 5)
			{
				communityList.add(communityBuildings[returnCount]);				
				imgcount++;
				returnCount++;
			}
			return communityList;   
		}
		if(gameConfig.isPrevious()) { 
			communityList.removeAll(communityList);
			
			// With 12 shown (pages 0–4, 5–9, 10–11), 12 % 5 = 2, so returnCount becomes 15 and
			// then 5, and items 5–9 come back. With 10 shown, 10 - 10 = 0 gives items 0–4.
			if(returnCount > 5)
			{
				//round up to the end of the current page, then step back two pages
				if(returnCount % 5 == 0)
					returnCount -= 10;
				else
				{
				returnCount += 5 - (returnCount % 5);
				returnCount -= 10;
				}
				while(returnCount < communityBuildings.length && imgcount < 5)
				{
					communityList.add(communityBuildings[returnCount]);				
					imgcount++;
					returnCount++;
				}
		
			}
			else
			{
				// At 5 or fewer, no earlier page exists, so an empty list is returned and
				// returnCount is left as it is.
				communityList.removeAll(communityList);
			}
			return communityList;   
		}
		return communityList;
	}
	public void resetReturnCount()
	{
		returnCount = 0;
	}

}
