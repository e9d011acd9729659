/*
 * Serializable record of one house type: rent, time, name, cost, population, id and image id, each
 * exposed through a matching getter and setter with no checks.
 */
package com.zenlenix.citylife.objects;

import java.io.Serializable;

public class HouseList implements Serializable {

	private static final long serialVersionUID = -8653887419413416978L;

	/**
	 * Fields start at 0 or the empty name, so an entry that was never configured reads as zero
	 * rent and zero cost rather than failing on null.
	 */
	private int mHouseRent = 0;
	private int mHouseTime = 0;
	private String mHouseName= "";
	/**
	 * Only the cost is a double, and all other numbers are ints.
	 */
	private double mHouseCost = 0;
	private int mHousePopulation;
	private int mHouseId = 0;
	private int mHouseImageId;
	
	public int getHouseRent() {
		return mHouseRent;
	}
	public void setHouseRent(int houseRent) {
		mHouseRent = houseRent;
	}
	public int getHouseTime() {
		return mHouseTime;
	}
	public void setHouseTime(int houseTime) {
		mHouseTime = houseTime;
	}
	public String getHouseName() {
		return mHouseName;
	}
	public int getHouseImageId() {
		return mHouseImageId;
	}
	public void setHouseImageId(int houseImageId) {
		this.mHouseImageId = houseImageId;
	}
	public void setHouseName(String houseName) {
		mHouseName = houseName;
	}
	public double getHouseCost() {
		return mHouseCost;
	}
	public void setHouseCost(double houseCost) {
		mHouseCost = houseCost;
	}
	public int getHouseId() {
		return mHouseId;
	}
	public void setHouseId(int houseId) {
		mHouseId = houseId;
	}
	public int getHousePopulation() {
		return mHousePopulation;
	}
	public void setHousePopulation(int housePopulation) {
		this.mHousePopulation = housePopulation;
	}
	
}
