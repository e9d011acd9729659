/*
 * Stand-in for the game server's pages (../shared/docs/protocol.md, sections 4 and 6): keeps each
 * device's player and city in memory, keyed by imei_Number, and computes every reply from the
 * requests and that state. Building types and names come from the building catalogue CSV, the
 * source of the game's database.
 */
package gameserver;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

class GamePages {

	// Stats as the sync sends them; a new player's values can be set with -Dgameserver.<name>=value.
	private static final String[] STATS = { "Coins", "CityCash", "Energy", "MaxEnergy", "Xp",
			"Level", "NoOfGoods", "Reputation", "CurrPopulation", "MaxPopulation", "EnergyRemainingTime" };
	// Generous for the tutorial's purchases (ids 1, 200, 400 x5, 401, 600, 800) and their taps.
	private static final String[] START = { "20000", "100", null, null, "0",
			"1", "200", "0", "0", "100", "300" };
	private static final String[] BUILDING = { "Id", "XPoint", "YPoint", "SerialId",
			"RemainingTime", "IsInventory", "RoadType", "BuildHits", "IsCollected", "IsStockFilled" };
	private static final String[] BUILDING_DEFAULT = { null, "0", "0", "0", "0", "0", "-1", "0", "0", "0" };
	private static final int MAX_LEVEL = 50;
	private static final long WEEK = 7L * 24 * 3600 * 1000;

	private static class Player {
		String mId, mImei, mName, mEmail, mPostalCode, mVersion;
		long mCreatedAt, mLastLoginAt, mLastSyncAt;
		int mLikes;
		LinkedHashMap<String, String> mStats = new LinkedHashMap<String, String>();
		LinkedHashMap<String, Element> mBuildings = new LinkedHashMap<String, Element>(); // "Id.SerialId", map and inventory
		LinkedHashMap<String, Element> mRoads = new LinkedHashMap<String, Element>(); // "x,y"
		TreeSet<Integer> mExpansions = new TreeSet<Integer>(Arrays.asList(1));
		LinkedHashMap<String, Element> mCollections = new LinkedHashMap<String, Element>();
		LinkedHashMap<String, String[]> mOrders = new LinkedHashMap<String, String[]>(); // orderId -> cityCash, source, time
		LinkedHashSet<Player> mNeighbors = new LinkedHashSet<Player>();
		LinkedHashSet<Player> mInvitedBy = new LinkedHashSet<Player>();
		ArrayList<Element> mNews = new ArrayList<Element>();

		int stat(String name) {
			return Integer.parseInt(mStats.get(name));
		}
	}

	private final HashMap<String, String[]> mCatalogue = new HashMap<String, String[]>(); // id -> type, name
	private final LinkedHashMap<String, Player> mPlayers = new LinkedHashMap<String, Player>(); // by imei
	private int mNextUserId = 1, mNextNewsId = 1;
	private String[] mBreakingNews; // title, description, image URL: carried by the next login only
	private int mCurrentVersion; // a login from an older version is told to upgrade; 0: none named
	private boolean mUpgradeForced;

	GamePages(String cataloguePath) throws IOException {
		List<String> lines = Files.readAllLines(Paths.get(cataloguePath), StandardCharsets.UTF_8);
		List<String> header = Arrays.asList(lines.get(0).trim().toLowerCase().split(","));
		int id = header.indexOf("id"), name = header.indexOf("name"), type = header.indexOf("type");
		if (id < 0 || name < 0 || type < 0) {
			throw new IOException(cataloguePath + " has no id, name and type columns");
		}
		for (String line : lines.subList(1, lines.size())) {
			if (!line.trim().isEmpty()) {
				String[] cells = line.split(",", -1);
				mCatalogue.put(cells[id].trim(), new String[] { cells[type].trim(), cells[name].trim() });
			}
		}
	}

