/*
 * Keeps the player's building inventory in one shared instance: mInventoryObjList mirrors the
 * inventory file, getInventory reloads it, and each change is written back to the file. Adding an
 * item asks the server for a reward item by id and parses the reply into a building. The building
 * then either raises the count of the stored entry with the same name or is appended. removeItem
 * lowers an entry's count or drops the entry. The two paging methods hand out up to five entries
 * per call, moving the mReturnCount cursor that both share; GameConfig flags pick first, next or
 * previous page. When the user info or inventory file is missing, the splash screen is started
 * instead.
 */
package com.zenlenix.citylife.managers;

import android.content.Context;
import android.content.Intent;

import com.zenlenix.citylife.SplashScreen;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.exception.CLException;
import com.zenlenix.citylife.objects.BuildingInfo;
import com.zenlenix.citylife.objects.CollectionInfo;
import com.zenlenix.citylife.objects.Inventory;
import com.zenlenix.citylife.objects.ServerResponse;
import com.zenlenix.citylife.objects.UserBuildingInfo;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.DataReaderWriter;
import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.citylife.utils.XMLResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

public class InventoryFile
{
	
	/**
	 * Created on the first getInstance call and reused by every later one.
	 */
	private static InventoryFile mInventoryFileManager = null;
	GameConfig gameConfig = GameConfig.getInstance();

	private int mCount = 0;
	/**
	 * Index in mInventoryObjList of the next entry a paging call will add; both paging methods
	 * advance it, and only resetReturnCount and the Previous step move it back.
	 */
	private int mReturnCount = 0;
	private CollectionManager mCollectionManager;
	/**
	 * Page buffer returned by the paging methods; the same list object is cleared and refilled on
	 * each call, so a caller holding it sees it change.
	 */
	ArrayList<UserBuildingInfo> mInventoryList = new ArrayList<UserBuildingInfo>();
	ArrayList<UserBuildingInfo> mInventoryObjList=new ArrayList<UserBuildingInfo>();
	/**
	 * Set true by isBuildingAlreadyExist on a match and cleared by addInventoryItem after it
	 * handles that match; the search itself never sets it false.
	 */
	private boolean exist=false;
	private boolean inventoryStatus=false;
	private UserBuildingInfo building;
	private Context mContxt;
	/**
	 * Position of the last name match, read by addInventoryItem to update that entry in place.
	 */
	private int idx;
	private String response;
	private Inventory[] mInventory;
	private DBManager myDBHelper;

	private InventoryFile()
	{
		mCollectionManager = CollectionManager.getInstance();
	}

	public static InventoryFile getInstance()
	{
		if (mInventoryFileManager == null)
		{
			mInventoryFileManager = new InventoryFile();
		}
		return mInventoryFileManager;
	}

	
	/**
	 * Reloads mInventoryObjList from the inventory file, replacing its contents. A read that
	 * throws leaves inventoryStatus false, so the emptied list is not written back.
	 */
	public boolean getInventory()
	{
		try
		{
			// Emptying in place keeps the same list object, so the list handed out by getWholeList
			// stays the live one.
			mInventoryObjList.removeAll(mInventoryObjList);
			mInventoryObjList.addAll(DataReaderWriter.readUserInventoryInFile(GameConfig.getBaseActivityContext()));
			if(mInventoryObjList!=null)
				inventoryStatus=true;
		}
		catch (Exception e)
		{
			inventoryStatus=false;
		}
		return inventoryStatus;
	}

