/*
 * Holds one collection's name, two reward strings, id and five item slots, serialized as one
 * object. isCollectionComplete checks that every slot holds at least one item and, when so, takes
 * one from each slot.
 */
package com.zenlenix.citylife.objects;

import java.io.Serializable;

public class Collections implements Serializable
{

	private static final long serialVersionUID = 4339966304375034150L;

	private String mCollectionName;
	private String mReward_1;
	private String mReward_2;
	private int mCollectionID;
	/**
	 * The constructor always fills five slots, and isCollectionComplete reads indexes 0 to 4. An
	 * array with fewer entries passed to setCollectionItems would throw there.
	 */
	public CollectionItemInfo[] mCollectionItems;
	private boolean completed=false;

	public Collections()
	{
		// Every slot gets its own empty CollectionItemInfo, so the count checks never meet a null.
		mCollectionItems = new CollectionItemInfo[5];
		mCollectionItems[0] = new CollectionItemInfo();
		mCollectionItems[1] = new CollectionItemInfo();
		mCollectionItems[2] = new CollectionItemInfo();
		mCollectionItems[3] = new CollectionItemInfo();
		mCollectionItems[4] = new CollectionItemInfo();
		mCollectionName = "";
		mReward_1 = "";
		mReward_2 = "";
		mCollectionID = 0;
	}
	public String getCollectionName()
	{
		return mCollectionName;
	}

	public void setCollectionName(String collectionName)
	{
		mCollectionName = collectionName;
	}

	public String getReward_1()
	{
		return mReward_1;
	}

	public void setReward_1(String reward_1)
	{
		mReward_1 = reward_1;
	}

	public String getReward_2()
	{
		return mReward_2;
	}

	public void setReward_2(String reward_2)
	{
		mReward_2 = reward_2;
	}

	public int getCollectionID()
	{
		return mCollectionID;
	}

	public void setCollectionID(int collectionID)
	{
		mCollectionID = collectionID;
	}
	public CollectionItemInfo[] getCollectionItems()
	{
		return mCollectionItems;
	}

	public void setCollectionItems(CollectionItemInfo[] collectionItems)
	{
		mCollectionItems = collectionItems;
	}
	
	/**
	 * Not a pure query. When all five counts are above 0 it returns true and also lowers each
	 * count by one; e.g. counts 2,1,1,3,1 become 1,0,0,2,0, so a second call returns false.
	 */
	public boolean isCollectionComplete()
	{
		for(int i=0;i<5;i++)
		{ 
			if(mCollectionItems[i].getItemCount()>0)
			{	
				completed=true;
			}
			else
			{
				// a single missing item makes the collection incomplete
				completed=false;
				break;
			}	
			
		}
		
		if(completed){
			int temp=0;
			for(int j=0;j<5;j++){
				
				temp=mCollectionItems[j].getItemCount();
		
				if(temp>0){
				
				temp=temp-1;
				}
				mCollectionItems[j].setItemCount(temp);
			}
		}
		return completed;
	}
	
}