	/** Routes on PageName (pageName for news); the imei comes from the form or else the header. */
	synchronized String answer(Map<String, String> params, String headerImei) {
		String page = params.containsKey("PageName") ? params.get("PageName") : params.get("pageName");
		String imei = params.containsKey("imei_Number") ? params.get("imei_Number") : headerImei;
		Player player = mPlayers.get(imei);
		Element reply;
		try {
			switch (String.valueOf(page)) {
			case "cl_login.aspx":
				reply = login(player, params);
				break;
			case "cl_registeruser.aspx":
				reply = register(imei, params);
				break;
			case "cl_syncdata.aspx":
				reply = sync(player, params.get("syncRequestXML"));
				break;
			case "cl_getLevelup.aspx":
				reply = levelUp(player, Integer.parseInt(params.get("level").trim()));
				break;
			case "cl_getNews.aspx":
				reply = news(byId(params.get("userid"), player), params.get("lastNewsId"));
				break;
			case "cl_getLeaderBoard.aspx":
				reply = leaderBoard(Integer.parseInt(params.get("type")), "1".equals(params.get("duration")));
				break;
			case "cl_getFriends.aspx":
				reply = neighbors(byId(params.get("userid"), player), false);
				break;
			case "cl_getInvitations.aspx":
				reply = neighbors(byId(params.get("userid"), player), true);
				break;
			case "cl_addFriend.aspx":
				reply = addFriend(byId(params.get("userid"), player), byName(params.get("name")), params.get("name"));
				break;
			case "cl_acceptInvitation.aspx":
			case "cl_rejectInvitation.aspx":
				reply = answerInvitation(byId(params.get("userid"), player), byName(params.get("name")),
						params.get("name"), page.startsWith("cl_accept"));
				break;
			case "cl_viewFriendCity.aspx":
				reply = viewCity(byId(params.get("userid"), null));
				break;
			case "cl_addOrderId.aspx":
				reply = addOrder(player, params.get("orderId"), params.get("cityCash"));
				break;
			default:
				reply = status(0, 0, "Unknown page");
			}
		} catch (Exception e) {
			reply = status(0, 0, "Bad request: " + e);
		}
		return new XMLOutputter().outputString(new Document(reply));
	}

	private Element login(Player player, Map<String, String> params) {
		if (player == null) {
			return status(0, 5, "This device is not registered.");
		}
		player.mVersion = params.get("version");
		boolean older = mCurrentVersion > 0 && Integer.parseInt(player.mVersion.trim()) < mCurrentVersion;
		if (older && mUpgradeForced) {
			return upgrade(status(0, 8, ""));
		}
		Element reply = userReply(player);
		player.mLastLoginAt = System.currentTimeMillis();
		if (older) {
			upgrade(reply).getChild("StatusCode").setText("7");
		}
		if (mBreakingNews != null) {
			Element news = child(reply.getChild("usersBO"), "BreakingNews", null);
			child(news, "Title", mBreakingNews[0]);
			child(news, "Description", mBreakingNews[1]);
			child(news, "ImageURL", mBreakingNews[2]);
			mBreakingNews = null;
		}
		return reply;
	}

	// Tells an older client that the current version is out and where to get it.
	private Element upgrade(Element reply) {
		reply.getChild("Message").setText("Version " + mCurrentVersion + " is out. Please upgrade.");
		child(reply, "MarketURL", "market://details?id=com.zenlenix.citylife");
		return reply;
	}

	synchronized void lastSynced(String imei, int secondsAgo) {
		Player player = mPlayers.get(imei);
		player.mLastSyncAt = player.mLastLoginAt = System.currentTimeMillis() - secondsAgo * 1000L;
	}

	synchronized void currentVersion(int version, boolean forced) {
		mCurrentVersion = version;
		mUpgradeForced = forced;
	}

	synchronized void breakingNews(String title, String description, String imageUrl) {
		mBreakingNews = new String[] { title, description, imageUrl };
	}

	private Element register(String imei, Map<String, String> params) {
		String name = params.get("name") == null ? "" : params.get("name").trim();
		if (!name.matches("[A-Za-z0-9]{4,15}")) {
			return status(0, 1, "A city name has 4 to 15 letters or digits.");
		}
		if (byName(name) != null) {
			return status(0, 2, "City Name already exists.");
		}
		if (imei == null || mPlayers.containsKey(imei)) {
			return status(0, 1, "This device is already registered.");
		}
		Player player = new Player();
		player.mId = String.valueOf(mNextUserId++);
		player.mImei = imei;
		player.mName = name;
		player.mEmail = params.get("email") == null ? "" : params.get("email");
		player.mPostalCode = params.get("postal_code") == null ? "" : params.get("postal_code");
		player.mVersion = params.get("buildType");
		player.mCreatedAt = System.currentTimeMillis();
		for (int i = 0; i < STATS.length; i++) {
			player.mStats.put(STATS[i], number(STATS[i], System.getProperty("gameserver." + STATS[i],
					START[i] != null ? START[i] : maxEnergy(1))));
		}
		mPlayers.put(imei, player);
		addNews(player, "City Life", "Welcome", "Welcome to City Life, mayor of " + name + "!", 1);
		return userReply(player);
	}

