package com.zenlenix.citylife.objects;

import java.io.Serializable;

/**
 * Contains information regarding collection items as provided by the server.
 */
public class CollectionItemInfo implements Serializable
{
	private static final long serialVersionUID = 7603731617628721289L;
	
	private int mItemId;
	private String mItemName;
	private String mImageURL;
	private int mItemCount;
	private Integer operationType;

	public CollectionItemInfo() 
	{
		// Defaults mean a new item has an empty name and a count of 0, so it counts as missing in
		// CollectionInfo.isCollectionComplete.
		this.mItemName = "";
		this.mItemCount = 0;
	}
	
	public Integer getOperationType() {
		return operationType;
	}

	public void setOperationType(Integer operationType) {
		this.operationType = operationType;
	}
	/**
	 * Returns the SerialVersionUID for the Class.
	 * 
	 * @return The SerialVersionUID for the Class.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Returns the item ID.
	 * 
	 * @return - The item ID.
	 */
	public int getItemId() {
		return mItemId;
	}

	/**
	 * Returns the item name that will be displayed during the collection.
	 * 
	 * @return - The item name that will be displayed during the collection.
	 */
	public String getItemName() {
		return mItemName;
	}

	/**
	 * Returns the image URL for the item in the collection.
	 * 
	 * @return - The image URL for the item in the collection.
	 */
	public String getImageURL() {
		return mImageURL;
	}

	/**
	 * Returns the item Count that will be displayed during the collection.
	 * 
	 * @return - The item count that will be displayed during the collection.
	 */
	public int getItemCount() {
		return mItemCount;
	}
	
	public void setItemId(int itemId) 
	{
		this.mItemId = itemId;
	}

	public void setItemName(String itemName) 
	{
		this.mItemName = itemName;
	}

	public void setImageURL(String imageURL) 
	{
		this.mImageURL = imageURL;
	}

	public void setItemCount(int itemCount) 
	{
		this.mItemCount = itemCount;
	}
}
