/*
 * Turns the XML strings the game server sends back into ServerResponse, Data and related value
 * objects, using JDOM. Each public parser first builds a Document with getDocumentObject, then
 * reads the shared Status, Message and StatusCode tags with parseMetaTags, which also writes any
 * MarketURL into the static CityLifeConfigParams.MARKET_URL on every call. The payload below the
 * root is read only when the result is nonzero. Payload readers turn a missing or unparsable field
 * into a default such as 0, -1 or "" rather than failing. Failure reporting differs between
 * parsers: some return a status object with code 2011, some throw CLException with code 2011, and
 * the leaderboard and neighbor parsers return null.
 */
package com.zenlenix.citylife.utils;

import com.zenlenix.citylife.exception.CLException;
import com.zenlenix.citylife.objects.BreakingNews;
import com.zenlenix.citylife.objects.BuildingInfo;
import com.zenlenix.citylife.objects.CollectionInfo;
import com.zenlenix.citylife.objects.CollectionItemInfo;
import com.zenlenix.citylife.objects.Data;
import com.zenlenix.citylife.objects.GoodsPackageInfo;
import com.zenlenix.citylife.objects.LeaderBoardBO;
import com.zenlenix.citylife.objects.LevelInfo;
import com.zenlenix.citylife.objects.MessageInfo;
import com.zenlenix.citylife.objects.NeighborBO;
import com.zenlenix.citylife.objects.NewsBO;
import com.zenlenix.citylife.objects.ReputationInfo;
import com.zenlenix.citylife.objects.ServerResponse;
import com.zenlenix.citylife.objects.UserBuildingInfo;
import com.zenlenix.citylife.objects.UserInfo;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Parses the server response depending on the method used.
 */
public class XMLResponseParser {
	/**
	 * Returns the JDOM Document Object from the XML response String
	 * 
	 * @param serverResponseXML
	 *            The server's XML Response String.
	 * @return Document The JDOM Document Object.
	 * @throws IOException
	 * @throws Exception
	 */
	private static Document getDocumentObject(String serverResponseXML)
			throws IOException, Exception {
		// Building the JDOM's Document Intance from the XML String Data
		SAXBuilder builder = new SAXBuilder();
		// never resolve external entities from the response
		builder.setFeature(
				"http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature(
				"http://xml.org/sax/features/external-parameter-entities",
				false);
		// strip tab characters from the response before parsing
		serverResponseXML = serverResponseXML.replaceAll("\t", "");

		// Tabs are already gone at this point, including tabs inside text values, so a Message of
		// "a" TAB "b" is read back as "ab"; other whitespace is left for the parser.
		StringReader s = new StringReader(serverResponseXML);
		Document doc;
		// Both catch blocks rethrow the same exception unchanged, so malformed XML reaches the
		// caller, and each public parser decides whether that becomes a status object, a null or a
		// CLException.
		try {
			doc = builder.build(s);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}
		return doc;
	}

	/**
	 * Parses the tags which are Common for all the Server Responses.
	 * 
	 * @param mainElement
	 * @param serverResponse
	 */
	private static ServerResponse parseMetaTags(Element mainElement,
			ServerResponse serverResponse) {
		// A missing Status tag makes getChild return null and getValue throw NullPointerException,
		// and text such as "ok" throws NumberFormatException; both leave the result at 0, which
		// every caller here reads as failure and so skips the payload.
		try {
			serverResponse.setResult(Integer.parseInt(mainElement.getChild(
					"Status").getValue()));
		} catch (NullPointerException e) {
			serverResponse.setResult(0);
		} catch (NumberFormatException e) {
			serverResponse.setResult(0);
		}

		// An absent Message tag yields an empty string, never null, so callers can read the
		// message without a null check.
		try {
			serverResponse.setMessage(mainElement.getChild("Message")
					.getValue());
		} catch (NullPointerException e) {
			serverResponse.setMessage("");
		}

		// StatusCode follows the same rule as Status: absent or non-integer text gives 0.
		try {
			serverResponse.setStatusCode(Integer.parseInt(mainElement.getChild(
					"StatusCode").getValue()));
		} catch (NullPointerException e) {
			serverResponse.setStatusCode(0);
		} catch (NumberFormatException e) {
			serverResponse.setStatusCode(0);
		}

		// This writes a static field shared by the whole program, so every parsed response that
		// carries MarketURL replaces the previous value. When the tag is absent the earlier value
		// stays and the exception is only logged.
		try {
			CityLifeConfigParams.MARKET_URL = mainElement
					.getChild("MarketURL").getValue();
		} catch (NullPointerException e) {
			Methods.CLDebugger.printException(e);
		} catch (NumberFormatException e) {
			Methods.CLDebugger.printException(e);
		}

		// The same instance passed in is returned after being filled, so callers may either keep
		// their reference or use the return value.
		return serverResponse;
	}

	/**
	 * @param errorCode
	 *            Status Code For Error
	 * @return ServerResponse Returns the error object when it receives an error
	 *         code.
	 */
	public static ServerResponse getInternalErrorStatus(int errorCode) {
		// A result of 0 makes callers that test getResult() != 0 treat this as a failure, while
		// the status code carries the specific code, for example 2011 after a parse failure.
		ServerResponse serverResponse = new ServerResponse();
		serverResponse.setResult(0);
		serverResponse.setStatusCode(errorCode);
		return serverResponse;
	}

	/**
	 * @param errorCode
	 *            Status Code For Error
	 * @return ServerResponse Returns the error object when it receives an error
	 *         code.
	 */
	public static ServerResponse getInternalErrorStatus(int errorCode,
			boolean setErrorCodeProvided) {
		// Unlike the one-argument version, the result is set to the code itself, so
		// getInternalErrorStatus(2, true) yields result 2 and status code 2, a nonzero result
		// rather than 0.
		ServerResponse serverResponse = new ServerResponse();
		serverResponse.setResult(errorCode);
		serverResponse.setStatusCode(errorCode);
		return serverResponse;
	}

	/**
	 * @param serverResponseXML
	 *            The server's XML Response String for Login Method.
	 * @throws CLException
	 */
	public static ServerResponse parseLoginResponse(String serverResponseXML)
			throws CLException {
		// Every failure in this method, whether a parse error, an unexpected missing element or an
		// error thrown by a helper, is rethrown as a new CLException with code 2011 that wraps the
		// cause.
		try {
			Document doc = getDocumentObject(serverResponseXML);

			Element e = doc.getRootElement();
			ServerResponse serverResponse = new ServerResponse();
			serverResponse = parseMetaTags(e, serverResponse);
			// the payload is only read when the server reports success
			if (serverResponse.getResult() != 0) {
				Data data = new Data();
				// usersBO is looked up three times. getUserData returns null for a missing
				// element, but the following two calls chain getChild on it, so a successful
				// response without usersBO ends in the generic catch as a CLException.
				data.setUserData(getUserData(e.getChild("usersBO")));
				// A missing ListSoftware yields a null list, while a software entry that lacks
				// SoftwareName makes getGameCIHData throw, which is wrapped again here.
				data.setGameCIHData(getGameCIHData(e.getChild("usersBO")
						.getChild("ListSoftware")));
				// If BreakingNews is absent, getBreakingNews catches the resulting exception and
				// the data simply carries a null breaking-news object.
				data.setBreakingNews(getBreakingNews(e.getChild("usersBO")
						.getChild("BreakingNews")));
				serverResponse.setData(data);
			}
			return serverResponse;
		} catch (CLException e) {
			throw new CLException(e.getMessage(), e, 2011);
		} catch (IOException e) {
			throw new CLException(e.getMessage(), e, 2011);
		} catch (Exception e) {
			throw new CLException(e.getMessage(), e, 2011);
		}
	}

