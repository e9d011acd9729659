/*
 * Turns a player's game state into one XML request string for server sync.
 * generateSyncServerRequest wraps a single usersBO element in a CityLife root. createUserInfoTag
 * writes the scalar user fields, then delegates to helpers for collections, buildings and
 * expansions, and appends pending orders last. Each helper returns its own fragment, so the order
 * of the append calls fixes the element order. Placed buildings, inventory buildings and roads are
 * sent only with a non-zero operation type, while removable items from the GameConfig singleton
 * are always sent with operation type 3.
 */
package com.zenlenix.citylife.utils;

import com.zenlenix.citylife.objects.CollectionInfo;
import com.zenlenix.citylife.objects.CollectionItemInfo;
import com.zenlenix.citylife.objects.MapExpansionInfo;
import com.zenlenix.citylife.objects.OrderInfo;
import com.zenlenix.citylife.objects.RoadInfo;
import com.zenlenix.citylife.objects.UserBuildingInfo;
import com.zenlenix.citylife.objects.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XMLRequestGenerator {

	/**
	 * Resolved once when the class is loaded. createListBuildingsTag calls
	 * GameConfig.getInstance() directly instead of using this field.
	 */
	static GameConfig gameConfig = GameConfig.getInstance();

	/**
	 * Every argument is dereferenced without a null check, so a null argument throws
	 * NullPointerException before any string is returned.
	 */
	public static String generateSyncServerRequest(UserInfo userInfo,
			HashMap<String, UserBuildingInfo> userbuildings,
			List<CollectionInfo> collections,
			HashMap<Integer, MapExpansionInfo> expansions,
			List<UserBuildingInfo> userBuildingsInventory,
			CLHashmap roadInfoList) {

		StringBuilder xmlString = new StringBuilder();

		xmlString.append("<CityLife>");
		xmlString.append(createUserInfoTag(userInfo, userbuildings, collections,
				expansions, userBuildingsInventory, roadInfoList));
		xmlString.append("</CityLife>");
		return xmlString.toString();
	}

	private static String createUserInfoTag(UserInfo userInfo,
			HashMap<String, UserBuildingInfo> userbuildings,
			List<CollectionInfo> collections,
			HashMap<Integer, MapExpansionInfo> expansions,
			List<UserBuildingInfo> userBuildingsInventory,
			CLHashmap roadInfoList) {

		StringBuilder xmlString = new StringBuilder();
		xmlString.append("<usersBO>");
		// Getter results are trimmed before they are written, so a null id, name, email, IMEI or
		// postal code throws NullPointerException. Only name, email and postal code are escaped;
		// id, IMEI and the numeric fields go in as they are.
		xmlString.append("<Id>" + (userInfo.getId()).trim() + "</Id>");
		xmlString.append("<Name>" + escapeXml((userInfo.getName()).trim()) + "</Name>");
		xmlString.append("<Coins>" + userInfo.getCoins() + "</Coins>");
		xmlString.append("<CityCash>" + userInfo.getCityCash() + "</CityCash>");
		xmlString.append("<Energy>" + userInfo.getEnergy() + "</Energy>");
		xmlString.append("<Xp>" + userInfo.getXp() + "</Xp>");
		xmlString.append("<EmailId>" + escapeXml((userInfo.getEmailId()).trim())
				+ "</EmailId>");
		xmlString.append("<Level>" + userInfo.getLevel() + "</Level>");
		xmlString.append("<MaxEnergy>" + userInfo.getMaxEnergy()
				+ "</MaxEnergy>");
		xmlString.append("<NoOfGoods>" + userInfo.getNoOfGoods()
				+ "</NoOfGoods>");
		xmlString.append("<Reputation>" + userInfo.getReputation()
				+ "</Reputation>");
		xmlString.append("<IMEI>" + (userInfo.getImei()).trim() + "</IMEI>");
		xmlString.append("<CurrPopulation>" + userInfo.getCurPopulation()
				+ "</CurrPopulation>");
		xmlString.append("<MaxPopulation>" + userInfo.getMaxPopulation()
				+ "</MaxPopulation>");
		xmlString.append("<PostalCode>" + escapeXml(userInfo.getPostalCode().trim())
				+ "</PostalCode>");
		xmlString.append("<EnergyRemainingTime>"
				+ userInfo.getEnergyRemainingTime() + "</EnergyRemainingTime>");

		// After the scalar fields the child elements come in a fixed order: collections,
		// buildings, expansions, then the optional orders.
		xmlString.append(createListCollectionsTag(collections));
		xmlString.append(createListBuildingsTag(userbuildings,
				userBuildingsInventory, roadInfoList));
		xmlString.append(createListExpansionsTag(expansions));
		ArrayList<OrderInfo> orderList = userInfo.getPendingSyncOrderIds();

		// With a null or empty order list no OrderIdList element is written at all, rather than an
		// empty one. Two orders yield two OrderInfo elements, each holding an orderId and a
		// cityCash.
		if (orderList != null && orderList.size() > 0) {
			xmlString.append("<OrderIdList>");
			for (int i = 0; i < orderList.size(); i++) {
				xmlString.append("<OrderInfo>");
				xmlString.append("<orderId>");
				xmlString.append(orderList.get(i).getOrderId());
				xmlString.append("</orderId>");
				xmlString.append("<cityCash>");
				xmlString.append(orderList.get(i).getCityCash());
				xmlString.append("</cityCash>");
				xmlString.append("</OrderInfo>");
			}
			xmlString.append("</OrderIdList>");
		}
		xmlString.append("</usersBO>");
		return xmlString.toString();
	}

	// Escapes user-entered text so it cannot break the request markup
	private static String escapeXml(String value) {
		// Null is returned unchanged. Otherwise the five markup characters become entities; for
		// example, Tom & Jerry's is returned as Tom &amp; Jerry&apos;s. The callers here trim the
		// value first, so null never reaches this method from them.
		if (value == null) {
			return null;
		}
		// "&" is replaced first. Otherwise the "&" inside entities added by later replaces would
		// be escaped again. For example, "<" would become "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * Produces the same markup as the List overload, but the element order follows the HashMap's
	 * iteration order, which is not defined.
	 */
	private static String createListCollectionsTag(
			HashMap<String, CollectionInfo> collections) {
		StringBuilder xmlString = new StringBuilder();

		// Add collection list
		xmlString.append("<ListCollectionBO>");
		for (CollectionInfo collectionInfo : collections.values()) {
			xmlString.append(createCollectionTag(collectionInfo));
		}
		xmlString.append("</ListCollectionBO>");

		return xmlString.toString();
	}

	/**
	 * This is the overload createUserInfoTag uses. Elements keep the list order, and an empty list
	 * still writes an empty ListCollectionBO element.
	 */
	private static String createListCollectionsTag(
			List<CollectionInfo> collections) {
		StringBuilder xmlString = new StringBuilder();

		// Add collection list
		xmlString.append("<ListCollectionBO>");
		for (CollectionInfo collectionInfo : collections) {
			xmlString.append(createCollectionTag(collectionInfo));
		}
		xmlString.append("</ListCollectionBO>");

		return xmlString.toString();
	}

	/**
	 * Each CollectionBO holds the trimmed Id, the OperationType and one numbered count element per
	 * item.
	 */
	private static String createCollectionTag(CollectionInfo collectionInfo) {
		String collectionIdTag = "<Id>" + (collectionInfo.getId()).trim()
				+ "</Id>";
		String operationTypeTag = "<OperationType>"
				+ collectionInfo.getOperationType() + "</OperationType>";
		return "<CollectionBO>"
				+ collectionIdTag
				+ operationTypeTag
				+ createListCollectionItemsCounterTags(collectionInfo
						.getItems()) + "</CollectionBO>";
	}

	private static String createListCollectionItemsCounterTags(
			List<CollectionItemInfo> collectionItems) {
		StringBuilder xmlString = new StringBuilder();

		// Element names carry the 1-based position of each item. Items with counts 5, 0 and 2
		// yield CountItem1 = 5, CountItem2 = 0 and CountItem3 = 2, so reordering the item list
		// changes the name each count is sent under. An empty list yields an empty string.
		int i = 1;
		for (CollectionItemInfo collectionItem : collectionItems) {
			xmlString.append("<CountItem" + i + ">");
			xmlString.append(collectionItem.getItemCount());
			xmlString.append("</CountItem" + i + ">");
			i++;
		}

		return xmlString.toString();
	}

	/**
	 * All four sources are written as buildingsBO elements inside one ListBuildingBO, in this
	 * order: placed buildings, inventory buildings, removable items, roads.
	 */
	private static String createListBuildingsTag(
			HashMap<String, UserBuildingInfo> userbuildings,
			List<UserBuildingInfo> userBuildingsInventory, CLHashmap roadInfoList) {
		StringBuilder xmlString = new StringBuilder();

		// BuildingInformation list
		xmlString.append("<ListBuildingBO>");

		for (UserBuildingInfo ubi : userbuildings.values()) {
			// Entries with operation type 0 are left out. Placed buildings come in HashMap
			// iteration order.
			if (ubi.getOperationType() != 0) {
				xmlString.append(createBuildingTag(ubi));
			}
		}

		for (UserBuildingInfo userBuildingInfo : userBuildingsInventory) {
			if (userBuildingInfo.getOperationType() != 0) {
				xmlString.append(createInventoryBuildingTag(userBuildingInfo));
			}
		}

		// Removable items list
		for (Object object : GameConfig.getInstance().getRemovableItems()) {
			// Removable items come from the GameConfig singleton rather than from the arguments,
			// and no operation-type filter is applied to them.
			xmlString.append(createRemovableItemTag(object));
		}

		// Road list; unmodified roads are skipped inside createRoadTag
		for (Object obj : roadInfoList.values()) {
			// Every value in roadInfoList must be a RoadInfo, or this cast throws
			// ClassCastException.
			RoadInfo roadInfo = (RoadInfo) obj;
			xmlString.append(createRoadTag(roadInfo));
		}
		xmlString.append("</ListBuildingBO>");

		return xmlString.toString();
	}

	private static String createBuildingTag(UserBuildingInfo userBuildingInfo) {
		StringBuilder xmlString = new StringBuilder();

		// Id 400 is the id createRoadTag writes for roads. A UserBuildingInfo carrying that id
		// yields an empty string here and is never sent as a building.
		if (!userBuildingInfo.getBuildingId().equals("400")) {
			xmlString.append("<buildingsBO>");
			xmlString.append("<Id>" + userBuildingInfo.getBuildingId().trim()
					+ "</Id>");

			// on map coordinates
			xmlString.append("<XPoint>" + userBuildingInfo.getXPoint()
					+ "</XPoint>");
			xmlString.append("<YPoint>" + userBuildingInfo.getYPoint()
					+ "</YPoint>");

			xmlString.append("<SerialId>" + userBuildingInfo.getSerialId()
					+ "</SerialId>");
			xmlString.append("<RemainingTime>"
					+ userBuildingInfo.getRemainingTime() + "</RemainingTime>");
			xmlString.append("<OperationType>"
					+ userBuildingInfo.getOperationType() + "</OperationType>");
			// Placed buildings are always marked as not in inventory, with road type -1.
			xmlString.append("<IsInventory>0</IsInventory>");
			xmlString.append("<RoadType>-1</RoadType>");
			xmlString.append("<BuildHits>"
					+ userBuildingInfo.getConstructionHitCount()
					+ "</BuildHits>");

			// construction Items specific tags
			xmlString
					.append("<IsCollected>"
							+ (userBuildingInfo.isCollected() ? 1 : 0)
							+ "</IsCollected>");
			// Boolean flags are written as 1 for true and 0 for false.
			xmlString
					.append("<IsStockFilled>"
							+ (userBuildingInfo.isStockFilled() ? 1 : 0)
							+ "</IsStockFilled>");

			xmlString.append("</buildingsBO>");
		}

		return xmlString.toString();
	}

	/**
	 * Uses the same element layout as createBuildingTag. Position, remaining time, build hits and
	 * both flags are written as 0 and IsInventory as 1, so only the id, serial id and operation
	 * type come from the object.
	 */
	private static String createInventoryBuildingTag(
			UserBuildingInfo userBuildingInfo) {

		StringBuilder xmlString = new StringBuilder();

		if (!userBuildingInfo.getBuildingId().equals("400")) {
			xmlString.append("<buildingsBO>");
			xmlString.append("<Id>" + userBuildingInfo.getBuildingId().trim()
					+ "</Id>");
			// set On map co-orinates to zero.
			xmlString.append("<XPoint>0</XPoint>");
			xmlString.append("<YPoint>0</YPoint>");

			xmlString.append("<SerialId>" + userBuildingInfo.getSerialId()
					+ "</SerialId>");
			// remaining time will be zero for inventary item.
			xmlString.append("<RemainingTime>0</RemainingTime>");
			xmlString.append("<OperationType>"
					+ userBuildingInfo.getOperationType() + "</OperationType>");
			xmlString.append("<IsInventory>1</IsInventory>");
			xmlString.append("<RoadType>-1</RoadType>");

			// set build hits to zero.
			xmlString.append("<BuildHits>0</BuildHits>");
			// set Is collection to 0.
			xmlString.append("<IsCollected>0</IsCollected>");
			// set Is Stock filled to 0.
			xmlString.append("<IsStockFilled>0</IsStockFilled>");
			xmlString.append("</buildingsBO>");
		}

		return xmlString.toString();

	}

	private static String createRoadTag(RoadInfo roadInfo) {
		StringBuilder xmlString = new StringBuilder();
		// The operation type is a boxed value here, so this comparison unboxes it and a null
		// throws NullPointerException. A value of 0 yields an empty string.
		if (roadInfo.getOperationType() != 0) {
			xmlString.append("<buildingsBO>");
			xmlString.append("<Id>400</Id>");
			xmlString.append("<XPoint>" + roadInfo.getXPoint() + "</XPoint>");
			xmlString.append("<YPoint>" + roadInfo.getYPoint() + "</YPoint>");
			// The serial id is the text of the X coordinate followed directly by the Y coordinate;
			// X 12 and Y 3 give 123.
			xmlString.append("<SerialId>" + roadInfo.getXPoint()
					+ roadInfo.getYPoint() + "</SerialId>");
			xmlString.append("<RemainingTime>0</RemainingTime>");
			xmlString.append("<OperationType>"
					+ roadInfo.getOperationType().intValue()
					+ "</OperationType>");
			xmlString.append("<IsInventory>0</IsInventory>");
			xmlString.append("<RoadType>" + roadInfo.getRoadType()
					+ "</RoadType>");
			xmlString.append("<BuildHits>0</BuildHits>");
			// Road elements end after IsCollected and carry no IsStockFilled element, unlike
			// building elements.
			xmlString.append("<IsCollected>0</IsCollected>");
			xmlString.append("</buildingsBO>");
		}
		return xmlString.toString();
	}

	/**
	 * Dispatches on the runtime type: a UserBuildingInfo or a RoadInfo yields one buildingsBO
	 * element with operation type 3, and any other object yields an empty string. Unlike
	 * createBuildingTag, this method does not skip building id 400.
	 */
	private static String createRemovableItemTag(Object object) {
		StringBuilder xmlString = new StringBuilder();

		if (object instanceof UserBuildingInfo) {
			UserBuildingInfo userBuildingInfo = (UserBuildingInfo) object;
			// Items on the map keep their own position, remaining time, build hits and flags.
			// Inventory items in the else branch send zeros instead, with IsInventory set to 1.
			if (userBuildingInfo.isInventory() == false) {
				xmlString.append("<buildingsBO>");
				xmlString.append("<Id>" + userBuildingInfo.getBuildingId().trim() + "</Id>");
				xmlString.append("<XPoint>" + userBuildingInfo.getXPoint() + "</XPoint>");
				xmlString.append("<YPoint>" + userBuildingInfo.getYPoint() + "</YPoint>");
				xmlString.append("<SerialId>" + userBuildingInfo.getSerialId() + "</SerialId>");

				xmlString.append("<RemainingTime>"
						+ userBuildingInfo.getRemainingTime()
						+ "</RemainingTime>");
				xmlString.append("<OperationType>3</OperationType>");
				xmlString.append("<IsInventory>0</IsInventory>");
				xmlString.append("<RoadType>-1</RoadType>");
				xmlString.append("<BuildHits>"
						+ userBuildingInfo.getConstructionHitCount()
						+ "</BuildHits>");

				// construction Items specific tags
				xmlString
						.append("<IsCollected>"
								+ (userBuildingInfo.isCollected() ? 1 : 0)
								+ "</IsCollected>");
				xmlString
						.append("<IsStockFilled>"
								+ (userBuildingInfo.isStockFilled() ? 1 : 0)
								+ "</IsStockFilled>");

				xmlString.append("</buildingsBO>");

			}
			// item is From inventory
			else {
				xmlString.append("<buildingsBO>");
				xmlString.append("<Id>" + userBuildingInfo.getBuildingId().trim()
						+ "</Id>");
				 xmlString.append("<XPoint>" + 0 + "</XPoint>"); xmlString.append("<YPoint>" +
						 0 + "</YPoint>");
				
				xmlString.append("<SerialId>" + userBuildingInfo.getSerialId()
						+ "</SerialId>");
				// remaining time will be zero for inventary item.
				xmlString.append("<RemainingTime>0</RemainingTime>");
				xmlString.append("<OperationType>3</OperationType>");
				xmlString.append("<IsInventory>1</IsInventory>");
				xmlString.append("<RoadType>-1</RoadType>");

				// set build hits to zero.
				xmlString.append("<BuildHits>0</BuildHits>");
				// set Is collection to 0.
				xmlString.append("<IsCollected>0</IsCollected>");
				// set Is Stock filled to 0.
				xmlString.append("<IsStockFilled>0</IsStockFilled>");
				xmlString.append("</buildingsBO>");
			}
		} else if (object instanceof RoadInfo) {
			// Uses the same layout as createRoadTag, but the operation type is fixed at 3 and no
			// operation-type check filters the road out.
			RoadInfo roadInfo = (RoadInfo) object;

			xmlString.append("<buildingsBO>");
			xmlString.append("<Id>400</Id>");
			// on map coordinates
			xmlString.append("<XPoint>" + roadInfo.getXPoint() + "</XPoint>");
			xmlString.append("<YPoint>" + roadInfo.getYPoint() + "</YPoint>");
			xmlString.append("<SerialId>" + roadInfo.getXPoint()
					+ roadInfo.getYPoint() + "</SerialId>");
			xmlString.append("<RemainingTime>0</RemainingTime>");
			xmlString.append("<OperationType>3</OperationType>");
			xmlString.append("<IsInventory>0</IsInventory>");
			xmlString.append("<RoadType>" + roadInfo.getRoadType()
					+ "</RoadType>");
			xmlString.append("<BuildHits>0</BuildHits>");
			xmlString.append("<IsCollected>0</IsCollected>");
			xmlString.append("</buildingsBO>");
		}
		return xmlString.toString();
	}

	/**
	 * Builds the list of map expansion ids
	 */
	private static String createListExpansionsTag(
			HashMap<Integer, MapExpansionInfo> expansionList) {
		StringBuilder expansionString = new StringBuilder();
		expansionString.append("<ListExpansionBO>");
		// Only the map keys are written; the MapExpansionInfo values are never read. Key 7 yields
		// an expansionsBO element with Id 7, and an empty map still writes an empty
		// ListExpansionBO.
		for (Object key : expansionList.keySet()) {
			expansionString.append("<expansionsBO>");
			expansionString.append("<Id>" + key.toString() + "</Id>");
			expansionString.append("</expansionsBO>");
		}

		expansionString.append("</ListExpansionBO>");
		return expansionString.toString();
	}
}
