/*
 * Fetches the decoration buildings from the server and serves them to the caller five at a time.
 * readListFromServer stores the raw response in a field, and parseResponse turns it into
 * decorationMap plus a key array and a building array in matching order. getDecorationList checks
 * the flags on the shared GameConfig (first time, next, previous) in that order and moves
 * returnCount, the index one past the last item served. The same decorationList object is cleared
 * and refilled on every call.
 */
package com.zenlenix.citylife.managers;

import com.zenlenix.citylife.objects.BuildingInfo;
import com.zenlenix.citylife.objects.ServerResponse;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.citylife.utils.XMLResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

public class DecorationManager
{
	private static DecorationManager mDecorationManager;
	public HashMap<String, BuildingInfo> decorationMap;
	GameConfig gameConfig = GameConfig.getInstance();
	ArrayList<BuildingInfo> decorationList = new ArrayList<BuildingInfo>();
	/**
	 * Starts empty, so paging returns nothing until a successful load.
	 */
	private BuildingInfo[] decorationBuildings = new BuildingInfo[0];
	private String[] decorationKeysSet;
	/**
	 * Index of the next building to serve; after a page is served it equals the end of that page.
	 */
	private int returnCount = 0;
	
	
	private DecorationManager()
	{
		
	}

	public static DecorationManager getInstance() 
	{
		if (mDecorationManager == null) 
		{
			mDecorationManager = new DecorationManager();
		}
		return mDecorationManager;
	}
	
	/**
	 * parseResponse reads this field, not a parameter, so the field must be set before it is
	 * called.
	 */
	String response = "";
	
	public void loadDecorationFromServer()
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
			params.put("buildingtype", CityLifeConfigParams.DECORATION);
			

			response = ConnectionManager.sendRequest(params);
			// A null or empty response leaves decorationMap and the arrays as they were.
			if (response == null || response.equals("")){
			}else{
				decorationMap = parseResponse();
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	
	private HashMap<String, BuildingInfo> parseResponse()
	{
		HashMap<String, BuildingInfo> decoration = null;
		ServerResponse responseData = XMLResponseParser.parseGetBuildingsDataResponse(response);
		// Any result other than 1 returns null, which sets decorationMap to null while
		// decorationBuildings keeps its previous contents.
		if(responseData.getResult() == 1)
		{
			decoration = responseData.getData().getBuildingsInfoData();
			
			// Keys are copied in the map's iteration order, and the buildings array is filled in
			// that same order, which sets the page order.
			decorationKeysSet = new String[decoration.keySet().size()];
			decoration.keySet().toArray(decorationKeysSet);
			decorationBuildings = new BuildingInfo[decoration.size()];
			for (int i = 0; i < decoration.size(); i++)
			{
				decorationBuildings[i] = decoration.get(decorationKeysSet[i]);
			}
			return decoration;
		}
		return decoration;		
	}
	
	
	public ArrayList<BuildingInfo> getDecorationList()
	{
		//first time
		if(gameConfig.isFirstTime())
		{
			// Clearing the flag sends later calls to the next or previous branch. returnCount is
			// not reset here, so resetReturnCount must run first for paging to start at 0.
			gameConfig.setFirstTime(false);
			decorationList.removeAll(decorationList);
			int count1=0;
			// Empty until a successful load has filled decorationBuildings.
			while (returnCount < decorationBuildings.length && count1 < 5)
			{
				decorationList.add(decorationBuildings[returnCount]);
				count1++;returnCount++;
			}
			return decorationList;
			
		}
		//when next pressed
		if(gameConfig.isNext())
		{
			decorationList.removeAll(decorationList);
			int count = 0;
			while (returnCount < decorationBuildings.length && count < 5)
			{
				decorationList.add(decorationBuildings[returnCount]);
				count++;returnCount++;		//returnCount set here
			}
			return decorationList;
		}
		//when prev pressed
		if(gameConfig.isPrevious())
		{
			decorationList.removeAll(decorationList);
			int temp,modulo;
			int count2 =0;
			// With 13 items and returnCount 13, modulo is 3, so the count is rounded up to 15,
			// less 10 gives 5, and items 5 to 9 are served. With returnCount 10, it drops to 0 and
			// items 0 to 4 are served.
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
				while (returnCount < decorationBuildings.length && count2 < 5)
				{
					decorationList.add(decorationBuildings[returnCount]);
					count2++;returnCount++;		//returnCount set here
				}
			}
			else
			{
				// On the first page (returnCount 5 or less), an empty list is returned and
				// returnCount is unchanged.
				decorationList.removeAll(decorationList);
			}
			return decorationList;
		}
		// When no flag is set, the list from the previous call is returned unchanged.
		return decorationList;
	}
	
	
	public void resetReturnCount(){
		returnCount = 0;
	}
}
