/*
 * Runs the city-building game screen on the AndEngine base activity, from engine setup to
 * teardown. onLoadEngine sizes a zoomable camera to the display, onLoadResources loads keys,
 * textures, fonts, music and saved user files, and onLoadScene builds either the player's own city
 * or a read-only friend city from the tile map, expansion overlays, roads and buildings. Most
 * state lives in the GameConfig singleton and the manager singletons, which other screens read and
 * change. Lifecycle hooks pause and resume music, replay energy and building timers for the time
 * spent paused, and sync user data to the server on pause or on the back key. The server sync on
 * the back key ends by finishing the activity, and onDestroy ends by killing the process.
 */
package com.zenlenix.citylife;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLU;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;

import com.zenlenix.citylife.exception.CLException;
import com.zenlenix.citylife.managers.BillingManager;
import com.zenlenix.citylife.managers.BuildManager;
import com.zenlenix.citylife.managers.CollectionManager;
import com.zenlenix.citylife.managers.ConnectionManager;
import com.zenlenix.citylife.managers.DBManager;
import com.zenlenix.citylife.managers.DataStorageManager;
import com.zenlenix.citylife.managers.InventoryManager;
import com.zenlenix.citylife.managers.MapManager;
import com.zenlenix.citylife.managers.StatsManager;
import com.zenlenix.citylife.managers.SyncServerManager;
import com.zenlenix.citylife.managers.TapManager;
import com.zenlenix.citylife.managers.TextureManager;
import com.zenlenix.citylife.objects.BuildingInfo;
import com.zenlenix.citylife.objects.Business;
import com.zenlenix.citylife.objects.CommunityBuildings;
import com.zenlenix.citylife.objects.Crops;
import com.zenlenix.citylife.objects.Decorations;
import com.zenlenix.citylife.objects.ExpansionInfo;
import com.zenlenix.citylife.objects.House;
import com.zenlenix.citylife.objects.MapExpansion;
import com.zenlenix.citylife.objects.MapExpansionInfo;
import com.zenlenix.citylife.objects.RoadInfo;
import com.zenlenix.citylife.objects.ServerResponse;
import com.zenlenix.citylife.objects.StorageBuilding;
import com.zenlenix.citylife.objects.Train;
import com.zenlenix.citylife.objects.UserBuildingInfo;
import com.zenlenix.citylife.tapjoy.TJFAppNotifier;
import com.zenlenix.citylife.tapjoy.TapjoyLog;
import com.zenlenix.citylife.utils.BreakingNewsDialog;
import com.zenlenix.citylife.utils.CLConfirmationDialog;
import com.zenlenix.citylife.utils.CLDialog;
import com.zenlenix.citylife.utils.CLHashmap;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.CityLifeConstants;
import com.zenlenix.citylife.utils.DataReaderWriter;
import com.zenlenix.citylife.utils.ExpansionAnalyzer;
import com.zenlenix.citylife.utils.ExpansionDAO;
import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.citylife.utils.Methods;
import com.zenlenix.citylife.utils.XMLResponseParser;
import com.zenlenix.engine.refurbishedobjects.MapClick;
import com.zenlenix.engine.refurbishedobjects.MapScroller;
import com.zenlenix.engine.refurbishedobjects.PinchZoomDetector;
import com.zenlenix.engine.refurbishedobjects.RefurbishedTMXLayer;
import com.zenlenix.engine.refurbishedobjects.RefurbishedTMXLoader;
import com.zenlenix.engine.refurbishedobjects.RefurbishedTMXTile;
import com.zenlenix.engine.refurbishedobjects.TouchDistributor;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTiledMap;
import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchException;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.util.GLHelper;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.MathUtils;