	/**
	 * Each field falls back to "" when its child is missing. When the element itself is null, the
	 * first getChild throws, and the catch replaces the whole object with null, so callers receive
	 * either a filled object or null, never a partial one.
	 */
	private static BreakingNews getBreakingNews(Element breakingNewsElement) {
		BreakingNews breakingNews = new BreakingNews();
		try {
			breakingNews
					.setTitle(breakingNewsElement.getChild("Title") != null ? breakingNewsElement
							.getChild("Title").getValue() : "");
			breakingNews
					.setMessage(breakingNewsElement.getChild("Description") != null ? breakingNewsElement
							.getChild("Description").getValue() : "");
			breakingNews
					.setImageURL(breakingNewsElement.getChild("ImageURL") != null ? breakingNewsElement
							.getChild("ImageURL").getValue() : "");
		} catch (Exception e) {
			breakingNews = null;
		}
		return breakingNews;
	}

	/**
	 * Returns null for a null element but an empty list for an element with no children. Entries
	 * keep document order, so three software entries come back as a list of three names in that
	 * order.
	 */
	private static ArrayList<String> getGameCIHData(Element element)
			throws CLException {
		ArrayList<String> gameCIDData = null;
		if (element != null) {
			gameCIDData = new ArrayList<String>();
			Iterator<Element> child = element.getChildren().iterator();
			while (child.hasNext()) {
				// A child without SoftwareName stops the whole read with a CLException rather than
				// skipping that entry, so one malformed entry fails the login parse.
				try {
					gameCIDData.add(child.next().getChild("SoftwareName")
							.getValue());
				} catch (Exception e) {
					throw new CLException(e.getMessage(), e, 2011);
				}
			}
		}
		return gameCIDData;
	}

	/**
	 * @param serverResponseXML
	 *            The server's XML Response String for getBuildingsData Method.
	 * @return ServerResponse holding the list of buildings.
	 */
	public static ServerResponse parseGetBuildingsDataResponse(
			String serverResponseXML) {
		// Here a parse failure is printed and turned into a status object with result 0 and status
		// code 2011, so this method never throws for malformed XML, unlike the login parser.
		Document doc;
		try {
			doc = getDocumentObject(serverResponseXML);
		} catch (Exception e1) {
			e1.printStackTrace();
			return getInternalErrorStatus(2011);
		}
		Element e = doc.getRootElement();
		ServerResponse serverResponse = new ServerResponse();
		serverResponse = parseMetaTags(e, serverResponse);
		// the payload is only read when the server reports success
		if (serverResponse.getResult() != 0) {
			Data data = new Data();
			// Buildings come back as a list in document order, keeping entries that share an Id
			// and SerialId. When ListBuildingBO is absent the list is null rather than empty.
			data.setBuildingsInfoDataList(getBuildingsDataList(e
					.getChild("ListBuildingBO")));
			serverResponse.setData(data);
		}
		return serverResponse;
	}

	/**
	 * Gets The Random Item for User.
	 * 
	 * @param serverResponseXML
	 *            The server's XML Response String for getRandomGift Method.
	 * @return ServerResponse holding the collection of the random item.
	 */
	public static ServerResponse parseGetRandomGiftResponse(
			String serverResponseXML) {
		Document doc;
		try {
			doc = getDocumentObject(serverResponseXML);
		} catch (Exception e1) {
			e1.printStackTrace();
			return getInternalErrorStatus(2011);
		}
		Element e = doc.getRootElement();
		ServerResponse serverResponse = new ServerResponse();
		serverResponse = parseMetaTags(e, serverResponse);
		// the payload is only read when the server reports success
		if (serverResponse.getResult() != 0) {
			Data data = new Data();
			// collectionsBO is read as one collection. If it is missing, getCollectionInfoData
			// returns null and the response carries no collection even though the result was
			// nonzero.
			data.setCollectionInfo(getCollectionInfoData(e
					.getChild("collectionsBO")));
			serverResponse.setData(data);
		}
		return serverResponse;
	}

	/**
	 * @param serverResponseXML
	 *            The server's XML Response String for Purchase/Trade-In Method.
	 * @return ServerResponse holding the Constructed/Trade In Building
	 *         Details.
	 */
	public static ServerResponse parseTradeInResponse(String serverResponseXML) {
		Document doc;
		try {
			doc = getDocumentObject(serverResponseXML);
		} catch (Exception e1) {
			e1.printStackTrace();
			return getInternalErrorStatus(2011);
		}
		Element e = doc.getRootElement();
		ServerResponse serverResponse = new ServerResponse();
		serverResponse = parseMetaTags(e, serverResponse);
		// the payload is only read when the server reports success
		if (serverResponse.getResult() != 0) {
			Data data = new Data();
			// getUserBuildingInfoData returns null when buildingsBO is absent, so on a successful
			// response this method needs that element, because the key built below calls methods
			// on the result.
			UserBuildingInfo userBuildingInfo = getUserBuildingInfoData(e
					.getChild("buildingsBO"));
			// The single building is wrapped in a map of the same shape getUserBuildingsData
			// builds, so callers can treat a trade-in result like a one-entry building list.
			HashMap<String, UserBuildingInfo> userBuildingsInfoData = new HashMap<String, UserBuildingInfo>();
			// The key joins the building id and serial id with a dot: Id "12" and SerialId 3 give
			// "12.3".
			userBuildingsInfoData.put(userBuildingInfo.getBuildingId() + "."
					+ userBuildingInfo.getSerialId(), userBuildingInfo);
			data.setUserBuildingsInfoData(userBuildingsInfoData);
			serverResponse.setData(data);
		}
		return serverResponse;
	}

	/**
	 * @param serverResponseXML
	 *            The server's XML Response String for LevelUp Method.
	 * @return ServerResponse holding the Level Info.
	 */
	public static ServerResponse parseLevelUpResponse(String serverResponseXML) {
		Document doc;
		try {
			doc = getDocumentObject(serverResponseXML);
		} catch (Exception e1) {
			e1.printStackTrace();
			return getInternalErrorStatus(2011);
		}
		Element e = doc.getRootElement();
		ServerResponse serverResponse = new ServerResponse();
		serverResponse = parseMetaTags(e, serverResponse);
		// the payload is only read when the server reports success
		if (serverResponse.getResult() != 0) {
			Data data = new Data();
			// levelsBO is optional at this level; when it is missing the Data holds a null
			// LevelInfo.
			data.setLevelInfo(getLevelInfoData(e.getChild("levelsBO")));
			serverResponse.setData(data);
		}
		return serverResponse;
	}

	/**
	 * Returns null when the element is absent. Otherwise each missing or unparsable field becomes
	 * -1, so -1 marks an unknown value, and a real level number is never negative here.
	 */
	private static LevelInfo getLevelInfoData(Element levelElement) {
		LevelInfo levelInfo = null;
		if (levelElement != null) {
			levelInfo = new LevelInfo();
			try {
				levelInfo.setLevelId(Integer.parseInt(levelElement.getChild(
						"Id").getValue()));
			} catch (NullPointerException e) {
				levelInfo.setLevelId(-1);
			} catch (NumberFormatException e) {
				levelInfo.setLevelId(-1);
			}
			try {
				levelInfo.setLevelXp(Integer.parseInt(levelElement.getChild(
						"Xp").getValue()));
			} catch (NullPointerException e) {
				levelInfo.setLevelXp(-1);
			} catch (NumberFormatException e) {
				levelInfo.setLevelXp(-1);
			}
			try {
				// Energy is parsed as a float, so "2.5" gives 2.5, while Id and Xp accept only
				// integer text; "2.5" for Xp would fall back to -1.
				levelInfo.setLevelEnergy(Float.parseFloat(levelElement
						.getChild("Energy").getValue()));
			} catch (NullPointerException e) {
				levelInfo.setLevelEnergy(-1);
			} catch (NumberFormatException e) {
				levelInfo.setLevelEnergy(-1);
			}
		}
		return levelInfo;
	}