	public void addInventoryItem(Integer inventoryBuildingId, CollectionInfo collectionInfo)
	{
		// The refresh sets inventoryStatus, which gates the update below; after a failed read the
		// splash screen is started and nothing is written.
		getInventory();
		boolean flag=false;
		try
		{	
				
			response=callForGetInventory(inventoryBuildingId);
			// A null reply (callForGetInventory failed) or an empty one ends the call without any
			// change.
			if (response != null &&!response.equals(""))
			{
				DataReaderWriter.readUserInfoFromFile(GameConfig.getBaseActivityContext());
				if (gameConfig.isUserInfoFileExist() && inventoryStatus)
				{
					// parseResponse yields null unless the reply's result is 1; the name lookup
					// then throws, the catch below prints it, and the file stays unchanged.
					building=parseResponse();
					flag=isBuildingAlreadyExist(building);
					// Matching is by name only; on a match the stored entry, not the parsed one,
					// gets its count raised and is put back at the same index, so order is kept,
					// e.g. a stored count of 2 becomes 3.
					if(flag)
					{
						exist=false;
						building=mInventoryObjList.get(idx);
						mInventoryObjList.remove(idx);
						int number=building.getBuildingCount();
						number=number+1;
						building.setBuildingCount(number);
						mInventoryObjList.add(idx, building);
						UserBuildingInfo info1=mInventoryObjList.get(idx);
						DataReaderWriter.writeUserInventoryInFile(GameConfig.getBaseActivityContext(), mInventoryObjList);
					}		
					else
					{
						// A new building is appended with its parsed count plus one, so a parsed
						// count of 0 is stored as 1.
						int number=building.getBuildingCount();
						number=number+1;
						building.setBuildingCount(number);
						mInventoryObjList.add(building);
						
						DataReaderWriter.writeUserInventoryInFile(GameConfig.getBaseActivityContext(), mInventoryObjList);
					}
				}
				else
				{
					// The base context is cast to StartCityLife; any other activity type throws
					// ClassCastException, which the catch below prints.
					mContxt = GameConfig.getBaseActivityContext();
					((StartCityLife) mContxt).startActivity(new Intent(mContxt, SplashScreen.class));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Same flow as the two-argument overload.
	 */
	public void addInventoryItem(Integer inventoryBuildingId)
	{
		getInventory();
		boolean flag=false;
		try
		{	
				
			response=callForGetInventory(inventoryBuildingId);
			if (response != null &&!response.equals(""))
			{
				DataReaderWriter.readUserInfoFromFile(GameConfig.getBaseActivityContext());
				if (gameConfig.isUserInfoFileExist() && inventoryStatus)
				{
					building=parseResponse();
					flag=isBuildingAlreadyExist(building);
					if(flag)
					{
						exist=false;
						building=mInventoryObjList.get(idx);
						mInventoryObjList.remove(idx);
						int number=building.getBuildingCount();
						number=number+1;
						building.setBuildingCount(number);
						mInventoryObjList.add(idx, building);
						UserBuildingInfo info1=mInventoryObjList.get(idx);
						DataReaderWriter.writeUserInventoryInFile(GameConfig.getBaseActivityContext(), mInventoryObjList);
					}		
					else
					{
						int number=building.getBuildingCount();
						number=number+1;
						building.setBuildingCount(number);
						mInventoryObjList.add(building);
						DataReaderWriter.writeUserInventoryInFile(GameConfig.getBaseActivityContext(), mInventoryObjList);
					}
				}
				else
				{
					mContxt = GameConfig.getBaseActivityContext();
					((StartCityLife) mContxt).startActivity(new Intent(mContxt, SplashScreen.class));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	private boolean isBuildingAlreadyExist(BuildingInfo building) 
	{
		// Linear search by name; the first match wins and its position goes into idx.
		for(int i=0;i<mInventoryObjList.size();i++)
		{
			if(building.getName().equals(mInventoryObjList.get(i).getName()))
			{
				exist=true;
				idx=i;
				break;
			}
		}
		return exist;	
	}
	
	private boolean isBuildingAlreadyExist(UserBuildingInfo building) 
	{
		for(int i=0;i<mInventoryObjList.size();i++)
		{
			if(building.getName().equals(mInventoryObjList.get(i).getName()))
			{
				exist=true;
				idx=i;
				break;
			}
		}
		return exist;	
	}

	/**
	 * First call fills entries 0 through 4; Next continues from the cursor. For Previous, a cursor
	 * above 10 steps back to the start of the page before the one shown; for example, 13 (entries
	 * 10 to 12 shown) and 20 become 0. A negative cursor leaves the list unchanged.
	 */
	public ArrayList<UserBuildingInfo> getUpper_InventoryList() {
		
		int count = 0;

		if (gameConfig.isFirstTime())
		{			
			mInventoryList.removeAll(mInventoryList);
			while (mReturnCount < mInventoryObjList.size() && count < 5)
			{
				mInventoryList.add(mInventoryObjList.get(mReturnCount));
				count++;
				mReturnCount++;
			}
		}

		else if (gameConfig.isNext())
		{
			mInventoryList.removeAll(mInventoryList);
			if (mReturnCount >= 0)
			{
				for (int i = mReturnCount; i < mInventoryObjList.size(); i++)
				{
					if (count < 5)
					{
						mInventoryList.add(mInventoryObjList.get(mReturnCount));
						count++;
						mReturnCount++;
					}
					else
						break;
				}
			}
			else
				mReturnCount = 10;
		}
		else if (gameConfig.isPrevious())
		{
			if (mReturnCount > 10)
				mReturnCount = (mReturnCount - 1) / 10 * 10 - 10;

			if (mReturnCount >= 0)
			{
				mInventoryList.removeAll(mInventoryList);
				for (int i = mReturnCount; i < mInventoryObjList.size(); i++)
				{
					if (count < 5)
					{
						mInventoryList.add(mInventoryObjList.get(mReturnCount));
						count++;
						mReturnCount++;
					}
					else
						break;
				}
				if (mReturnCount < 0)
					return mInventoryList;
			}

		}
		return mInventoryList;
	}

	/**
	 * Unlike getUpper_InventoryList, the first-page branch clears GameConfig's first-time flag.
	 * Previous never moves the cursor back, so it just yields up to five entries from the current
	 * cursor.
	 */
	public ArrayList<UserBuildingInfo> getLower_InventoryList() 
	{
		
		int count = 0;
		if (gameConfig.isFirstTime())
		{
			gameConfig.setFirstTime(false);
			mInventoryList.removeAll(mInventoryList);
			// The cursor carries on from getUpper_InventoryList; if that call has just taken
			// entries 0 to 4, this one takes 5 to 9.
			while (mReturnCount < mInventoryObjList.size() && count < 5)
			{
				mInventoryList.add(mInventoryObjList.get(mReturnCount));
				count++;
				mReturnCount++;
			}
		} else if (gameConfig.isNext())
		{
			mInventoryList.removeAll(mInventoryList);
			for (int i = mReturnCount; i < mInventoryObjList.size(); i++)
			{
				if (count < 5)
				{
					mInventoryList.add(mInventoryObjList.get(mReturnCount));
					count++;
					mReturnCount++;
				}
				else
					break;
			}
		}
		else if (gameConfig.isPrevious())
		{
			if (mReturnCount >= 0)
			{
				mInventoryList.removeAll(mInventoryList);
				for (int i = mReturnCount; i < mInventoryObjList.size(); i++)
				{
					if (count < 5)
					{
						mInventoryList.add(mInventoryObjList.get(mReturnCount));
						count++;
						mReturnCount++;
					}
					else
						break;
				}
				if (mReturnCount < 0)
					return mInventoryList;
			}
		}
		return mInventoryList;
	}
	
	
	/**
	 * The reply is also kept in the response field; on an exception both are null.
	 */
	private String callForGetInventory(Integer inventoryId)
	{
		try
		{
			  // Request parameters; ReturnItemid carries the item id as a decimal string.
			  HashMap<String, String> param = new HashMap<String, String>();
			  param.put("VerificationKey", "YOUR_VERIFICATION_KEY");
			  param.put("PageName", "cl_getReward.aspx");
	             param.put("imei_Number",CityLifeConfigParams.DEVICE_IDENTIFIER);
	             param.put("buildType", CityLifeConfigParams.VERSION_CODE);
			  param.put("appType","0");
			  param.put("ReturnItemid", inventoryId+"");
			  param.put("OperationType", "1");
	          param.put("SerialId", "120");
			  response = ConnectionManager.sendRequest(param);
			  
			  
		}
		catch (Exception e)
		{
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	private UserBuildingInfo parseResponse()
	{
		// A result of 1 is the only case treated as success; anything else returns null.
		ServerResponse responseData = XMLResponseParser.parseTradeInResponse(response);

		UserBuildingInfo inventoryBuilding = null;
		if (responseData.getResult() == 1)
		{

			HashMap<String, UserBuildingInfo> houses = responseData.getData().getUserBuildingsInfoData();

			// Takes the building stored under the first key of the map's key set. HashMap order is
			// not defined, so with several entries which one is returned is not fixed; an empty
			// map throws here.
			inventoryBuilding = houses.get(houses.keySet().toArray()[0]);

		}
		return inventoryBuilding;
	}

	/**
	 * index points into mInventoryObjList and count is the amount to subtract. The file reads
	 * below discard what readUserInventoryInFile returns, so the list holds whatever getInventory
	 * last loaded.
	 */
	public void removeItem(int index,int count)
	{
	try
	{
		DataReaderWriter.readUserInfoFromFile(GameConfig.getBaseActivityContext());
		DataReaderWriter.readUserInventoryInFile(GameConfig.getBaseActivityContext());
	}
	catch (CLException e)
	{
		e.printStackTrace();
	}
		if (gameConfig.isUserInfoFileExist() && gameConfig.isInventoryFileExist())
		{
			// The entry is removed first and put back at the same index only if a count remains;
			// e.g. count 3 minus 1 stores 2.
			UserBuildingInfo tempBuilding=mInventoryObjList.get(index);
			mInventoryObjList.remove(index);
			int number=tempBuilding.getBuildingCount();
			number=number-count;
			// Only a result of exactly zero drops the entry; it is handed to the removable items
			// and the file is rewritten without it. Any other result, including a negative one, is
			// stored back.
			if(number==0)
			{
				GameConfig.getInstance().getRemovableItems().addCLObject(tempBuilding);
				try
				{
					DataReaderWriter.writeUserInventoryInFile(GameConfig.getBaseActivityContext(), mInventoryObjList);
				}
				catch (CLException e)
				{
					e.printStackTrace();
				}
			}
			else{
				
			tempBuilding.setBuildingCount(number);
			tempBuilding.setOperationType(2);
			
			mInventoryObjList.add(index, tempBuilding);
			try
			{
				DataReaderWriter.writeUserInventoryInFile(GameConfig.getBaseActivityContext(), mInventoryObjList);
			}
			catch (CLException e)
			{
				e.printStackTrace();
			}
			}
			
		}
		
		else
		{	mContxt = GameConfig.getBaseActivityContext();
			((StartCityLife) mContxt).startActivity(new Intent(mContxt, SplashScreen.class));
		}
	}

	/**
	 * Reloads from the file, then returns the live list, not a copy.
	 */
	public ArrayList<UserBuildingInfo> getWholeList()
	{
		getInventory();
		return mInventoryObjList;
		
	}
	
	/**
	 * Puts the paging cursor back at the first entry, so the next first-page call starts at entry
	 * 0.
	 */
	public void resetReturnCount()
	{
		mReturnCount=0;
	}
}
