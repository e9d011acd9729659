/*
 * Sends the player's whole saved state to the server in one request. syncUserData reads user info,
 * buildings, collection, expansion, inventory and roads from local files and turns them into one
 * XML string kept in xmlString. sendRequest then posts that string with the other parameters
 * through ConnectionManager. The parsed reply decides whether DataStorageManager resets its
 * operation types.
 */
package com.zenlenix.citylife.managers;

import com.zenlenix.citylife.objects.ServerResponse;
import com.zenlenix.citylife.objects.UserInfo;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.DataReaderWriter;
import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.citylife.utils.XMLRequestGenerator;
import com.zenlenix.citylife.utils.XMLResponseParser;

import java.util.HashMap;

public class SyncServerManager {
	
	private CollectionManager collectionManager =  CollectionManager.getInstance();
	
	GameConfig gameConfig = GameConfig.getInstance();
	private String xmlString;
	private UserInfo userInfoObj;
	private static SyncServerManager syncManager;
	
	private SyncServerManager()
	{
		
	}
	
	public static SyncServerManager getInstance()
	{
		if(syncManager==null)
		{
			syncManager = new SyncServerManager();
		}
		
		return syncManager;
	}
	

	/**
	 * Does nothing when status is false.
	 */
	public void syncUserData(boolean status) {

		if(status)
		{		
			try {

				xmlString = XMLRequestGenerator.generateSyncServerRequest(
				DataReaderWriter.readUserInfoFromFile(
					GameConfig.getInstance()
				 .getBaseActivityContext()),
				DataReaderWriter.readUserBuildingsInfoFromFile(
					GameConfig.getInstance()
				 .getBaseActivityContext()),
				DataReaderWriter.readUserCollectionInFile(
					GameConfig.getInstance()
				 .getBaseActivityContext()),
				DataReaderWriter.readUserExpansionInfoFromFile(
					GameConfig.getInstance()
				 .getBaseActivityContext()),
				DataReaderWriter.readUserInventoryInFile(
					GameConfig.getInstance()
				 .getBaseActivityContext()),
				DataReaderWriter.readUserRoadsFromFile(
					GameConfig.getInstance()
				 .getBaseActivityContext()));
				
				// Must come after the XML is built above, since sendRequest reads xmlString from
				// the field rather than taking it as a parameter.
				String response = sendRequest();				
				
				ServerResponse syncResponse = null;
				
				if(response!=null)
				{
				    syncResponse =  XMLResponseParser.parseSyncServerResponse(response);
				
					// Any non-zero result resets the operation types; a null response or a zero
					// result leaves them as they are.
					if((syncResponse!=null)&((syncResponse.getResult()!=0)))
					{
						DataStorageManager.resetOperationTypes();
					}
				}
				
			}catch (Exception e) {
				// A failure while reading any file, building the XML or parsing the reply is
				// printed and ends this sync; nothing is retried.
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns null when the request throws, and syncUserData then skips parsing.
	 */
	private String sendRequest() {

		String response = null;
		try {

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("VerificationKey", "GeNiTeAm9");
			params.put("PageName", "cl_syncdata.aspx");
			params.put("imei_Number", CityLifeConfigParams.DEVICE_IDENTIFIER);
			params.put("buildType", CityLifeConfigParams.VERSION_CODE);
			params.put("appType", "0");
			params.put("syncRequestXML", xmlString);

			response = ConnectionManager.sendRequest(params);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}


}
