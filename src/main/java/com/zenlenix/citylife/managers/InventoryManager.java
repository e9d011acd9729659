package com.zenlenix.citylife.managers;

import com.zenlenix.citylife.Building;
import com.zenlenix.citylife.exception.CLException;
import com.zenlenix.citylife.objects.BuildingInfo;
import com.zenlenix.citylife.objects.UserBuildingInfo;
import com.zenlenix.citylife.utils.DataReaderWriter;
import com.zenlenix.citylife.utils.GameConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton for the user's inventory. mInventoryList holds one entry per item and is the list
 * written to file; mInventoryObjList holds one entry per building id, carrying a count.
 */
public class InventoryManager {

	private static InventoryManager mInventoryManager = null;
	//To hold ALL data of inventory items for each individual inventory item
	private ArrayList<UserBuildingInfo> mInventoryList = null; 
	//To hold inventory items along with their count
	private ArrayList<UserBuildingInfo> mInventoryObjList = new ArrayList<UserBuildingInfo>(); 
	//Used to hold reference of the selected inventory item
	private UserBuildingInfo mUserBuildingInfo = null; 

	private InventoryManager() {}

	/**
	 * Lazy and unsynchronized, so the first call is expected to come from a single thread.
	 */
	public static InventoryManager getInstance() {
		if (mInventoryManager == null) {
			mInventoryManager = new InventoryManager();
		}
		return mInventoryManager;
	}

	/**	
	 * Returns the optimized list of inventory, reading the inventory
	 * from file on first use (empty if it cannot be read).
	 */

	public List<UserBuildingInfo> getInventory() {

		// The file is read only while mInventoryList is null; releaseInventory() forces a fresh
		// read.
		try {
			if (mInventoryList == null) {
				mInventoryList = (ArrayList<UserBuildingInfo>) DataReaderWriter.readUserInventoryInFile(GameConfig.getInstance()
						.getBaseActivityContext());
				optimizeInventoryObjects();
			} 
		} catch (Exception e) {
			// A file that is missing or cannot be read leaves an empty inventory, which the
			// add and remove methods can use and write.
			mInventoryList = new ArrayList<UserBuildingInfo>();
			mInventoryObjList.clear();
		}
		return mInventoryObjList;
	}


	/**This method while optimizing also creates separate list
	 * called mInventoryObjList, just to make separate list of UserBuildingInfo objects
	 * So the identical objects from inventory could be identified and separated
	 */
	private void optimizeInventoryObjects(){

		mInventoryObjList.clear();

		//created a duplicate list mInventoryObjList
		mInventoryObjList.addAll(mInventoryList);

		// Example: ids A, B, A give A with count 2 and B with count 1. j is decremented after a
		// removal so the element that shifts into slot j is still checked.
		for(int i = 0 ; i < mInventoryObjList.size() ; i++){
			//Initializing building count to one (1)
			mInventoryObjList.get(i).setBuildingCount(1);

			for(int j = i+1; j < mInventoryObjList.size() ; j++){
				//Matching if two objects have the same building id
				if(mInventoryObjList.get(i).getBuildingId().equals(mInventoryObjList.get(j).getBuildingId())){
					mInventoryObjList.get(i).setBuildingCount(mInventoryObjList.get(i).getBuildingCount()+1);
					mInventoryObjList.remove(mInventoryObjList.get(j));
					j--;

				}				
			}
		}	
	}

	public void releaseInventory(){

		if(mInventoryList!=null){
			mInventoryList.clear();
			mInventoryList = null;
		}
	}
	
	
	/**
	 * Creates a fresh inventory entry at 0,0 with the next global serial id and operation type 1.
	 * Only the type, id and name are copied from the given building.
	 */
	public void addInventoryItemFromMap(UserBuildingInfo pUserBuildingInfo){
		
		UserBuildingInfo mInfo = new UserBuildingInfo();
		mInfo.setSerialId(++Building.counter);
		mInfo.setXPoint(0);
		mInfo.setYPoint(0);
		mInfo.setIsInventory(true);
		mInfo.setOperationType(1);
		mInfo.setType(pUserBuildingInfo.getType());
		mInfo.setBuildingId(pUserBuildingInfo.getBuildingId());
		mInfo.setName(pUserBuildingInfo.getName());

		// Loads the lists first so the add and the count update below act on data read from file.
		getInventory();
		mInventoryList.add(mInfo);

		increaseInventoryItemCounter(mInfo);

		try {
			DataReaderWriter.writeUserInventoryInFile(GameConfig.getInstance()
					.getBaseActivityContext(), mInventoryList);
		} catch (CLException e) {
			e.printStackTrace();
		}	
		
	}
	