	/**
	 * @param serverResponseXML
	 *            The server's XML Response String for ReputationUp Method.
	 * @return ServerResponse holding the Reputation Info.
	 */
	public static ServerResponse parseReputationUpResponse(
			String serverResponseXML) {
		Document doc;
		try {
			doc = getDocumentObject(serverResponseXML);
		} catch (Exception e1) {
			e1.printStackTrace();
			return getInternalErrorStatus(2011);
		}
		Element e = doc.getRootElement();
		ServerResponse serverResponse = new ServerResponse();
		serverResponse = parseMetaTags(e, serverResponse);
		// the payload is only read when the server reports success
		if (serverResponse.getResult() != 0) {
			Data data = new Data();
			// When reputationBO is missing the Data carries a null ReputationInfo.
			data.setReputationInfo(getReputationInfoData(e
					.getChild("reputationBO")));
			serverResponse.setData(data);
		}
		return serverResponse;
	}

	/**
	 * Same pattern as the level reader: null for a missing element and -1 for each missing or
	 * non-integer field among Id, Goods and Xp.
	 */
	private static ReputationInfo getReputationInfoData(Element reputationElement) {
		ReputationInfo reputationInfo = null;
		if (reputationElement != null) {
			reputationInfo = new ReputationInfo();
			try {
				reputationInfo.setReputationId(Integer
						.parseInt(reputationElement.getChild("Id").getValue()));
			} catch (NullPointerException e) {
				reputationInfo.setReputationId(-1);
			} catch (NumberFormatException e) {
				reputationInfo.setReputationId(-1);
			}
			try {
				reputationInfo.setReputationGoods(Integer
						.parseInt(reputationElement.getChild("Goods")
								.getValue()));
			} catch (NullPointerException e) {
				reputationInfo.setReputationGoods(-1);
			} catch (NumberFormatException e) {
				reputationInfo.setReputationGoods(-1);
			}
			try {
				reputationInfo.setReputationXp(Integer
						.parseInt(reputationElement.getChild("Xp").getValue()));
			} catch (NullPointerException e) {
				reputationInfo.setReputationXp(-1);
			} catch (NumberFormatException e) {
				reputationInfo.setReputationXp(-1);
			}
		}
		return reputationInfo;
	}

	/**
	 * @param serverResponseXML
	 *            The server's XML Response String for GoodsPackages Method.
	 * @return ServerResponse holding the goods Packages which can be
	 *         purchased.
	 */
	public static ServerResponse parseGoodsPackageResponse(
			String serverResponseXML) {
		Document doc;
		try {
			doc = getDocumentObject(serverResponseXML);
		} catch (Exception e1) {
			e1.printStackTrace();
			return getInternalErrorStatus(2011);
		}
		Element e = doc.getRootElement();
		ServerResponse serverResponse = new ServerResponse();
		serverResponse = parseMetaTags(e, serverResponse);
		// the payload is only read when the server reports success
		if (serverResponse.getResult() != 0) {
			Data data = new Data();
			// A missing ListGoodsPackageBO yields a null map, so callers must handle both null and
			// an empty map.
			data.setGoodsPackages(getGoodsPackages(e
					.getChild("ListGoodsPackageBO")));
			serverResponse.setData(data);
		}
		return serverResponse;
	}

	/**
	 * Packages are keyed by their Id text. Two packages with the same Id, or two with no Id (both
	 * keyed ""), leave only the one read last in the map.
	 */
	private static HashMap<String, GoodsPackageInfo> getGoodsPackages(Element element) {
		HashMap<String, GoodsPackageInfo> goodsPackages = null;
		if (element != null) {
			goodsPackages = new HashMap<String, GoodsPackageInfo>();
			List<Element> childList = element.getChildren();
			Iterator<Element> child = childList.iterator();
			while (child.hasNext()) {
				GoodsPackageInfo goodsPackageInfo = getGoodsPackageInfo(child
						.next());
				goodsPackages.put(goodsPackageInfo.getPackageId(),
						goodsPackageInfo);
			}
		}
		return goodsPackages;
	}

	/**
	 * Coins fall back to 0, while NoOfGoods, Neighbors and TimeLimit fall back to -1, so only the
	 * last three can be told apart from a real zero.
	 */
	private static GoodsPackageInfo getGoodsPackageInfo(Element element) {
		GoodsPackageInfo goodsPackageInfo = null;
		if (element != null) {
			goodsPackageInfo = new GoodsPackageInfo();
			try {
				goodsPackageInfo.setPackageId(element.getChild("Id")
						.getValue());
			} catch (NullPointerException e) {
				goodsPackageInfo.setPackageId("");
			}
			try {
				goodsPackageInfo.setPackageName(element.getChild("Name")
						.getValue());
			} catch (NullPointerException e) {
				goodsPackageInfo.setPackageName("");
			}
			try {
				goodsPackageInfo.setCoins(Integer.parseInt(element
						.getChild("Coins").getValue()));
			} catch (NullPointerException e) {
				goodsPackageInfo.setCoins(0);
			} catch (NumberFormatException e) {
				goodsPackageInfo.setCoins(0);
			}
			try {
				goodsPackageInfo.setNoOfGoods(Integer.parseInt(element.getChild(
						"NoOfGoods").getValue()));
			} catch (NullPointerException e) {
				goodsPackageInfo.setNoOfGoods(-1);
			} catch (NumberFormatException e) {
				goodsPackageInfo.setNoOfGoods(-1);
			}
			// The Neighbors tag fills the neighbor count of the package.
			try {
				goodsPackageInfo.setNoOfNeighbors(Integer.parseInt(element
						.getChild("Neighbors").getValue()));
			} catch (NullPointerException e) {
				goodsPackageInfo.setNoOfNeighbors(-1);
			} catch (NumberFormatException e) {
				goodsPackageInfo.setNoOfNeighbors(-1);
			}
			try {
				goodsPackageInfo.setTimeLimit(Integer.parseInt(element
						.getChild("TimeLimit").getValue()));
			} catch (NullPointerException e) {
				goodsPackageInfo.setTimeLimit(-1);
			} catch (NumberFormatException e) {
				goodsPackageInfo.setTimeLimit(-1);
			}
		}
		return goodsPackageInfo;
	}

	/**
	 * @param serverResponseXML
	 *            The server's XML Response String for SyncServer Method.
	 * @return ServerResponse holding only the common status tags.
	 */
	public static ServerResponse parseSyncServerResponse(
			String serverResponseXML) {
		Document doc;
		try {
			doc = getDocumentObject(serverResponseXML);
		} catch (Exception e1) {
			e1.printStackTrace();
			return getInternalErrorStatus(2011);
		}
		Element e = doc.getRootElement();
		ServerResponse serverResponse = new ServerResponse();
		// Only the shared status tags are read, but this still runs the MarketURL update in
		// parseMetaTags.
		serverResponse = parseMetaTags(e, serverResponse);
		return serverResponse;
	}