	// Stores the sync document; ops 1 and 2 upsert, 3 deletes, in document order.
	private Element sync(Player player, String xml) throws Exception {
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Element user = builder.build(new StringReader(xml)).getRootElement().getChild("usersBO");
		if (player == null && user != null) {
			player = mPlayers.get(user.getChildTextTrim("IMEI"));
			player = player != null ? player : byId(user.getChildTextTrim("Id"), null);
		}
		if (player == null) {
			return status(0, 0, "Unknown user.");
		}
		LinkedHashMap<String, String> stats = new LinkedHashMap<String, String>(player.mStats);
		for (String name : STATS) {
			if (user.getChild(name) != null) {
				stats.put(name, number(name, user.getChildTextTrim(name)));
			}
		}
		LinkedHashMap<String, Element> buildings = new LinkedHashMap<String, Element>(player.mBuildings);
		LinkedHashMap<String, Element> roads = new LinkedHashMap<String, Element>(player.mRoads);
		for (Element item : children(user, "ListBuildingBO")) {
			Element entry = entry(item);
			String key;
			Map<String, Element> into;
			if (entry.getChildText("Id").equals("400")) {
				int x = Integer.parseInt(entry.getChildText("XPoint"));
				int y = Integer.parseInt(entry.getChildText("YPoint"));
				entry.getChild("SerialId").setText(String.valueOf(x * 10000 + y));
				key = x + "," + y;
				into = roads;
			} else {
				key = entry.getChildText("Id") + "." + entry.getChildText("SerialId");
				into = buildings;
			}
			if ("3".equals(item.getChildTextTrim("OperationType"))) {
				into.remove(key);
			} else {
				into.put(key, entry);
			}
		}
		TreeSet<Integer> expansions = new TreeSet<Integer>(player.mExpansions);
		if (user.getChild("ListExpansionBO") != null) {
			expansions.retainAll(Arrays.asList(1));
			for (Element item : children(user, "ListExpansionBO")) {
				expansions.add(Integer.valueOf(item.getChildTextTrim("Id")));
			}
		}
		LinkedHashMap<String, Element> collections = new LinkedHashMap<String, Element>(player.mCollections);
		for (Element item : children(user, "ListCollectionBO")) {
			Element collection = new Element("CollectionBO");
			child(collection, "Id", String.valueOf(Integer.parseInt(item.getChildTextTrim("Id"))));
			child(collection, "OperationType", number("", item.getChildTextTrim("OperationType")));
			for (int i = 1; i <= 5; i++) {
				String count = item.getChildTextTrim("CountItem" + i);
				child(collection, "CountItem" + i, count == null ? "0" : number("", count));
			}
			collections.put(collection.getChildText("Id"), collection);
		}
		for (Element order : children(user, "OrderIdList")) {
			recordOrder(player, order.getChildTextTrim("orderId"), order.getChildTextTrim("cityCash"), "sync");
		}
		player.mStats = stats;
		player.mBuildings = buildings;
		player.mRoads = roads;
		player.mExpansions = expansions;
		player.mCollections = collections;
		player.mLastSyncAt = System.currentTimeMillis();
		return status(1, 0, "OK");
	}

	private Element levelUp(Player player, int level) {
		if (player == null) {
			return status(0, 0, "Unknown user.");
		}
		int next = Math.min(level + 1, MAX_LEVEL);
		player.mStats.put("Level", String.valueOf(next));
		player.mStats.put("MaxEnergy", maxEnergy(next));
		Element reply = status(1, 0, "OK");
		Element levels = child(reply, "levelsBO", null);
		child(levels, "Id", String.valueOf(next));
		child(levels, "Xp", String.valueOf(threshold(next)));
		child(levels, "Energy", maxEnergy(next));
		return reply;
	}

	private Element news(Player player, String lastNewsId) {
		if (player == null) {
			return status(0, 0, "Unknown user.");
		}
		int last = lastNewsId == null ? 0 : Integer.parseInt(lastNewsId.trim());
		Element reply = status(1, 0, "OK");
		child(reply, "IsMore", "0");
		Element list = child(reply, "ListNews", null);
		for (int i = player.mNews.size() - 1; i >= 0; i--) {
			if (Integer.parseInt(player.mNews.get(i).getChildText("Id")) > last) {
				list.addContent((Element) player.mNews.get(i).clone());
			}
		}
		return reply;
	}