public class StartCityLife extends BaseGameActivity implements
		MenuScene.IOnMenuItemClickListener {
	/**
	 * Horizontal bounce offset for the tutorial arrow; onManagedUpdate moves it between 0 and
	 * ARROW_COUNTER_RANGE in steps of ARROW_COUNTER_INTERVAL.
	 */
	private int arrowCounter = 0;
	/**
	 * Largest value arrowCounter reaches before the bounce turns back.
	 */
	private int ARROW_COUNTER_RANGE = 5;

	/**
	 * Step added to or taken from arrowCounter on each frame while the tutorial arrow is visible.
	 */
	private int ARROW_COUNTER_INTERVAL = 1;
	/**
	 * Direction of the arrow bounce: false while arrowCounter climbs and the arrow moves right,
	 * true while it falls and the arrow moves left.
	 */
	private boolean isReverseArrowCounter;
	/**
	 * Set through setUserPausedBGMusic; while true, onResume leaves the background music stopped.
	 */
	private boolean isUserPausedBGMusic = false;
	/**
	 * Scene currently shown by the engine; onLoadScene and getFriendScene both replace it, so it
	 * points at the friend city while one is shown.
	 */
	private Scene scene;
	/**
	 * Looping background track created in onLoadResources and played or paused by the lifecycle
	 * methods.
	 */
	private Music mBackgrondMusic;
	/** Camera */
	private ZoomCamera mBoundChaseCamera;

	/**
	 * Most recent alert dialog; it is dropped before each new alert and on resume, and the OK
	 * button reads it to dismiss itself.
	 */
	private CLDialog clDialog;

	/** Status */
	public static ProgressDialog progressDialog = null;
	/**
	 * When true, onPause and onResume skip pausing and restarting the music; onResume resets it to
	 * false.
	 */
	private boolean isSoundPlayed;

	/** HUD texts */
	Text dailyGiftText;
	/**
	 * HUD text fields declared here; none of them is read or written in this class.
	 */
	ChangeableText energyText;
	ChangeableText goodsText;
	ChangeableText levelText;
	TimerHandler houseInfoTimer;

	/** Map data */
	private RefurbishedTMXLayer mLayer;
	/**
	 * Tiled map field; the map actually used is held by MapManager through setTiledMap.
	 */
	TMXTiledMap mTMXTiledMap;

	/** Expansion data */
	ExpansionInfo expansionInfoObj;
	/**
	 * One-based expansion number of the last tapped locked area; map expansion slots are
	 * zero-based, so tapping expansion 15 reads slot 14, and buyExpansion later unlocks that same
	 * slot.
	 */
	private int tappedExpansionIdx;

	/** Tutorial build area lines */
	Line line1;
	/**
	 * Lines line1 to line4 outline the tutorial build square added by instructToplaceHouseOnMap
	 * and removed by removeBuildArea.
	 */
	Line line2;
	Line line3;
	Line line4;

	/** Tutorial */
	private MenuScene mTutorialScene;
	/**
	 * Tutorial widgets: the dialog, heading, text and arrow are built in onLoadScene, the rest in
	 * displayWelcome, and skipTutorial hides them all.
	 */
	private ChangeableText tutorailTxt;
	private Sprite tutorialArrow;
	private Sprite tutorialCharacter;
	private Sprite tutorialDialog;
	private ChangeableText tutorialHeadingTxt;
	private SpriteMenuItem tutorialOk;
	private Sprite tutorialSamantha;
	private SpriteMenuItem tutorialSkip;
	private SpriteMenuItem tutorial_Dialog;

	/**
	 * Private preferences of this activity, used only to record that the tutorial was completed.
	 */
	private SharedPreferences mSharedPreferences;

	/** Dialog handler */
	private final Handler dialogHandler = new Handler();
	/**
	 * Second handler on the activity's thread, used for the level-up dialog and the wait dialog so
	 * they queue apart from alerts posted on dialogHandler.
	 */
	private final Handler alternateDialogHandler = new Handler();
	/**
	 * Created on demand by showWaitDialog and set back to null by hideWaitDialog, so a non-null
	 * value means a wait dialog has been created and not yet hidden.
	 */
	private ProgressDialog mWaitDialog = null;

	/** Objects of Managers */
	MapManager mMapManager = MapManager.getInstance();
	/**
	 * Manager references are fetched once when the activity object is built; each getInstance
	 * returns a shared instance that other screens also use.
	 */
	BuildManager mBuildManager = BuildManager.getInstance();
	TextureManager mTextureManager = TextureManager.getInstance();
	CollectionManager mCollectionManager = CollectionManager.getInstance();
	InventoryManager mInventoryManager = InventoryManager.getInstance();
	GameConfig mGameConfig = GameConfig.getInstance();
	StatsManager mStatsManager = StatsManager.getInstance();
	TapManager mTapManager = TapManager.getInstance();

	/** Test variable */
	private int testBuildingCounter = 0;

	/** Menus */
	private MenuScene mLevelDialogScene;

	/** Buy Expansion Screen */
	private MenuScene mExpansionMenuScene;

	/** Train Menu Button */
	private MenuScene mTrainMenuScene;
	/**
	 * Train menu items; initializeTrainMenu builds them and customizeSettings positions them
	 * before they are added to mTrainMenuScene.
	 */
	private SpriteMenuItem pTrainMenuBG;
	private SpriteMenuItem pTrainMenuBGModuleBottomLeft;
	private SpriteMenuItem pTrainMenuBGModuleBottomRight;
	private SpriteMenuItem pTrainMenuBGModuleUpLeft;
	private SpriteMenuItem pTrainMenuBGModuleUpRight;
	private SpriteMenuItem pTrainMenuCrossBtn;
	private SpriteMenuItem pTrainMenuSendTrainBtnUpLeft;
	private SpriteMenuItem pTrainMenuSendTrainBtnUpRight;
	private SpriteMenuItem pTrainMenuSendTrainBtnBottomLeft;
	private SpriteMenuItem pTrainMenuSendTrainBtnBottomRight;
	private SpriteMenuItem pTrainMenuDimArrowLeft;
	private SpriteMenuItem pTrainMenuDimArrowRight;
	private SpriteMenuItem pTrainMenuBrightArrowLeft;
	private SpriteMenuItem pTrainMenuBrightArrowRight;

	// Zoom state
	private float pLastZoomFactor = 0;

	// Server sync
	private SyncServerManager mSyncServerManager = SyncServerManager
			.getInstance();
	/**
	 * HUD visibility toggled by the menu key in onKeyDown; it starts true because the menu is
	 * shown when the scene loads.
	 */
	private boolean mMenuVisible = true;
	/**
	 * Zoom value last computed by a pinch gesture, kept only if it falls between 0.5 and 2.0.
	 */
	private float zFactor = 0;

	// Billing Manager
	private BillingManager mBillingManager = null;

	// Map Loader data
	private RefurbishedTMXLoader mLoader = null;

	// Server Response
	private String response = null;

	// DataBase Manager
	DBManager mDatabaseManager;

	// Friends Data
	private boolean isFriendVisited = false;

	/**
	 * Runs before the engine callbacks: it records this activity as the shared context, shows the
	 * loading dialog that onLoadComplete later dismisses, then hands off to the base activity's
	 * onCreate.
	 */
	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		GameConfig.setBaseActivityContext(this);
		if (mGameConfig.getBuildingImages().size() == 0) {
			// An empty building image list ends the process at once; onResume and onStop repeat
			// this check.
			System.exit(1);
		}
		// Stored in the static progressDialog field so the timer posted in onLoadComplete can
		// dismiss it after the scene is ready.
		progressDialog = ProgressDialog.show(StartCityLife.this,
				"Loading Please wait", "Loading...", true);
		super.onCreate(pSavedInstanceState);
		mSharedPreferences = getPreferences(MODE_PRIVATE);
		// Registers the billing observer here; onDestroy unregisters it before resources are
		// freed.
		mBillingManager = BillingManager.getInstence();
		mBillingManager.registerBillingObserver();
		try {
			// Posted to the activity's handler so the featured-app notifier starts after onCreate
			// returns; it is not started while the tutorial is running.
			dialogHandler.post(new Runnable() {
				public void run() {
					if (!mGameConfig.isStartCityLifeTutorial()) {
						startTapjoyFeaturedApp();
					}
				}
			});
		} catch (Exception e) {
			showExceptionStatus(new CLException(e.getMessage(), e, 2011));
		}
	}

	/**
	 * Builds the engine: reads the display size into the static config, creates the camera and
	 * returns a landscape, full-screen engine that keeps the display's aspect ratio.
	 */
	@Override
	public Engine onLoadEngine() {
		try {
			Display d = getWindowManager().getDefaultDisplay();
			CityLifeConfigParams.CAMERA_WIDTH = d.getWidth();
			CityLifeConfigParams.CAMERA_HEIGHT = d.getHeight();
			// Widths under 800 pixels switch on the low-resolution mode; for example a
			// 480-pixel-wide display sets it, and later the HUD is repositioned and the in-game
			// tutorial is replaced by a prompt.
			if (d.getWidth() < 800) {
				CityLifeConfigParams.LOW_SCREEN_RESOLUTION = true;
			}
			// The camera starts at x 960, y 960 with the display's own width and height, so one
			// map pixel matches one screen pixel at zoom 1.
			mBoundChaseCamera = new ZoomCamera(960, 960,
					CityLifeConfigParams.CAMERA_WIDTH,
					CityLifeConfigParams.CAMERA_HEIGHT) {
				@Override
				public void onApplyMatrix(final GL10 pGL) {
					// Projection is rebuilt each frame from the camera bounds cast to whole
					// pixels; passing maxY as bottom and minY as top makes y grow downward on
					// screen.
					GLHelper.setProjectionIdentityMatrix(pGL);
					GLU.gluOrtho2D(pGL, (int) this.getMinX(),
							(int) this.getMaxX(), (int) this.getMaxY(),
							(int) this.getMinY());
				}
			};
			// Shared through GameConfig so managers and loadBuilding can read the camera centre
			// and size.
			mGameConfig.setBoundCamera(mBoundChaseCamera);
		} catch (Exception e) {
			showExceptionStatus(new CLException(e.getMessage(), e, 2011));
		}
		EngineOptions options = new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(
						CityLifeConfigParams.getCameraWidth(),
						CityLifeConfigParams.getCameraHeight()),
				mBoundChaseCamera);

		// Music support must be requested in the options, or the music manager used in
		// onLoadResources would not be available.
		options.setNeedsMusic(true);
		// Turns off vertex buffer objects so the engine draws from plain vertex arrays.
		options.getRenderOptions().disableExtensionVertexBufferObjects();
		return new Engine(options);
	}

	/**
	 * Loads everything the scene needs before onLoadScene: encryption key, device id, version
	 * code, textures for the train menu and roads, saved user files, music, fonts and the shared
	 * HUD textures.
	 */
	@Override
	public void onLoadResources() {
		try {

			// The key is generated once and kept in a static field, so a second launch within the
			// same process reuses it.
			if (CityLifeConfigParams.KEY == null) {
				CityLifeConfigParams.KEY = generateSecretKEY();
			}
			// generate device identifier key for this user
			if (CityLifeConfigParams.DEVICE_IDENTIFIER == null
					|| CityLifeConfigParams.DEVICE_IDENTIFIER.equals("")) {
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				CityLifeConfigParams.DEVICE_IDENTIFIER = telephonyManager.getDeviceId();
			}
			if (CityLifeConfigParams.VERSION_CODE == null
					|| CityLifeConfigParams.VERSION_CODE.equals("")) {
				CityLifeConfigParams.VERSION_CODE = ""
						+ this.getPackageManager().getPackageInfo(
								getPackageName(), 0).versionCode;
			}
			mGameConfig.setEngine(mEngine);
			// Clearing the region map forces building textures to be loaded again by loadTextures
			// for this scene.
			mGameConfig.getTextureRegionMap().clear();
			mMapManager.getMap().setOnceForTutorila(true);
			mTextureManager.initializeTextureAndTextureRegions(this);
			// Both texture helpers create their own textures, which are loaded with the others in
			// the single loadTextures call below.
			initializeTrainMenu();
			initializeDoConfirmationMenu();
			initializeRoadTextures();
			// User buildings must be read before getUserStorageCapacity runs, because the capacity
			// is summed over this map.
			mGameConfig.setUserSpecificBuildings(DataReaderWriter
					.readUserBuildingsInfoFromFile(this));
			mGameConfig.setUserInfo(DataReaderWriter
					.readUserInfoFromFile(this));
			// Maximum goods are derived from storage buildings, for example 300 plus two storage
			// buildings of 100 each gives 500.
			mGameConfig.getUserInfo().setMaxGoods(getUserStorageCapacity());
			mGameConfig
					.setRoadsData(DataReaderWriter.readUserRoadsFromFile(this));
			mGameConfig.getUserInfo().getMaxLevel();
			setBackgrondMusic(MusicFactory.createMusicFromAsset(GameConfig
					.getInstance().getEngine().getMusicManager(), this,
					"mfx/app_background.mp3"));
			// Looping is set here once; onResume and onPause only play and pause the same track.
			getBackgrondMusic().setLooping(true);
			mEngine.getFontManager().loadFonts(mGameConfig.getFont(),
					mTextureManager.getStrokeFont(),
					mTextureManager.getTextFont(),
					mTextureManager.getHeadingFont());
			// All shared HUD, font, road, dialog, train, panel and tutorial textures are sent to
			// the engine's texture manager in one call.
			mEngine.getTextureManager().loadTextures(
					mTextureManager.getHUDTexture(),
					// -------------------------- UI
					// ---------------------------//
					mTextureManager.getFontTexture(),
					mTextureManager.getStrokeFontTexture(),
					mTextureManager.getHeadingFontTexture(),
					mTextureManager.getTextFontTexture(),
					// -------------------------- RoadTexture
					// ---------------------------//
					mTextureManager.getRoadTexture(),
					// -------------------------- Message Confirmation Dialog
					// ---------------------------//
					mTextureManager.getConfirmationTexture(),
					// -------------------------- Level Up Message Dialog
					// ---------------------------//
					mTextureManager.getLevelUpTexture(),
					// -------------------------- Train Scene BG Texture
					// ---------------------------//
					mTextureManager.getTrainMenuSceneTexture(),
					// -------------------------- Text Panel
					// ---------------------------//
					mTextureManager.getExpansionPanelTexture(),
					mTextureManager.getBuildingDetailTexture(),
					mTextureManager.getTutorialTexture());
		} catch (CLException e) {
			// Known game errors keep their code so showExceptionStatus picks the matching message;
			// any other error is shown as an internal error, code 2011.
			showExceptionStatus(e);
		} catch (Exception e) {
			showExceptionStatus(new CLException(e.getMessage(), e, 2011));
		}
	}

	private void getFriendScene() throws CLException, Exception {
		// Builds the read-only scene of a friend's city.
		isFriendVisited = true;
		GameConfig.setBaseActivityContext(this);
		// Tool 0 resets any selected map tool, so a tap in the friend view cannot start a road or
		// other tool action.
		mTapManager.setTool(0);
		scene = new Scene(CityLifeConfigParams.LAYER_COUNT);
		try {
			mLoader = new RefurbishedTMXLoader(this, mEngine.getTextureManager(),
					TextureOptions.DEFAULT);
			// Garbage collection is requested before the tile map is loaded to free memory from
			// the previous scene.
			System.gc();
			mMapManager.setTiledMap(mLoader.loadFromAsset(this,
					"tmx/mc.tmx"));
		} catch (TMXLoadException tmxle) {
			Debug.e(tmxle);
		}
		mGameConfig.setScene(scene);
		mGameConfig.setStartCityLifeObj(this);
		mMapManager.setMapTileIds();
		mLayer = mMapManager.getMap().getRefurbishedTMXLayer();
		scene.getLayer(CityLifeConfigParams.TILE_LAYER).addEntity(mLayer);
		// Expansion overlays must be drawn before their ids are assigned, because
		// assignExpansionRectangleIds walks the list drawExpansionRectangles fills.
		this.drawExpansionRectangles();
		this.assignExpansionRectangleIds();
		// Expansion 1 is always recorded as playable with no stored info.
		mGameConfig.getPlayableRectangles().put(1, null);
		// Overlays are removed for the friend's bought expansions, so the friend's open land is
		// shown.
		removeBoughtExpansions(mGameConfig.getFriendInfo().getExpansionIds());
		// - Bound the camera to the map
		this.mBoundChaseCamera.setBounds(0, mLayer.getWidth(), 0,
				mLayer.getHeight());
		this.mBoundChaseCamera.setBoundsEnabled(true);
		// The friend menu HUD is placed from the camera height and centre plus multiples of the
		// menu background region size.
		mGameConfig.setFriendMenu(new FriendMenu(this.mBoundChaseCamera
				.getHeight()
				+ mTextureManager.getMenuBGRegion().getWidth() * 2.5f,
				this.mBoundChaseCamera.getCenterY()
				+ mTextureManager.getMenuBGRegion().getHeight(), this));

		this.mBoundChaseCamera.setHUD(mGameConfig.getFriendMenu());
		mGameConfig.getFriendMenu().setAllUI();
		// A small 15 by 15 helper rectangle is stored in GameConfig and taken off the building
		// layer so it is not drawn.
		mGameConfig.setBuildingVsRect(new Rectangle(0, 0, 15, 15));
		Methods.EntityHandler.removeEntityFromScene(CityLifeConfigParams.BUILDING_LAYER,
				mGameConfig.getBuildingVsRect());
		TouchDistributor touchDistributor = new TouchDistributor();
		// Taps do nothing here; the map click object is still needed so scrolling and pinching can
		// cancel a pending tap.
		final MapClick mc = new MapClick(new MapClick.IMapTapListener() {
			@Override
			public void onTap(final MapClick pMapClick,
					final TouchEvent pTouchEvent) {
				// Do Nothing As It Is Friend View.
			}
		});

		touchDistributor.addTouchListener(mc);
		final MapScroller scroller = new MapScroller(this.mBoundChaseCamera,
				new MapScroller.IMapScrollListener() {
			@Override
			public void onScrollStarted(
					final MapScroller pMapScroller,
					final TouchEvent pTouchEvent) {
				mc.cancelTap();
			}
		});
		// Scroll speed 9 on both axes, the same value the player's own city uses.
		scroller.setSpeedX(9);
		scroller.setSpeedY(9);
		touchDistributor.addTouchListener(scroller);

		try {
			// Zoom is the factor saved when the pinch began times the pinch factor; for example
			// 1.5 times 1.5 gives 2.25, which is outside 0.5 to 2.0, so the camera keeps its last
			// zoom.
			PinchZoomDetector mPinchZoomDetector = new PinchZoomDetector(
					new PinchZoomDetector.IPinchZoomDetectorListener() {
						@Override
						public void onPinchZoomStarted(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pSceneTouchEvent) {
							scroller.cancelCurScrolling();
							mc.cancelTap();
							pLastZoomFactor = mBoundChaseCamera.getZoomFactor();
						}
						@Override
						public void onPinchZoomFinished(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pTouchEvent, final float pZoomFactor) {
							zFactor = pLastZoomFactor * pZoomFactor;
							if (!(zFactor < 0.5f) && !(zFactor > 2.0f)) {
								mBoundChaseCamera.setZoomFactor(zFactor);
							}
						}
						@Override
						public void onPinchZoom(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pTouchEvent, final float pZoomFactor) {
							zFactor = pLastZoomFactor * pZoomFactor;
							if (!(zFactor < 0.5f) && !(zFactor > 2.0f)) {
								mBoundChaseCamera.setZoomFactor(zFactor);
							}
						}
					});
			touchDistributor.addTouchListener(mPinchZoomDetector);
		} catch (MultiTouchException e) {
		}
		// Registered as an update handler so the scroller runs on each engine frame as well as
		// receiving touches.
		mEngine.registerUpdateHandler(scroller);
		touchDistributor.addTouchListener(scroller);
		scene.setOnSceneTouchListener(touchDistributor);

		// ------------------------------------------- Load Town --------------------------------------- //
		loadFriendViewTextures();
		/* Load all roads present in the town from memory including initial Road */
		for (Object data : mGameConfig.getFriendRoadsData().values()) {
			RoadInfo roadObject = (RoadInfo) data;
			if (roadObject != null) {
				try {
					// A road that fails to load is skipped so the rest of the friend city still
					// appears.
					loadFriendViewRoad(roadObject);
				} catch (Exception e) {
				}
			}
		}
		// -------------------------------------------- Load Buildings ---------------------------------------- //
		/*
		 * Load all buildings from the memory (If only Initial Buildings then loading and placing them)
		 */
		for (Object data : mGameConfig.getFriendSpecificBuildings().values()) {
			UserBuildingInfo mUserBuildingInfo = (UserBuildingInfo) data;

			if (mUserBuildingInfo != null) {
				BuildingInfo buildingInfo = mGameConfig.getBuildingInfoMap().get(mUserBuildingInfo.getBuildingId());
				// Building id 400 is skipped here; placeNewBuildingOnMap treats that id as the
				// road tool rather than a sprite.
				if (!buildingInfo.getBuildingId().equalsIgnoreCase("400")) {
					try {
						loadFriendViewSprite(mUserBuildingInfo, buildingInfo);
					} catch (Exception e) {
					}
				}
			}// End of if (mUserBuildingInfo != null)
		}// End of Loop (Create Pre Build Buildings)

		// Sorting the building layer applies the z index so sprites lower on the map draw over
		// those above them.
		Methods.EntityHandler.sortEntitiesInScene(CityLifeConfigParams.BUILDING_LAYER);
		if (!mGameConfig.isStartCityLifeTutorial()) {
			mMapManager.getMap().setOnceForTutorila(true);
		}
		// The friend scene becomes the engine's scene; onLoadScene then returns this same scene.
		mGameConfig.getEngine().setScene(scene);


	}

	/**
	 * Builds the player's own city, or hands over to getFriendScene when GameConfig is in friend
	 * view; showFriendCity calls it again after a visit request succeeds.
	 */
	@Override
	public Scene onLoadScene() {
		try {
			if (!mGameConfig.isFriendView()) {
				GameConfig.setBaseActivityContext(this);
				mTapManager.setTool(0);
				// Stats are copied from saved user info only on the first build; after a friend
				// visit the stats manager keeps its live values.
				if (!isFriendVisited) {
					mStatsManager.setUserStats(mGameConfig.getUserInfo());
				}
				this.scene = new Scene(CityLifeConfigParams.LAYER_COUNT);
				try {
					mLoader = new RefurbishedTMXLoader(this, mEngine.getTextureManager(),
							TextureOptions.DEFAULT);
					System.gc();
					mMapManager.setTiledMap(mLoader.loadFromAsset(this,
							"tmx/mc.tmx"));
				} catch (TMXLoadException tmxle) {
					Debug.e(tmxle);
				}
				mGameConfig.setScene(scene);
				mGameConfig.setStartCityLifeObj(this);
				mMapManager.setMapTileIds();
				mLayer = mMapManager.getMap().getRefurbishedTMXLayer();
				scene.getLayer(CityLifeConfigParams.TILE_LAYER).addEntity(mLayer);
				this.drawExpansionRectangles();
				this.assignExpansionRectangleIds();
				// Expansion 1 is recorded as playable with no stored info; removeBoughtExpansions
				// skips id 1 for the same reason.
				mGameConfig.getPlayableRectangles().put(1, null);
				// Overlays of the player's bought expansions are removed and the playable set is
				// written back to file.
				removeBoughtExpansions(mGameConfig.getUserInfo().getExpansionIds());
				// - Bound the camera to the map
				this.mBoundChaseCamera.setBounds(0, mLayer.getWidth(), 0,
						mLayer.getHeight());
				this.mBoundChaseCamera.setBoundsEnabled(true);
				// The main menu HUD is placed from the camera height and centre plus multiples of
				// the menu background region size.
				mGameConfig.setMenu(new Menu(this.mBoundChaseCamera.getHeight()
						+ mTextureManager.getMenuBGRegion().getWidth() * 2.5f,
						this.mBoundChaseCamera.getCenterY()
						+ mTextureManager.getMenuBGRegion().getHeight(), this));

				this.mBoundChaseCamera.setHUD(mGameConfig.getMenu());
				mGameConfig.getMenu().setAllUI();
				// A small 15 by 15 helper rectangle is stored in GameConfig and taken off the
				// building layer so it is not drawn.
				mGameConfig.setBuildingVsRect(new Rectangle(0, 0, 15, 15));
				Methods.EntityHandler.removeEntityFromScene(CityLifeConfigParams.BUILDING_LAYER,
						mGameConfig.getBuildingVsRect());
				TouchDistributor touchDistributor = new TouchDistributor();
				// Each tap first goes to the build manager, then checks whether it landed on a
				// locked expansion that can be bought.
				final MapClick mc = new MapClick(new MapClick.IMapTapListener() {
					@Override
					public void onTap(final MapClick pMapClick,
							final TouchEvent pTouchEvent) {
						try {
							// The build manager returns a status array or null; when the first
							// entry is "1" the second entry, if any, is shown as a toast.
							String[] status = mBuildManager
									.pressBuilding(pTouchEvent.getX(),
											pTouchEvent.getY());
							if (status != null) {
								if (status[0].equals("1")) {
									if (status[1] != null) {
										Methods.OutputFormater.toast(status[1]);
									}
								} else if (mTapManager.getSelectedTool() == 3) {
									mTapManager.setTool(0);
									Methods.OutputFormater.toast(status[1]);
								}
							}
							// The sync counter in GameConfig wraps to 0 once it reaches the
							// threshold held by the stats manager.
							if (mGameConfig.getDynamicCounterForSync() >= mStatsManager.getDynamicCounterForSync()) {
								mGameConfig.setDynamicCounterForSync(0);
							}

							String mapTileID = mMapManager.getMapTileIds(
									pTouchEvent.getX(), pTouchEvent.getY());
							// Tile ids "1" and "$" are not expansion numbers; any other id is
							// parsed as the one-based expansion number, and a non-numeric id
							// throws and ends up in the catch below.
							if (!mapTileID.equals("1")
									&& !mapTileID.equals("$")) {
								tappedExpansionIdx = Integer.parseInt(mapTileID);
								boolean statusFlag = mGameConfig
										.getMapExpansion(tappedExpansionIdx - 1)
										.getIsPlayable();
								// Only expansions not yet playable go on to the buy check.
								if (!statusFlag) {
									boolean flag = false;
									try {
										// If the lock check fails, a non-closing alert is shown
										// and flag stays false, so the area is handled as
										// unlocked.
										flag = ExpansionAnalyzer.isLockedExpansion(tappedExpansionIdx);
									} catch (CLException e1) {
										showControlledExceptionStatus(new CLException(e1
												.getMessage(), e1, 2011));
									}
									if (!flag) {
										try {
											// The expansion's price details are read from the
											// local database into expansionInfoObj, which the buy
											// dialog then displays.
											mDatabaseManager = new DBManager(
													GameConfig
													.getBaseActivityContext());
											mDatabaseManager.openOrCreateDB();
											expansionInfoObj = ExpansionDAO
													.retrieveExpansionInfo(""
															+ tappedExpansionIdx,
															mDatabaseManager);
											mDatabaseManager.close();
										} catch (SQLException e) {
											e.printStackTrace();
										} catch (Exception e) {
											e.printStackTrace();
										} finally {
											mDatabaseManager.close();
										}
										Methods.FlurryIntegration
										.manageEvent("Buy Expansion Screen");
										// The buy dialog is posted to dialogHandler, which was
										// created on the activity's thread, so the dialog is built
										// there and not on the thread delivering the tap.
										dialogHandler
										.post(new Runnable() {
											@Override
											public void run() {
												try {
													BuyExpansionDialog buyExpansionDialog = new BuyExpansionDialog(
															StartCityLife.this,
															expansionInfoObj);
													// Window animation must be set before show so the
													// dialog opens with that animation.
													buyExpansionDialog
													.getWindow()
													.getAttributes().windowAnimations = R.style.DialogAnimation;
													buyExpansionDialog
													.show();
												} catch (Exception e) {
													// If the dialog cannot be built or shown, the tap is
													// dropped after a garbage collection request.
													System.gc();
												}
											}
										});
									} else {
										// Locked areas only show a toast; ExpansionAnalyzer
										// decides what counts as locked.
										String message = "The required area is locked. Buy unlocked to open this";
										Methods.OutputFormater.toast(message);
									}
								}
							}
						} catch (CLException e) {
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				// Touch order in the distributor is tap, scroller, then pinch; scrolling and
				// pinching call cancelTap so a drag does not count as a tap.
				touchDistributor.addTouchListener(mc);
				final MapScroller scroller = new MapScroller(this.mBoundChaseCamera,
						new MapScroller.IMapScrollListener() {
					@Override
					public void onScrollStarted(final MapScroller pMapScroller,
							final TouchEvent pTouchEvent) {
						mc.cancelTap();
					}
				});
				// Scroll speed 9 on both axes, the same value the friend view uses.
				scroller.setSpeedX(9);
				scroller.setSpeedY(9);
				touchDistributor.addTouchListener(scroller);

				try {
					PinchZoomDetector mPinchZoomDetector = new PinchZoomDetector(
							new PinchZoomDetector.IPinchZoomDetectorListener() {
								@Override
								public void onPinchZoomStarted(
										final PinchZoomDetector pPinchZoomDetector,
										final TouchEvent pSceneTouchEvent) {
									scroller.cancelCurScrolling();
									mc.cancelTap();
									pLastZoomFactor = mBoundChaseCamera
									.getZoomFactor();
								}

								@Override
								public void onPinchZoomFinished(
										final PinchZoomDetector pPinchZoomDetector,
										final TouchEvent pTouchEvent,
										final float pZoomFactor) {
									zFactor = pLastZoomFactor * pZoomFactor;
									// Zoom outside 0.5 to 2.0 is ignored, for example 1.0 times a
									// pinch of 0.4 gives 0.4 and the camera keeps its zoom.
									if (!(zFactor < 0.5f) && !(zFactor > 2.0f)) {
										mBoundChaseCamera.setZoomFactor(zFactor);
									}
								}

								@Override
								public void onPinchZoom(
										final PinchZoomDetector pPinchZoomDetector,
										final TouchEvent pTouchEvent,
										final float pZoomFactor) {
									zFactor = pLastZoomFactor * pZoomFactor;
									if (!(zFactor < 0.5f) && !(zFactor > 2.0f)) {
										mBoundChaseCamera.setZoomFactor(zFactor);
									}
								}
							});
					touchDistributor.addTouchListener(mPinchZoomDetector);
				} catch (MultiTouchException e) {
					e.printStackTrace();
				}
				mEngine.registerUpdateHandler(scroller);
				touchDistributor.addTouchListener(scroller);
				scene.setOnSceneTouchListener(touchDistributor);

				// ------------------------------------------- Load Town --------------------------------------- //
				loadTextures();
				/* Load all roads present in the town from memory including initial Road */
				for (Object data : mGameConfig.getRoadsData().values()) {
					RoadInfo roadObject = (RoadInfo) data;
					if (roadObject != null) {
						loadRoad(roadObject);
					}
				}
				// Tracks the highest serial id across map buildings and inventory so new buildings
				// get an unused serial.
				Integer serialID = 0;
				// -------------------------------------------- Load Buildings ---------------------------------------- //
				/*
				 * Load all buildings from the memory (If only Initial Buildings then loading and placing them)
				 */
				if (isFriendVisited) {
					for (Object data : mGameConfig.getBuildingHashMap().values()) {
						Building building = (Building) data;
						UserBuildingInfo mUserBuildingInfo = building
						.getUserBuildingInfo();
						if (mUserBuildingInfo != null) {
							BuildingInfo buildingInfo = mGameConfig
									.getBuildingInfoMap().get(
											mUserBuildingInfo.getBuildingId());
							// Building id 400 is skipped; it is the road item, and roads are drawn
							// by loadRoad.
							if (!buildingInfo.getBuildingId().equalsIgnoreCase(
									"400")) {
								loadSprite(mUserBuildingInfo, buildingInfo);
								if (mUserBuildingInfo.getSerialId() > serialID) {
									serialID = mUserBuildingInfo.getSerialId();
								}
							}
						}
					}
				} else {
					for (Object data : mGameConfig.getUserSpecificBuildings()
							.values()) {
						UserBuildingInfo mUserBuildingInfo = (UserBuildingInfo) data;
						if (mUserBuildingInfo != null) {
							BuildingInfo buildingInfo = mGameConfig
									.getBuildingInfoMap().get(
											mUserBuildingInfo.getBuildingId());
							if (!buildingInfo.getBuildingId().equalsIgnoreCase(
									"400")) {
								loadSprite(mUserBuildingInfo, buildingInfo);
								if (mUserBuildingInfo.getSerialId() > serialID) {
									serialID = mUserBuildingInfo.getSerialId();
								}
							}
						}
					}
				}
				// Inventory buildings only contribute to the highest serial id.
				CityLifeConfigParams.OFFLINE_TIME = 0;
				// The inventory list may be null when the inventory manager holds nothing.
				if (mInventoryManager.getInventoryList() != null) {
					for (Object data : mInventoryManager.getInventoryList()) {
						UserBuildingInfo mUserBuildingInfo = (UserBuildingInfo) data;
						if (mUserBuildingInfo != null) {
							if (mUserBuildingInfo.getSerialId() > serialID) {
								serialID = mUserBuildingInfo.getSerialId();
							}
						}
					}
				}
				Methods.EntityHandler.sortEntitiesInScene(CityLifeConfigParams.BUILDING_LAYER);
				// Saving right after loading stores the remaining times that loadSprite reduced by
				// the offline time.
				DataReaderWriter
				.writeUserBuildingsInfoInFile(this, mGameConfig.getUserSpecificBuildings());
				// Next serial is one past the highest found; for example map serials 3 and 7 with
				// inventory serial 9 give 10.
				Building.counter = (serialID + 1);
				tutorialDialog = new Sprite(0, 0, mTextureManager.getInstructionDialog());
				tutorialHeadingTxt = new ChangeableText(0, 0, mTextureManager.getHeadingFont(), "", 256);
				tutorailTxt = new ChangeableText(0, 0, mTextureManager.getTextFont(), "", 256);
				// Each frame while visible, arrowCounter climbs 1 to 5 then falls back to 0 and
				// the arrow moves right then left by that amount; one climb moves it 0+1+2+3+4+5 =
				// 15 pixels right and the fall moves it 5+4+3+2+1+0 = 15 pixels left, so it sways
				// around its set position.
				tutorialArrow = new Sprite(0, 0, mTextureManager.getArrow()) {
					@Override
					protected void onManagedUpdate(float pSecondsElapsed) {
						if (tutorialArrow.isVisible()) {
							if (!isReverseArrowCounter) {
								if (arrowCounter < ARROW_COUNTER_RANGE) {
									arrowCounter += ARROW_COUNTER_INTERVAL;
								} else {
									isReverseArrowCounter = !isReverseArrowCounter;
								}
							} else {
								if (arrowCounter > 0) {
									arrowCounter -= ARROW_COUNTER_INTERVAL;
								} else {
									isReverseArrowCounter = !isReverseArrowCounter;
								}
							}
							if (isReverseArrowCounter) {
								tutorialArrow.setPosition(
										tutorialArrow.getX() - arrowCounter,
										tutorialArrow.getY());
							} else {
								tutorialArrow.setPosition(
										tutorialArrow.getX() + arrowCounter,
										tutorialArrow.getY());
							}
						}
						super.onManagedUpdate(pSecondsElapsed);
					}
				};
				// Added hidden to the top layer; setArrow shows it at a map position when a
				// tutorial step needs it.
				scene.getTopLayer().addEntity(tutorialArrow);
				tutorialArrow.setVisible(false);
				// Breaking news appears only outside the tutorial and only when GameConfig holds
				// some.
				if (!mGameConfig.isStartCityLifeTutorial()) {
					mMapManager.getMap().setOnceForTutorila(true);
					if (mGameConfig.getBreakingNews() != null) {
						showBreakingNews();
					}
				}
				// On small displays the HUD is moved to its low-resolution layout after the scene
				// is built.
				if (CityLifeConfigParams.LOW_SCREEN_RESOLUTION) {
					mGameConfig.getMenu().resetHudPosition();
				}
				// The engine switches to the new scene before any wait dialog left from a friend
				// visit is closed.
				mGameConfig.getEngine().setScene(scene);
				hideWaitDialog();
			} else {
				// This is for Friend Scene
				getFriendScene();
			}
		} catch (CLException e) {
			showExceptionStatus(e);
		} catch (Exception e) {
			showExceptionStatus(new CLException(e.getMessage(), e, 2011));
		}
		// Returns the scene field, which getFriendScene replaces in friend view, so the engine
		// always receives the scene just built.
		return scene;
	}

	/**
	 * Posted to dialogHandler so the news dialog is created on the activity's thread whatever
	 * thread calls this.
	 */
	private void showBreakingNews() {
		dialogHandler.post(new Runnable() {
			@Override
			public void run() {
				BreakingNewsDialog breakingNewsDialog = new BreakingNewsDialog(
						StartCityLife.this, mGameConfig.getBreakingNews());
				breakingNewsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				breakingNewsDialog.show();
			}
		});
	}

	/**
	 * Starts the featured-app notifier with its logging on; any failure is ignored and the game
	 * carries on without it.
	 */
	private void startTapjoyFeaturedApp() {
		try {
			TapjoyLog.enableLogging(true);
			new TJFAppNotifier(StartCityLife.this);
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Rebuilds one saved building: creates the sprite by type, copies catalog values, sets its
	 * construction state and timers, places it on free tiles and registers it under its serial id.
	 */
	private void loadSprite(UserBuildingInfo pUserBuildingInfo,
			BuildingInfo pBuildingInfo) {
		float pX = pUserBuildingInfo.getXPoint();
		float pY = pUserBuildingInfo.getYPoint();
		int mType = pUserBuildingInfo.getType();
		String serialKey = "" + pUserBuildingInfo.getSerialId();
		final Building buildingFromFile = createBuilding(pX, pY, mType,
				serialKey, pBuildingInfo.getBuildingId());

		buildingFromFile.setUserBuildingInfo(pUserBuildingInfo);
		buildingFromFile.setName(pBuildingInfo.getName());
		buildingFromFile.setCityCashRequired(pBuildingInfo.getRequiredCash());
		buildingFromFile.setCoinsRequired(pBuildingInfo.getRequiredCoins());
		buildingFromFile.setOccupiedRows(pBuildingInfo.getVerticalTiles());
		buildingFromFile.setOccupiedColumns(pBuildingInfo.getHorizontalTiles());
		buildingFromFile.setCoinsEarned(pBuildingInfo.getCoinsReceived().intValue());
		buildingFromFile.setBuildingMaturityTime(pBuildingInfo.getTimeDuration());
		buildingFromFile.setCollectionId(pBuildingInfo.getCollectionId());
		// Top tile y is the sprite top plus the part of the image above its footprint, plus 8; for
		// example y 100, scaled height 128 and 2 rows give 100 + (128 - 64) + 8 = 172.
		pY = buildingFromFile.getY()
		+ (buildingFromFile.getHeightScaled() - (buildingFromFile
				.getOccupiedRows() * 32));
		buildingFromFile.setTopTileY(pY + 8.0f);
		buildingFromFile.setCollectRent(pUserBuildingInfo.isCollected());

		if (buildingFromFile instanceof CommunityBuildings) {
			buildingFromFile.setRemainingTime(pUserBuildingInfo.getRemainingTime());
			((CommunityBuildings) buildingFromFile)
			.setAllowPopulation(pBuildingInfo.getAccomodatePopulation());
		}
		if (buildingFromFile instanceof Business) {
			buildingFromFile.setRemainingTime(pUserBuildingInfo.getRemainingTime());
			((Business) buildingFromFile).setGoodsForBusiness(pBuildingInfo
					.getRequiredGoods());
		}
		if (buildingFromFile instanceof Crops) {
			// Crops lose the offline time at load; for example 600 seconds left and 200 seconds
			// offline leave 400.
			pUserBuildingInfo.setRemainingTime(pUserBuildingInfo.getRemainingTime() - CityLifeConfigParams.OFFLINE_TIME);
			buildingFromFile.setRemainingTime(pUserBuildingInfo.getRemainingTime());

			((Crops) buildingFromFile).setMakeGoods(pBuildingInfo
					.getReceivedGoods());

			// Crops start their timer right away.
			buildingFromFile.setTimerStart(true);
		}
		if (buildingFromFile instanceof StorageBuilding) {
			buildingFromFile.setTimerStart(false);
			((StorageBuilding) buildingFromFile)
			.setStorageCapacity(pBuildingInfo.getStorageCapacity());
		}
		if (buildingFromFile instanceof House) {
			buildingFromFile.setRemainingTime(pUserBuildingInfo.getRemainingTime());
			((House) buildingFromFile)
			.setAccomodatePopulation(pBuildingInfo
					.getAccomodatePopulation());
		}
		// ---------------------------------------------------------------------------------------------
		if (buildingFromFile instanceof Decorations) {
			// Place it on map
			buildingFromFile.setTimerStart(false);
			// A decoration is placed only if its tiles pass the build check, then its payout boost
			// is applied to nearby buildings through the build manager.
			if (mMapManager.verifyBuildingTilesToBuild(
					buildingFromFile.getX(),
					buildingFromFile.getTopTileY(),
					buildingFromFile.getOccupiedColumns(),
					buildingFromFile.getOccupiedRows())) {
				mMapManager.assignTileId(buildingFromFile);
				scene.getLayer(CityLifeConfigParams.BUILDING_LAYER).addEntity(buildingFromFile);
			}
			((Decorations) buildingFromFile).setPayoutIncrease(pBuildingInfo
					.getPayouts());
			((Decorations) buildingFromFile).calculateInfluence();
			// Decorations count as fully built at level 0 and earn no coins of their own.
			buildingFromFile.setConstructedLevel(0);
			buildingFromFile.setConstruction(true);
			buildingFromFile.setCoinsEarned(0);
			mBuildManager.applyDecorationPayout(
					(Decorations) buildingFromFile, null, true);
		} else {
			// Set Construction level.
			buildingFromFile.setConstructedLevel(pBuildingInfo
					.getRequiredEnergy());
			if (buildingFromFile.getConstructionHitCount() < buildingFromFile
					.getConstructedLevel()) {
				buildingFromFile.setConstruction(false);
				buildingFromFile.setAlpha(0.5f);
				// The label's capacity comes from the length of a 17-character string.
				buildingFromFile.setConstructText(new ChangeableText(0, 0,
						mGameConfig.getFont(), "0123456789",
						"xxxxxxxxxxxxxxxxx".length()));
				buildingFromFile.getConstructText().setText(
						"" + buildingFromFile.getConstructionHitCount() + "/"
						+ buildingFromFile.getConstructedLevel());
				buildingFromFile.getConstructText().setPosition(
						buildingFromFile);
				Methods.EntityHandler.addEntityInScene(CityLifeConfigParams.BUILDING_LAYER,
						buildingFromFile.getConstructText());
			} else {
				buildingFromFile.setConstruction(true);
				buildingFromFile.setConstructText(null);
				buildingFromFile.setAlpha(1f);
			}
		}
		// Z index follows the top tile y, so after sorting a building lower on the map draws over
		// one above it.
		buildingFromFile.setZIndex(((int) buildingFromFile.getTopTileY()));
		if (buildingFromFile.getConstructText() != null) {
			buildingFromFile.getConstructText().setZIndex(buildingFromFile.getZIndex() + 1);
		}
		// A building is added to the scene only when its footprint passes the tile check, and
		// assignTileId then marks those tiles as occupied.
		if (mMapManager.verifyBuildingTilesToBuild(
				buildingFromFile.getX(), buildingFromFile.getTopTileY(),
				buildingFromFile.getOccupiedColumns(),
				buildingFromFile.getOccupiedRows())) {
			mMapManager.assignTileId(buildingFromFile);
			scene.getLayer(CityLifeConfigParams.BUILDING_LAYER).addEntity(buildingFromFile);
		}

		// Houses, businesses and community buildings run their timer only when constructed and connected to a road.
		if (buildingFromFile instanceof House
				|| buildingFromFile instanceof Business
				|| buildingFromFile instanceof CommunityBuildings) {
			// Road access is checked around the footprint; a building that is unfinished or has no
			// road keeps its timer stopped.
			if (buildingFromFile.isConstructed() && mMapManager.verifyRoadTilesToBuild(buildingFromFile.getX(),
					buildingFromFile.getTopTileY(),
					buildingFromFile.getOccupiedColumns(),
					buildingFromFile.getOccupiedRows())) {
				if (buildingFromFile instanceof Business) {
					// A business with its stock filled also loses the offline time from its
					// remaining time.
					if (buildingFromFile.getUserBuildingInfo().isStockFilled()) {
						pUserBuildingInfo.setRemainingTime(pUserBuildingInfo.getRemainingTime() - CityLifeConfigParams.OFFLINE_TIME);
						buildingFromFile.setRemainingTime(pUserBuildingInfo.getRemainingTime());
						buildingFromFile.setUserBuildingInfo(pUserBuildingInfo);
					}
					// When a business timer has run out, its timer stops and the collected flag
					// picks the animation: goods wanted if already collected, completion
					// otherwise.
					if (buildingFromFile.isTimeToCollect()) {
						buildingFromFile
						.setTimerStart(false);
						if (pUserBuildingInfo.isCollected()) {
							buildingFromFile
							.hideCoinAnimation();
							((Business) buildingFromFile)
							.showBusinessGoodsAnimation();
						} else {
							buildingFromFile
							.showCompletionAnimation();
						}
					} else {
						if (pUserBuildingInfo.isCollected()) {
							buildingFromFile
							.hideCoinAnimation();
							((Business) buildingFromFile)
							.showBusinessGoodsAnimation();
						} else {
							// A business that is not due and not collected runs its timer only
							// while stocked; without stock it shows the goods-needed animation.
							if (pUserBuildingInfo
									.isStockFilled()) {
								buildingFromFile
								.setTimerStart(true);
							} else {
								((Business) buildingFromFile)
								.showBusinessGoodsAnimation();
							}
						}
					}
				} else {
					// Houses and community buildings lose the offline time and restart their
					// timer.
					pUserBuildingInfo.setRemainingTime(pUserBuildingInfo.getRemainingTime() - CityLifeConfigParams.OFFLINE_TIME);
					buildingFromFile.setRemainingTime(pUserBuildingInfo.getRemainingTime());
					buildingFromFile.setUserBuildingInfo(pUserBuildingInfo);
					buildingFromFile.setTimerStart(true);
				}
			} else {
				buildingFromFile.setTimerStart(false);
			}
		} else {
			// Buildings outside these three types keep their timer running.
			buildingFromFile.setTimerStart(true);
		}
		// The live building map is keyed by serial id; getUserBuildingInfoFromSprites later copies
		// each building's data back for saving.
		mGameConfig.getBuildingHashMap().put(serialKey, buildingFromFile);
	}

	/**
	 * Builds a display-only sprite for a friend's building: no catalog values, construction state
	 * or timers are set, and it is kept in the friend building map instead of the player's.
	 */
	private void loadFriendViewSprite(UserBuildingInfo pUserBuildingInfo,
			BuildingInfo pBuildingInfo) {
		float pX = pUserBuildingInfo.getXPoint();
		float pY = pUserBuildingInfo.getYPoint();
		int mType = pUserBuildingInfo.getType();
		String serialKey = "" + pUserBuildingInfo.getSerialId();
		final Building buildingFromFile = createBuilding(pX, pY, mType,
				serialKey, pBuildingInfo.getBuildingId());
		buildingFromFile.setUserBuildingInfo(pUserBuildingInfo);
		pY = buildingFromFile.getY() + (buildingFromFile.getHeightScaled() - (buildingFromFile.getOccupiedRows() * 32));
		buildingFromFile.setTopTileY(pY + 8.0f);
		if (mMapManager.verifyBuildingTilesToBuild(buildingFromFile.getX(), buildingFromFile.getTopTileY(), buildingFromFile.getOccupiedColumns(), buildingFromFile.getOccupiedRows())) {
			mMapManager.assignTileId(buildingFromFile);
			scene.getLayer(CityLifeConfigParams.BUILDING_LAYER).addEntity(buildingFromFile);
		}
		mGameConfig.getFriendBuildingHashMap().put(serialKey, buildingFromFile);
	}

	/**
	 * Grid coordinates are multiplied by 32, the tile size, to find the tile; for example grid 10,
	 * 5 reads the tile at pixel 320, 160.
	 */
	private void loadRoad(final RoadInfo roadObject) {
		RefurbishedTMXTile roadTMXTile = mMapManager.validateTappedTiles(
				roadObject.getXPoint() * 32,
				roadObject.getYPoint() * 32);
		// Local id "R" marks the tile as road, which the road checks in MapManager read.
		roadTMXTile.setLocalId("R");
		// The road type number picks a region from the map built in initializeRoadTextures, for
		// example type 7 uses the left T junction image.
		mBuildManager.buildRoad(roadObject.getXPoint(), roadObject.getYPoint(),
				mGameConfig.getRoadTextureRegions("" + roadObject.getRoadType()));
	}

	private void loadFriendViewRoad(final RoadInfo roadObject) {
		RefurbishedTMXTile roadTMXTile = mMapManager.validateTappedTiles(
				roadObject.getXPoint() * 32,
				roadObject.getYPoint() * 32);
		roadTMXTile.setLocalId("R");
		// Friend roads are drawn by placeRoad from the tile alone, with no road type lookup.
		mBuildManager.placeRoad(roadTMXTile);
	}

	/**
	 * Gives each overlay its id range in MapManager; list indices 0, 5, 10, 14 and 19 start a new
	 * row in drawExpansionRectangles and so start at 0, index 12 starts at twice the end point of
	 * index 11, and every other index starts at its predecessor's end point.
	 */
	private void assignExpansionRectangleIds() throws CLException {
		try {
			for (int i = 0; i < mGameConfig.mapExpansionList.size(); i++) {
				if (i == 0) {
					mMapManager
					.assignRectangleId(
							i,
							mGameConfig.mapExpansionList.get(i)
							.getRectangleId(),
							0,
							mGameConfig.mapExpansionList.get(i)
							.getTileWidth(),
							mGameConfig.mapExpansionList.get(i)
							.getTileHeight());
				} else if (i == 5) {
					mMapManager
					.assignRectangleId(
							i,
							mGameConfig.mapExpansionList.get(i)
							.getRectangleId(),
							0,
							mGameConfig.mapExpansionList.get(i)
							.getTileWidth(),
							mGameConfig.mapExpansionList.get(i)
							.getTileHeight());
				} else if (i == 10) {
					mMapManager
					.assignRectangleId(
							i,
							mGameConfig.mapExpansionList.get(i)
							.getRectangleId(),
							0,
							mGameConfig.mapExpansionList.get(i)
							.getTileWidth(),
							mGameConfig.mapExpansionList.get(i)
							.getTileHeight());
				} else if (i == 12) {
					mMapManager
					.assignRectangleId(
							i,
							mGameConfig.mapExpansionList.get(i)
							.getRectangleId(),
							mGameConfig.mapExpansionList.get(i - 1)
							.getEndPoint() * 2, mGameConfig.mapExpansionList
							.get(i).getTileWidth(),
							mGameConfig.mapExpansionList.get(i)
							.getTileHeight());
				} else if (i == 14) {
					mMapManager
					.assignRectangleId(
							i,
							mGameConfig.mapExpansionList.get(i)
							.getRectangleId(),
							0,
							mGameConfig.mapExpansionList.get(i)
							.getTileWidth(),
							mGameConfig.mapExpansionList.get(i)
							.getTileHeight());
				} else if (i == 19) {
					mMapManager
					.assignRectangleId(
							i,
							mGameConfig.mapExpansionList.get(i)
							.getRectangleId(),
							0,
							mGameConfig.mapExpansionList.get(i)
							.getTileWidth(),
							mGameConfig.mapExpansionList.get(i)
							.getTileHeight());
				} else {
					mMapManager
					.assignRectangleId(
							i,
							mGameConfig.mapExpansionList.get(i)
							.getRectangleId(),
							mGameConfig.mapExpansionList.get(i - 1)
							.getEndPoint(),
							mGameConfig.mapExpansionList.get(i)
							.getTileWidth(),
							mGameConfig.mapExpansionList.get(i)
							.getTileHeight());
				}
			}
		} catch (Exception e) {
			// Any failure is wrapped with code 2014, which showExceptionStatus shows as the
			// map-not-loaded message.
			throw new CLException(e.getMessage(), e, 2014);
		}
	}

	/**
	 * Builds the expansion overlays in five rows, each rectangle placed right of its row
	 * predecessor and each row below the previous one; every overlay is black at 25 percent
	 * opacity, has id slot + 1, and tile size equals pixel size / 32.
	 */
	private void drawExpansionRectangles() throws CLException, Exception {
		try {
			// The list is emptied first because the method runs on every scene build and the list
			// lives in the shared GameConfig.
			mGameConfig.mapExpansionList
			.removeAll(mGameConfig.mapExpansionList);
			mGameConfig.setMapExpansion(new MapExpansion[CityLifeConfigParams.EXPANSION_COUNT]);
			// Row one: slots 23, 14, 13, 12, 22 at x 0, 480, 960, 1920 and 2400, with slot 13 960
			// wide, covering 2880 pixels.
			mGameConfig.setMapExpansion(23, new MapExpansion(0, 0,
					480, 480));
			mGameConfig.getMapExpansion(23).setColor(0, 0, 0, 0.25f);
			mGameConfig.getMapExpansion(23).setRectangleId(24);
			// A 480 by 480 rectangle becomes 15 by 15 tiles; a 960 edge becomes 30 tiles.
			mGameConfig.getMapExpansion(23).setRectangleTileDimensions(
					(int) mGameConfig.getMapExpansion(23).getRectangleWidth()
					/ 32,
					(int) mGameConfig.getMapExpansion(23).getRectangleHeight()
					/ 32);
			mGameConfig.mapExpansionList.add(mGameConfig.getMapExpansion(23));

			mGameConfig.setMapExpansion(14, new MapExpansion(mGameConfig
					.getMapExpansion(23).getInitialX()
					+ mGameConfig.getMapExpansion(23).getRectangleWidth(), 0,
					480, 480));
			mGameConfig.getMapExpansion(14).setColor(0, 0, 0, 0.25f);
			mGameConfig.getMapExpansion(14).setRectangleId(15);
			mGameConfig.getMapExpansion(14).setRectangleTileDimensions(
					(int) mGameConfig.getMapExpansion(14).getRectangleWidth()
					/ 32,
					(int) mGameConfig.getMapExpansion(14).getRectangleHeight()
					/ 32);
			mGameConfig.mapExpansionList.add(mGameConfig.getMapExpansion(14));

			mGameConfig.setMapExpansion(13, new MapExpansion(mGameConfig
					.getMapExpansion(14).getInitialX()
					+ mGameConfig.getMapExpansion(14).getRectangleWidth(), 0,
					960, 480));
			mGameConfig.getMapExpansion(13).setColor(0, 0, 0, 0.25f);
			mGameConfig.getMapExpansion(13).setRectangleId(14);
			mGameConfig.getMapExpansion(13).setRectangleTileDimensions(
					(int) mGameConfig.getMapExpansion(13).getRectangleWidth()
					/ 32,
					(int) mGameConfig.getMapExpansion(13).getRectangleHeight()
					/ 32);
			mGameConfig.mapExpansionList.add(mGameConfig.getMapExpansion(13));

			mGameConfig.setMapExpansion(12, new MapExpansion(mGameConfig
					.getMapExpansion(13).getInitialX()
					+ mGameConfig.getMapExpansion(13).getRectangleWidth(), 0,
					480, 480));
			mGameConfig.getMapExpansion(12).setColor(0, 0, 0, 0.25f);
			mGameConfig.getMapExpansion(12).setRectangleId(13);
			mGameConfig.getMapExpansion(12).setRectangleTileDimensions(
					(int) mGameConfig.getMapExpansion(12).getRectangleWidth()
					/ 32,
					(int) mGameConfig.getMapExpansion(12).getRectangleHeight()
					/ 32);
			mGameConfig.mapExpansionList.add(mGameConfig.getMapExpansion(12));

			mGameConfig.setMapExpansion(22, new MapExpansion(mGameConfig
					.getMapExpansion(12).getInitialX()
					+ mGameConfig.getMapExpansion(12).getRectangleWidth(), 0,
					480, 480));
			mGameConfig.getMapExpansion(22).setColor(0, 0, 0, 0.25f);
			mGameConfig.getMapExpansion(22).setRectangleId(23);
			mGameConfig.getMapExpansion(22).setRectangleTileDimensions(
					(int) mGameConfig.getMapExpansion(22).getRectangleWidth()
					/ 32,
					(int) mGameConfig.getMapExpansion(22).getRectangleHeight()
					/ 32);
			mGameConfig.mapExpansionList.add(mGameConfig.getMapExpansion(22));

			// Row two starts at y 480 with slots 15, 7, 2, 6, 11, laid out like row one.
			mGameConfig.setMapExpansion(15,
					new MapExpansion(0, mGameConfig.getMapExpansion(23)
							.getInitialY()
							+ mGameConfig.getMapExpansion(23)
							.getRectangleHeight(), 480,
							480));
			mGameConfig.getMapExpansion(15).setColor(0, 0, 0, 0.25f);
			mGameConfig.getMapExpansion(15).setRectangleId(16);
			mGameConfig.getMapExpansion(15).setRectangleTileDimensions(
					(int) mGameConfig.getMapExpansion(15).getRectangleWidth()
					/ 32,
					(int) mGameConfig.getMapExpansion(15).getRectangleHeight()
					/ 32);
			mGameConfig.mapExpansionList.add(mGameConfig.getMapExpansion(15));

			mGameConfig.setMapExpansion(7, new MapExpansion(mGameConfig
					.getMapExpansion(15).getInitialX()
					+ mGameConfig.getMapExpansion(15).getRectangleWidth(),
					mGameConfig.getMapExpansion(15).getInitialY(),
					480, 480));
			mGameConfig.getMapExpansion(7).setColor(0, 0, 0, 0.25f);
			mGameConfig.getMapExpansion(7)
			.setRectangleId(8);
			mGameConfig.getMapExpansion(7).setRectangleTileDimensions(
					(int) mGameConfig.getMapExpansion(7).getRectangleWidth()
					/ 32,
					(int) mGameConfig.getMapExpansion(7).getRectangleHeight()
					/ 32);
			mGameConfig.mapExpansionList.add(mGameConfig.getMapExpansion(7));

			mGameConfig.setMapExpansion(2, new MapExpansion(mGameConfig
					.getMapExpansion(7).getInitialX()
					+ mGameConfig.getMapExpansion(7).getRectangleWidth(),
					mGameConfig.getMapExpansion(7).getInitialY(),
					960, 480));
			mGameConfig.getMapExpansion(2).setColor(0, 0, 0, 0.25f);
			mGameConfig.getMapExpansion(2)
			.setRectangleId(3);
			mGameConfig.getMapExpansion(2).setRectangleTileDimensions(
					(int) mGameConfig.getMapExpansion(2).getRectangleWidth()
					/ 32,
					(int) mGameConfig.getMapExpansion(2).getRectangleHeight()
					/ 32);
			mGameConfig.mapExpansionList.add(mGameConfig.getMapExpansion(2));

			mGameConfig.setMapExpansion(6, new MapExpansion(mGameConfig
					.getMapExpansion(2).getInitialX()
					+ mGameConfig.getMapExpansion(2).getRectangleWidth(),
					mGameConfig.getMapExpansion(2).getInitialY(),
					480, 480));
			mGameConfig.getMapExpansion(6).setColor(0, 0, 0, 0.25f);
			mGameConfig.getMapExpansion(6)
			.setRectangleId(7);
			mGameConfig.getMapExpansion(6).setRectangleTileDimensions(
					(int) mGameConfig.getMapExpansion(6).getRectangleWidth()
					/ 32,
					(int) mGameConfig.getMapExpansion(6).getRectangleHeight()
					/ 32);
			mGameConfig.mapExpansionList.add(mGameConfig.getMapExpansion(6));

			mGameConfig.setMapExpansion(11, new MapExpansion(mGameConfig
					.getMapExpansion(6).getInitialX()
					+ mGameConfig.getMapExpansion(6).getRectangleWidth(),
					mGameConfig.getMapExpansion(6).getInitialY(),
					480, 480));
			mGameConfig.getMapExpansion(11).setColor(0, 0, 0, 0.25f);
			mGameConfig.getMapExpansion(11).setRectangleId(12);
			mGameConfig.getMapExpansion(11).setRectangleTileDimensions(
					(int) mGameConfig.getMapExpansion(11).getRectangleWidth()
					/ 32,
					(int) mGameConfig.getMapExpansion(11).getRectangleHeight()
					/ 32);
			mGameConfig.mapExpansionList.add(mGameConfig.getMapExpansion(11));

			// Row three starts at y 960 and is 960 high; slot 1 is placed at twice the end of slot
			// 3, x 1920, so x 960 to 1920 in this row has no overlay.
			mGameConfig.setMapExpansion(16, new MapExpansion(0, mGameConfig
					.getMapExpansion(15).getY()
					+ mGameConfig.getMapExpansion(15).getRectangleHeight(),
					480, 960));
			mGameConfig.getMapExpansion(16).setColor(0, 0, 0, 0.25f);
			mGameConfig.getMapExpansion(16).setRectangleId(17);
			mGameConfig.getMapExpansion(16).setRectangleTileDimensions(
					(int) mGameConfig.getMapExpansion(16).getRectangleWidth()
					/ 32,
					(int) mGameConfig.getMapExpansion(16).getRectangleHeight()
					/ 32);
			mGameConfig.mapExpansionList.add(mGameConfig.getMapExpansion(16));

			mGameConfig.setMapExpansion(3, new MapExpansion(mGameConfig
					.getMapExpansion(16).getInitialX()
					+ mGameConfig.getMapExpansion(16).getRectangleWidth(),
					mGameConfig.getMapExpansion(16).getInitialY(),
					480, 960));
			mGameConfig.getMapExpansion(3).setColor(0, 0, 0, 0.25f);
			mGameConfig.getMapExpansion(3)
			.setRectangleId(4);
			mGameConfig.getMapExpansion(3).setRectangleTileDimensions(
					(int) mGameConfig.getMapExpansion(3).getRectangleWidth()
					/ 32,
					(int) mGameConfig.getMapExpansion(3).getRectangleHeight()
					/ 32);
			mGameConfig.mapExpansionList.add(mGameConfig.getMapExpansion(3));

			mGameConfig.setMapExpansion(1, new MapExpansion(2 * (mGameConfig
					.getMapExpansion(3).getInitialX() + mGameConfig
					.getMapExpansion(3).getRectangleWidth()), mGameConfig
					.getMapExpansion(3).getInitialY(), 480,
					960));
			mGameConfig.getMapExpansion(1).setColor(0, 0, 0, 0.25f);
			mGameConfig.getMapExpansion(1).setRectangleId(2);
			mGameConfig.getMapExpansion(1).setRectangleTileDimensions(
					(int) mGameConfig.getMapExpansion(1).getRectangleWidth()
					/ 32,
					(int) mGameConfig.getMapExpansion(1).getRectangleHeight()
					/ 32);
			mGameConfig.mapExpansionList.add(mGameConfig.getMapExpansion(1));

			mGameConfig.setMapExpansion(10, new MapExpansion(mGameConfig
					.getMapExpansion(1).getInitialX()
					+ mGameConfig.getMapExpansion(1).getRectangleWidth(),
					mGameConfig.getMapExpansion(1).getInitialY(),
					480, 960));
			mGameConfig.getMapExpansion(10).setColor(0, 0, 0, 0.25f);
			mGameConfig.getMapExpansion(10).setRectangleId(11);
			mGameConfig.getMapExpansion(10).setRectangleTileDimensions(
					(int) mGameConfig.getMapExpansion(10).getRectangleWidth()
					/ 32,
					(int) mGameConfig.getMapExpansion(10).getRectangleHeight()
					/ 32);
			mGameConfig.mapExpansionList.add(mGameConfig.getMapExpansion(10));

			// Row four starts at y 1920 with slots 17, 8, 4, 5, 9.
			mGameConfig.setMapExpansion(17, new MapExpansion(0, mGameConfig
					.getMapExpansion(10).getY()
					+ mGameConfig.getMapExpansion(10).getRectangleHeight(),
					480, 480));
			mGameConfig.getMapExpansion(17).setColor(0, 0, 0, 0.25f);
			mGameConfig.getMapExpansion(17).setRectangleId(18);
			mGameConfig.getMapExpansion(17).setRectangleTileDimensions(
					(int) mGameConfig.getMapExpansion(17).getRectangleWidth()
					/ 32,
					(int) mGameConfig.getMapExpansion(17).getRectangleHeight()
					/ 32);
			mGameConfig.mapExpansionList.add(mGameConfig.getMapExpansion(17));

			mGameConfig.setMapExpansion(8, new MapExpansion(mGameConfig
					.getMapExpansion(17).getInitialX()
					+ mGameConfig.getMapExpansion(17).getRectangleWidth(),
					mGameConfig.getMapExpansion(17).getInitialY(),
					480, 480));
			mGameConfig.getMapExpansion(8).setColor(0, 0, 0, 0.25f);
			mGameConfig.getMapExpansion(8)
			.setRectangleId(9);
			mGameConfig.getMapExpansion(8).setRectangleTileDimensions(
					(int) mGameConfig.getMapExpansion(8).getRectangleWidth()
					/ 32,
					(int) mGameConfig.getMapExpansion(8).getRectangleHeight()
					/ 32);
			mGameConfig.mapExpansionList.add(mGameConfig.getMapExpansion(8));

			mGameConfig.setMapExpansion(4, new MapExpansion(mGameConfig
					.getMapExpansion(8).getInitialX()
					+ mGameConfig.getMapExpansion(8).getRectangleWidth(),
					mGameConfig.getMapExpansion(8).getInitialY(),
					960, 480));
			mGameConfig.getMapExpansion(4).setColor(0, 0, 0, 0.25f);
			mGameConfig.getMapExpansion(4)
			.setRectangleId(5);
			mGameConfig.getMapExpansion(4).setRectangleTileDimensions(
					(int) mGameConfig.getMapExpansion(4).getRectangleWidth()
					/ 32,
					(int) mGameConfig.getMapExpansion(4).getRectangleHeight()
					/ 32);
			mGameConfig.mapExpansionList.add(mGameConfig.getMapExpansion(4));

			mGameConfig.setMapExpansion(5, new MapExpansion(mGameConfig
					.getMapExpansion(4).getInitialX()
					+ mGameConfig.getMapExpansion(4).getRectangleWidth(),
					mGameConfig.getMapExpansion(4).getInitialY(),
					480, 480));
			mGameConfig.getMapExpansion(5).setColor(0, 0, 0, 0.25f);
			mGameConfig.getMapExpansion(5)
			.setRectangleId(6);
			mGameConfig.getMapExpansion(5).setRectangleTileDimensions(
					(int) mGameConfig.getMapExpansion(5).getRectangleWidth()
					/ 32,
					(int) mGameConfig.getMapExpansion(5).getRectangleHeight()
					/ 32);
			mGameConfig.mapExpansionList.add(mGameConfig.getMapExpansion(5));

			mGameConfig.setMapExpansion(9, new MapExpansion(mGameConfig
					.getMapExpansion(5).getInitialX()
					+ mGameConfig.getMapExpansion(5).getRectangleWidth(),
					mGameConfig.getMapExpansion(5).getInitialY(),
					480, 480));
			mGameConfig.getMapExpansion(9).setColor(0, 0, 0, 0.25f);
			mGameConfig.getMapExpansion(9).setRectangleId(10);
			mGameConfig.getMapExpansion(9).setRectangleTileDimensions(
					(int) mGameConfig.getMapExpansion(9).getRectangleWidth()
					/ 32,
					(int) mGameConfig.getMapExpansion(9).getRectangleHeight()
					/ 32);
			mGameConfig.mapExpansionList.add(mGameConfig.getMapExpansion(9));

			// Row five starts at y 2400 with slots 24, 18, 19, 20, 21; slot 0 is never filled, so
			// expansion 1 has no overlay.
			mGameConfig.setMapExpansion(24, new MapExpansion(0, mGameConfig
					.getMapExpansion(17).getInitialY()
					+ mGameConfig.getMapExpansion(17).getRectangleHeight(),
					480, 480));
			mGameConfig.getMapExpansion(24).setColor(0, 0, 0, 0.25f);
			mGameConfig.getMapExpansion(24).setRectangleId(25);
			mGameConfig.getMapExpansion(24).setRectangleTileDimensions(
					(int) mGameConfig.getMapExpansion(24).getRectangleWidth()
					/ 32,
					(int) mGameConfig.getMapExpansion(24).getRectangleHeight()
					/ 32);
			mGameConfig.mapExpansionList.add(mGameConfig.getMapExpansion(24));

			mGameConfig.setMapExpansion(18, new MapExpansion(mGameConfig
					.getMapExpansion(24).getInitialX()
					+ mGameConfig.getMapExpansion(24).getRectangleWidth(),
					mGameConfig.getMapExpansion(24).getInitialY(),
					480, 480));
			mGameConfig.getMapExpansion(18).setColor(0, 0, 0, 0.25f);
			mGameConfig.getMapExpansion(18).setRectangleId(19);
			mGameConfig.getMapExpansion(18).setRectangleTileDimensions(
					(int) mGameConfig.getMapExpansion(18).getRectangleWidth()
					/ 32,
					(int) mGameConfig.getMapExpansion(18).getRectangleHeight()
					/ 32);
			mGameConfig.mapExpansionList.add(mGameConfig.getMapExpansion(18));

			mGameConfig.setMapExpansion(19, new MapExpansion(mGameConfig
					.getMapExpansion(18).getInitialX()
					+ mGameConfig.getMapExpansion(18).getRectangleWidth(),
					mGameConfig.getMapExpansion(18).getInitialY(),
					960, 480));
			mGameConfig.getMapExpansion(19).setColor(0, 0, 0, 0.25f);
			mGameConfig.getMapExpansion(19).setRectangleId(20);
			mGameConfig.getMapExpansion(19).setRectangleTileDimensions(
					(int) mGameConfig.getMapExpansion(19).getRectangleWidth()
					/ 32,
					(int) mGameConfig.getMapExpansion(19).getRectangleHeight()
					/ 32);
			mGameConfig.mapExpansionList.add(mGameConfig.getMapExpansion(19));

			mGameConfig.setMapExpansion(20, new MapExpansion(mGameConfig
					.getMapExpansion(19).getInitialX()
					+ mGameConfig.getMapExpansion(19).getRectangleWidth(),
					mGameConfig.getMapExpansion(19).getInitialY(),
					480, 480));
			mGameConfig.getMapExpansion(20).setColor(0, 0, 0, 0.25f);
			mGameConfig.getMapExpansion(20).setRectangleId(21);
			mGameConfig.getMapExpansion(20).setRectangleTileDimensions(
					(int) mGameConfig.getMapExpansion(20).getRectangleWidth()
					/ 32,
					(int) mGameConfig.getMapExpansion(20).getRectangleHeight()
					/ 32);
			mGameConfig.mapExpansionList.add(mGameConfig.getMapExpansion(20));

			mGameConfig.setMapExpansion(21, new MapExpansion(mGameConfig
					.getMapExpansion(20).getInitialX()
					+ mGameConfig.getMapExpansion(20).getRectangleWidth(),
					mGameConfig.getMapExpansion(20).getInitialY(),
					480, 480));
			mGameConfig.getMapExpansion(21).setColor(0, 0, 0, 0.25f);
			mGameConfig.getMapExpansion(21).setRectangleId(22);
			mGameConfig.getMapExpansion(21).setRectangleTileDimensions(
					(int) mGameConfig.getMapExpansion(21).getRectangleWidth()
					/ 32,
					(int) mGameConfig.getMapExpansion(21).getRectangleHeight()
					/ 32);
			mGameConfig.mapExpansionList.add(mGameConfig.getMapExpansion(21));

			// Overlays go on the building layer so removeBoughtExpansions and buyExpansion can
			// take them off one by one.
			for (int i = 0; i < mGameConfig.mapExpansionList.size(); i++) {
				scene.getLayer(CityLifeConfigParams.BUILDING_LAYER).addEntity(
						mGameConfig.mapExpansionList.get(i));
			}
		} catch (Exception e) {
			throw new CLException(e.getMessage(), e, 2014);
		}
	}

	/**
	 * Opens bought expansions: each id other than "1" is marked playable, its info is stored under
	 * that id and its overlay is removed; with no ids, the playable set is read from the saved
	 * file and handled the same way.
	 */
	private void removeBoughtExpansions(List<String> expansionIds)
	throws CLException, Exception {
		try {
			if (expansionIds != null && expansionIds.size() > 0) {
				for (String id : expansionIds) {
					// Ids are one-based; for example id "8" updates slot 7.
					if (!id.equals("1")) {
						int expansionId = Integer.parseInt(id);
						mGameConfig.getMapExpansion(expansionId - 1)
						.setIsPlayable(true);
						MapExpansionInfo mapExpansionInfo = extractMapExpansionInfo(mGameConfig
								.getMapExpansion(expansionId - 1));
						mGameConfig.getPlayableRectangles().put(expansionId,
								mapExpansionInfo);
						Methods.EntityHandler.removeEntityFromScene(
								CityLifeConfigParams.BUILDING_LAYER, mGameConfig
								.getMapExpansion(expansionId - 1));
					}
				}
			} else {
				mGameConfig
				.setPlayableRectangles(DataReaderWriter
						.readUserExpansionInfoFromFile(this));

				if (mGameConfig.getPlayableRectangles() != null) {
					for (MapExpansionInfo mapObj : mGameConfig
							.getPlayableRectangles().values()) {
						if (mapObj != null) {
							int id = mapObj.getRectangleId();
							if (id == 1) {
								continue;
							}
							int expansionId = id;
							mGameConfig.getMapExpansion(expansionId - 1)
							.setIsPlayable(true);
							MapExpansionInfo mapExpansionInfo = extractMapExpansionInfo(mGameConfig
									.getMapExpansion(expansionId - 1));
							mGameConfig.getPlayableRectangles().put(
									expansionId, mapExpansionInfo);
							// Removes the overlay from the building layer directly, not through
							// the EntityHandler helper used in the branch above.
							scene.getLayer(CityLifeConfigParams.BUILDING_LAYER).removeEntity(
									mGameConfig.getMapExpansion(expansionId - 1));
						}
					}

				}
			}
			// The playable set is saved only for the player's own city, so a friend visit does not
			// overwrite the player's file.
			if (!mGameConfig.isFriendView()) {
				DataReaderWriter.writeUserExpansionInfoInFile(this,
						mGameConfig.getPlayableRectangles());
			}
		} catch (CLException e) {
			throw e;
		} catch (Exception e) {
			throw new CLException(e.getMessage(), e, 2014);
		}
	}

	/**
	 * Copies position, size, id, tile data and playable flag from an overlay into a plain info
	 * object that can be stored and written to file.
	 */
	private MapExpansionInfo extractMapExpansionInfo(MapExpansion mapExpansion)
	throws CLException {
		MapExpansionInfo mapExpansionInfo = new MapExpansionInfo();
		try {
			mapExpansionInfo.setInitialX(mapExpansion.getInitialX());
			mapExpansionInfo.setInitialY(mapExpansion.getInitialY());
			mapExpansionInfo.setRectangleId(mapExpansion.getRectangleId());
			mapExpansionInfo.setRectangleWidth(mapExpansion.getRectangleWidth());
			mapExpansionInfo.setRectangleHeight(mapExpansion
					.getRectangleHeight());
			mapExpansionInfo.setTileHeight(mapExpansion.getTileHeight());
			mapExpansionInfo.setTileWidth(mapExpansion.getTileWidth());
			mapExpansionInfo.setInitialTile(mapExpansion.getInitilaTile());
			mapExpansionInfo.setIsPlayable(mapExpansion.getIsPlayable());
		} catch (Exception e) {
			throw new CLException(e.getMessage(), e, 2014);
		}
		return mapExpansionInfo;
	}

	/**
	 * Runs once the engine has the scene: it shares the camera and scene through GameConfig and
	 * registers a timer that fires after a tenth of a second.
	 */
	@Override
	public void onLoadComplete() {
		try {
			mGameConfig.setBoundCamera(mBoundChaseCamera);
			mGameConfig.setScene(scene);
			this.scene.registerUpdateHandler(new TimerHandler(0.1f,
					new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					// Dismissing here leaves the loading dialog up until the first frames have
					// run.
					progressDialog.dismiss();
					if (mGameConfig.isStartCityLifeTutorial()) {
						// Small displays skip the in-game tutorial: the tutorial flag is turned
						// off and a prompt dialog is shown instead.
						if (CityLifeConfigParams.LOW_SCREEN_RESOLUTION) {
							mGameConfig.startCityLifeTutorial(false);
							showTutorialWatchFromForum();
						} else {
							startCityLifeTutorial();
						}
					}
				}
			}));
		} catch (Exception e) {
			showExceptionStatus(new CLException(e.getMessage(), e, 2011));
		}
	}

	/**
	 * Posted to dialogHandler so the tutorial prompt is built on the activity's thread; both
	 * listener arguments are null.
	 */
	private void showTutorialWatchFromForum() {
		dialogHandler.post(new Runnable() {
			@Override
			public void run() {
				CLConfirmationDialog clConfirmationDialog = new CLConfirmationDialog(
						StartCityLife.this, null, null,
						getString(R.string.msg_watch_city_life_tutorial));
				clConfirmationDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				clConfirmationDialog.show();
			}
		});
	}

	/**
	 * Makes sure the building catalog is loaded, then loads a texture for every user building
	 * whose id has no region yet; it always returns true.
	 */
	private boolean loadTextures() throws CLException {
		// --------------- check if buildingImages is loaded--------------- //
		if (mGameConfig.getBuildingImages().size() == 0) {
			GameConfig.setBaseActivityContext(this);
			// An empty image list triggers a reload of the building catalog from the local
			// database.
			DataStorageManager dataStorageManager = DataStorageManager
			.getInstance(this);
			dataStorageManager.retrieveBuildingsFromDB();
		}
		// --------------- check if TextureRegionMap is loaded--------------- //

		UserBuildingInfo ubi;
		for (int i = 0; i < mGameConfig.getUserSpecificBuildings().values()
				.size(); i++) {
			ubi = (UserBuildingInfo) mGameConfig.getUserSpecificBuildings()
			.values().toArray()[i];
			// Buildings sharing an id reuse one region, so each texture loads only once per scene.
			if (mGameConfig.getTextureRegionMap().get(ubi.getBuildingId()) == null) {
				loadTextureFromID(ubi.getBuildingId());
			}
		}
		return true;
	}

	/**
	 * Same as loadTextures but over the friend's building list, filling the same shared region
	 * map.
	 */
	private boolean loadFriendViewTextures() throws CLException {
		// --------------- check if buildingImages is loaded--------------- //
		if (mGameConfig.getBuildingImages().size() == 0) {
			GameConfig.setBaseActivityContext(this);
			DataStorageManager dataStorageManager = DataStorageManager
			.getInstance(this);
			dataStorageManager.retrieveBuildingsFromDB();
		}
		// --------------- check if TextureRegionMap is loaded--------------- //

		UserBuildingInfo ubi;
		for (int i = 0; i < mGameConfig.getFriendSpecificBuildings().values()
				.size(); i++) {
			ubi = (UserBuildingInfo) mGameConfig.getFriendSpecificBuildings()
			.values().toArray()[i];
			if (mGameConfig.getTextureRegionMap().get(ubi.getBuildingId()) == null) {
				loadTextureFromID(ubi.getBuildingId());
			}
		}
		return true;
	}

	private boolean loadTexture(BuildingInfo pBuildingInfo) {
		return this.loadTextureFromID(pBuildingInfo.getBuildingId());
	}

	/**
	 * Measures the asset image, builds a texture rounded up to powers of two and registers the
	 * region under the building id; for example a 150 by 90 image gets a 256 by 128 texture.
	 */
	private boolean loadTextureFromID(String pBuildingID) {
		int mWidth = 0, mHeight = 0;
		BuildingInfo bInfo = mGameConfig.getBuildingInfoMap()
		.get(pBuildingID);
		try {
			Bitmap bmp = BitmapFactory.decodeStream(getAssets().open(
					"gfx" + bInfo.getImageURL()));
			mWidth = MathUtils.nextPowerOfTwo(bmp.getWidth());
			mHeight = MathUtils.nextPowerOfTwo(bmp.getHeight());
			// The bitmap is only used to measure size, so it is recycled at once.
			bmp.recycle();
			System.gc();
		} catch (IOException e) {
		}
		final Texture mLocalTexture = new Texture(mWidth, mHeight,
				TextureOptions.BILINEAR);
		mGameConfig
		.getTextureRegionMap()
		.put(pBuildingID,
				TextureRegionFactory.createFromAsset(mLocalTexture, this,
						"gfx" + bInfo.getImageURL(), 0, 0));
		// The texture must be loaded into the engine's texture manager before a sprite using the
		// region can be drawn.
		mEngine.getTextureManager().loadTexture(mLocalTexture);
		return true;
	}

	/**
	 * Creates a new building for the player to place: the sprite starts at the camera centre, gets
	 * a fresh UserBuildingInfo with the next serial id and catalog values, and is handed to the
	 * build manager to be moved into place.
	 */
	private void loadBuilding(final BuildingInfo pBuildingInfo)
	throws CLException, Exception {
		pBuildingInfo.setXPoint((int) (mGameConfig.getBoundCamera()
				.getCenterX()));
		pBuildingInfo.setYPoint((int) (mGameConfig.getBoundCamera()
				.getCenterY()));
		// During the tutorial the building starts right of and above the centre; for example an
		// 800 by 480 camera centred at 1360, 1200 gives 1626, 1080.
		if (mGameConfig.isStartCityLifeTutorial()) {
			pBuildingInfo.setXPoint((int) (mGameConfig.getBoundCamera()
					.getCenterX() + mGameConfig.getBoundCamera().getWidth() / 3));
			pBuildingInfo.setYPoint((int) (mGameConfig.getBoundCamera()
					.getCenterY() - mGameConfig.getBoundCamera().getHeight() / 4));
		}
		final Building buildingToPlace = createBuilding(pBuildingInfo);
		// The serial comes from Building.counter, which onLoadScene sets one past the highest
		// serial id in use.
		String serialKey = "" + Building.counter;
		// Place user building as permabuilding
		UserBuildingInfo pUserBuildingInfo = new UserBuildingInfo();
		pUserBuildingInfo.setBuildingId(pBuildingInfo.getBuildingId());
		pUserBuildingInfo.setXPoint(pBuildingInfo.getXPoint());
		pUserBuildingInfo.setYPoint(pBuildingInfo.getYPoint());
		pUserBuildingInfo.setRemainingTime(pBuildingInfo.getTimeDuration());
		pUserBuildingInfo.setName(pBuildingInfo.getName());
		// Operation type 1 marks this record as a new building.
		pUserBuildingInfo.setOperationType(1);
		pUserBuildingInfo.setBuildingCount(pBuildingInfo.getBuildingCount());
		pUserBuildingInfo.setType(pBuildingInfo.getType());
		pUserBuildingInfo.setSerialId(Integer.parseInt(serialKey));
		pUserBuildingInfo.setIsInventory(false);

		// set common values
		buildingToPlace.setBuildingMaturityTime(pBuildingInfo
				.getTimeDuration());
		buildingToPlace.setRemainingTime(pBuildingInfo.getTimeDuration());
		buildingToPlace.setConstructedLevel(pBuildingInfo.getRequiredEnergy());
		buildingToPlace
		.setOccupiedColumns(pBuildingInfo.getHorizontalTiles());
		buildingToPlace.setOccupiedRows(pBuildingInfo.getVerticalTiles());
		buildingToPlace.setCoinsEarned(pBuildingInfo.getCoinsReceived().intValue());
		buildingToPlace.setCityCashRequired(pBuildingInfo.getRequiredCash());
		buildingToPlace.setCoinsRequired(pBuildingInfo.getRequiredCoins());
		buildingToPlace.setCollectionId(pBuildingInfo.getCollectionId());
		buildingToPlace.setUserBuildingInfo(pUserBuildingInfo);
		float pY = buildingToPlace.getY()
		+ (buildingToPlace.getHeightScaled() - (buildingToPlace
				.getOccupiedRows() * 32));
		buildingToPlace.setTopTileY(pY
				+ 8.0f);

		if (buildingToPlace instanceof Decorations) {
			// Place it on map
			((Decorations) buildingToPlace).setConstruction(true);
			((Decorations) buildingToPlace).setPayoutIncrease(pBuildingInfo
					.getPayouts());
			((Decorations) buildingToPlace).calculateInfluence();
		} else {
			// Place it on map
			if (buildingToPlace instanceof CommunityBuildings) {
				((CommunityBuildings) buildingToPlace)
				.setAllowPopulation(pBuildingInfo
						.getAccomodatePopulation());
				// set common values
				buildingToPlace.setCoinsEarned(pBuildingInfo.getCoinsReceived().intValue());
			}
			if (buildingToPlace instanceof Business) {
				// set common values
				((Business) buildingToPlace).setGoodsForBusiness(pBuildingInfo
						.getRequiredGoods());
				buildingToPlace.setCoinsEarned(pBuildingInfo.getCoinsReceived().intValue());
				buildingToPlace.getUserBuildingInfo().setCollected(false);
				buildingToPlace.getUserBuildingInfo().setStockFilled(false);
			}
			if (buildingToPlace instanceof House) {
				// set common values
				((House) buildingToPlace)
				.setAccomodatePopulation(pBuildingInfo
						.getAccomodatePopulation());
				buildingToPlace.setCoinsEarned(pBuildingInfo.getCoinsReceived().intValue());
			}
			if (buildingToPlace instanceof Crops) {
				// set common values
				((Crops) buildingToPlace).setMakeGoods(pBuildingInfo
						.getReceivedGoods());
			}
			if (buildingToPlace instanceof StorageBuilding) {
				((StorageBuilding) buildingToPlace)
				.setStorageCapacity(pBuildingInfo
						.getStorageCapacity());
			}
		}
		// The placed-new flag in GameConfig tells other code a building is being placed, not
		// moved.
		mGameConfig.setNewBuildingPlaced(true);
		mBuildManager.moveBuilding(buildingToPlace);
		scene.getLayer(CityLifeConfigParams.BUILDING_LAYER).addEntity(buildingToPlace);
		testBuildingCounter++;
	}

	/**
	 * Maps the type code to a building class: 1 house, 2 business, 3 decoration, 4 community
	 * building, 5 crops, 6 storage; any other code returns null. A null serial key uses the
	 * constructor without a key, as for new placements.
	 */
	private Building createBuilding(float pX, float pY, int pType,
			String pSerialKey, String pTextureRegionKey) {
		Building mBuilding = null;
		switch (pType) {
		case 1:
			if (pSerialKey != null) {
				mBuilding = new House(pX, pY, pSerialKey, mGameConfig
						.getTextureRegionMap().get(pTextureRegionKey));
			} else {
				mBuilding = new House(pX, pY, mGameConfig.getTextureRegionMap()
						.get(pTextureRegionKey));
			}
			break;
		case 2:
			if (pSerialKey != null) {
				mBuilding = new Business(pX, pY, pSerialKey, mGameConfig
						.getTextureRegionMap().get(pTextureRegionKey));
			} else {
				mBuilding = new Business(pX, pY, mGameConfig
						.getTextureRegionMap().get(pTextureRegionKey));
			}
			break;
		case 3:
			if (pSerialKey != null) {
				mBuilding = new Decorations(pX, pY, pSerialKey, mGameConfig
						.getTextureRegionMap().get(pTextureRegionKey));
			} else {
				mBuilding = new Decorations(pX, pY, mGameConfig
						.getTextureRegionMap().get(pTextureRegionKey));
			}
			break;
		case 4:
			if (pSerialKey != null) {
				mBuilding = new CommunityBuildings(pX, pY, pSerialKey,
						mGameConfig.getTextureRegionMap().get(
								pTextureRegionKey));
			} else {
				mBuilding = new CommunityBuildings(pX, pY, mGameConfig
						.getTextureRegionMap().get(pTextureRegionKey));
			}
			break;
		case 5:
			if (pSerialKey != null) {
				mBuilding = new Crops(pX, pY, pSerialKey, mGameConfig
						.getTextureRegionMap().get(pTextureRegionKey));
			} else {
				mBuilding = new Crops(pX, pY, mGameConfig.getTextureRegionMap()
						.get(pTextureRegionKey));
			}
			break;
		case 6:
			if (pSerialKey != null) {
				mBuilding = new StorageBuilding(pX, pY, pSerialKey,
						mGameConfig.getTextureRegionMap()
						.get(pTextureRegionKey));
			} else {
				mBuilding = new StorageBuilding(pX, pY, mGameConfig
						.getTextureRegionMap().get(pTextureRegionKey));
			}
			break;
		}
		return mBuilding;
	}

	/**
	 * New buildings pass a null serial key, so the constructors without a key are used.
	 */
	private Building createBuilding(final BuildingInfo pBuildingInfo) {
		return createBuilding(pBuildingInfo.getXPoint(),
				pBuildingInfo.getYPoint(), pBuildingInfo.getType(), null,
				pBuildingInfo.getBuildingId());
	}

	/**
	 * Restarts music, then, after a pause, adds the energy regained while away and moves building
	 * timers forward by the paused seconds.
	 */
	@Override
	protected void onResume() {
		clDialog = null;
		System.gc();
		// Music restarts only if isSoundPlayed is false and the player has not paused it; the flag
		// is then reset for the next cycle.
		if (!this.isSoundPlayed && getBackgrondMusic() != null && !isUserPausedBGMusic) {
			getBackgrondMusic().play();
		}

		isSoundPlayed = false;
		if (mGameConfig.getBuildingImages().size() == 0) {
			System.exit(1);
		}
		if (CityLifeConfigParams.GAME_PAUSED) {
			// Paused time in whole seconds, from the timestamp onPause saved.
			int pauseTime = (int) (System.currentTimeMillis() - CityLifeConfigParams.LAST_SESSION_TIME);
			pauseTime /= 1000;
			int energy = (int) mStatsManager.getUserEnergy().floatValue();
			float remainingTime = mGameConfig.getMenu()
			.getEnergyRemainingTimeInSeconds();
			// One energy point is regained every 300 seconds.
			energy += pauseTime / 300;
			remainingTime -= pauseTime % 300;
			if (remainingTime < 0) {
				energy++;
				remainingTime += 300;
			}
			mGameConfig.getMenu().setEnergyRemainingTimeInSeconds(
					remainingTime);
			// Energy is capped at the player's maximum.
			mStatsManager
			.setUserEnergy(energy < mStatsManager.getUserMaxEnergy().floatValue() ? (float) energy
					: mStatsManager.getUserMaxEnergy().floatValue());
			mGameConfig.getMenu().setAllUI();

			for (Building building : mGameConfig.getBuildingHashMap().values()) {
				UserBuildingInfo ubi = building.getUserBuildingInfo();
				if (building instanceof House
						|| building instanceof Business
						|| building instanceof CommunityBuildings) {
					// As in loadSprite, only finished buildings with road access count down; each
					// loses the paused seconds from its remaining time.
					if (building.isConstructed() && mMapManager.verifyRoadTilesToBuild(building.getX(),
							building.getTopTileY(),
							building.getOccupiedColumns(),
							building.getOccupiedRows())) {
						ubi.setRemainingTime(ubi.getRemainingTime()
								- pauseTime);
						building.setRemainingTime(ubi.getRemainingTime());
						building.setUserBuildingInfo(ubi);
						building.setTimerStart(true);
					} else {
						building.setTimerStart(false);
					}
				} else {
					// Other building types keep their timer running.
					building.setTimerStart(true);
				}
			}
		}
		super.onResume();
	}

	/**
	 * Pauses music, starts a background save and sync unless one is running, and records when the
	 * pause began for onResume.
	 */
	@Override
	protected void onPause() {
		if (!this.isSoundPlayed && getBackgrondMusic() != null) {
			getBackgrondMusic().pause();
		}
		// The static alreadySync flag stops a second sync from starting while one runs; the thread
		// clears it when done.
		if (!CityLifeConfigParams.alreadySync) {
			CityLifeConfigParams.alreadySync = true;
			new Thread() {
				public void run() {
					// Order matters: stats are fetched, live building data is copied to the save
					// map, files are written, then data is sent to the server.
					mStatsManager.getUserStats();
					getUserBuildingInfoFromSprites();
					writeUserFiles();
					mSyncServerManager.syncUserData(true);
					CityLifeConfigParams.alreadySync = false;
				}
			}.start();
		}

		CityLifeConfigParams.LAST_SESSION_TIME = System.currentTimeMillis();
		CityLifeConfigParams.GAME_PAUSED = true;
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loads the road images into one 512 by 64 texture at x steps of 37 pixels, from 0 to 407, and
	 * maps each road type number to a region.
	 */
	private void initializeRoadTextures() {
		mTextureManager.setRoadTexture(new Texture(512, 64,
				TextureOptions.BILINEAR));
		Texture pTexture = mTextureManager.getRoadTexture();
		int position = 0, size = 37;
		mTextureManager.setRoadBox(TextureRegionFactory
				.createFromAsset(pTexture, this, "gfx/Road/0.png", position,
						0));
		position += size;
		mTextureManager.setRoadUpDown(TextureRegionFactory
				.createFromAsset(pTexture, this, "gfx/Road/1.png", position,
						0));
		position = size + 37;
		mTextureManager.setRoadLeftRight(TextureRegionFactory
				.createFromAsset(pTexture, this, "gfx/Road/2.png", position,
						0));
		position = size + 74;
		mTextureManager.setRoadLeftDown(TextureRegionFactory
				.createFromAsset(pTexture, this, "gfx/Road/3.png", position,
						0));
		position = size + 111;
		mTextureManager.setRoadLeftUp(TextureRegionFactory.createFromAsset(
				pTexture, this, "gfx/Road/6.png", position, 0));
		position = size + 148;
		mTextureManager.setRoadRightDown(TextureRegionFactory.createFromAsset(
				pTexture, this, "gfx/Road/9.png", position, 0));
		position = size + 185;
		mTextureManager.setRoadRightUp(TextureRegionFactory.createFromAsset(
				pTexture, this, "gfx/Road/12.png", position, 0));
		position = size + 222;
		mTextureManager.setRoadLeftT(TextureRegionFactory.createFromAsset(
				pTexture, this, "gfx/Road/7.png", position, 0));
		position = size + 259;
		mTextureManager.setRoadDownT(TextureRegionFactory.createFromAsset(
				pTexture, this, "gfx/Road/11.png", position, 0));
		position = size + 296;
		mTextureManager.setRoadRightT(TextureRegionFactory.createFromAsset(
				pTexture, this, "gfx/Road/13.png", position, 0));
		position = size + 333;
		mTextureManager.setRoadUpT(TextureRegionFactory.createFromAsset(
				pTexture, this, "gfx/Road/14.png", position, 0));
		position = size + 370;
		mTextureManager.setRoadCenter(TextureRegionFactory.createFromAsset(
				pTexture, this, "gfx/Road/15.png", position, 0));

		// put road to texture region hash map
		mGameConfig.getRoadTextureRegions().put("0",
				mTextureManager.getRoadBox());
		mGameConfig.getRoadTextureRegions().put("1",
				mTextureManager.getRoadUpDown());
		mGameConfig.getRoadTextureRegions().put("2",
				mTextureManager.getRoadLeftRight());
		mGameConfig.getRoadTextureRegions().put("3",
				mTextureManager.getRoadLeftDown());
		mGameConfig.getRoadTextureRegions().put("4",
				mTextureManager.getRoadUpDown());
		mGameConfig.getRoadTextureRegions().put("5",
				mTextureManager.getRoadUpDown());
		mGameConfig.getRoadTextureRegions().put("6",
				mTextureManager.getRoadLeftUp());
		mGameConfig.getRoadTextureRegions().put("7",
				mTextureManager.getRoadLeftT());
		mGameConfig.getRoadTextureRegions().put("8",
				mTextureManager.getRoadLeftRight());
		mGameConfig.getRoadTextureRegions().put("9",
				mTextureManager.getRoadRightDown());
		mGameConfig.getRoadTextureRegions().put("10",
				mTextureManager.getRoadLeftRight());
		mGameConfig.getRoadTextureRegions().put("11",
				mTextureManager.getRoadDownT());
		mGameConfig.getRoadTextureRegions().put("12",
				mTextureManager.getRoadRightUp());
		mGameConfig.getRoadTextureRegions().put("13",
				mTextureManager.getRoadRightT());
		mGameConfig.getRoadTextureRegions().put("14",
				mTextureManager.getRoadUpT());
		mGameConfig.getRoadTextureRegions().put("15",
				mTextureManager.getRoadCenter());
	}
	/**
	 * Builds the train menu from one 1024 by 512 texture; item ids 0 are the background and
	 * panels, 1 to 4 the arrows, 5 to 8 the send buttons and 9 the close button, and
	 * onMenuItemClicked switches on these ids.
	 */
	private void initializeTrainMenu() throws CLException {
		mTextureManager.setTrainMenuSceneTexture(new Texture(1024, 512, TextureOptions.BILINEAR));
		mTextureManager.setTrainMenuBG(TextureRegionFactory.createFromAsset(mTextureManager.getTrainMenuSceneTexture(), this, "gfx/Train/bg.png", 0, 0));
		mTextureManager.setTrainMenuBGModule(TextureRegionFactory.createFromAsset(mTextureManager.getTrainMenuSceneTexture(), this, "gfx/Train/BgModule.png", 540, 0));
		mTextureManager.setTrainMenuBrightArrow(TextureRegionFactory.createFromAsset(mTextureManager.getTrainMenuSceneTexture(), this, "gfx/Train/brightArrow.png", 45, 400));
		mTextureManager.setTrainMenuCharlie(TextureRegionFactory.createFromAsset(mTextureManager.getTrainMenuSceneTexture(), this, "gfx/Train/charlie.png", 90, 400));
		mTextureManager.setTrainMenuCrossBtn(TextureRegionFactory.createFromAsset(mTextureManager.getTrainMenuSceneTexture(), this, "gfx/Train/cross.png", 150, 400));
		mTextureManager.setTrainMenuDimArrow(TextureRegionFactory.createFromAsset(mTextureManager.getTrainMenuSceneTexture(), this, "gfx/Train/dimArrow.png", 0, 400));
		mTextureManager.setTrainMenuSmantha(TextureRegionFactory.createFromAsset(mTextureManager.getTrainMenuSceneTexture(), this, "gfx/Train/samantha.png", 115, 400));
		mTextureManager.setTrainMenuSelectBtn(TextureRegionFactory.createFromAsset(mTextureManager.getTrainMenuSceneTexture(), this, "gfx/Train/selectButton.png", 540, 128));
		mTextureManager.setTrainMenuSendTrainBtn(TextureRegionFactory.createFromAsset(mTextureManager.getTrainMenuSceneTexture(), this, "gfx/Train/sendButton.png", 540, 170));

		pTrainMenuBG = new SpriteMenuItem(0, mTextureManager.getTrainMenuBG());
		pTrainMenuBGModuleUpLeft = new SpriteMenuItem(0, mTextureManager.getTrainMenuBGModule());
		pTrainMenuBGModuleUpRight = new SpriteMenuItem(0, mTextureManager.getTrainMenuBGModule());
		pTrainMenuBGModuleBottomLeft = new SpriteMenuItem(0, mTextureManager.getTrainMenuBGModule());
		pTrainMenuBGModuleBottomRight = new SpriteMenuItem(0, mTextureManager.getTrainMenuBGModule());
		pTrainMenuBrightArrowLeft = new SpriteMenuItem(1, mTextureManager.getTrainMenuBrightArrow());
		pTrainMenuBrightArrowRight = new SpriteMenuItem(2, mTextureManager.getTrainMenuBrightArrow());
		pTrainMenuDimArrowLeft = new SpriteMenuItem(3, mTextureManager.getTrainMenuDimArrow());
		pTrainMenuDimArrowRight = new SpriteMenuItem(4, mTextureManager.getTrainMenuDimArrow());
		pTrainMenuSendTrainBtnUpLeft = new SpriteMenuItem(5, mTextureManager.getTrainMenuSendTrainBtn());
		pTrainMenuSendTrainBtnUpRight = new SpriteMenuItem(6, mTextureManager.getTrainMenuSendTrainBtn());
		pTrainMenuSendTrainBtnBottomLeft = new SpriteMenuItem(7, mTextureManager.getTrainMenuSendTrainBtn());
		pTrainMenuSendTrainBtnBottomRight = new SpriteMenuItem(8, mTextureManager.getTrainMenuSendTrainBtn());
		pTrainMenuCrossBtn = new SpriteMenuItem(9, mTextureManager.getTrainMenuCrossBtn());
		// Items are positioned before they are added to the menu scene, using the camera size.
		customizeSettings();
		this.mTrainMenuScene = new MenuScene(mBoundChaseCamera);
		this.mTrainMenuScene.setBackgroundEnabled(false);
		this.mTrainMenuScene.addMenuItem(pTrainMenuBG);
		this.mTrainMenuScene.addMenuItem(pTrainMenuBGModuleUpLeft);
		this.mTrainMenuScene.addMenuItem(pTrainMenuBGModuleUpRight);
		this.mTrainMenuScene.addMenuItem(pTrainMenuBGModuleBottomLeft);
		this.mTrainMenuScene.addMenuItem(pTrainMenuBGModuleBottomRight);
		this.mTrainMenuScene.addMenuItem(pTrainMenuBrightArrowLeft);
		this.mTrainMenuScene.addMenuItem(pTrainMenuBrightArrowRight);
		this.mTrainMenuScene.addMenuItem(pTrainMenuDimArrowLeft);
		this.mTrainMenuScene.addMenuItem(pTrainMenuDimArrowRight);
		this.mTrainMenuScene.addMenuItem(pTrainMenuSendTrainBtnUpLeft);
		this.mTrainMenuScene.addMenuItem(pTrainMenuSendTrainBtnUpRight);
		this.mTrainMenuScene.addMenuItem(pTrainMenuSendTrainBtnBottomLeft);
		this.mTrainMenuScene.addMenuItem(pTrainMenuSendTrainBtnBottomRight);
		this.mTrainMenuScene.addMenuItem(pTrainMenuCrossBtn);
		// This activity handles the train menu clicks through onMenuItemClicked.
		this.mTrainMenuScene.setOnMenuItemClickListener(this);
	}
	/**
	 * Lays out the train menu: the background is centred on the camera, four panels form a
	 * two-by-two grid near its bottom edge, each send button sits at its panel's horizontal centre
	 * near the bottom, and the arrows and close button hang off the sides.
	 */
	void customizeSettings() throws CLException 
	{
		float centerX = mBoundChaseCamera.getWidth() / 2, centerY = mBoundChaseCamera.getHeight() / 2;
		this.pTrainMenuDimArrowLeft.setRotation(180);
		this.pTrainMenuDimArrowRight.setRotation(180);
		// For example an 800 by 480 camera and a 600 by 400 background give a top-left corner of
		// 100, 40.
		float x = centerX - (pTrainMenuBG.getWidth() / 2);
		float y = centerY - (pTrainMenuBG.getHeight() / 2);

		pTrainMenuBG.setPosition(x, y);
		float moduleX = pTrainMenuBG.getX() + 5;
		float moduleY = pTrainMenuBG.getY() + pTrainMenuBG.getHeight() - 15;
		float moduleWidth = pTrainMenuBGModuleBottomLeft.getWidth();
		float moduleHeight = pTrainMenuBGModuleBottomLeft.getHeight();

		pTrainMenuBGModuleBottomLeft.setPosition(moduleX, moduleY - moduleHeight);
		// The upper panels sit one panel height plus 20 pixels above the lower ones.
		pTrainMenuBGModuleUpLeft.setPosition(moduleX, moduleY - (2 * moduleHeight) - 20);
		pTrainMenuBGModuleUpRight.setPosition(moduleX + moduleWidth, pTrainMenuBGModuleUpLeft.getY());
		pTrainMenuBGModuleBottomRight.setPosition	(moduleX + moduleWidth, pTrainMenuBGModuleBottomLeft.getY());

		pTrainMenuSendTrainBtnBottomLeft.setPosition(pTrainMenuBGModuleBottomLeft.getX() + (pTrainMenuBGModuleBottomLeft.getWidth()/2), pTrainMenuBGModuleBottomLeft.getY() + pTrainMenuBGModuleBottomLeft.getHeight()- 10);
		pTrainMenuSendTrainBtnUpLeft.setPosition(pTrainMenuBGModuleUpLeft.getX() + (pTrainMenuBGModuleUpLeft.getWidth()/2), pTrainMenuBGModuleUpLeft.getY() + pTrainMenuBGModuleUpLeft.getHeight()- 10);
		pTrainMenuSendTrainBtnUpRight.setPosition(pTrainMenuBGModuleUpRight.getX() + (pTrainMenuBGModuleUpRight.getWidth()/2), pTrainMenuBGModuleUpRight.getY() + pTrainMenuBGModuleUpRight.getHeight()- 10);
		pTrainMenuSendTrainBtnBottomRight.setPosition(pTrainMenuBGModuleBottomRight.getX() + (pTrainMenuBGModuleBottomRight.getWidth()/2), pTrainMenuBGModuleBottomRight.getY() + pTrainMenuBGModuleBottomRight.getHeight()- 10);

		float arrowPositionY = pTrainMenuBGModuleBottomLeft.getY() - (pTrainMenuBrightArrowLeft.getHeight() / 2);
		pTrainMenuBrightArrowLeft.setPosition(moduleX - 10, arrowPositionY);
		pTrainMenuDimArrowLeft.setPosition(moduleX - 10, arrowPositionY);
		pTrainMenuBrightArrowRight.setPosition((pTrainMenuBG.getWidth() + moduleX) - 10, arrowPositionY);
		pTrainMenuDimArrowRight.setPosition((pTrainMenuBG.getWidth() + moduleX)- 10, arrowPositionY);
		pTrainMenuCrossBtn.setPosition((pTrainMenuBG.getWidth() + moduleX) - 10, pTrainMenuBG.getY());
	}	
	private void initializeDoConfirmationMenu() {
	}
	/**
	 * Unlocks the expansion last tapped: it closes the buy dialog scene, checks that the user info
	 * file can be read, then marks the area playable, saves the playable set and removes its
	 * overlay.
	 */
	public void buyExpansion() throws CLException {
		scene.clearChildScene();
		/* Continue only if both the user info and expansion files exist */
		try {
			DataReaderWriter.readUserInfoFromFile(this);
		} catch (CLException e) {
			// File errors are rethrown with code 2012, the file-error message in
			// showExceptionStatus.
			throw new CLException(e.getMessage(), e, 2012);
		}
		if (mGameConfig.isUserInfoFileExist()
				&& mGameConfig.isExpansionFileExist()) {
			mGameConfig.getMapExpansion(tappedExpansionIdx - 1)
			.setIsPlayable(true);
			MapExpansionInfo mapExpansionInfo = extractMapExpansionInfo(mGameConfig
					.getMapExpansion(tappedExpansionIdx - 1));
			mGameConfig.getPlayableRectangles().put(tappedExpansionIdx,
					mapExpansionInfo);
			try {
				DataReaderWriter.writeUserExpansionInfoInFile(this,
						mGameConfig.getPlayableRectangles());
			} catch (CLException e) {
				throw new CLException(e.getMessage(), e, 2012);
			}
			Methods.EntityHandler.removeEntityFromScene(CityLifeConfigParams.BUILDING_LAYER,
					mGameConfig.getMapExpansion(tappedExpansionIdx - 1));
		} else {
			startActivity(new Intent(StartCityLife.this, SplashScreen.class));
		}
	}
	/**
	 * Level and expansion dialogs close on items 0 and 3; train menu items 5 to 8 start a train
	 * with fixed values unless one is already sent, and items 5 to 9 close the menu; other known
	 * items are consumed with no action.
	 */
	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem,
			float pMenuItemLocalX, float pMenuItemLocalY) {
		if (pMenuScene.equals(this.mLevelDialogScene)
				|| pMenuScene.equals(this.mExpansionMenuScene)) {
			switch (pMenuItem.getID()) {
			case 0:
				scene.clearChildScene();
				return true;
			case 1:
				return true;
			case 2:
				return true;
			case 3:
				scene.clearChildScene();
				return true;
			}
			return false;
		} else if(pMenuScene.equals(this.mTrainMenuScene)) {
			switch (pMenuItem.getID()) {
			case 1:
				return true;
			case 2:
				return true;
			case 3:
				return true;
			case 4:
				return true;
			case 5:
				if (!mGameConfig.isTrainSent()) {
					mGameConfig.setTrainStats(new Train(System.currentTimeMillis(), 5, 25, -62, 0));
				}
				mGameConfig.clearChildScene();
				return true;
			case 6:
				if (!mGameConfig.isTrainSent()) {
					mGameConfig.setTrainStats(new Train(System.currentTimeMillis(), 5, 25, -62, 0));
				}
				mGameConfig.clearChildScene();
				return true;
			case 7:
				if (!mGameConfig.isTrainSent()) {
					mGameConfig.setTrainStats(new Train(System.currentTimeMillis(), 5, 25, -62, 0));
				}
				mGameConfig.clearChildScene();
				return true;
			case 8:
				if (!mGameConfig.isTrainSent()) {
					mGameConfig.setTrainStats(new Train(System.currentTimeMillis(), 5, 25, -62, 0));
				}
				mGameConfig.clearChildScene();
				return true;
			case 9:
				mGameConfig.clearChildScene();
				return true;
			case 10:
				return true;
			}
			return false;
		} else {
			// Menu scenes other than these three are not handled here.
			return false;
		}
	}
	/**
	 * Derives the shared key from a constant passphrase, the CityLifeConstants salt and 100
	 * iterations using PBEWithMD5AndDES; it returns null if the algorithm is unavailable or key
	 * creation fails.
	 */
	private SecretKey generateSecretKEY() {
		SecretKey key = null;
		PBEKeySpec pbeks = new PBEKeySpec("misdcofgwibw".toCharArray(), CityLifeConstants.SALT,
				100);
		SecretKeyFactory skf;
		try {
			skf = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
			key = skf.generateSecret(pbeks);
		} catch (NoSuchAlgorithmException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}
	private int getUserStorageCapacity() throws CLException {
		// Base storage plus the capacity of every storage building.
		int capacity = 300;
		UserBuildingInfo ubi;
		BuildingInfo buildingInfo;
		for (Object data: mGameConfig.getUserSpecificBuildings().values()) {
			ubi = (UserBuildingInfo) data;
			// Type 6 is the storage building code used by createBuilding.
			if (ubi.getType() == 6) {
				buildingInfo = mGameConfig.getBuildingInfoMap()
				.get(ubi.getBuildingId());
				capacity += buildingInfo.getStorageCapacity();				
			}
		}
		return capacity;
	}
	/**
	 * Saves and syncs on a background thread like onPause, then finishes the activity; the back
	 * key path in onKeyDown uses this.
	 */
	public void syncUserDataToServer() {
		new Thread() {
			public void run() {
				mStatsManager.getUserStats();
				getUserBuildingInfoFromSprites();
				writeUserFiles();
				mSyncServerManager.syncUserData(true);
				finish();
			}
		}.start();
	}
	/**
	 * Writes user info, buildings and roads separately, so one failed write is printed and the
	 * others still run.
	 */
	private void writeUserFiles() {
		/* User info file write */
		try {
			DataReaderWriter.writeUserInfoInFile(GameConfig
					.getBaseActivityContext(), mGameConfig.getUserInfo());
		} catch (CLException e) {
			e.printStackTrace();
		}

		// User Specific Buildings
		try {
			DataReaderWriter.writeUserBuildingsInfoInFile(GameConfig
					.getBaseActivityContext(), mGameConfig
					.getUserSpecificBuildings());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// USER_ROADS file preparation and save
		try {
			DataReaderWriter.writeUserRoadsInFile(GameConfig
					.getBaseActivityContext(), mGameConfig.getRoadsData());
		} catch (CLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Copies each live building's UserBuildingInfo into the save map under its generated key, so
	 * saved files hold timers and states changed during play.
	 */
	private void getUserBuildingInfoFromSprites() {
		UserBuildingInfo userBuildingInfo;
		for (Building mBuilding : mGameConfig.getBuildingHashMap().values()) {
			if (mBuilding != null) {
				userBuildingInfo = mBuilding.getUserBuildingInfo();
				if (userBuildingInfo != null) {
					mGameConfig.getUserSpecificBuildings().put(
							userBuildingInfo.generateHashMapKey(),
							userBuildingInfo);
				}
			}
		}
	}
	/**
	 * Stops music, clears the child scene, releases inventory, empties and nulls the shared maps
	 * in GameConfig, then kills this process, so nothing after the kill runs in practice.
	 */
	private void freeAppResources() {
		if (getBackgrondMusic() != null) {
			getBackgrondMusic().stop();
		}
		if (mGameConfig.getScene().hasChildScene()) {
			mGameConfig.getScene().clearChildScene();
		}
		InventoryManager.getInstance().releaseInventory();
		mGameConfig.getBuildingImages().clear();
		mGameConfig.getBuildingInfoMap().clear();
		mGameConfig.getUserSpecificBuildings().clear();
		mGameConfig.getTextureRegionMap().clear();
		mGameConfig.getBuildingHashMap().clear();
		mGameConfig.setBuildingImages(null);
		mGameConfig.setBuildingInfoMap(null);
		mGameConfig.setUserSpecificBuildings(null);
		mGameConfig.setTextureRegionMap(null);
		mGameConfig.setBuildingHashMap(null);
		CityLifeConfigParams.mGameInstance = null;
		System.gc();
		System.gc();
		System.gc();
		System.gc();
		System.gc();
		System.gc();
		// Killing the process ends every thread and static field, so the next launch starts fresh.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	/**
	 * Billing is unregistered first because freeAppResources ends by killing the process.
	 */
	@Override
	protected void onDestroy() {
		mBillingManager.unRegisterBillingManager();
		freeAppResources();
		super.onDestroy();
	}
	/**
	 * Every key press resets the map tool; the menu key toggles the HUD, back or home shows a sync
	 * dialog and starts the sync that finishes the activity, and volume keys go to the base class;
	 * all other keys are consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = true;
		mTapManager.setTool(0);
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			mMenuVisible = !mMenuVisible;
			mGameConfig.getMenu().setVisible(mMenuVisible);
			isHandled = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_HOME) {
			// A sync already under way is not repeated; the key is still consumed.
			if (!CityLifeConfigParams.alreadySync) {
				progressDialog = ProgressDialog.show(StartCityLife.this,
						"Syncing User Data...",
						"Syncing with Server. Please wait", true);
				CityLifeConfigParams.alreadySync = true;
				syncUserDataToServer();
			}
			isHandled = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}
	/**
	 * Shows an alert whose OK button dismisses it and then acts like the back key, so it starts
	 * the save and sync that close the game.
	 */
	public void showAlertDialog(final String message) {
		dialogHandler.post(new Runnable() {
			@Override
			public void run() {
				// The previous dialog reference is dropped before a new one is built.
				clDialog = null;
				System.gc();
				System.gc();
				try {
					clDialog = new CLDialog(StartCityLife.this, message,
							new View.OnClickListener() {
						public void onClick(View v) {
							if (clDialog != null) {
								clDialog.dismiss();

							}
							System.gc();
							onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(
									KeyEvent.KEYCODE_BACK,
									KeyEvent.KEYCODE_BACK));
						}
					});
					clDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
					clDialog.show();
				} catch (Exception e) {
					System.gc();
				}
			}
		});
	}
	/**
	 * Maps error codes to messages: 2011 internal error, 2010 server not responding, 2012 file
	 * error, 2013 database error, 2014 map not loaded; other codes show the exception's own
	 * message. These alerts close the game when dismissed.
	 */
	private void showExceptionStatus(CLException e) {
		if (e.getErrorCode() == 2011) {
			showAlertDialog(getString(R.string.internal_error));
		} else if (e.getErrorCode() == 2010) {
			showAlertDialog(getString(R.string.server_not_responding));
		} else if (e.getErrorCode() == 2012) {
			showAlertDialog(getString(R.string.file_error));
		} else if (e.getErrorCode() == 2013) {
			showAlertDialog(getString(R.string.database_error));
		} else if (e.getErrorCode() == 2014) {
			showAlertDialog(getString(R.string.map_not_loaded_error));
		} else {
			showAlertDialog(e.getMessage());
		}
	}
	/**
	 * Same code-to-message mapping as showExceptionStatus, but the alert has no OK listener, so
	 * dismissing it does not end the session.
	 */
	public void showControlledExceptionStatus(CLException e) {
		if (e.getErrorCode() == 2011) {
			showAlertDialogInNormalCase(getString(R.string.internal_error));
		} else if (e.getErrorCode() == 2010) {
			showAlertDialogInNormalCase(getString(R.string.server_not_responding));
		} else if (e.getErrorCode() == 2012) {
			showAlertDialogInNormalCase(getString(R.string.file_error));
		} else if (e.getErrorCode() == 2013) {
			showAlertDialogInNormalCase(getString(R.string.database_error));
		} else if (e.getErrorCode() == 2014) {
			showAlertDialogInNormalCase(getString(R.string.map_not_loaded_error));
		} else {
			showAlertDialogInNormalCase(e.getMessage());
		}
	}
	/**
	 * The shared base context is cast to this activity, so GameConfig must point at a
	 * StartCityLife when this runs.
	 */
	public void showLevelupDialog() {
		alternateDialogHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					LevelupScreen levelupDialog = new LevelupScreen(
							(StartCityLife) GameConfig.getBaseActivityContext());
					levelupDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
					levelupDialog.show();
				} catch (Exception e) {
					System.gc();
				}
			}
		});
	}
	/**
	 * Alert with a null click listener, so dismissing it only closes the dialog.
	 */
	public void showAlertDialogInNormalCase(final String message) {
		dialogHandler.post(new Runnable() {
			@Override
			public void run() {
				clDialog = null;
				System.gc();
				System.gc();
				try {
					clDialog = new CLDialog(StartCityLife.this, message, null);
					clDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
					clDialog.show();
				} catch (Exception e) {
					System.gc();
				}
			}
		});
	}
	public void setSoundPlayed(boolean isSoundPlayed) {
		this.isSoundPlayed = isSoundPlayed;
	}
	public boolean isSoundPlayed() {
		return isSoundPlayed;
	}
	public boolean isUserPausedBGMusic() {
		return isUserPausedBGMusic;
	}
	public void setUserPausedBGMusic(boolean isUserPausedBGMusic) {
		this.isUserPausedBGMusic = isUserPausedBGMusic;
	}
	public void setBackgrondMusic(Music mBackgrondMusic) {
		this.mBackgrondMusic = mBackgrondMusic;
	}
	public Music getBackgrondMusic() {
		return mBackgrondMusic;
	}
	/**
	 * The step is applied only if the result stays within 0.5 to 2.0; for example 1.8 plus 0.5 is
	 * 2.3, so the zoom stays at 1.8.
	 */
	public void changeZoomingFactor(float zoomingFactor) {
		if (!(mBoundChaseCamera.getZoomFactor() + zoomingFactor > 2.0f) &&
				!(mBoundChaseCamera.getZoomFactor() + zoomingFactor < 0.5f)) {
			mBoundChaseCamera.setZoomFactor(mBoundChaseCamera.getZoomFactor() + zoomingFactor);	
		}
	}
	/**
	 * Resets zoom to 1 and centres the camera at 1360, 1200.
	 */
	public void setDefaultZoomingFactor() {
		mBoundChaseCamera.setZoomFactor(1.0f);
		mBoundChaseCamera.setCenter(1360, 1200);
	}

	/**
	 * Builds the welcome screen and shows it as a child scene over the city.
	 */
	private void startCityLifeTutorial() {
		displayWelcome();
		scene.setChildScene(mTutorialScene, false,true,true);
	}

	/**
	 * Builds the first tutorial screen as a menu scene: character sprites, a dialog image, heading
	 * and text, with OK (id 0) and Skip (id 1) buttons placed relative to the camera size.
	 */
	public void displayWelcome() {
		mTutorialScene = new MenuScene(mBoundChaseCamera);
		mTutorialScene.setBackgroundEnabled(false);
		tutorialSamantha = new Sprite(0, 0, mTextureManager.getSmanthaRegion());
		tutorialCharacter = new Sprite(0, 0, mTextureManager.getTutorialCharacter());
		// The dialog image is created as a menu item but added only as an entity, so it is drawn
		// and never clicked.
		tutorial_Dialog = new SpriteMenuItem(-1, mTextureManager.getInstructionDialog());
		tutorialOk = new SpriteMenuItem(0, mTextureManager.getTutorialOk());
		tutorialSkip = new SpriteMenuItem(1, mTextureManager.getTutorialSkip());
		tutorialHeadingTxt = new ChangeableText(0, 0, mTextureManager.getHeadingFont(), "", 256);
		tutorailTxt = new ChangeableText(0, 0, mTextureManager.getTextFont(), "", 256);
		tutorialHeadingTxt.setText("Hi! I am Smahzi!");
		// The text is wrapped by adding line breaks at about 30 characters.
		tutorailTxt.setText(Methods.OutputFormater.addLineAfterSpecificLength("I will guide you in basics of City Life so that you can build city of your dreams!", 30));
		// Positions scale with the camera size, for example an 800 by 480 camera puts the
		// character sprite near 44, 74.
		tutorialSamantha.setPosition(CityLifeConfigParams.CAMERA_WIDTH / 18, CityLifeConfigParams.CAMERA_HEIGHT / 6.5f);
		tutorialCharacter.setPosition(tutorialSamantha.getX() - (tutorialCharacter.getTextureRegion().getWidth() / 2 / 1.5f), tutorialSamantha.getY() + 20);
		tutorial_Dialog.setPosition(tutorialSamantha.getX() + (tutorialSamantha.getWidth() / 10 + 10), tutorialSamantha.getY() + 20);
		tutorialOk.setPosition(tutorial_Dialog.getX() + (tutorialOk.getWidth() / 8), tutorial_Dialog.getY() + tutorial_Dialog.getHeight() + ( tutorialOk.getHeight()/5));
		tutorialSkip.setPosition(tutorial_Dialog.getX() + tutorial_Dialog.getWidth() - tutorialSkip.getWidth() - (tutorialSkip.getWidth() / 8), tutorialOk.getY());
		tutorialHeadingTxt.setPosition(tutorialCharacter.getX() + tutorialCharacter.getWidth() + 5, tutorial_Dialog.getY() + 10);
		tutorailTxt.setPosition(tutorialHeadingTxt.getX(), tutorialHeadingTxt.getY() + tutorialHeadingTxt.getHeightScaled() + 10);
		tutorial_Dialog.setVisible(true);
		tutorialOk.setVisible(true);
		tutorailTxt.setVisible(true);
		tutorialSamantha.setVisible(true);
		tutorialCharacter.setVisible(true);
		tutorialSkip.setVisible(true);
		this.mTutorialScene.getTopLayer().addEntity(tutorialSamantha);
		this.mTutorialScene.getTopLayer().addEntity(tutorial_Dialog);
		this.mTutorialScene.getTopLayer().addEntity(tutorialCharacter);
		this.mTutorialScene.getTopLayer().addEntity(tutorailTxt);
		this.mTutorialScene.getTopLayer().addEntity(tutorialHeadingTxt);
		this.mTutorialScene.addMenuItem(tutorialOk);
		this.mTutorialScene.addMenuItem(tutorialSkip);
		this.mTutorialScene.setOnMenuItemClickListener(new MenuScene.IOnMenuItemClickListener() {
			public boolean onMenuItemClicked(final MenuScene pMenuScene,
					final IMenuItem pMenuItem, final float pMenuItemLocalX,
					final float pMenuItemLocalY) {

				switch(pMenuItem.getID()) {
				// OK closes the welcome screen and asks the menu for the next step; a building
				// type of 0 gives the build instruction, any other gives the build-button
				// instruction.
				case 0:
					mMapManager.getMap().setOnceForTutorila(false);
					scene.clearChildScene();
					if(mGameConfig.getMenu().getBuildingType()==0){
						mGameConfig.getMenu().instructToBuild();
					}else{
						mGameConfig.getMenu().instructToBuildButton();
					}
					break;
				// Skip hides every tutorial widget and resets the menu's tutorial flags.
				case 1:
					skipTutorial();
					mGameConfig.getMenu().resetFlags();
					break;
				}
				return true;
			}
		});
	}
	/**
	 * Hides all tutorial widgets and closes any tutorial child scene; the dialog, text and arrow
	 * must already exist, because onLoadScene creates them.
	 */
	public void skipTutorial(){
		tutorialDialog.setVisible(false);
		tutorailTxt.setVisible(false);
		tutorialHeadingTxt.setVisible(false);
		tutorialArrow.setVisible(false);
		tutorialOk.setVisible(false);
		tutorialSkip.setVisible(false);
		tutorial_Dialog.setVisible(false);
		tutorialSamantha.setVisible(false);
		tutorialCharacter.setVisible(false);
		if (mTutorialScene!=null && mTutorialScene.hasChildScene()) {
			mTutorialScene.clearChildScene();
			mTutorialScene = null;
		}
		if (scene.hasChildScene()) {
			scene.clearChildScene();
		}
	}
	/**
	 * Shows the arrow turned 90 degrees at 1440, 1312 and draws a red square from 1312 to 1408 on
	 * both axes, which is 96 pixels or 3 by 3 tiles of 32, marking where the first house goes.
	 */
	public void instructToplaceHouseOnMap(){
		tutorialArrow.setRotation(90);
		setArrow(1440,1312);
		// MapManager sets tile ids for this step of the tutorial.
		mMapManager.getMap().setTMXTileIdForTutorial();
		line1 = new Line(1312, 1312, 1408, 1312, 5);
		line1.setColor(1, 0, 0);
		line2 = new Line(1312, 1312, 1312, 1408, 5);
		line2.setColor(1, 0, 0);
		line3 = new Line(1312, 1408, 1408, 1408, 5);
		line3.setColor(1, 0, 0);
		line4 = new Line(1408, 1312, 1408, 1408, 5);
		line4.setColor(1, 0, 0);
		scene.getTopLayer().addEntity(line1);
		scene.getTopLayer().addEntity(line2);
		scene.getTopLayer().addEntity(line3);
		scene.getTopLayer().addEntity(line4);
	}
	/**
	 * Hides the arrow and text at once, but removes the lines on the update thread so the layer is
	 * not changed while the engine walks it.
	 */
	public void removeBuildArea() {
		setVisibilityGone();

		runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				scene.getTopLayer().removeEntity(line1);
				scene.getTopLayer().removeEntity(line2);
				scene.getTopLayer().removeEntity(line3);
				scene.getTopLayer().removeEntity(line4);
			}
		});
	}
	public void setVisibilityGone() {
		tutorialArrow.setRotation(0);
		tutorialArrow.setVisible(false);
		tutorailTxt.setVisible(false);
	}
	/**
	 * Moves the arrow to 1344, 1344 and asks the menu for the move and placement step.
	 */
	public void setArrowPosition() {
		setArrow(1344,1344);
		mGameConfig.getMenu().instructionForMoveAndPlacement();
	}
	/**
	 * Showing the arrow starts its bounce, because onManagedUpdate moves it only while visible.
	 */
	public void setArrow(int x ,int y) {
		tutorialArrow.setPosition(x,y);
		tutorialArrow.setVisible(true);
	}
	/* Saves the tutorial complete status */
	public void savedTutorialCompleteStatus() {
		try {
			SharedPreferences.Editor editor;
			editor = mSharedPreferences.edit();
			// The preference key "tutorial" set to true records completion; a failure to save is
			// ignored.
			editor.putBoolean("tutorial", true);
			editor.commit();
		} catch (Exception e) {
		}
	}
	/**
	 * Routes a chosen catalog item to placement by type; during the tutorial the matching menu
	 * instruction is shown first, and any error is swallowed so a failed placement leaves the game
	 * running.
	 */
	public void placeNewBuildingOnMap(BuildingInfo buildingInfo) {
		try {
			if (buildingInfo != null) {
				int buildingType = buildingInfo.getType();
				switch (buildingType) {
				case 1:
					if (mGameConfig.isStartCityLifeTutorial()) {
						mGameConfig.getMenu().setVisibiltyGone();
						mGameConfig.getMenu().instructToPlaceBuildingOnMap();
					}
					showBuildingOnMap(buildingInfo);
					break;
				case 2:
					if (mGameConfig.isStartCityLifeTutorial()) {
						mGameConfig.getMenu().setVisibiltyGone();
						mGameConfig.getMenu().forBusiness();
					}
					showBuildingOnMap(buildingInfo);
					break;
				case 3:
					if (mGameConfig.isStartCityLifeTutorial()) {
						mGameConfig.getMenu().setVisibiltyGone();
						mGameConfig.getMenu().instructToPlaceDecorationOnMap();
					}
					// Special Case For Road
					if (buildingInfo.getBuildingId().equals("400")) {
						mTapManager.setTool(3);
						mGameConfig.setBuildingInfo(buildingInfo);
						if (mGameConfig.isStartCityLifeTutorial()) {
							mGameConfig.getMenu().instructToPlaceRoadOnMap();
						}
						mBoundChaseCamera.setZoomFactor(2.0f);
					} else {
						showBuildingOnMap(buildingInfo);
					}
					break;
				case 4:
					if (mGameConfig.isStartCityLifeTutorial()) {
						mGameConfig.getMenu().setVisibiltyGone();
						mGameConfig.getMenu().forCommunityBuilding();
					}
					showBuildingOnMap(buildingInfo);
					break;
				case 5:
					if (mGameConfig.isStartCityLifeTutorial()) {
						mGameConfig.getMenu().setVisibiltyGone();
						mGameConfig.getMenu().forFarming();
					}
					showBuildingOnMap(buildingInfo);
					break;
				// Storage buildings have no tutorial step.
				case 6:
					showBuildingOnMap(buildingInfo);
					break;
				}
			}
		} catch (CLException e) {
		} catch (Exception e) {
		}
	}
	/**
	 * Lets other screens post work to the activity's thread through the same queue the alerts use.
	 */
	public Handler getDialogHandler() {
		return dialogHandler;
	}
	/**
	 * Stores the chosen item, closes the menus, loads its texture if missing, then creates the
	 * building at the camera centre.
	 */
	private void showBuildingOnMap(BuildingInfo buildingInfo)
	throws CLException, Exception {
		mGameConfig.setBuildingInfo(buildingInfo);
		mGameConfig.getMenu().closeAllMenus();
		// case of TextureRegion not loaded,load it.
		if (mGameConfig.getTextureRegionMap()
				.get(buildingInfo.getBuildingId()) == null) {
			loadTexture(buildingInfo);
		}
		loadBuilding(buildingInfo);
	}
	/**
	 * Places an inventory item by looking up its catalog entry by id; the building is built from
	 * catalog values and gets a new serial id, not the inventory record's.
	 */
	public void showInventoryBuildingOnMap(
			UserBuildingInfo userBuildingInfo)
	throws CLException, Exception {
		BuildingInfo buildingInfo = GameConfig
				.getInstance().getBuildingInfoMap().get(
						userBuildingInfo.getBuildingId());
		mGameConfig.setBuildingInfo(buildingInfo);
		mGameConfig.getMenu().closeAllMenus();
		// case of TextureRegion not loaded,load it.
		if (mGameConfig.getTextureRegionMap()
				.get(buildingInfo.getBuildingId()) == null) {
			loadTexture(buildingInfo);
		}
		loadBuilding(buildingInfo);
	}
	/**
	 * Starts the analytics session and logs the game start each time the activity becomes visible;
	 * onStop ends the session.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Methods.FlurryIntegration.startFlurrySession(this);
		Methods.FlurryIntegration.manageEvent("Start CityLife Game");
	}
	@Override
	protected void onStop() {
		// An empty building image list ends the process before the activity stops.
		if (mGameConfig.getBuildingImages().size() == 0) {
			System.exit(1);
		}
		super.onStop();
		Methods.FlurryIntegration.terminateFlurrySession(this);
	}
	/**
	 * Posted to the second handler; an existing wait dialog is reused, with its message and
	 * cancelable flag updated before showing.
	 */
	public void showWaitDialog(final String msg, final boolean cancelable) {
		alternateDialogHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mWaitDialog == null) {
					mWaitDialog = new ProgressDialog(StartCityLife.this);
				}
				mWaitDialog.setMessage(msg);
				mWaitDialog.setCancelable(cancelable);
				mWaitDialog.setIndeterminate(true);
				mWaitDialog.show();
			}
		});
	}
	/**
	 * Dismisses and drops the wait dialog on the second handler, so a later show builds a fresh
	 * one.
	 */
	public void hideWaitDialog() {
		alternateDialogHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mWaitDialog != null) {
					mWaitDialog.dismiss();
					mWaitDialog = null;
					System.gc();
				}
			}
		});

	}
	/**
	 * Reads the dialog directly, so it can report false just after showWaitDialog while the show
	 * is still queued.
	 */
	public boolean isWaitDialogShowing() {
		return (mWaitDialog != null) ? mWaitDialog.isShowing() : false;
	}
	/**
	 * Sends the friend city request synchronously with the device id, version code, app type 0 and
	 * the friend's user id, then parses the reply; showFriendCity calls this from a background
	 * thread.
	 */
	private void friendVisitRequest(final Integer friendID) throws CLException,
	Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("VerificationKey", "YOUR_VERIFICATION_KEY");
		params.put("PageName", "cl_viewFriendCity.aspx");
		params.put("imei_Number", CityLifeConfigParams.DEVICE_IDENTIFIER);
		params.put("buildType", CityLifeConfigParams.VERSION_CODE);
		params.put("appType", "0");
		params.put("userid", friendID.intValue() + "");
		response = ConnectionManager.sendRequest(params);
		params.clear();
		parseFriendVisitServerResponse();
	}
	/**
	 * Parses the friend reply: on result 1 it stores the friend's info and splits records into
	 * roads and buildings; an empty reply becomes status 2010.
	 */
	private void parseFriendVisitServerResponse() throws CLException, Exception {
		ServerResponse responseData;
		CLHashmap friendRoadsData, friendBuildings;
		if (response != null && !response.equals("")) {
			responseData = XMLResponseParser
			.parseFriendCityVisitResponse(response);
			// The raw reply is dropped once parsed to free its memory.
			response = null;
			System.gc();
			if (responseData.getResult() == 1) {
				mGameConfig.setFriendInfo(responseData.getData().getUserData());
				HashMap<String, UserBuildingInfo> userBuildingsData = responseData
				.getData().getUserData().getUserBuildingsData();
				if (userBuildingsData != null && userBuildingsData.size() > 0) {
					friendRoadsData = new CLHashmap();
					friendBuildings = new CLHashmap();
					RoadInfo roadInfo;
					for (UserBuildingInfo userBuildingInfo : userBuildingsData
							.values()) {
						// Records with a road type other than -1 are roads keyed "x,y", for
						// example a road at 4, 7 becomes "4,7".
						if (userBuildingInfo.getRoadType() != -1) {
							roadInfo = new RoadInfo();
							roadInfo.setXPoint(userBuildingInfo.getXPoint());
							roadInfo.setYPoint(userBuildingInfo.getYPoint());
							roadInfo.setRoadType(userBuildingInfo
									.getRoadType());
							friendRoadsData.put(roadInfo.getXPoint() + ","
									+ roadInfo.getYPoint(), roadInfo);
						} else if (!userBuildingInfo.getBuildingId()
								.equalsIgnoreCase("400")
								&& !userBuildingInfo.isInventory()) {
							friendBuildings
							.put(userBuildingInfo.getBuildingId() + "."
									+ userBuildingInfo.getSerialId(),
									userBuildingInfo);
						}
					}
					// The friend maps are replaced only when the reply lists buildings; otherwise
					// any earlier friend maps stay in GameConfig.
					mGameConfig.setFriendRoadsData(friendRoadsData);
					mGameConfig.setFriendSpecificBuildings(friendBuildings);
				}
				responseData.setData(null);
				System.gc();
			}
		} else {
			responseData = XMLResponseParser
			.getInternalErrorStatus(2010);
		}
		// Every response reaches this check; showServerErrorStatus only alerts for codes 2011 and
		// 2010.
		if (responseData != null) {
			showServerErrorStatus(responseData);
		}
	}
	/**
	 * Only status codes 2011 and 2010 produce an alert, and that alert ends the session through
	 * its OK button; other codes show nothing.
	 */
	private void showServerErrorStatus(ServerResponse serverResponse) {
		if (serverResponse.getStatusCode() == 2011) {
			showAlertDialog(getString(R.string.internal_error));
		} else if (serverResponse.getStatusCode() == 2010
				) {
			showAlertDialog(getString(R.string.server_not_responding));
		}
	}
	/**
	 * Shows a wait dialog, fetches the friend's city on a background thread, then on the
	 * activity's thread hides the dialog and rebuilds the scene in friend view if friend info
	 * arrived.
	 */
	public void showFriendCity(final Integer friendID) {
		showWaitDialog("Loading Friend's City...", false);
		Thread friendViewThread = new Thread() {
			public void run() {
				try {
					friendVisitRequest(friendID);
					dialogHandler.post(new Runnable() {
						@Override
						public void run() {
							hideWaitDialog();
							if (mGameConfig.getFriendInfo() != null) {
								mGameConfig.setFriendView(true);
								// With the friend-view flag set, onLoadScene takes the
								// getFriendScene path.
								onLoadScene();
							}
						}
					});
				} catch (CLException e) {
					// On failure the wait dialog is hidden and a non-closing alert is shown, so
					// the player stays in their own city.
					hideWaitDialog();
					showControlledExceptionStatus(e);
				} catch (Exception e) {
					hideWaitDialog();
					showControlledExceptionStatus(new CLException(e.getMessage(), e, 2011));
				}
			}
		};
		friendViewThread.start();

	}

	// Frees the friend's view resources held in mGameConfig.
	public void releaseFriendResources() {
		// Release Hash Maps and Objects From Game Config
		// While Leaving Friend's View.
		mGameConfig.getFriendBuildingHashMap().clear();
		mGameConfig.getFriendRoadsData().clear();
		mGameConfig.getFriendSpecificBuildings().clear();
		// Maps are emptied before the references are set to null, so any code still holding the
		// same map objects sees them empty.
		mGameConfig.setFriendInfo(null);
		mGameConfig.setFriendMenu(null);
		mGameConfig.setFriendBuildingHashMap(null);
		mGameConfig.setFriendRoadsData(null);
		mGameConfig.setFriendSpecificBuildings(null);
		System.gc();
		System.gc();
		System.gc();
		System.gc();
	}
	/**
	 * Empties and nulls the shared texture region map so building textures are loaded again when
	 * the scene is rebuilt.
	 */
	public void freeFriendResourcesBeforeHome() {
		mGameConfig.getTextureRegionMap().clear();
		mGameConfig.setTextureRegionMap(null);
		System.gc();
	}
}
