/*
 * Loads the business buildings from the server once and hands them to the shop in pages of five.
 * loadBusinessFromServer sends the request, and parseResponse fills the map plus a key array and a
 * matching building array. getBusinessList moves the cursor returnCount through that array
 * according to GameConfig's first-time, next and previous flags. resetReturnCount rewinds the
 * cursor. The same businessList object is cleared and refilled on each call, so callers hold a
 * shared, changing list.
 */
package com.zenlenix.citylife.managers;

import com.zenlenix.citylife.objects.BuildingInfo;
import com.zenlenix.citylife.objects.ServerResponse;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.citylife.utils.XMLResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is business manager class keep the information of shops available in the shop. All shops information
 * is loaded from the server and handed out page by page.
 */
public class BusinessManager {

	private static BusinessManager mBusinessManager;
	public HashMap<String, BuildingInfo> businessMap;

	private String[] businessKeysSet;
	/**
	 * Starts as an empty array, so paging before a successful load returns empty pages.
	 */
	private BuildingInfo[] businessBuildings = new BuildingInfo[0];

	GameConfig gameConfig = GameConfig.getInstance();
	ArrayList<BuildingInfo> businessList = new ArrayList<BuildingInfo>();
	/**
	 * Index of the next building to hand out; after a page is filled it sits one past the last
	 * building shown.
	 */
	private int returnCount = 0;
	String response = "";

	private BusinessManager() {
	}

	public static BusinessManager getInstance() {

		if (mBusinessManager == null) {

			mBusinessManager = new BusinessManager();

		}

		return mBusinessManager;

	}

	public void loadBusinessFromServer() {
		readListFromServer();
	}

	/**
	 * This method read business information from server and stored that information in hash map.
	 */
	private void readListFromServer() {
		try {

			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("VerificationKey", "VERIFICATION_KEY_PLACEHOLDER");
			parameters.put("PageName", "cl_getBuildings.aspx");
			parameters.put("imei_Number", CityLifeConfigParams.DEVICE_IDENTIFIER);
			parameters.put("buildType", CityLifeConfigParams.VERSION_CODE);
			parameters.put("appType", "0");
			parameters.put("buildingtype", CityLifeConfigParams.BUSINESS);
			response = ConnectionManager.sendRequest(parameters);

			// A null or empty reply leaves the previous map and arrays untouched.
			if (response != null && !response.equals("")) {

				businessMap = parseResponse();

			}

		}
		catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**
	 * This method parse the response for business and stored that information in hash map.
	 */
	private HashMap<String, BuildingInfo> parseResponse() {

		ServerResponse serverResponse;

		HashMap<String, BuildingInfo> tempBusinessMap = null;

		serverResponse = XMLResponseParser.parseGetBuildingsDataResponse(response);

		// Any result other than 1 returns null, which sets businessMap to null but keeps
		// businessBuildings from the previous load.
		if (serverResponse.getResult() == 1) {
			tempBusinessMap = serverResponse.getData().getBuildingsInfoData();

			// The array order follows the HashMap's key iteration, so pages are not in any sorted
			// order.
			businessKeysSet = new String[tempBusinessMap.keySet().size()];
			tempBusinessMap.keySet().toArray(businessKeysSet);
			businessBuildings = new BuildingInfo[tempBusinessMap.size()];
			for (int i = 0; i < tempBusinessMap.size(); i++) {
				businessBuildings[i] = tempBusinessMap.get(businessKeysSet[i]);
			}
		}

		return tempBusinessMap;
	}

	public ArrayList<BuildingInfo> getBusinessList() {

		int add = 0;
		if (gameConfig.isFirstTime()) {
			// Clearing the flag sends later calls down the next and previous paths; the cursor is
			// not reset here.
			gameConfig.setFirstTime(false);
			businessList.removeAll(businessList);
			while (returnCount < businessBuildings.length && add < 5) {
				businessList.add(businessBuildings[returnCount]);
				add++;
				returnCount++;
			}
			return businessList;
		}
		if (gameConfig.isNext()) {

			businessList.removeAll(businessList);
			while (returnCount < businessBuildings.length && add < 5) {
				businessList.add(businessBuildings[returnCount]);
				add++;
				returnCount++;
			}
			return businessList;
		}

		if (gameConfig.isPrevious()) {
			businessList.removeAll(businessList);

			// Rounds the cursor up to the end of the current page, then steps back two pages. With
			// 12 buildings on page 6–10, returnCount is 10, drops to 0, and buildings 0–4 are
			// shown. On the last page returnCount is 12, rises to 15, drops to 5, and buildings
			// 5–9 are shown. On the first page (returnCount ≤ 5) the list is left empty.
			if (returnCount > 5) {
				if (returnCount % 5 == 0) {
					returnCount -= 10;
				}
				else {
					returnCount += 5 - (returnCount % 5);
					returnCount -= 10;
				}
				while (returnCount < businessBuildings.length && add < 5) {
					businessList.add(businessBuildings[returnCount]);
					add++;
					returnCount++;
				}

			}
			else {
				businessList.removeAll(businessList);
			}
		}

		// If no flag is set, the previous page's list is returned unchanged.
		return businessList;
	}

	public void resetReturnCount() {
		returnCount = 0;
	}
}