	// type: 0 population, 1 wealth (coins), 2 economy (XP), 3 neighbours; weekly: active in the last 7 days
	private Element leaderBoard(final int type, boolean weekly) {
		if (type < 0 || type > 3) {
			return status(0, 0, "Unknown leaderboard.");
		}
		ArrayList<Player> ranked = new ArrayList<Player>();
		for (Player player : mPlayers.values()) {
			if (!weekly || Math.max(player.mCreatedAt, player.mLastSyncAt) > System.currentTimeMillis() - WEEK) {
				ranked.add(player);
			}
		}
		ranked.sort((a, b) -> Integer.compare(score(b, type), score(a, type)));
		Element reply = status(1, 0, "");
		Element list = child(reply, "leaderbaords", null);
		for (int i = 0; i < ranked.size(); i++) {
			Element entry = child(list, "LeaderBoardBO", null);
			child(entry, "rank", String.valueOf(i + 1));
			child(entry, "name", ranked.get(i).mName);
			child(entry, "value", String.valueOf(score(ranked.get(i), type)));
		}
		return reply;
	}

	private static int score(Player player, int type) {
		return type == 0 ? player.stat("CurrPopulation") : type == 1 ? player.stat("Coins")
				: type == 2 ? player.stat("Xp") : player.mNeighbors.size();
	}

	private Element neighbors(Player player, boolean invitations) {
		if (player == null) {
			return status(0, 0, "Unknown user.");
		}
		Element reply = status(1, 0, "OK");
		Element list = child(reply, "Neighbors", null);
		for (Player other : invitations ? player.mInvitedBy : player.mNeighbors) {
			Element neighbor = child(list, "NeighborBO", null);
			child(neighbor, "NeighborId", other.mId);
			child(neighbor, "CityName", other.mName);
			child(neighbor, "Level", other.mStats.get("Level"));
			child(neighbor, "Likes", String.valueOf(other.mLikes));
			child(neighbor, "Population", other.mStats.get("CurrPopulation"));
		}
		return reply;
	}

	private Element addFriend(Player player, Player other, String name) {
		if (player == null) {
			return status(0, 0, "Unknown user.");
		}
		if (other == null) {
			return status(0, 0, "There is no city named " + name + ".");
		}
		if (other == player) {
			return status(0, 0, "That is your own city.");
		}
		if (player.mNeighbors.contains(other)) {
			return status(0, 0, other.mName + " is already your neighbour.");
		}
		if (other.mInvitedBy.contains(player) || player.mInvitedBy.contains(other)) {
			return status(0, 0, "An invitation between you and " + other.mName + " is pending.");
		}
		other.mInvitedBy.add(player);
		addNews(other, player.mName, "Invitation", player.mName + " invites you to be neighbours.", 2);
		return status(1, 0, "OK");
	}

	private Element answerInvitation(Player player, Player other, String name, boolean accept) {
		if (player == null || other == null || !player.mInvitedBy.remove(other)) {
			return status(0, 0, "There is no invitation from " + name + ".");
		}
		if (accept) {
			player.mNeighbors.add(other);
			other.mNeighbors.add(player);
		}
		return status(1, 0, "OK");
	}

	// A visit counts as a like; inventory items are left out (the client draws them at 0,0).
	private Element viewCity(Player friend) {
		if (friend == null) {
			return status(0, 0, "There is no such city.");
		}
		friend.mLikes++;
		Element reply = status(1, 0, "OK");
		Element user = child(reply, "usersBO", null);
		child(user, "Id", friend.mId);
		child(user, "Name", friend.mName);
		child(user, "Level", friend.mStats.get("Level"));
		child(user, "CurrPopulation", friend.mStats.get("CurrPopulation"));
		child(user, "MaxPopulation", friend.mStats.get("MaxPopulation"));
		user.addContent(buildings(friend, false));
		user.addContent(expansions(friend));
		return reply;
	}

	// The client has credited the cash already; the order is only recorded. Never says "failure".
	private Element addOrder(Player player, String orderId, String cityCash) {
		if (player == null || orderId == null) {
			return status(0, 0, "Unknown device or order.");
		}
		recordOrder(player, orderId, cityCash, "addOrderId");
		return status(1, 0, "OK");
	}

	private static void recordOrder(Player player, String orderId, String cityCash, String source) {
		if (!player.mOrders.containsKey(orderId)) {
			player.mOrders.put(orderId, new String[] { cityCash, source,
					String.valueOf(System.currentTimeMillis()) });
		}
	}

