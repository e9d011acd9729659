package com.zenlenix.citylife.objects;

import java.io.Serializable;

/**
 * Provides the level wise building informations.
 */
public class BuildingInfo implements Serializable
{
	private String id;
	private String userId;
	private String name;
	private String imageURL;
	private Integer requiredCoins;
	private Integer requiredCash;
	private Integer requiredLevel;
	private Integer requiredEnergy;
	private Integer requiredNeighbors;
	private Integer requiredGoods;
	private Integer accomodatePopulation;
	private Integer timeDuration;
	private Integer horizontalTiles;
	private Integer verticalTiles;
	private Integer payouts;
	private Integer isRoadRequired;
	private Integer storageCapacity;
	private Integer demolishPercentage;
	private Integer xpReceived;
	private Integer energyReceived;
	private Integer coinsReceived;
	private Integer collectionId;
	private Integer xPoint;
	private Integer yPoint;
	private Integer serialId;
	private Integer receivedCash;
	private Integer receivedGoods;
	private Integer type;
	private Integer remainingTime;
	private Integer operationType;
	/**
	 * Starts at 0 rather than null, so callers can read and add to the count before any setter
	 * runs.
	 */
	private Integer buildingCount = 0;
	private Integer version;
	private Boolean isInventory;
	private Integer roadType;
	/**
	 * A primitive field, so it reads false until setCollected is called; toString prints it under
	 * the label isTimeToCollect.
	 */
	private boolean isCollected;
	/**
	 * Spelled orederID throughout; the getter and setter use the same spelling.
	 */
	private int orederID;
	
	public Integer getBuildingCount() {
		return buildingCount;
	}

	public void setBuildingCount(Integer buildingCount) {
		this.buildingCount = buildingCount;
	}

	/**
	 * Returns the building ID used to extract a particular building's cost.
	 * 
	 * @return - The Building ID.
	 */
	public String getBuildingId() {
		return id;
	}

	/**
	 * Returns the user ID.
	 * 
	 * @return - The user ID.
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * Returns the name of the building.
	 * 
	 * @return - The name of the building.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the image URL for a particular building.
	 * 
	 * @return - The image URL for a particular building.
	 */
	public String getImageURL() {
		return imageURL;
	}

	/**
	 * Returns the number of Coins required to construct the building.
	 * 
	 * @return - The number of Coins required to construct the building.
	 */
	public Integer getRequiredCoins() {
		return requiredCoins;
	}

	/**
	 * Returns the number of cash required to construct the building.
	 * 
	 * @return - The number of cash required to construct the building.
	 */
	public Integer getRequiredCash() {
		return requiredCash;
	}

	/**
	 * Returns the number of Levels required to construct the building.
	 * 
	 * @return - The number of Levels required to construct the building.
	 */
	public Integer getRequiredLevel() {
		return requiredLevel;
	}

	/**
	 * Returns the number of Energy required to construct the building.
	 * 
	 * @return - The number of Energy required to construct the building.
	 */
	public Integer getRequiredEnergy() {
		return requiredEnergy;
	}

	/**
	 * Returns the required number of neighbors required to build the building.
	 * 
	 * @return - The required number of neighbors required to build the building.
	 */
	public Integer getRequiredNeighbors() {
		return requiredNeighbors;
	}

	/**
	 * Returns the quantity of goods required to build the building of the goods.
	 * 
	 * @return - The quantity of goods required to build the building of the goods.
	 */
	public Integer getRequiredGoods() {
		return requiredGoods;
	}

	/**
	 * Returns the number of populations accommodated per building.
	 * 
	 * @return - The number of populations accommodated per building.
	 */
	public Integer getAccomodatePopulation() {
		return accomodatePopulation;
	}

	/**
	 * Returns the time taken for constructing the building.
	 * 
	 * @return - The time taken for constructing the building.
	 */
	public Integer getTimeDuration() {
		return timeDuration;
	}

	/**
	 * Returns the horizontal amount of tiles to be occupied by the building.
	 * 
	 * @return - The horizontal amount of tiles to be occupied by the building.
	 */
	public Integer getHorizontalTiles() {
		return horizontalTiles;
	}

	/**
	 * Returns the vertical amount of tiles to be occupied by the building.
	 * 
	 * @return - The vertical amount of tiles to be occupied by the building.
	 */
	public Integer getVerticalTiles() {
		return verticalTiles;
	}

