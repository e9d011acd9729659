/*
 * Carries a goods package offer: a string id and name, plus coins, goods count, neighbor count and
 * time limit as boxed Integers. It is Serializable, and each field is null until its setter is
 * called, so a caller must set a value before unboxing a getter's result.
 */
package com.zenlenix.citylife.objects;

import java.io.Serializable;

public class GoodsPackageInfo implements Serializable{
	private String packageId;
	private String packageName;
	private Integer coins;
	private Integer noOfGoods;
	private Integer noOfNeighbors;
	private Integer timeLimit;


	public String getPackageId() {
		return packageId;
	}
	public String getPackageName() {
		return packageName;
	}
	public Integer getCoins() {
		return coins;
	}
	public Integer getNoOfGoods() {
		return noOfGoods;
	}
	public Integer getNoOfNeighbors() {
		return noOfNeighbors;
	}
	public Integer getTimeLimit() {
		return timeLimit;
	}
	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setCoins(Integer coins) {
		this.coins = coins;
	}
	public void setNoOfGoods(Integer noOfGoods) {
		this.noOfGoods = noOfGoods;
	}
	public void setNoOfNeighbors(Integer noOfNeighbors) {
		this.noOfNeighbors = noOfNeighbors;
	}
	public void setTimeLimit(Integer timeLimit) {
		this.timeLimit = timeLimit;
	}
	
	/**
	 * Lists all six fields in declaration order, and unset ones print as null, e.g. a fresh
	 * instance gives packageId=null and every other field null as well.
	 */
	@Override
	public String toString() {
		return "GoodsPackageInfo[packageId="+this.packageId
								+", packageName="+this.packageName
								+", coins="+this.coins
								+", noOfGoods="+this.noOfGoods
								+", noOfNeighbors="+this.noOfNeighbors
								+", timeLimit="+this.timeLimit
								+"]";
	}

}