	/**
	 * Gets User's Data from the users element.
	 * 
	 * @param usersElement
	 *            The users element of the server's response.
	 * @return UserInfo The User's Data, or null when the element is missing.
	 */
	private static UserInfo getUserData(Element usersElement) {
		// Returns null when usersElement is null. Otherwise every field gets a value: strings
		// default to "", most numbers to 0, and a few counters listed below to -1.
		UserInfo userInfo = null;
		if (usersElement != null) {
			userInfo = new UserInfo();
			try {
				userInfo.setId(usersElement.getChild("Id").getValue());
			} catch (NullPointerException e) {
				userInfo.setId("");
			}
			try {
				userInfo.setName(usersElement.getChild("Name").getValue());
			} catch (NullPointerException e) {
				userInfo.setName("");
			}
			try {
				userInfo.setCoins(Integer.parseInt(usersElement
						.getChild("Coins").getValue()));
			} catch (NullPointerException e) {
				userInfo.setCoins(0);
			} catch (NumberFormatException e) {
				userInfo.setCoins(0);
			}
			try {
				userInfo.setCityCash(Integer.parseInt(usersElement.getChild(
						"CityCash").getValue()));
			} catch (NullPointerException e) {
				userInfo.setCityCash(0);
			} catch (NumberFormatException e) {
				userInfo.setCityCash(0);
			}
			try {
				// Energy and MaxEnergy are parsed as floats, so "7.5" keeps its fraction, whereas
				// Coins or Xp given as "7.5" fall back to 0.
				userInfo.setEnergy(Float.parseFloat(usersElement.getChild(
						"Energy").getValue()));
			} catch (NullPointerException e) {
				userInfo.setEnergy(0);
			} catch (NumberFormatException e) {
				userInfo.setEnergy(0);
			}
			try {
				userInfo.setXp(Integer.parseInt(usersElement.getChild("Xp")
						.getValue()));
			} catch (NullPointerException e) {
				userInfo.setXp(0);
			} catch (NumberFormatException e) {
				userInfo.setXp(0);
			}
			try {
				userInfo.setEmailId(usersElement.getChild("EmailId").getValue());
			} catch (NullPointerException e) {
				userInfo.setEmailId("");
			}
			try {
				userInfo.setLevel(Integer.parseInt(usersElement
						.getChild("Level").getValue()));
			} catch (NullPointerException e) {
				userInfo.setLevel(0);
			} catch (NumberFormatException e) {
				userInfo.setLevel(0);
			}
			try {
				userInfo.setMaxEnergy(Float.parseFloat(usersElement.getChild(
						"MaxEnergy").getValue()));
			} catch (NullPointerException e) {
				userInfo.setMaxEnergy(0);
			} catch (NumberFormatException e) {
				userInfo.setMaxEnergy(0);
			}
			try {
				userInfo.setNoOfGoods(Integer.parseInt(usersElement.getChild(
						"NoOfGoods").getValue()));
			} catch (NullPointerException e) {
				userInfo.setNoOfGoods(0);
			} catch (NumberFormatException e) {
				userInfo.setNoOfGoods(0);
			}
			try {
				userInfo.setReputation(Integer.parseInt(usersElement.getChild(
						"Reputation").getValue()));
			} catch (NullPointerException e) {
				userInfo.setReputation(0);
			} catch (NumberFormatException e) {
				userInfo.setReputation(0);
			}
			try {
				userInfo.setImei(usersElement.getChild("IMEI").getValue());
			} catch (NullPointerException e) {
				userInfo.setImei("");
			}
			try {
				userInfo.setCurPopulation(Integer.parseInt(usersElement
						.getChild("CurrPopulation").getValue()));
			} catch (NullPointerException e) {
				userInfo.setCurPopulation(0);
			} catch (NumberFormatException e) {
				userInfo.setCurPopulation(0);
			}
			try {
				userInfo.setMaxPopulation(Integer.parseInt(usersElement
						.getChild("MaxPopulation").getValue()));
			} catch (NullPointerException e) {
				userInfo.setMaxPopulation(0);
			} catch (NumberFormatException e) {
				userInfo.setMaxPopulation(0);
			}
			try {
				userInfo.setPostalCode(usersElement.getChild("PostalCode")
						.getValue());
			} catch (NullPointerException e) {
				userInfo.setPostalCode("");
			}
			try {
				// OfflineTime defaults to -1 rather than 0, so a missing value can be told apart
				// from zero seconds offline.
				userInfo.setOfflineTime(Integer.parseInt(usersElement
						.getChild("OfflineTime").getValue()));
			} catch (NullPointerException e) {
				userInfo.setOfflineTime(-1);
			} catch (NumberFormatException e) {
				userInfo.setOfflineTime(-1);
			}
			try {
				userInfo.setDailyGiftCounter(Integer.parseInt(usersElement
						.getChild("DailyGiftCounter").getValue()));
			} catch (NullPointerException e) {
				userInfo.setDailyGiftCounter(0);
			} catch (NumberFormatException e) {
				userInfo.setDailyGiftCounter(0);
			}
			try {
				// The DailyGiftBuilding tag fills the daily gift item id.
				userInfo.setDailyGiftItemId(Integer.parseInt(usersElement
						.getChild("DailyGiftBuilding").getValue()));
			} catch (NullPointerException e) {
				userInfo.setDailyGiftItemId(0);
			} catch (NumberFormatException e) {
				userInfo.setDailyGiftItemId(0);
			}
			try {
				// The SyncCounter tag fills the sync counter, with -1 when it is absent or not an
				// integer, as MaxLevel, MaxReputation and EnergyRemainingTime below also do.
				userInfo.setDynamicCounterForSync(Integer.parseInt(usersElement
						.getChild("SyncCounter").getValue()));
			} catch (NullPointerException e) {
				userInfo.setDynamicCounterForSync(-1);
			} catch (NumberFormatException e) {
				userInfo.setDynamicCounterForSync(-1);
			}
			try {
				userInfo.setMaxLevel(Integer.parseInt(usersElement.getChild(
						"MaxLevel").getValue()));
			} catch (NullPointerException e) {
				userInfo.setMaxLevel(-1);
			} catch (NumberFormatException e) {
				userInfo.setMaxLevel(-1);
			}
			try {
				userInfo.setMaxReputation(Integer.parseInt(usersElement
						.getChild("MaxReputation").getValue()));
			} catch (NullPointerException e) {
				userInfo.setMaxReputation(-1);
			} catch (NumberFormatException e) {
				userInfo.setMaxReputation(-1);
			}
			try {
				userInfo.setEnergyRemainingTime(Integer.parseInt(usersElement
						.getChild("EnergyRemainingTime").getValue()));
			} catch (NullPointerException e) {
				userInfo.setEnergyRemainingTime(-1);
			} catch (NumberFormatException e) {
				userInfo.setEnergyRemainingTime(-1);
			}
			// Each nested reader returns null when its list tag is missing, so the buildings,
			// collections and expansion ids on UserInfo can be null rather than empty.
			userInfo.setUserBuildingsData(getUserBuildingsData(usersElement
					.getChild("ListBuildingBO")));
			userInfo.setCollectionsData(getCollectionsData(usersElement
					.getChild("ListCollectionBO")));
			userInfo.setExpansionIds(getUserExpansions(usersElement
					.getChild("ListExpansionBO")));
		}
		return userInfo;
	}

