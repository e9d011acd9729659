/*
 * Serializable record of one road piece: a string serial id, integer x and y points, a road type
 * and an operation type, all null until set.
 */
package com.zenlenix.citylife.objects;

import java.io.Serializable;

public class RoadInfo implements Serializable {

	private static final long serialVersionUID = -6416972022315007574L;
	private String serialId;
	/**
	 * Boxed, so getXPoint and getYPoint return null on a fresh instance, and unlike
	 * UserBuildingInfo nothing here substitutes 0.
	 */
	private Integer xPoint;
	private Integer yPoint;
	private Integer roadType;
	private Integer operationType;
	
	public String getSerialId() {
		return serialId;
	}
	public Integer getXPoint() {
		return xPoint;
	}
	public Integer getYPoint() {
		return yPoint;
	}
	public Integer getRoadType() {
		return roadType;
	}
	public Integer getOperationType() {
		return operationType;
	}
	public void setSerialId(String serialId) {
		this.serialId = serialId;
	}
	public void setXPoint(Integer point) {
		this.xPoint = point;
	}
	public void setYPoint(Integer point) {
		this.yPoint = point;
	}
	public void setRoadType(Integer roadType) {
		this.roadType = roadType;
	}
	public void setOperationType(Integer operationType) {
		// The branch has no effect; every value, 1 and null included, is stored the same way.
		if(operationType != null && operationType == 1) {
			
		}
		this.operationType = operationType;
	}
	/**
	 * Reports every field, nulls included, on one line.
	 */
	@Override
	public String toString() {
		return "RoadInfo[serialId=" +this.serialId
								+ ", xPoint=" +this.xPoint
								+ ", yPoint="+this.yPoint
								+ ", roadType="+this.roadType
								+ ", operationType="+this.operationType
								+"]";
	}
}
