/*
 * Serializable record of one building a user has placed: its id and serial id, position, timing,
 * counts, flags and type. The getters for x, y and operation type return 0 in place of null, while
 * the other boxed fields return null until set. generateHashMapKey joins the building id and
 * serial id into one string key.
 */
package com.zenlenix.citylife.objects;

import java.io.Serializable;

public class UserBuildingInfo implements Serializable{
	private static final long serialVersionUID = -7435901366982596358L;
	private String buildingId;
	private Integer serialId;
	private Integer xPoint;
	private Integer yPoint;
	private Integer remainingTime;
	/**
	 * Starts at 0, and the constructor sets it to 0 again, so it is non-null on a new instance
	 * even though it is boxed.
	 */
	private Integer buildingCount=0;
	private Integer operationType;
	private int constructionHitCount;
	private boolean isInventory;
	private String name;
	private int roadType;
    private Integer mType;
    private boolean isCollected = false;
    private boolean isStockFilled= false;
	
	public UserBuildingInfo() {
		buildingCount = 0;
		isCollected = false;
	}
	public Integer getType() {
		return mType;
	}

	public void setType( Integer pType ) {
		mType = pType;
	}
	
	public String getBuildingId() {
		return buildingId;
	}
	
	public Integer getSerialId() {
		return serialId;
	}
	public Integer getXPoint() {
		// Replaces a null with 0 and keeps it, so toString shows 0 instead of null after the first
		// read.
		if(xPoint == null)
			xPoint= new Integer(0);
		return xPoint;
	}
	public Integer getYPoint() {
		if(yPoint == null)
			yPoint= new Integer(0);
		return yPoint;
	}
	
	public Integer getRemainingTime() {
		return remainingTime;
	}
	
	public Integer getBuildingCount() {
		return buildingCount;
	}
	
	public Integer getOperationType() {
		// Returns 0 for null without storing it, so toString still prints null.
		return operationType != null ? operationType:0;
	}
	
	public int getConstructionHitCount() {
		return constructionHitCount;
	}
	
	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}
	
	public void setSerialId(Integer serialId) {
		this.serialId = serialId;
	}
	public void setXPoint(Integer point) {
		this.xPoint = point;
	}
	public void setYPoint(Integer point) {
		this.yPoint = point;
	}
	public void setRemainingTime(Integer remainingTime) {
		this.remainingTime = remainingTime;
	}
	public void setBuildingCount(Integer buildingCount) {
		this.buildingCount = buildingCount;
	}
	public void setOperationType(Integer operationType) {
		// The comparison unboxes its argument, so passing null throws NullPointerException, and
		// any other value is stored unchanged.
		if(operationType == 1) {
			
		}
		this.operationType = operationType;
	}
	
	public void setIsInventory(boolean isInventory) {
		this.isInventory = isInventory;
	}
	
	public boolean isInventory() {
		return isInventory;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	public void setRoadType(int roadType) {
		this.roadType = roadType;
	}
	
	public int getRoadType() {
		return roadType;
	}
	
	public void setConstructionHitCount(int constructionHitCount) {
		this.constructionHitCount = constructionHitCount;
	}
	
	public boolean isCollected() {
		return isCollected;
	}
	
	public void setCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}

	public void setStockFilled(boolean isStockFilled) {
		this.isStockFilled = isStockFilled;
	}

	public boolean isStockFilled() {
		return isStockFilled;
	}
	
	public String generateHashMapKey() {
		// Joins the two parts with a dot, e.g. buildingId b1 and serialId 7 give b1.7, and a null
		// part appears as the text null.
		return new String(this.buildingId + "." + this.serialId);
	}

	@Override
	public String toString() {
		// Reads the fields directly, bypassing the getters that return 0 for null, and labels
		// isCollected as isTimeToCollect.
		return "UserBuildingInfo[buildingId="+this.buildingId
			+", serialId="+this.serialId
			+", xPoint="+this.xPoint
			+", yPoint="+this.yPoint
			+", remainingTime="+this.remainingTime
			+", buildingCount="+this.buildingCount
			+", operationType="+this.operationType 
			+", isInventory="+this.isInventory
			+", name="+this.name
			+", roadType="+this.roadType
			+", constructionHitCount="+this.constructionHitCount
			+", isTimeToCollect="+this.isCollected
			+ "]";
	}
}