	/**
	 * Returns null for a null element. Children without an Id are skipped after printing the stack
	 * trace, so three children where the second lacks Id give a list of two ids.
	 */
	private static List<String> getUserExpansions(Element element) {
		List<String> ids = null;
		if (element != null) {
			ids = new ArrayList<String>();
			Iterator<Element> child = element.getChildren().iterator();
			while (child.hasNext()) {
				try {
					ids.add(child.next().getChild("Id").getValue());
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
		return ids;
	}

	/**
	 * @param element
	 *            The element holding the buildings.
	 * @return HashMap<String, BuildingInfo> The HashMap of BuildingInfo Data.
	 */
	private static HashMap<String, BuildingInfo> getBuildingsData(Element element) {
		HashMap<String, BuildingInfo> userBuildings = null;
		if (element != null) {
			userBuildings = new HashMap<String, BuildingInfo>();
			List<Element> childList = element.getChildren();
			Iterator<Element> child = childList.iterator();
			while (child.hasNext()) {
				BuildingInfo buildingInfo = getBuildingInfoData(child.next());
				// The key is Id, a dot, then SerialId, for example "5.0" when SerialId is missing;
				// entries with the same key overwrite earlier ones.
				userBuildings.put(buildingInfo.getBuildingId() + "."
						+ buildingInfo.getSerialId(), buildingInfo);
			}
		}
		return userBuildings;
	}

	/**
	 * @param element
	 *            The element holding the buildings.
	 * @return List<BuildingInfo> The List of BuildingInfo Data.
	 */
	private static List<BuildingInfo> getBuildingsDataList(Element element) {
		List<BuildingInfo> userBuildings = null;
		if (element != null) {
			userBuildings = new ArrayList<BuildingInfo>();
			List<Element> childList = element.getChildren();
			Iterator<Element> child = childList.iterator();
			while (child.hasNext()) {
				// Children of an element are never null, so each call here returns a filled
				// BuildingInfo.
				BuildingInfo buildingInfo = getBuildingInfoData(child.next());
				userBuildings.add(buildingInfo);
			}
		}
		return userBuildings;
	}

	/**
	 * @param element
	 *            The element holding the user's buildings.
	 * @return HashMap<String, UserBuildingInfo> The HashMap of
	 *         UserBuildingInfo Data.
	 */
	private static HashMap<String, UserBuildingInfo> getUserBuildingsData(
			Element element) {
		HashMap<String, UserBuildingInfo> userBuildings = null;
		if (element != null) {
			userBuildings = new HashMap<String, UserBuildingInfo>();
			List<Element> childList = element.getChildren();
			Iterator<Element> child = childList.iterator();
			while (child.hasNext()) {
				UserBuildingInfo userBuildingInfo = getUserBuildingInfoData(child
						.next());
				// A building missing both Id and SerialId is keyed ".0", so several such entries
				// collapse into the last one read.
				userBuildings.put((userBuildingInfo.getBuildingId() + "." + userBuildingInfo
						.getSerialId()), userBuildingInfo);
			}
		}
		return userBuildings;
	}

	/**
	 * Returns null for a null element. Numeric fields default to 0 except RoadType and BuildHits,
	 * which default to -1, and the three flags default to false.
	 */
	private static UserBuildingInfo getUserBuildingInfoData(Element element) {
		UserBuildingInfo userBuildingInfo = null;
		if (element != null) {
			userBuildingInfo = new UserBuildingInfo();
			try {
				userBuildingInfo.setBuildingId(element.getChild("Id")
						.getValue());
			} catch (NullPointerException e) {
				userBuildingInfo.setBuildingId("");
			}
			try {
				userBuildingInfo.setName(element.getChild("Name").getValue());
			} catch (NullPointerException e) {
				userBuildingInfo.setName("");
			}
			try {
				userBuildingInfo.setType(Integer.parseInt(element.getChild(
						"Type").getValue()));
			} catch (NullPointerException e) {
				userBuildingInfo.setType(0);
			} catch (NumberFormatException e) {
				userBuildingInfo.setType(0);
			}
			try {
				userBuildingInfo.setXPoint(Integer.parseInt(element.getChild(
						"XPoint").getValue()));
			} catch (NullPointerException e) {
				userBuildingInfo.setXPoint(0);
			} catch (NumberFormatException e) {
				userBuildingInfo.setXPoint(0);
			}
			try {
				userBuildingInfo.setYPoint(Integer.parseInt(element.getChild(
						"YPoint").getValue()));
			} catch (NullPointerException e) {
				userBuildingInfo.setYPoint(0);
			} catch (NumberFormatException e) {
				userBuildingInfo.setYPoint(0);
			}
			try {
				userBuildingInfo.setSerialId(Integer.parseInt(element.getChild(
						"SerialId").getValue()));
			} catch (NullPointerException e) {
				userBuildingInfo.setSerialId(0);
			} catch (NumberFormatException e) {
				userBuildingInfo.setSerialId(0);
			}
			try {
				userBuildingInfo.setRemainingTime(Integer.parseInt(element
						.getChild("RemainingTime").getValue()));
			} catch (NullPointerException e) {
				userBuildingInfo.setRemainingTime(0);
			} catch (NumberFormatException e) {
				userBuildingInfo.setRemainingTime(0);
			}
			try {
				userBuildingInfo.setOperationType(Integer.parseInt(element
						.getChild("OperationType").getValue()));
			} catch (NullPointerException e) {
				userBuildingInfo.setOperationType(0);
			} catch (NumberFormatException e) {
				userBuildingInfo.setOperationType(0);
			}
			try {
				// A flag is true only for the exact text "1"; "true", "01" or " 1" all give false,
				// as does a missing tag.
				userBuildingInfo.setIsInventory(element.getChild("IsInventory")
						.getValue().equals("1"));
			} catch (NullPointerException e) {
				userBuildingInfo.setIsInventory(false);
			}
			try {
				userBuildingInfo.setRoadType(Integer.parseInt(element.getChild(
						"RoadType").getValue()));
			} catch (NullPointerException e) {
				userBuildingInfo.setRoadType(-1);
			} catch (NumberFormatException e) {
				userBuildingInfo.setRoadType(-1);
			}
			try {
				// The BuildHits tag fills the construction hit count.
				userBuildingInfo.setConstructionHitCount(Integer
						.parseInt(element.getChild("BuildHits").getValue()));
			} catch (NullPointerException e) {
				userBuildingInfo.setConstructionHitCount(-1);
			} catch (NumberFormatException e) {
				userBuildingInfo.setConstructionHitCount(-1);
			}
			try {
				userBuildingInfo.setCollected(element.getChild("IsCollected")
						.getValue().equals("1"));
			} catch (NullPointerException e) {
				userBuildingInfo.setCollected(false);
			}
			try {
				userBuildingInfo.setStockFilled(element.getChild("IsStockFilled")
						.getValue().equals("1"));
			} catch (NullPointerException e) {
				userBuildingInfo.setStockFilled(false);
			}
		}
		return userBuildingInfo;
	}

	/**
	 * Reads a full building record. Numbers default to 0 when absent or non-integer, RoadType
	 * defaults to -1, ImageURL to "" and both flags to false.
	 */
	private static BuildingInfo getBuildingInfoData(Element element) {
		BuildingInfo buildingInfo = null;
		if (element != null) {
			buildingInfo = new BuildingInfo();
			try {
				buildingInfo.setId(element.getChild("Id").getValue());
			} catch (NullPointerException e) {
				buildingInfo.setId("");
			}
			try {
				buildingInfo.setName(element.getChild("Name").getValue());
			} catch (NullPointerException e) {
				buildingInfo.setName("");
			}
			try {
				buildingInfo.setRequiredCoins(Integer.parseInt(element.getChild(
						"RequiredCoins").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setRequiredCoins(0);
			} catch (NumberFormatException e) {
				buildingInfo.setRequiredCoins(0);
			}
			try {
				buildingInfo.setRequiredCash(Integer.parseInt(element.getChild(
						"RequiredCash").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setRequiredCash(0);
			} catch (NumberFormatException e) {
				buildingInfo.setRequiredCash(0);
			}
			try {
				buildingInfo.setRequiredLevel(Integer.parseInt(element
						.getChild("RequiredLevel").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setRequiredLevel(0);
			} catch (NumberFormatException e) {
				buildingInfo.setRequiredLevel(0);
			}
			try {
				// RequiredEnergy is read as an integer, unlike the float energy values on the
				// user, so "1.5" here falls back to 0.
				buildingInfo.setRequiredEnergy(Integer.parseInt(element
						.getChild("RequiredEnergy").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setRequiredEnergy(0);
			} catch (NumberFormatException e) {
				buildingInfo.setRequiredEnergy(0);
			}
			try {
				buildingInfo.setRequiredNeighbors(Integer.parseInt(element
						.getChild("RequiredNeighbors").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setRequiredNeighbors(0);
			} catch (NumberFormatException e) {
				buildingInfo.setRequiredNeighbors(0);
			}
			try {
				buildingInfo.setRequiredGoods(Integer.parseInt(element
						.getChild("RequiredGoods").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setRequiredGoods(0);
			} catch (NumberFormatException e) {
				buildingInfo.setRequiredGoods(0);
			}
			try {
				buildingInfo.setAccomodatePopulation(Integer.parseInt(element
						.getChild("AccomodatePopulation").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setAccomodatePopulation(0);
			} catch (NumberFormatException e) {
				buildingInfo.setAccomodatePopulation(0);
			}
			try {
				buildingInfo.setTimeDuration(Integer.parseInt(element.getChild(
						"TimeDuration").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setTimeDuration(0);
			} catch (NumberFormatException e) {
				buildingInfo.setTimeDuration(0);
			}
			try {
				// The HorTiles and VerTiles tags fill the horizontal and vertical tile counts.
				buildingInfo.setHorizontalTiles(Integer.parseInt(element
						.getChild("HorTiles").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setHorizontalTiles(0);
			} catch (NumberFormatException e) {
				buildingInfo.setHorizontalTiles(0);
			}
			try {
				buildingInfo.setVerticalTiles(Integer.parseInt(element.getChild(
						"VerTiles").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setVerticalTiles(0);
			} catch (NumberFormatException e) {
				buildingInfo.setVerticalTiles(0);
			}
			try {
				buildingInfo.setPayouts(Integer.parseInt(element
						.getChild("Payouts").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setPayouts(0);
			} catch (NumberFormatException e) {
				buildingInfo.setPayouts(0);
			}
			try {
				buildingInfo.setType(Integer.parseInt(element.getChild("Type")
						.getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setType(0);
			} catch (NumberFormatException e) {
				buildingInfo.setType(0);
			}
			try {
				// IsRoadRequired keeps the raw integer, unlike IsInventory and IsCollected below,
				// which become booleans by comparing with "1".
				buildingInfo.setIsRoadRequired(Integer.parseInt(element
						.getChild("IsRoadRequired").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setIsRoadRequired(0);
			} catch (NumberFormatException e) {
				buildingInfo.setIsRoadRequired(0);
			}
			try {
				buildingInfo.setStorageCapacity(Integer.parseInt(element
						.getChild("StorageCapacity").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setStorageCapacity(0);
			} catch (NumberFormatException e) {
				buildingInfo.setStorageCapacity(0);
			}
			try {
				buildingInfo.setDemolishPercentage(Integer.parseInt(element
						.getChild("DemolishPercentage").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setDemolishPercentage(0);
			} catch (NumberFormatException e) {
				buildingInfo.setDemolishPercentage(0);
			}
			try {
				buildingInfo.setXpReceived(Integer.parseInt(element.getChild(
						"XpReceived").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setXpReceived(0);
			} catch (NumberFormatException e) {
				buildingInfo.setXpReceived(0);
			}
			try {
				buildingInfo.setEnergyReceived(Integer.parseInt(element
						.getChild("EnergyReceived").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setEnergyReceived(0);
			} catch (NumberFormatException e) {
				buildingInfo.setEnergyReceived(0);
			}
			try {
				buildingInfo.setCoinsReceived(Integer.parseInt(element
						.getChild("CoinsReceived").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setCoinsReceived(0);
			} catch (NumberFormatException e) {
				buildingInfo.setCoinsReceived(0);
			}
			try {
				buildingInfo.setCollectionId(Integer.parseInt(element.getChild(
						"CollectionId").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setCollectionId(0);
			} catch (NumberFormatException e) {
				buildingInfo.setCollectionId(0);
			}
			try {
				buildingInfo.setXPoint(Integer.parseInt(element.getChild(
						"XPoint").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setXPoint(0);
			} catch (NumberFormatException e) {
				buildingInfo.setXPoint(0);
			}
			try {
				buildingInfo.setYPoint(Integer.parseInt(element.getChild(
						"YPoint").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setYPoint(0);
			} catch (NumberFormatException e) {
				buildingInfo.setYPoint(0);
			}
			try {
				buildingInfo.setSerialId(Integer.parseInt(element.getChild(
						"SerialId").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setSerialId(0);
			} catch (NumberFormatException e) {
				buildingInfo.setSerialId(0);
			}
			try {
				buildingInfo.setReceivedCash(Integer.parseInt(element.getChild(
						"ReceivedCash").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setReceivedCash(0);
			} catch (NumberFormatException e) {
				buildingInfo.setReceivedCash(0);
			}
			try {
				buildingInfo.setReceivedGoods(Integer.parseInt(element.getChild(
						"ReceivedGoods").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setReceivedGoods(0);
			} catch (NumberFormatException e) {
				buildingInfo.setReceivedGoods(0);
			}
			try {
				buildingInfo.setImageURL(element.getChild("ImageURL")
						.getValue());
			} catch (NullPointerException e) {
				buildingInfo.setImageURL("");
			}
			try {
				buildingInfo.setRemainingTime(Integer.parseInt(element
						.getChild("RemainingTime").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setRemainingTime(0);
			} catch (NumberFormatException e) {
				buildingInfo.setRemainingTime(0);
			}
			try {
				buildingInfo.setOperationType(Integer.parseInt(element
						.getChild("OperationType").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setOperationType(0);
			} catch (NumberFormatException e) {
				buildingInfo.setOperationType(0);
			}
			try {
				buildingInfo.setVersion(Integer.parseInt(element.getChild(
						"Version").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setVersion(0);
			} catch (NumberFormatException e) {
				buildingInfo.setVersion(0);
			}
			try {
				buildingInfo.setIsInventory(element.getChild("IsInventory")
						.getValue().equals("1"));
			} catch (NullPointerException e) {
				buildingInfo.setIsInventory(false);
			}
			try {
				// As in the user building reader, a missing RoadType becomes -1 so it stays
				// distinct from road type 0.
				buildingInfo.setRoadType(Integer.parseInt(element.getChild(
						"RoadType").getValue()));
			} catch (NullPointerException e) {
				buildingInfo.setRoadType(-1);
			} catch (NumberFormatException e) {
				buildingInfo.setRoadType(-1);
			}
			try {
				buildingInfo.setCollected(element.getChild("IsCollected")
						.getValue().equals("1"));
			} catch (NullPointerException e) {
				buildingInfo.setCollected(false);
			}
		}
		return buildingInfo;
	}

	/**
	 * Collections are keyed by their Id text, so duplicate Ids, or several entries lacking an Id
	 * and keyed "", keep only the last one read.
	 */
	private static HashMap<String, CollectionInfo> getCollectionsData(Element element) {
		HashMap<String, CollectionInfo> userCollections = null;
		if (element != null) {
			userCollections = new HashMap<String, CollectionInfo>();
			List<Element> childList = element.getChildren();
			Iterator<Element> child = childList.iterator();
			while (child.hasNext()) {
				CollectionInfo collectionInfo = getCollectionInfoData(child
						.next());
				userCollections.put(collectionInfo.getId(), collectionInfo);
			}
		}
		return userCollections;
	}

	/**
	 * Returns null for a null element. The InventoryId tag fills the return item id, defaulting to
	 * 0, and the items are read from the same element rather than from a child.
	 */
	private static CollectionInfo getCollectionInfoData(Element element) {
		CollectionInfo collectionInfo = null;
		if (element != null) {
			collectionInfo = new CollectionInfo();
			try {
				collectionInfo.setId(element.getChild("Id").getValue());
			} catch (NullPointerException e) {
				collectionInfo.setId("");
			}
			try {
				collectionInfo.setName(element.getChild("Name").getValue());
			} catch (NullPointerException e) {
				collectionInfo.setName("");
			}
			try {
				collectionInfo.setReturnItemId(Integer.parseInt(element
						.getChild("InventoryId").getValue()));
			} catch (NullPointerException e) {
				collectionInfo.setReturnItemId(0);
			} catch (NumberFormatException e) {
				collectionInfo.setReturnItemId(0);
			}
			try {
				collectionInfo.setOperationType(Integer.parseInt(element
						.getChild("OperationType").getValue()));
			} catch (NullPointerException e) {
				collectionInfo.setOperationType(0);
			} catch (NumberFormatException e) {
				collectionInfo.setOperationType(0);
			}
			collectionInfo.setItems(getCollectionItemsData(element));
		}
		return collectionInfo;
	}

	/**
	 * Splits a comma list and drops empty pieces, so "a,,b," gives [a, b]. The input must not be
	 * null, since split is called on it directly.
	 */
	private static List<String> getTradeInRewardItems(String items) {
		List<String> returnItems = new ArrayList<String>();
		String[] _items = items.split(",");
		for (String returnItem : _items) {
			if (returnItem != null && !returnItem.equals("")) {
				returnItems.add(returnItem);
			}
		}
		return returnItems;
	}

	/**
	 * Always produces exactly five items with ids 1 to 5 for a non-null element, even if tags are
	 * missing; an element with only Item1 to Item3 still yields five entries, the last two named
	 * "" with count -1.
	 */
	private static List<CollectionItemInfo> getCollectionItemsData(Element element) {
		List<CollectionItemInfo> items = null;
		if (element != null) {
			items = new ArrayList<CollectionItemInfo>();
			// a collection carries the items Item1..Item5
			for (int i = 1; i < 6; i++) {
				CollectionItemInfo item = new CollectionItemInfo();
				item.setItemId(i);
				try {
					// Tag names are built from the index: for i = 2 the name, count and image come
					// from Item2, CountItem2 and Item2URL.
					item.setItemName(element.getChild("Item" + i).getValue());
				} catch (NullPointerException e) {
					item.setItemName("");
				}
				try {
					item.setItemCount(Integer.parseInt(element.getChild(
							"CountItem" + i).getValue()));
				} catch (NullPointerException e) {
					item.setItemCount(-1);
				} catch (NumberFormatException e) {
					item.setItemCount(-1);
				}
				try {
					item.setImageURL(element.getChild("Item" + i + "URL")
							.getValue());
				} catch (NullPointerException e) {
					item.setImageURL("");
				}
				items.add(item);
			}
		}
		return items;
	}

	/**
	 * Parses the messages and news list.
	 * 
	 * @param serverResponseXML
	 * @return ServerResponse holding the messages, or an error status with
	 *         code 2 when there are none.
	 */
	public static ServerResponse parseMessagesAndNew(String serverResponseXML) {
		// A parse failure is logged through CLDebugger and returned as result 0 with status code
		// 2011.
		Document doc;
		try {
			doc = getDocumentObject(serverResponseXML);
		} catch (Exception e1) {
			Methods.CLDebugger.printException(e1);
			return getInternalErrorStatus(2011);
		}

		Element e = doc.getRootElement();
		ServerResponse serverResponse = new ServerResponse();
		serverResponse = parseMetaTags(e, serverResponse);
		if (serverResponse.getResult() != 0) {
			ArrayList<NewsBO> list = null;
			Data data = new Data();
			MessageInfo messageInfo = new MessageInfo();
			try {
				// IsMore defaults to -1 when absent. Non-numeric text throws inside this try,
				// which skips setting data and leaves the list null, so the response becomes the
				// no-messages status below.
				messageInfo
						.setMoreExist(e.getChild("IsMore") != null ? Integer
								.parseInt(e.getChild("IsMore").getValue()) : -1);
				// A missing ListNews element makes parseMessageData throw NullPointerException,
				// which the catch logs, leaving the list null.
				list = parseMessageData(e.getChild("ListNews"));
				// MessageInfo is attached to Data before the messages are added; the messages are
				// set on the same object afterwards, so the attached instance sees them.
				data.setMessageData(messageInfo);
				serverResponse.setData(data);
			} catch (Exception ex) {
				Methods.CLDebugger.printException(ex);
			}
			// When no messages were read, the whole response, including its server message and
			// data, is replaced by one with result 2 and status code 2, not the result 0 that
			// parse failures give.
			if (list != null && list.size() > 0) {
				messageInfo.setMessages(list);
			} else {
				serverResponse = getInternalErrorStatus(2, true);
			}
		}
		return serverResponse;
	}

	/**
	 * @param messageListElement
	 * @return the parsed messages, or null when the list is empty.
	 */
	private static ArrayList<NewsBO> parseMessageData(Element messageListElement) {
		// Expects a non-null element. Returns null for an empty list. Id and Type are parsed
		// without a catch, so one non-numeric value throws and the caller loses the entire list.
		ArrayList<NewsBO> messages = null;
		List<?> elements = messageListElement.getChildren();
		if (elements != null && elements.size() > 0) {
			messages = new ArrayList<NewsBO>();
			int elementSize = elements.size();
			for (int item = 0; item < elementSize; item++) {
				NewsBO messageBO = new NewsBO();
				Element messageElement = (Element) elements.get(item);
				messageBO
						.setNewsID(messageElement.getChild("Id") != null ? Integer
								.parseInt(messageElement.getChild("Id")
										.getValue())
								: -1);
				// Missing text fields here become null rather than "", unlike most readers in this
				// class, so consumers must check SenderName, Content, Date and Header for null.
				messageBO.setSenderName(messageElement
						.getChild("SenderName") != null ? messageElement
						.getChild("SenderName").getValue() : null);
				messageBO.setContents(messageElement.getChild("Content") != null ? messageElement
						.getChild("Content").getValue()
						: null);
				messageBO.setDate(messageElement.getChild("Date") != null ? messageElement
						.getChild("Date").getValue() : null);
				messageBO.setType(messageElement.getChild("Type") != null ? Integer
						.parseInt(messageElement.getChild("Type").getValue())
						: -1);
				messageBO.setHeader(messageElement.getChild("Header") != null ? messageElement
						.getChild("Header").getValue() : null);
				messages.add(messageBO);
			}
		}
		return messages;
	}

	/**
	 * Parses the leaderboard entries. On a failed status a single entry
	 * carrying the status and server message is returned.
	 * 
	 * @param serverResponseXML
	 * @return the leaderboard entries, or null when none could be read.
	 */
	public static LeaderBoardBO[] parseLeaderBoardBo(String serverResponseXML) {
		// Returns null when the XML cannot be parsed. On a failed status it returns a one-element
		// array carrying the result and the server message instead of any rows.
		Document doc;
		ArrayList<LeaderBoardBO> listLeaderbaord = null;
		try {
			doc = getDocumentObject(serverResponseXML);
		} catch (Exception e1) {
			e1.printStackTrace();
			Methods.CLDebugger.printException(e1);
			return null;
		}

		Element e = doc.getRootElement();
		ServerResponse resp = new ServerResponse();
		resp = parseMetaTags(e, resp);

		String serverMsg = resp.getMessage();
		int statusCode = resp.getResult();

		// On this path the entry's status code is the result value, which is 0, since statusCode
		// holds getResult() rather than the StatusCode tag.
		if (statusCode == 0) {
			listLeaderbaord = new ArrayList<LeaderBoardBO>();
			LeaderBoardBO bo = new LeaderBoardBO();
			bo.setStatusCode(statusCode);
			bo.setServerMessage(serverMsg);
			listLeaderbaord.add(bo);
		} else {
			// Rows come from the children of the leaderbaords element; when that element is
			// missing or empty the method returns null rather than an empty array.
			List<?> elements = e.getChild("leaderbaords") != null ? e.getChild(
					"leaderbaords").getChildren() : null;
			if (elements != null && elements.size() > 0) {
				listLeaderbaord = new ArrayList<LeaderBoardBO>();
				int elementSize = elements.size();
				for (int item = 0; item < elementSize; item++) {
					Element messageElement = (Element) elements.get(item);
					LeaderBoardBO bo = new LeaderBoardBO();
					// rank, name and value are required in each row, because a missing child
					// throws NullPointerException out of this method.
					bo.setRank(messageElement.getChild("rank").getValue());
					bo.setName(messageElement.getChild("name").getValue());
					bo.setValue(messageElement.getChild("value").getValue());
					listLeaderbaord.add(bo);
				}
			}
		}

		// The list is copied into an array sized to the row count, so three rows give an array of
		// length three.
		LeaderBoardBO[] bos = listLeaderbaord != null ? listLeaderbaord
				.toArray(new LeaderBoardBO[listLeaderbaord.size()]) : null;
		return bos;
	}

	/**
	 * Parses the neighbors list and stores it in the game config.
	 * 
	 * @param serverResponseXML
	 * @return the neighbors, or null when none could be read.
	 */
	public static ArrayList<NeighborBO> parseNeighbors(String serverResponseXML) {
		// The status tags are not read here, so a failed response is not detected and MarketURL is
		// not updated; only the Neighbors list matters.
		Document doc;
		try {
			doc = getDocumentObject(serverResponseXML);
		} catch (Exception e1) {
			Methods.CLDebugger.printException(e1);
			return null;
		}
		Element neighborListElement = doc.getRootElement().getChild(
				"Neighbors");
		ArrayList<NeighborBO> neighborsList = null;
		List<?> elements = neighborListElement != null ? neighborListElement
				.getChildren() : null;
		if (elements != null && elements.size() > 0) {
			neighborsList = new ArrayList<NeighborBO>();
			int elementSize = elements.size();
			for (int item = 0; item < elementSize; item++) {
				NeighborBO neighborBO = new NeighborBO();
				Element neighborElement = (Element) elements.get(item);
				// Missing fields take display defaults: CityName becomes "New City" and Level,
				// Likes and Population become "0", all kept as strings.
				neighborBO.setCityName(neighborElement.getChild("CityName") != null ? neighborElement
						.getChild("CityName").getValue() : "New City");
				neighborBO.setLevel(neighborElement.getChild("Level") != null ? neighborElement
						.getChild("Level").getValue() : "0");
				neighborBO.setLikes(neighborElement.getChild("Likes") != null ? neighborElement
						.getChild("Likes").getValue() : "0");
				neighborBO.setPopulation(neighborElement
						.getChild("Population") != null ? neighborElement
						.getChild("Population").getValue() : "0");
				// NeighborId is the only numeric field and is parsed without a catch, so
				// non-numeric text throws NumberFormatException to the caller; a missing id
				// becomes -1.
				neighborBO.setFriendID(neighborElement
						.getChild("NeighborId") != null ? Integer
						.parseInt(neighborElement.getChild("NeighborId")
								.getValue()) : -1);
				neighborsList.add(neighborBO);
			}
		}
		// The result is stored in GameConfig even when it is null, so a response without neighbors
		// passes null there too; a parse failure returns earlier and leaves GameConfig untouched.
		GameConfig.setListNeighborBO(neighborsList);
		return neighborsList;
	}

	/**
	 * Reads only the shared status tags and rethrows any failure as a CLException with code 2011,
	 * so callers must catch it rather than test for a 2011 status.
	 */
	public static ServerResponse parseNeighborRequestResponse(String serverResponseXML) throws CLException {
		try {
			Document doc = getDocumentObject(serverResponseXML);

			Element e = doc.getRootElement();
			ServerResponse serverResponse = new ServerResponse();
			serverResponse = parseMetaTags(e, serverResponse);
			return serverResponse;
		} catch (CLException e) {
			throw new CLException(e.getMessage(), e, 2011);
		} catch (IOException e) {
			throw new CLException(e.getMessage(), e, 2011);
		} catch (Exception e) {
			throw new CLException(e.getMessage(), e, 2011);
		}
	}

	/**
	 * Parses a visited city the way the login parser parses the user, reading only the reduced
	 * friend record, and wraps every failure as a CLException with code 2011.
	 */
	public static ServerResponse parseFriendCityVisitResponse(String serverResponseXML) throws CLException {
		try {
			Document doc = getDocumentObject(serverResponseXML);

			Element e = doc.getRootElement();
			ServerResponse serverResponse = new ServerResponse();
			serverResponse = parseMetaTags(e, serverResponse);
			if (serverResponse.getResult() != 0) {
				Data data = new Data();
				// A missing usersBO gives null user data on a successful response instead of
				// throwing, since getFriendData checks for null.
				data.setUserData(getFriendData(e.getChild("usersBO")));
				serverResponse.setData(data);
			}
			return serverResponse;
		} catch (CLException e) {
			throw new CLException(e.getMessage(), e, 2011);
		} catch (IOException e) {
			throw new CLException(e.getMessage(), e, 2011);
		} catch (Exception e) {
			throw new CLException(e.getMessage(), e, 2011);
		}
	}

	/**
	 * Fills only Id, Name, Level and the two population values plus buildings and expansions; all
	 * other UserInfo fields keep whatever the new object starts with.
	 */
	private static UserInfo getFriendData(Element usersElement) {
		UserInfo userInfo = null;
		if (usersElement != null) {
			userInfo = new UserInfo();
			try {
				userInfo.setId(usersElement.getChild("Id").getValue());
			} catch (NullPointerException e) {
				userInfo.setId("");
			}
			try {
				userInfo.setName(usersElement.getChild("Name").getValue());
			} catch (NullPointerException e) {
				userInfo.setName("");
			}
			try {
				userInfo.setLevel(Integer.parseInt(usersElement
						.getChild("Level").getValue()));
			} catch (NullPointerException e) {
				userInfo.setLevel(0);
			} catch (NumberFormatException e) {
				userInfo.setLevel(0);
			}
			try {
				userInfo.setCurPopulation(Integer.parseInt(usersElement.getChild(
						"CurrPopulation").getValue()));
			} catch (NullPointerException e) {
				userInfo.setCurPopulation(0);
			} catch (NumberFormatException e) {
				userInfo.setCurPopulation(0);
			}
			try {
				userInfo.setMaxPopulation(Integer.parseInt(usersElement.getChild(
						"MaxPopulation").getValue()));
			} catch (NullPointerException e) {
				userInfo.setMaxPopulation(0);
			} catch (NumberFormatException e) {
				userInfo.setMaxPopulation(0);
			}
			// Buildings go through the reduced friend reader, keyed Id, a dot, then SerialId, as
			// in getUserBuildingsData.
			userInfo.setUserBuildingsData(getFriendBuildingsData(usersElement
					.getChild("ListBuildingBO")));
			userInfo.setExpansionIds(getUserExpansions(usersElement
					.getChild("ListExpansionBO")));
		}
		return userInfo;
	}

	/**
	 * Returns null when ListBuildingBO is absent; children sharing a key keep only the last one
	 * read.
	 */
	private static HashMap<String, UserBuildingInfo> getFriendBuildingsData(
			Element element) {
		HashMap<String, UserBuildingInfo> userBuildings = null;
		if (element != null) {
			userBuildings = new HashMap<String, UserBuildingInfo>();
			List<Element> childList = element.getChildren();
			Iterator<Element> child = childList.iterator();
			while (child.hasNext()) {
				UserBuildingInfo userBuildingInfo = getFriendBuildingInfoData(child
						.next());
				userBuildings.put(userBuildingInfo.getBuildingId() + "."
						+ userBuildingInfo.getSerialId(), userBuildingInfo);
			}
		}
		return userBuildings;
	}

	/**
	 * Reads only Id, Type, position, SerialId and RoadType; name, timers and flags stay as the new
	 * UserBuildingInfo starts. Numbers default to 0 except RoadType, which defaults to -1.
	 */
	private static UserBuildingInfo getFriendBuildingInfoData(Element element) {
		UserBuildingInfo userBuildingInfo = null;
		if (element != null) {
			userBuildingInfo = new UserBuildingInfo();
			try {
				userBuildingInfo.setBuildingId(element.getChild("Id")
						.getValue());
			} catch (NullPointerException e) {
				userBuildingInfo.setBuildingId("");
			}
			try {
				userBuildingInfo.setType(Integer.parseInt(element.getChild(
						"Type").getValue()));
			} catch (NullPointerException e) {
				userBuildingInfo.setType(0);
			} catch (NumberFormatException e) {
				userBuildingInfo.setType(0);
			}
			try {
				userBuildingInfo.setXPoint(Integer.parseInt(element.getChild(
						"XPoint").getValue()));
			} catch (NullPointerException e) {
				userBuildingInfo.setXPoint(0);
			} catch (NumberFormatException e) {
				userBuildingInfo.setXPoint(0);
			}
			try {
				userBuildingInfo.setYPoint(Integer.parseInt(element.getChild(
						"YPoint").getValue()));
			} catch (NullPointerException e) {
				userBuildingInfo.setYPoint(0);
			} catch (NumberFormatException e) {
				userBuildingInfo.setYPoint(0);
			}
			try {
				userBuildingInfo.setSerialId(Integer.parseInt(element.getChild(
						"SerialId").getValue()));
			} catch (NullPointerException e) {
				userBuildingInfo.setSerialId(0);
			} catch (NumberFormatException e) {
				userBuildingInfo.setSerialId(0);
			}
			try {
				userBuildingInfo.setRoadType(Integer.parseInt(element.getChild(
						"RoadType").getValue()));
			} catch (NullPointerException e) {
				userBuildingInfo.setRoadType(-1);
			} catch (NumberFormatException e) {
				userBuildingInfo.setRoadType(-1);
			}
		}
		return userBuildingInfo;
	}
}