	/**
	 * Returns the number of payouts after the constructing of the building is completed.
	 * 
	 * @return - The number of payouts after the constructing of the building is completed.
	 */
	public Integer getPayouts() {
		return payouts;
	}

	/**
	 * Returns whether the road exists to construct the building.
	 * 
	 * @return - If the road exists to construct the building.
	 */
	public Integer getIsRoadRequired() {
		// Despite the boolean-style name, this is an Integer and may be null; callers must compare
		// the value, not treat it as a flag.
		return isRoadRequired;
	}

	/**
	 * Returns the storage capacity of the building.
	 * 
	 * @return - The storage capacity of the building.
	 */
	public Integer getStorageCapacity() {
		return storageCapacity;
	}

	/**
	 * Returns the demolish percentage of the building on destroying.
	 * 
	 * @return - The demolish percentage of the building on destroying.
	 */
	public Integer getDemolishPercentage() {
		return demolishPercentage;
	}

	/**
	 * Returns the xp earned after the completion of the construction.
	 * 
	 * @return - The xp earned after the completion of the construction.
	 */
	public Integer getXpReceived() {
		return xpReceived;
	}

	/**
	 * Returns the energy points earned after the completion of the construction.
	 * 
	 * @return - The energy points earned after the completion of the construction.
	 */
	public Integer getEnergyReceived() {
		return energyReceived;
	}

	/**
	 * Returns the number of coins received during upgrade.
	 * 
	 * @return - The number of coins received during upgrade.
	 */
	public Integer getCoinsReceived() {
		return coinsReceived;
	}

	/**
	 * Returns the collection ID.
	 * 
	 * @return - The collection ID.
	 */
	public Integer getCollectionId() {
		return collectionId;
	}

	/**
	 * Returns the X--Point.
	 * 
	 * @return - The X--Point.
	 */
	public Integer getXPoint() {
		// A null X point is replaced by 0 and stored, so the getter never returns null and later
		// reads see the 0.
		if(xPoint == null)
		{
			xPoint = new Integer(0);
		}
		return xPoint;
	}

	/**
	 * Returns the Y--Point.
	 * 
	 * @return - The Y--Point.
	 */
	public Integer getYPoint() {
		// Same as getXPoint: a null Y point is stored as 0 on first read.
		if(yPoint == null)
		{
			yPoint = new Integer(0);
		}
		return yPoint;
	}

	/**
	 * Returns the serial ID.
	 * 
	 * @return - The serial ID.
	 */
	public Integer getSerialId() {
		return serialId;
	}

	/**
	 * Returns the received cash.
	 * 
	 * @return - The received cash.
	 */
	public Integer getReceivedCash() {
		return receivedCash;
	}
	
	/**
	 * No null default is applied here, unlike the X and Y points.
	 */
	public Integer getReceivedGoods() {
		return receivedGoods;
	}

	/**
	 * Returns the remaining time.
	 * 
	 * @return - The remaining time.
	 */
	public Integer getRemainingTime() {
		return remainingTime;
	}

	/**
	 * Returns the type of the building.
	 * 
	 * @return - The type of the building.
	 */
	public Integer getType() {
		return type;
	}

	/**
	 * Returns the operation type.
	 * 
	 * @return - The operation type.
	 */
	public Integer getOperationType() {
		return operationType;
	}

	/**
	 * Returns the version.
	 * 
	 * @return - The version.
	 */
	public Integer getVersion() {
		return version;
	}

	/**
	 * Returns whether the inventory is getting populated.
	 * 
	 * @return - Whether the inventory is getting populated.
	 */
	public Boolean getIsInventory() {
		return isInventory;
	}

	/**
	 * Returns the road type.
	 * 
	 * @return - The road type.
	 */
	public Integer getRoadType() {
		return roadType;
	}
	