	/**
	 * Same as addInventoryItemFromMap, but takes the fields from a catalogue BuildingInfo.
	 */
	public void addInventoryItemFromCollection(BuildingInfo pBuildingInfo){

		UserBuildingInfo mInfo = new UserBuildingInfo();
		mInfo.setSerialId(++Building.counter);
		mInfo.setXPoint(0);
		mInfo.setYPoint(0);
		mInfo.setIsInventory(true);
		mInfo.setOperationType(1);
		mInfo.setType(pBuildingInfo.getType());
		mInfo.setBuildingId(pBuildingInfo.getBuildingId());
		mInfo.setName(pBuildingInfo.getName());

		getInventory();
		mInventoryList.add(mInfo);

		increaseInventoryItemCounter(mInfo);
		
		try {
			DataReaderWriter.writeUserInventoryInFile(GameConfig.getInstance()
					.getBaseActivityContext(), mInventoryList);
		} catch (CLException e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Raises the count of the entry with the same building id, or adds the new item with a count
	 * of 1.
	 */
	private void increaseInventoryItemCounter(UserBuildingInfo pUserBuildingInfo){

		int index = 0;
		boolean isExist = false;

		//Loop called to check if the newly created object matches with any other object in inventory
		//As a result BuildingCount will increment
		for(UserBuildingInfo mStart : mInventoryObjList){

			if(mStart.getBuildingId().equals(pUserBuildingInfo.getBuildingId())){
				isExist = true;
				break;
			}
			index++;
		}

		if(isExist){
			mInventoryObjList.get(index).setBuildingCount(mInventoryObjList.get(index).getBuildingCount()+1); 
		}else{
			pUserBuildingInfo.setBuildingCount(1);
			mInventoryObjList.add(pUserBuildingInfo);
		}
		
	}


	/**
	 * Removes the first entry with a matching building id and queues it for removal with operation
	 * type 3. The file is rewritten even when nothing matched.
	 */
	public void removeInventoryItem(UserBuildingInfo pUserBuildingInfo){

		getInventory();
		UserBuildingInfo mMatchedItem = null;

		for(UserBuildingInfo mInfo : mInventoryList){
			if(pUserBuildingInfo.getBuildingId().equals(mInfo.getBuildingId())){
				mMatchedItem = mInfo;

				break;
			}
		}
		
		if(mMatchedItem!=null){
			mInventoryList.remove(mMatchedItem);
			mMatchedItem.setOperationType(3);
			
			GameConfig.getInstance().getRemovableItems().addCLObject(mMatchedItem);
			decreaseInventoryItemCounter(mMatchedItem);
		}

		try {
			DataReaderWriter.writeUserInventoryInFile(GameConfig.getInstance()
					.getBaseActivityContext(), mInventoryList);
		} catch (CLException e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Removes the counted entry outright once its count would drop below one.
	 */
	private void decreaseInventoryItemCounter(UserBuildingInfo pUserBuildingInfo){

		int index = 0;
		boolean isExist = false;

		for(UserBuildingInfo mStart : mInventoryObjList){

			if(mStart.getBuildingId().equals(pUserBuildingInfo.getBuildingId())){
				isExist = true;
				break;
			}
			index++;
		}

		if(isExist){
			if(mInventoryObjList.get(index).getBuildingCount()>1){
				mInventoryObjList.get(index).setBuildingCount(mInventoryObjList.get(index).getBuildingCount()-1);		
			}else{
				mInventoryObjList.remove(index);
			}
		}

	}
	


	public void setUserBuildingInfo(UserBuildingInfo userBuildingInfo) {
		mUserBuildingInfo = userBuildingInfo;
	}

	public UserBuildingInfo getUserBuildingInfo() {
		return mUserBuildingInfo;
	}

	public ArrayList<UserBuildingInfo> getInventoryList()
	{
		getInventory();
		return this.mInventoryList;
		
	}
}
