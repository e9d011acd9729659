/*
 * Bundles the game data received from the server into one Serializable container: user, messages,
 * building definitions, the user's placed buildings, collection, level, reputation, goods
 * packages, expansion, breaking news and a list of strings. Each getter returns the stored
 * reference itself, not a copy, so any change a caller makes to a returned map or list changes
 * this object. The definitions map, the definitions list and the goods-package map start empty;
 * every other field stays null until its setter runs.
 */
package com.zenlenix.citylife.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Data implements Serializable
{
	/**
	 * A fixed UID keeps previously serialized instances readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -3951648312792654764L;
	
	private UserInfo userData = null;
	private MessageInfo messageData = null;
	/**
	 * Building definitions keyed by string; toString calls size() on this map, so it must not be
	 * set to null.
	 */
	private HashMap<String, BuildingInfo> buildingsInfoData = new HashMap<String, BuildingInfo>();
	/**
	 * A separate list of definitions; nothing here keeps it in step with the map above.
	 */
	private List<BuildingInfo> buildingsInfoDataList = new ArrayList<BuildingInfo>();
	/**
	 * Unlike the definition map this starts as null, so callers must check it before use.
	 */
	private HashMap<String, UserBuildingInfo> userBuildingsInfoData;
	private CollectionInfo collectionInfo;
	private LevelInfo levelInfo;
	private ReputationInfo reputationInfo;	
	private ArrayList<String> gameCIHData;
	/**
	 * toString also calls size() on this map, so it must stay non-null.
	 */
	private HashMap<String, GoodsPackageInfo> goodsPackages = new HashMap<String, GoodsPackageInfo>();
	private ExpansionInfo expansionInfo;
	private BreakingNews breakingNews;
	
	/**
	 * Returns the userInfo data.
	 * 
	 * @return - The userInfo data.
	 */
	public UserInfo getUserData() 
	{
		return userData;
	}

	/**
	 * Returns the messages data for the user.
	 * 
	 * @return - The messages data for the user.
	 */
	public MessageInfo getMessageData() {
		return messageData;
	}

	/**
	 * Returns all the informations for the buildings.
	 * 
	 * @return - All the informations for the buildings.
	 */
	public HashMap<String, BuildingInfo> getBuildingsInfoData() {
		return buildingsInfoData;
	}

	/**
	 * Returns the collection information.
	 * 
	 * @return - The collection information.
	 */
	public CollectionInfo getCollectionInfo() {
		return collectionInfo;
	}

	/**
	 * Returns the level information.
	 * 
	 * @return - The level information.
	 */
	public LevelInfo getLevelInfo() {
		return levelInfo;
	}

	/**
	 * Returns the reputation information.
	 * 
	 * @return - The reputation information.
	 */
	public ReputationInfo getReputationInfo() {
		return reputationInfo;
	}

	/**
	 * Returns the goods packages.
	 * 
	 * @return - The goods packages.
	 */
	public HashMap<String, GoodsPackageInfo> getGoodsPackages() {
		return goodsPackages;
	}
	
	/**
	 * Returns expansion related information.
	 * 
	 * @return  The expansion related information.
	 */
	public ExpansionInfo getExpansionInfo() {
		return expansionInfo;
	}
	
	public List<BuildingInfo> getBuildingsInfoDataList() {
		return buildingsInfoDataList;
	}

	/**
	 * Replaces the list reference outright; the earlier list is not merged.
	 */
	public void setBuildingsInfoDataList(
			List<BuildingInfo> buildingsInfoDataList) {
		this.buildingsInfoDataList = buildingsInfoDataList;
	}

	public void setUserData(UserInfo userData) 
	{
		this.userData = userData;
	}

	public void setMessageData(MessageInfo messageData) {
		this.messageData = messageData;
	}

	public void setBuildingsInfoData(
			HashMap<String, BuildingInfo> buildingsInfoData) {
		this.buildingsInfoData = buildingsInfoData;
	}
	
	public void setUserBuildingsInfoData(
			HashMap<String, UserBuildingInfo> userBuildingsInfoData) {
		this.userBuildingsInfoData = userBuildingsInfoData;
	}
	
	public HashMap<String, UserBuildingInfo> getUserBuildingsInfoData() {
		return this.userBuildingsInfoData;
	}	

	public void setCollectionInfo(CollectionInfo collectionInfo) {
		this.collectionInfo = collectionInfo;
	}

	public void setLevelInfo(LevelInfo levelInfo) {
		this.levelInfo = levelInfo;
	}

	public void setReputationInfo(ReputationInfo reputationInfo) {
		this.reputationInfo = reputationInfo;
	}

	public void setGoodsPackages(
			HashMap<String, GoodsPackageInfo> goodsPackages) {
		this.goodsPackages = goodsPackages;
	}

	public void setExpansionInfo(ExpansionInfo expansionInfo) {
		this.expansionInfo = expansionInfo;
	}
	
	/**
	 * Prints only counts for the two maps and omits the definitions list, user buildings, the
	 * string list and breaking news.
	 */
	@Override
	public String toString() {
		return "Data[userData=" + userData + ", messageData=" + messageData + 
		", buildingsInfoData(count)=" + buildingsInfoData.size() + ", collectionInfo=" + collectionInfo + ", levelInfo=" + levelInfo + ", reputationInfo=" + 
		reputationInfo + ", goodsPackages(count)=" + goodsPackages.size() + ", expansionInfo=" + expansionInfo + "]";
	}

	public void setGameCIHData(ArrayList<String> gameCIHData) {
		this.gameCIHData = gameCIHData;
	}

	public ArrayList<String> getGameCIHData() {
		return gameCIHData;
	}
	public void setBreakingNews(BreakingNews breakingNews) {
		this.breakingNews = breakingNews;
	}
	public BreakingNews getBreakingNews() {
		return breakingNews;
	}
	
}