	public boolean isCollected()
	{
		return isCollected;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public void setRequiredCoins(Integer requiredCoins) {
		this.requiredCoins = requiredCoins;
	}

	public void setRequiredCash(Integer requiredCash) {
		this.requiredCash = requiredCash;
	}

	public void setRequiredLevel(Integer requiredLevel) {
		this.requiredLevel = requiredLevel;
	}

	public void setRequiredEnergy(Integer requiredEnergy) {
		this.requiredEnergy = requiredEnergy;
	}

	public void setRequiredNeighbors(Integer requiredNeighbors) {
		this.requiredNeighbors = requiredNeighbors;
	}

	public void setRequiredGoods(Integer requiredGoods) {
		this.requiredGoods = requiredGoods;
	}

	public void setAccomodatePopulation(Integer accomodatePopulation) {
		this.accomodatePopulation = accomodatePopulation;
	}

	public void setTimeDuration(Integer timeDuration) {
		this.timeDuration = timeDuration;
	}

	public void setHorizontalTiles(Integer horizontalTiles) {
		this.horizontalTiles = horizontalTiles;
	}

	public void setVerticalTiles(Integer verticalTiles) {
		this.verticalTiles = verticalTiles;
	}

	public void setPayouts(Integer payouts) {
		this.payouts = payouts;
	}

	public void setIsRoadRequired(Integer isRoadRequired) {
		this.isRoadRequired = isRoadRequired;
	}

	public void setStorageCapacity(Integer storageCapacity) {
		this.storageCapacity = storageCapacity;
	}

	public void setDemolishPercentage(Integer demolishPercentage) {
		this.demolishPercentage = demolishPercentage;
	}

	public void setXpReceived(Integer xpReceived) {
		this.xpReceived = xpReceived;
	}

	public void setEnergyReceived(Integer energyReceived) {
		this.energyReceived = energyReceived;
	}

	public void setCoinsReceived(Integer coinsReceived) {
		this.coinsReceived = coinsReceived;
	}

	public void setCollectionId(Integer collectionId) {
		this.collectionId = collectionId;
	}

	public void setXPoint(Integer point) {
		this.xPoint = point;
	}

	public void setYPoint(Integer point) {
		this.yPoint = point;
	}

	public void setSerialId(Integer serialId) {
		this.serialId = serialId;
	}

	public void setReceivedCash(Integer receivedCash) {
		this.receivedCash = receivedCash;
	}

	public void setReceivedGoods(Integer receivedGoods) {
		this.receivedGoods = receivedGoods;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setRemainingTime(Integer remainingTime) {
		this.remainingTime = remainingTime;
	}

	public void setOperationType(Integer operationType) {
		this.operationType = operationType;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public void setIsInventory(Boolean isInventory) {
		this.isInventory = isInventory;
	}

	public void setRoadType(Integer roadType) {
		this.roadType = roadType;
	}
	
	public void setCollected(boolean isCollected)
	{
		this.isCollected = isCollected;
	}
	
	public void setOrederID(int orederID)
	{
		this.orederID = orederID;
	}
	
	public int getOrederID()
	{
		return this.orederID;
	}

	@Override
	public String toString() {
		// Reads the fields directly, so an X or Y point that was never read prints as null rather
		// than 0; name and imageURL are left out.
		return "BuildingInfo[id=" + id + ", userId=" + userId + ", requiredCoins=" + requiredCoins + ", requiredCash="
		+ requiredCash + ", requiredLevel=" + requiredLevel + ", requiredEnergy=" + requiredEnergy + 
		", requiredNeighbors=" + requiredNeighbors + ", requiredGoods=" + requiredGoods + 
		", accomodatePopulation=" + accomodatePopulation + ", timeDuration=" + timeDuration + ", horizontalTiles=" + 
		horizontalTiles + ", verticalTiles=" + verticalTiles + ", payouts=" + payouts + ", isRoadRequired=" + isRoadRequired + 
		", storageCapacity=" + storageCapacity + ", demolishPercentage=" + demolishPercentage + ", xpReceived=" + xpReceived + 
		", energyReceived=" + energyReceived + ", coinsReceived=" + coinsReceived + ", collectionId=" + collectionId + ", xPoint=" + xPoint + 
		", yPoint=" + yPoint + ", serialId=" + serialId + ", receivedCash=" + receivedCash + ", receivedGoods=" + receivedGoods  + 
		", type=" + type + ", remainingTime=" + remainingTime + 
		", operationType=" + operationType + ", buildingCount=" + buildingCount + ", version=" + version + ", isInventory=" + isInventory + ", roadType=" + roadType + ", isTimeToCollect=" + isCollected + "]";		 
	}
}
