package com.zenlenix.citylife.objects;

import java.io.Serializable;
import java.util.List;

/**
 * Contains information regarding collection related data as provided by the server.
 */
public class CollectionInfo implements Serializable
{
	private static final long serialVersionUID = 6760226760549302845L;

	private String id;
	private String name;
	private Integer returnItemId;
	private Integer operationType;
	private List<CollectionItemInfo> items;

	/**
	 * Returns the collection id.
	 * 
	 * @return - The collection id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Returns the collection Name.
	 * 
	 * @return - The collection name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the collection returnItemId.
	 * 
	 * @return - The collection returnItemId.
	 */
	public Integer getReturnItemId() {
		return returnItemId;
	}

	/**
	 * Returns the collection operationType.
	 * 
	 * @return - The collection operationType.
	 */
	public Integer getOperationType() {
		return operationType;
	}

	/**
	 * Returns the collection items as List.
	 * 
	 * @return - The collection items as List.
	 */
	public List<CollectionItemInfo> getItems() {
		return items;
	}

	public void setId(String id) 
	{
		this.id = id;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	public void setReturnItemId(Integer returnItemId) 
	{
		this.returnItemId = returnItemId;
	}

	public void setOperationType(Integer operationType) 
	{
		this.operationType = operationType;
	}

	public void setItems(List<CollectionItemInfo> items) 
	{
		this.items = items;
	}
	
	@Override
	public String toString() {
		return "CollectionInfo[id=" + id + ", name=" + name + ", returnItemId=" + returnItemId + 
		", operationType=" + operationType + ", items(count)=" + (items == null ? null : items.size()) + "]";
	}
	
	/**
	 * Checks for the completion of the collection.
	 * 
	 * @return True-If collection is complete else false;
	 */
	public boolean isCollectionComplete()
	{
		boolean isComplete = false;
		CollectionItemInfo collectionItemInfo = null; 
		
		// A null items list throws here; an empty list returns false.
		for(int i = 0; i < this.items.size(); i++)
		{
			collectionItemInfo = this.items.get(i); 
			// The collection is complete only when every item has a count above 0. The first item
			// with 0 or less ends the loop with false.
			if(collectionItemInfo.getItemCount() > 0)
			{
				isComplete = true;
			}
			else
			{
				isComplete = false;
				break;
			}
		}
		
		return isComplete;
	}
}
