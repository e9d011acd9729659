/*
 * Mutable record of one player's account, resources and city contents. It is a Serializable bean,
 * so the whole object, including its building, collection, expansion and pending-order
 * collections, can be written to a file and read back as one unit. Numeric stats use boxed types,
 * so any field that was never set reads back as null, not zero. The getters hand out the stored
 * collections themselves, so changes made through them alter this object directly.
 */
package com.zenlenix.citylife.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The player's stats as sent by the server and sealed into the user file. synced is true while
 * the file holds local changes the server has not confirmed yet.
 */
public class UserInfo implements Serializable {

	/**
	 * Serialized files record this value, so changing it makes objects saved before the change
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String emailId;
	private String imei;
	private String postalCode;
	/**
	 * Boxed fields with primitive float setters: once set they cannot go back to null, but before
	 * the first set, unboxing a getter's result throws NullPointerException.
	 */
	private Float energy;
	private Float maxEnergy;
	/**
	 * Unlike the energy fields, these Integer setters accept null, so code that does arithmetic on
	 * a getter's result must allow for a value that is unset or cleared.
	 */
	private Integer coins;
	private Integer cityCash;
	private Integer xp;
	private Integer level;
	private Integer noOfGoods;
	private Integer reputation;
	private Integer curPopulation;
	private Integer maxPopulation;
	private Integer offlineTime;
	private Integer dailyGiftCounter;
	private Integer dailyGiftItemId;
	private Integer dynamicCounterForSync;
	private Integer maxLevel;
	private Integer maxReputation;
	private Integer energyRemainingTime;
	private Integer maxGoods;
	/**
	 * Primitive, so a fresh object starts with false.
	 */
	private boolean synced;
	/**
	 * Serialization writes these collections along with the object, so every element and value
	 * type in them must itself be Serializable, or writing fails with NotSerializableException.
	 */
	private HashMap<String, UserBuildingInfo> userBuildingsData;
	private HashMap<String, CollectionInfo> collectionsData;
	private List<String> expansionIds;
	private ArrayList<OrderInfo> pendingSyncOrderIds;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public Float getEnergy() {
		return energy;
	}

	/**
	 * The float argument is autoboxed into the Float field.
	 */
	public void setEnergy(float energy) {
		this.energy = energy;
	}

	public Float getMaxEnergy() {
		return maxEnergy;
	}

	public void setMaxEnergy(float maxEnergy) {
		this.maxEnergy = maxEnergy;
	}

	public Integer getCoins() {
		return coins;
	}

	public void setCoins(Integer coins) {
		this.coins = coins;
	}

	public Integer getCityCash() {
		return cityCash;
	}

	public void setCityCash(Integer cityCash) {
		this.cityCash = cityCash;
	}

	public Integer getXp() {
		return xp;
	}

	public void setXp(Integer xp) {
		this.xp = xp;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Integer getNoOfGoods() {
		return noOfGoods;
	}

	public void setNoOfGoods(Integer noOfGoods) {
		this.noOfGoods = noOfGoods;
	}

	public Integer getReputation() {
		return reputation;
	}

	public void setReputation(Integer reputation) {
		this.reputation = reputation;
	}

	public Integer getCurPopulation() {
		return curPopulation;
	}

	public void setCurPopulation(Integer curPopulation) {
		this.curPopulation = curPopulation;
	}

	public Integer getMaxPopulation() {
		return maxPopulation;
	}

	public void setMaxPopulation(Integer maxPopulation) {
		this.maxPopulation = maxPopulation;
	}

	public Integer getOfflineTime() {
		return offlineTime;
	}

	public void setOfflineTime(Integer offlineTime) {
		this.offlineTime = offlineTime;
	}

	public Integer getDailyGiftCounter() {
		return dailyGiftCounter;
	}

	public void setDailyGiftCounter(Integer dailyGiftCounter) {
		this.dailyGiftCounter = dailyGiftCounter;
	}

	public Integer getDailyGiftItemId() {
		return dailyGiftItemId;
	}

	public void setDailyGiftItemId(Integer dailyGiftItemId) {
		this.dailyGiftItemId = dailyGiftItemId;
	}

	public Integer getDynamicCounterForSync() {
		return dynamicCounterForSync;
	}

	public void setDynamicCounterForSync(Integer dynamicCounterForSync) {
		this.dynamicCounterForSync = dynamicCounterForSync;
	}

	public Integer getMaxLevel() {
		return maxLevel;
	}

	public void setMaxLevel(Integer maxLevel) {
		this.maxLevel = maxLevel;
	}

	public Integer getMaxReputation() {
		return maxReputation;
	}

	public void setMaxReputation(Integer maxReputation) {
		this.maxReputation = maxReputation;
	}

	public Integer getEnergyRemainingTime() {
		return energyRemainingTime;
	}

	public void setEnergyRemainingTime(Integer energyRemainingTime) {
		this.energyRemainingTime = energyRemainingTime;
	}

	public Integer getMaxGoods() {
		return maxGoods;
	}

	public void setMaxGoods(Integer maxGoods) {
		this.maxGoods = maxGoods;
	}

	public boolean isSynced() {
		return synced;
	}

	public void setSynced(boolean synced) {
		this.synced = synced;
	}

	/**
	 * Returns the stored map itself, not a copy, and returns null if no map was ever set.
	 */
	public HashMap<String, UserBuildingInfo> getUserBuildingsData() {
		return userBuildingsData;
	}

	public void setUserBuildingsData(HashMap<String, UserBuildingInfo> userBuildingsData) {
		this.userBuildingsData = userBuildingsData;
	}

	public HashMap<String, CollectionInfo> getCollectionsData() {
		return collectionsData;
	}

	public void setCollectionsData(HashMap<String, CollectionInfo> collectionsData) {
		this.collectionsData = collectionsData;
	}

	public List<String> getExpansionIds() {
		return expansionIds;
	}

	public void setExpansionIds(List<String> expansionIds) {
		this.expansionIds = expansionIds;
	}

	public ArrayList<OrderInfo> getPendingSyncOrderIds() {
		return pendingSyncOrderIds;
	}

	public void setPendingSyncOrderIds(ArrayList<OrderInfo> pendingSyncOrderIds) {
		this.pendingSyncOrderIds = pendingSyncOrderIds;
	}
}