	// The login reply: the whole player as stored, timers as synced (the client applies OfflineTime,
	// the time since the device's last login or sync).
	private Element userReply(Player player) {
		Element reply = status(1, 0, "OK");
		Element user = child(reply, "usersBO", null);
		child(user, "Id", player.mId);
		child(user, "Name", player.mName);
		child(user, "EmailId", player.mEmail);
		child(user, "PostalCode", player.mPostalCode);
		child(user, "IMEI", player.mImei);
		for (Map.Entry<String, String> stat : player.mStats.entrySet()) {
			child(user, stat.getKey(), stat.getValue());
		}
		child(user, "MaxLevel", String.valueOf(threshold(player.stat("Level"))));
		long lastContact = Math.max(player.mLastLoginAt, player.mLastSyncAt);
		child(user, "OfflineTime", String.valueOf(lastContact == 0 ? 0
				: (System.currentTimeMillis() - lastContact) / 1000));
		user.addContent(buildings(player, true));
		Element collections = child(user, "ListCollectionBO", null);
		for (Element collection : player.mCollections.values()) {
			collections.addContent((Element) collection.clone());
		}
		user.addContent(expansions(player));
		return reply;
	}

	// Every building and road, with Type and Name from the catalogue.
	private Element buildings(Player player, boolean withInventory) {
		Element list = new Element("ListBuildingBO");
		ArrayList<Element> all = new ArrayList<Element>(player.mBuildings.values());
		all.addAll(player.mRoads.values());
		for (Element stored : all) {
			if (withInventory || !"1".equals(stored.getChildText("IsInventory"))) {
				Element entry = (Element) stored.clone();
				String[] row = mCatalogue.get(entry.getChildText("Id"));
				child(entry, "Type", row == null ? "0" : row[0]);
				child(entry, "Name", row == null ? "" : row[1]);
				child(entry, "OperationType", "0");
				list.addContent(entry);
			}
		}
		return list;
	}

	private static Element expansions(Player player) {
		Element list = new Element("ListExpansionBO");
		for (Integer id : player.mExpansions) {
			child(child(list, "expansionsBO", null), "Id", id.toString());
		}
		return list;
	}

	private void addNews(Player player, String sender, String header, String content, int type) {
		Element news = new Element("NewsBO");
		child(news, "Id", String.valueOf(mNextNewsId++));
		child(news, "SenderName", sender);
		child(news, "Header", header);
		child(news, "Content", content);
		child(news, "Date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		child(news, "Type", String.valueOf(type));
		player.mNews.add(news);
	}

	private Player byId(String id, Player fallback) {
		for (Player player : mPlayers.values()) {
			if (player.mId.equals(id == null ? null : id.trim())) {
				return player;
			}
		}
		return fallback;
	}

	private Player byName(String name) {
		for (Player player : mPlayers.values()) {
			if (name != null && player.mName.equalsIgnoreCase(name.trim())) {
				return player;
			}
		}
		return null;
	}

	// XP at which a player of this level levels up; never reached at the top level.
	private static int threshold(int level) {
		return level >= MAX_LEVEL ? Integer.MAX_VALUE : 25 * level * (level + 1) / 2;
	}

	private static String maxEnergy(int level) {
		return String.valueOf(30f + 2 * (level - 1));
	}

	// A sync entry in the stored form; a missing Id or a non-numeric field throws.
	private static Element entry(Element item) {
		Element entry = new Element("buildingsBO");
		for (int i = 0; i < BUILDING.length; i++) {
			String value = item.getChildTextTrim(BUILDING[i]);
			child(entry, BUILDING[i], number("", value != null ? value : BUILDING_DEFAULT[i]));
		}
		return entry;
	}

	// Energy and MaxEnergy are floats, every other number an int; anything else throws.
	private static String number(String name, String value) {
		return name.endsWith("Energy") ? String.valueOf(Float.parseFloat(value))
				: String.valueOf(Integer.parseInt(value.trim()));
	}

	@SuppressWarnings("unchecked")
	private static List<Element> children(Element parent, String name) {
		Element list = parent.getChild(name);
		return list == null ? new ArrayList<Element>() : list.getChildren();
	}

	private static Element status(int status, int statusCode, String message) {
		Element reply = new Element("Response");
		child(reply, "Status", String.valueOf(status));
		child(reply, "StatusCode", String.valueOf(statusCode));
		child(reply, "Message", message);
		return reply;
	}

	private static Element child(Element parent, String name, String text) {
		Element element = new Element(name);
		if (text != null) {
			element.setText(text);
		}
		parent.addContent(element);
		return element;
	}
}
