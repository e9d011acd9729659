/*
 * Holds the game's shared runtime state in one object: engine, scene, camera, fonts, user and
 * friend data, building and texture maps, file-presence flags and UI flags. Callers reach it
 * through getInstance, which lazily creates the single instance and stores it in
 * CityLifeConfigParams.mGameInstance. The fields are set by one part of the game and read by
 * another, so a getter returns null until its setter has run, except the map and list getters that
 * create an empty container on first use. A few fields are static and live apart from the
 * instance. getDateFormat is a standalone helper that turns a seconds count into an HH:MM:SS
 * string.
 */
package com.zenlenix.citylife.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenlenix.citylife.Building;
import com.zenlenix.citylife.FriendMenu;
import com.zenlenix.citylife.Menu;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.objects.BreakingNews;
import com.zenlenix.citylife.objects.BuildingInfo;
import com.zenlenix.citylife.objects.MapExpansion;
import com.zenlenix.citylife.objects.MapExpansionInfo;
import com.zenlenix.citylife.objects.NeighborBO;
import com.zenlenix.citylife.objects.Train;
import com.zenlenix.citylife.objects.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.BoundCamera;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class GameConfig {
	/**
	 * Static, so these contexts are kept on the class rather than on the instance and are reached
	 * through the static accessors without calling getInstance.
	 */
	private static Context mStartCityLifeContext;
	private static Context mSplashScreenContext;
	/**
	 * Static tutorial progress value; it starts at 0 and changes only through
	 * setTutorialUpdateStatus.
	 */
	private static int tutorialUpdateStatus = 0;

	/**
	 * Stays null until setListNeighborBO is called, so callers of getListNeighborBO must handle
	 * null.
	 */
	private static ArrayList<NeighborBO> listNeighborBO = null;

	/**
	 * Private so that the only way to obtain an instance is getInstance, which keeps a single
	 * shared object.
	 */
	private GameConfig() {
	}

	private StartCityLife startCityLifeObj;

	private int mLevelXP;
	private boolean isBuildingTappedToMove;
	/**
	 * Public and true by default, so it can be read and written directly without an accessor.
	 */
	public boolean allowMove = true;
	private BoundCamera mBoundCamera;
	private boolean mIsBuildingPressed = false;
	private ImageView mSelectedBimap;
	private Engine mEngine;
	private Scene mScene;
	private UserInfo mUserInfo;
	private UserInfo mFriendInfo;
	private Font mFont;
	private HashMap<String, Building> mBuildingHashMap;
	private String[] mImage;
	private Cursor mByteArrItemCur;
	private com.zenlenix.citylife.managers.DBManager mMyDBHelper;
	private boolean mNext = false;
	private boolean mPrevious = false;
	/**
	 * Starts true, unlike the other navigation flags, until a caller clears it with
	 * setFirstTime(false).
	 */
	private boolean mFirstTime = true;
	private MapExpansion[] mMapExpansion;
	private Train mTrainStats;
	private boolean trainSent = false;
	private boolean friendView;

	public StartCityLife getStartCityLifeObj() {
		return startCityLifeObj;
	}

	public void setStartCityLifeObj(StartCityLife aStartCityLifeObj) {
		this.startCityLifeObj = aStartCityLifeObj;
	}

	public int getLevelXP() {
		return mLevelXP;
	}

	public void setLevelXP(int levelXP) {
		mLevelXP = levelXP;
	}

	/**
	 * Adds to the running total instead of replacing it; for example, a stored 120 plus
	 * addLevelXP(30) leaves 150.
	 */
	public void addLevelXP(int levelXP) {
		mLevelXP += levelXP;
	}

	public boolean isBuildingPressed() {
		return mIsBuildingPressed;
	}

	public void setBuildingPressed(boolean isBuildingPressed) {
		this.mIsBuildingPressed = isBuildingPressed;
	}

	private boolean isPlaceable;

	private CLHashmap userSpecificBuildings;

	/**
	 * Creates an empty map on first access so callers can add entries without a null check; a
	 * later setUserSpecificBuildings(null) is undone by the next call here.
	 */
	public CLHashmap getUserSpecificBuildings() {
		if (userSpecificBuildings == null)
			userSpecificBuildings = new CLHashmap();
		return userSpecificBuildings;
	}

	public void setUserSpecificBuildings(CLHashmap userSpecificBuildings) {
		this.userSpecificBuildings = userSpecificBuildings;
	}

	public ImageView getSelectedBimap() {
		return mSelectedBimap;
	}

	public void setSelectedBimap(ImageView mSelectedBimap) {
		this.mSelectedBimap = mSelectedBimap;
	}

	private int dynamicCounterForSync;

	public int getDynamicCounterForSync() {
		return dynamicCounterForSync;
	}

	public void setDynamicCounterForSync(int dcounter) {
		dynamicCounterForSync = dcounter;
	}

	/**
	 * Accumulates like addLevelXP; setDynamicCounterForSync resets the base value and this adds to
	 * it.
	 */
	public void addDynamicCounterForSync(int dcounter) {
		dynamicCounterForSync += dcounter;
	}

	/**
	 * The file-presence flags all start true, so each one reads as present until a caller sets it
	 * to false.
	 */
	private boolean userInfoFileExist = true;

	public boolean isUserInfoFileExist() {
		return userInfoFileExist;
	}

	public void setUserInfoFileExist(boolean isFileExist) {
		this.userInfoFileExist = isFileExist;
	}

	private float mBuildingX;

	public float getBuildingX() {
		return mBuildingX;
	}

	private boolean userBuildingsFileExist = true;

	public boolean isUserBuildingsFileExist() {
		return userBuildingsFileExist;
	}

	public void setUserBuildingsFileExist(boolean userBuildingsFileExist) {
		this.userBuildingsFileExist = userBuildingsFileExist;
	}

	private boolean expansionFileExist = true;

	public boolean isExpansionFileExist() {
		return expansionFileExist;
	}

	public void setExpansionFileExist(boolean expansionFileExist) {
		this.expansionFileExist = expansionFileExist;
	}

	private boolean collectionFileExist = true;

	public boolean isCollectionFileExist() {
		return collectionFileExist;
	}

	public void setCollectionFileExist(boolean collectionFileExist) {
		this.collectionFileExist = collectionFileExist;
	}

	private boolean inventoryFileExist = true;

	public boolean isInventoryFileExist() {
		return inventoryFileExist;
	}

	public void setInventoryFileExist(boolean inventoryFileExist) {
		this.inventoryFileExist = inventoryFileExist;
	}

	private boolean roadsFileExist = true;

	public boolean isRoadsFileExist() {
		return roadsFileExist;
	}

	public void setRoadsFileExist(boolean roadsFileExist) {
		this.roadsFileExist = roadsFileExist;
	}

	/**
	 * Both road maps are created eagerly, but their getters do not recreate them, so a null passed
	 * to setRoadsData or setFriendRoadsData is returned as null.
	 */
	private CLHashmap roadsData = new CLHashmap();
	private CLHashmap friendRoadsData = new CLHashmap();

	public CLHashmap getRoadsData() {
		return roadsData;
	}

	public void setRoadsData(CLHashmap roadsData) {
		this.roadsData = roadsData;
	}

	public void setBuildingX(float pBuildingX) {
		this.mBuildingX = pBuildingX;
	}

	private float mBuildingY;

	public float getBuildingY() {
		return mBuildingY;
	}

	public void setBuildingY(float pBuildingY) {
		this.mBuildingY = pBuildingY;
	}

	/**
	 * Synchronized so that two threads calling it before the instance exists cannot each create
	 * their own copy; every later call returns the stored object.
	 */
	public static synchronized GameConfig getInstance() {
		if (CityLifeConfigParams.mGameInstance == null) {
			CityLifeConfigParams.mGameInstance = new GameConfig();
		}
		return CityLifeConfigParams.mGameInstance;
	}

	public static Context getBaseActivityContext() {
		return mStartCityLifeContext;
	}

	public static void setBaseActivityContext(Context pContext) {
		GameConfig.mStartCityLifeContext = pContext;
	}

	public static Context getSplashScreenContext() {
		return mSplashScreenContext;
	}

	public static void setSplashScreenContext(Context pSplashScreenContext) {
		GameConfig.mSplashScreenContext = pSplashScreenContext;
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public void setUserInfo(UserInfo pUserInfo) {
		this.mUserInfo = pUserInfo;
	}

	public Font getFont() {
		return mFont;
	}

	public void setFont(Font pFont) {
		this.mFont = pFont;
	}

	public HashMap<String, Building> getBuildingHashMap() {
		if (mBuildingHashMap == null) {
			mBuildingHashMap = new HashMap<String, Building>();
		}
		return mBuildingHashMap;
	}

	public void setBuildingHashMap(HashMap<String, Building> pHashMap) {
		this.mBuildingHashMap = pHashMap;
	}

	public Engine getEngine() {
		return mEngine;
	}

	public void setEngine(Engine mEngine) {
		this.mEngine = mEngine;
	}

	public Scene getScene() {
		return mScene;
	}

	public void setScene(Scene pScene) {
		this.mScene = pScene;
	}

	public BoundCamera getBoundCamera() {
		return mBoundCamera;
	}

	public void setBoundCamera(BoundCamera pBoundCamera) {
		this.mBoundCamera = pBoundCamera;
	}

	public String[] getImage() {
		return mImage;
	}

	public void setImage(String[] pImage) {
		this.mImage = pImage;
	}

	public Cursor getByteArrItemCur() {
		return mByteArrItemCur;
	}

	public void setByteArrItemCur(Cursor pByteArrItemCur) {
		this.mByteArrItemCur = pByteArrItemCur;
	}

	public com.zenlenix.citylife.managers.DBManager getDBManager() {
		return mMyDBHelper;
	}

	public void setDBManager(
			com.zenlenix.citylife.managers.DBManager pMyDBHelper) {
		this.mMyDBHelper = pMyDBHelper;
	}

	public boolean isNext() {
		return mNext;
	}

	public void setNext(boolean next) {
		this.mNext = next;
	}

	public boolean isPrevious() {
		return mPrevious;
	}

	public void setPrevious(boolean previous) {
		this.mPrevious = previous;
	}

	public boolean isFirstTime() {
		return mFirstTime;
	}

	public void setFirstTime(boolean firstTime) {
		this.mFirstTime = firstTime;
	}

	public MapExpansion[] getMapExpansion() {
		return mMapExpansion;
	}

	/**
	 * The array must have been set with setMapExpansion first and the index must be within its
	 * length, otherwise Java throws NullPointerException or ArrayIndexOutOfBoundsException.
	 */
	public MapExpansion getMapExpansion(int index) {
		return mMapExpansion[index];
	}

	public void setMapExpansion(MapExpansion[] mapExpansion) {
		this.mMapExpansion = mapExpansion;
	}

	/**
	 * Replaces one slot of the existing array in place, with the same preconditions as the indexed
	 * getter; it never grows the array.
	 */
	public void setMapExpansion(int index, MapExpansion mapExpansion) {
		this.mMapExpansion[index] = mapExpansion;
	}

	public Train getTrainStats() {
		return mTrainStats;
	}

	/**
	 * Marks the train as sent on every call, including a call with null, so trainSent only goes
	 * back to false through setTrainSent(false).
	 */
	public void setTrainStats(Train trainStats) {
		this.mTrainStats = trainStats;
		setTrainSent(true);
	}

	public boolean isTrainSent() {
		return trainSent;
	}

	public void setTrainSent(boolean trainSent) {
		this.trainSent = trainSent;
	}

	private HashMap<Integer, MapExpansionInfo> playableRectangles = new HashMap<Integer, MapExpansionInfo>();

	public HashMap<Integer, MapExpansionInfo> getPlayableRectangles() {
		return playableRectangles;
	}

	public void setPlayableRectangles(
			HashMap<Integer, MapExpansionInfo> playableRectangles) {
		this.playableRectangles = playableRectangles;
	}

	private MenuScene mDoConfirmationScene;

	public MenuScene getDoConfirmationScene() {
		return mDoConfirmationScene;
	}

	public void setDoConfirmationScene(MenuScene doConfirmationScene) {
		this.mDoConfirmationScene = doConfirmationScene;
	}

	/**
	 * Needs both setScene and setBoundCamera to have run first; it removes whatever child scene is
	 * shown, such as a confirmation menu, and makes the camera HUD visible again.
	 */
	public void clearChildScene() {
		mScene.clearChildScene();
		mBoundCamera.getHUD().setVisible(true);
	}

	private Building mBuildingToBeMoved;

	public Building getBuildingToBeMoved() {
		return mBuildingToBeMoved;
	}

	/**
	 * Copies the building's current position into mBuildingX and mBuildingY at the moment it is
	 * chosen, so the starting coordinates stay available while it is being moved; passing null
	 * clears the building but keeps the previous coordinates.
	 */
	public void setBuildingToBeMoved(Building pBuildingToBeMoved) {
		this.mBuildingToBeMoved = pBuildingToBeMoved;
		if (mBuildingToBeMoved != null) {
			mBuildingX = pBuildingToBeMoved.getX();
			mBuildingY = pBuildingToBeMoved.getY();
		}
	}

	public boolean isPlaceable() {
		return isPlaceable;
	}

	public void setPlaceable(boolean isPlaceable) {
		this.isPlaceable = isPlaceable;
	}

	public boolean isBuildingTappedToMove() {
		return isBuildingTappedToMove;
	}

	public void setBuildingTappedToMove(boolean isBuildingTappedToMove) {
		this.isBuildingTappedToMove = isBuildingTappedToMove;
	}

	private Menu mMenu;

	/**
	 * @return the mMenu
	 */
	public Menu getMenu() {
		return mMenu;
	}

	/**
	 * @param pMenu
	 *            the mMenu to set
	 */
	public void setMenu(Menu pMenu) {
		mMenu = pMenu;
	}

	private Rectangle mBuildingVsRect;

	public Rectangle getBuildingVsRect() {
		return mBuildingVsRect;
	}

	public void setBuildingVsRect(Rectangle pBuildingInZone) {
		this.mBuildingVsRect = pBuildingInZone;
	}

	private HashMap<String, TextureRegion> mRoadTextureRegions = new HashMap<String, TextureRegion>();

	/**
	 * @return the mRoadTextureRegions
	 */
	public HashMap<String, TextureRegion> getRoadTextureRegions() {
		return mRoadTextureRegions;
	}

	/**
	 * @return the road texture region stored under the given key
	 */
	public TextureRegion getRoadTextureRegions(String index) {
		// Returns null when no region is stored under the key, as HashMap.get does for a missing
		// key.
		return mRoadTextureRegions.get(index);
	}

	/**
	 * @param pRoadTextureRegions
	 *            the mRoadTextureRegions to set
	 */
	public void setRoadTextureRegions(
			HashMap<String, TextureRegion> pRoadTextureRegions) {
		mRoadTextureRegions = pRoadTextureRegions;
	}

	private HashMap<String, Bitmap> mBuildingImages;

	public HashMap<String, Bitmap> getBuildingImages() {
		// Created lazily like the other map getters, so the first call always returns a usable,
		// initially empty map.
		if (mBuildingImages == null) {
			mBuildingImages = new HashMap<String, Bitmap>();
		}
		return mBuildingImages;
	}


	public void setBuildingImages(HashMap<String, Bitmap> pBuildingImages) {
		this.mBuildingImages = pBuildingImages;
	}

	/**
	 * Public and created with the instance, so callers add textures to it directly and no accessor
	 * guards it.
	 */
	public ArrayList<Texture> mTexture = new ArrayList<Texture>();

	private boolean isNewBuildingPlaced;

	public boolean isNewBuildingPlaced() {
		return isNewBuildingPlaced;
	}

	public void setNewBuildingPlaced(boolean isNewBuildingPlaced) {
		this.isNewBuildingPlaced = isNewBuildingPlaced;
	}

	private BuildingInfo mBuildingInfo;

	public BuildingInfo getBuildingInfo() {
		return mBuildingInfo;
	}

	public void setBuildingInfo(BuildingInfo pBuildingInfo) {
		this.mBuildingInfo = pBuildingInfo;
	}

	/**
	 * Public list shared by all callers of the instance, separate from the keyed map in
	 * mBuildingInfoMap.
	 */
	public ArrayList<BuildingInfo> list = new ArrayList<BuildingInfo>();

	private HashMap<String, BuildingInfo> mBuildingInfoMap;

	public HashMap<String, BuildingInfo> getBuildingInfoMap() {
		if (mBuildingInfoMap == null) {
			mBuildingInfoMap = new HashMap<String, BuildingInfo>();
		}
		return mBuildingInfoMap;
	}

	public void setBuildingInfoMap(HashMap<String, BuildingInfo> mBuildingInfoMap) {
		this.mBuildingInfoMap = mBuildingInfoMap;
	}

	public ArrayList<MapExpansion> mapExpansionList = new ArrayList<MapExpansion>();

	private HashMap<String, TextureRegion> mTextureRegion ;

	public HashMap<String, TextureRegion> getTextureRegionMap() {
		// Same lazy creation as getBuildingImages: a null field, whether never set or set to null,
		// is replaced by an empty map on the next call.
		if( mTextureRegion == null )
			mTextureRegion = new HashMap<String, TextureRegion>();
		return mTextureRegion;
	}

	public void setTextureRegionMap(HashMap<String, TextureRegion> mTextureRegion) {
		this.mTextureRegion = mTextureRegion;
	}

	private CLRemovableItemsList removableItems;

	public CLRemovableItemsList getRemovableItems() {
		// Created lazily so callers always get a non-null removable-items list.
		if( removableItems == null ){
			removableItems = new CLRemovableItemsList();
		}
		return removableItems;
	}

	public void setRemovableItems(CLRemovableItemsList removableItems) {
		this.removableItems = removableItems;
	}

	/**
	 * Fractions are dropped by the int cast, and hours are not limited to two digits; for example
	 * 3725.9 becomes 3725, which gives 1 hour, 2 minutes and 5 seconds, so "01:02:05", and 360000
	 * gives "100:00:00".
	 */
	public static String getDateFormat(float secs) {
		int seconds = (int) secs;
		int SECONDS_PER_HOUR = 60 * 60;

		int SECONDS_PER_MINUTE = 60;

		// Whole hours first; the remainder after taking them out is split into minutes and seconds
		// below.
		int hours = seconds / SECONDS_PER_HOUR;

		// Seconds left over inside the current hour; for 3725 this is 125.
		int mod_hours = seconds % SECONDS_PER_HOUR;

		// For 125 leftover seconds this gives 2 minutes, and the remainder of 5 becomes the
		// seconds part.
		int minutes = mod_hours / SECONDS_PER_MINUTE;

		int mod_minutes = mod_hours % SECONDS_PER_MINUTE;

		seconds = mod_minutes;


		// Each part gets a leading zero only when it is below 10, so single digits come out as two
		// characters and larger values are printed unchanged.
		return  ((hours < 10) ? "0" + hours : hours + "") + ":" + ((minutes < 10) ? "0" + minutes : minutes + "") + ":"
				+ ((seconds < 10) ? "0" + seconds : seconds + "");
	}

	private boolean cityLifeTutorial = false;
	private boolean isDialogOpened = false;
	/**
	 * Only records the flag; it starts nothing itself, and other code reads it through
	 * isStartCityLifeTutorial.
	 */
	public void startCityLifeTutorial(boolean status ){
		cityLifeTutorial = status;
	}
	public boolean isStartCityLifeTutorial(){
		return cityLifeTutorial;
	}

	/**
	 * Static like the field, so the value is shared no matter which instance accessor is used.
	 */
	public static void setTutorialUpdateStatus(int tutorialUpdateStatus) {
		GameConfig.tutorialUpdateStatus = tutorialUpdateStatus;
	}
	public static int getTutorialUpdateStatus() {
		return tutorialUpdateStatus;
	}
	public void setDialogOpened(boolean isDialogOpened) {
		this.isDialogOpened = isDialogOpened;
	}
	public boolean isDialogOpened() {
		return isDialogOpened;
	}

	public static void setListNeighborBO(ArrayList<NeighborBO> listNeighborBO) {
		GameConfig.listNeighborBO = listNeighborBO;
	}
	public static ArrayList<NeighborBO> getListNeighborBO() {
		return GameConfig.listNeighborBO;
	}
	private FriendMenu mFriendMenu;
	/**
	 * Friend data is kept apart from the player's own mUserInfo, so viewing a friend's city does
	 * not overwrite the player's data.
	 */
	public void setFriendInfo(UserInfo mFriendInfo) {
		this.mFriendInfo = mFriendInfo;
	}
	public UserInfo getFriendInfo() {
		return mFriendInfo;
	}

	public void setFriendMenu(FriendMenu mFriendMenu) {
		this.mFriendMenu = mFriendMenu;
	}
	public FriendMenu getFriendMenu() {
		return mFriendMenu;
	}
	/**
	 * Mirrors setRoadsData for the friend's city; the player's roadsData is left as it is.
	 */
	public void setFriendRoadsData(CLHashmap friendRoadsData) {
		this.friendRoadsData = friendRoadsData;
	}
	public CLHashmap getFriendRoadsData() {
		return friendRoadsData;
	}

	private CLHashmap friendSpecificBuildings;
	public void setFriendSpecificBuildings(CLHashmap friendSpecificBuildings) {
		this.friendSpecificBuildings = friendSpecificBuildings;
	}
	public CLHashmap getFriendSpecificBuildings() {
		// Created lazily like getUserSpecificBuildings, so it never returns null.
		if( friendSpecificBuildings == null )friendSpecificBuildings = new CLHashmap();
		return friendSpecificBuildings;
	}
	/**
	 * Tells other code whether the friend-specific fields in this class are the ones currently
	 * shown.
	 */
	public void setFriendView(boolean friendView) {
		this.friendView = friendView;
	}
	public boolean isFriendView() {
		return friendView;
	}
	private HashMap<String, Building> mFriendBuildingHashMap;
	public void setFriendBuildingHashMap(HashMap<String, Building> mFriendBuildingHashMap) {
		this.mFriendBuildingHashMap = mFriendBuildingHashMap;
	}
	public HashMap<String, Building> getFriendBuildingHashMap() {
		// Lazily created like getBuildingHashMap, keeping the friend's buildings in a separate map
		// from the player's.
		if( mFriendBuildingHashMap == null )mFriendBuildingHashMap = new HashMap<String, Building>();
		return mFriendBuildingHashMap;
	}

	/**
	 * Stays null until setBreakingNews is called; the getter does not create a default.
	 */
	private  BreakingNews breakingNews;
	public void setBreakingNews(BreakingNews breakingNews) {
		this.breakingNews = breakingNews;
	}
	public BreakingNews getBreakingNews() {
		return breakingNews;
	}


}
