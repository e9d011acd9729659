/*
 * Keeps, in one lazily created shared instance, the texture atlases, texture regions and fonts
 * that the game's HUD, menus, dialogs and tutorial draw with. initializeTextureAndTextureRegions
 * allocates the atlases and builds fonts on their own atlases. It then cuts each image asset into
 * an atlas at a fixed pixel offset and stores the result through the matching setter, and scenes
 * later read those same objects back through the getters. Each region is cut from whatever atlas
 * its getter returns at that moment, so an atlas setter must run before the cuts that use it, and
 * a few slots share one region object. Slots that no shown method writes stay null until a caller
 * sets them.
 */
package com.zenlenix.citylife.managers;

import android.graphics.Color;

import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.exception.CLException;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.GameConfig;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.StrokeFont;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

/**
 * Mutable store with no checks: every setter overwrites its slot with whatever it is given, null
 * included, and every getter hands back the stored reference, so all readers of a slot share one
 * object.
 */
public class TextureManager {

	/**
	 * Null until getInstance runs for the first time; nothing here clears it afterwards, so the
	 * instance and every atlas it holds stay reachable for the rest of the process.
	 */
	private static TextureManager mTextureManager;

	/**
	 * Private, so getInstance is the only way to obtain the manager and every scene reads the same
	 * slots.
	 */
	private TextureManager() {

	}

	public static TextureManager getInstance() {
		// The instance is created on the first call only; every later call returns that same
		// object, so atlases and regions set by one scene are visible to all others.
		if (null == mTextureManager) {
			mTextureManager = new TextureManager();
		}
		return mTextureManager;
	}

	/**
	 * Allocates new HUD, font, level-up and expansion panel atlases and installs them by
	 * reference, at sizes that differ from initializeTextureAndTextureRegions (HUD 1024x1024
	 * instead of 1024x512, expansion panel 128x128 instead of 1024x512). Regions and fonts already
	 * cut stay bound to the atlases they were created on, so if initialization ran first,
	 * getHUDTexture() afterwards returns a fresh atlas with nothing placed on it while
	 * getMenuBGRegion() still refers to the earlier one.
	 */
	public void loadGameTexture(int aDtFirstNumber) {
		setHUDTexture(new Texture(1024, 1024, TextureOptions.BILINEAR));
		setFontTexture(new Texture(256, 256, TextureOptions.BILINEAR));
		// setMenuSceneTexture writes the slot that getLevelUpTexture returns; there is no
		// separately named menu scene field.
		setMenuSceneTexture(new Texture(512, 512, TextureOptions.BILINEAR));
		setExpansionPanelTexture(new Texture(128, 128, TextureOptions.BILINEAR));
	}

	/**
	 * The daily gift atlas and region are written only through their public setters; no method
	 * shown here fills them, so both read null until a caller sets them.
	 */
	public Texture getDailyGiftTexture() {
		return mDailyGiftTexture;
	}

	public void setDailyGiftTexture(Texture pDailyGiftTexture) {
		this.mDailyGiftTexture = pDailyGiftTexture;
	}

	public TextureRegion getDailyGiftRegion() {
		return mDailyGiftRegion;
	}

	public void setDailyGiftRegion(TextureRegion pDailyGiftRegion) {
		this.mDailyGiftRegion = pDailyGiftRegion;
	}

	/**
	 * Atlas holding the open, locked and locked-background expansion panels; initialization sizes
	 * it 1024x512 and loadGameTexture replaces it with a 128x128 one.
	 */
	public Texture getExpansionPanelTexture() {
		return mExpansionPanelTexture;
	}

	public void setExpansionPanelTexture(Texture pExpansionPanelTexture) {
		this.mExpansionPanelTexture = pExpansionPanelTexture;
	}

	public TextureRegion getExpansionOpenPanelRegion() {
		return mExpansionOpenPanelRegion;
	}

	public void setExpansionOpenPanelRegion(TextureRegion pExpansionOpenPanelRegion) {
		this.mExpansionOpenPanelRegion = pExpansionOpenPanelRegion;
	}

	public TextureRegion getExpansionLockedPanelRegion() {
		return mExpansionLockedPanelRegion;
	}

	public void setExpansionLockedPanelRegion(TextureRegion pExpansionLockedPanelRegion) {
		this.mExpansionLockedPanelRegion = pExpansionLockedPanelRegion;
	}

	public TextureRegion getExpansionLockedPanelBgRegion() {
		return mExpansionLockedPanelBgRegion;
	}

	public void setExpansionLockedPanelBgRegion(TextureRegion pExpansionLockedPanelBgRegion) {
		this.mExpansionLockedPanelBgRegion = pExpansionLockedPanelBgRegion;
	}

	/**
	 * After initialization this slot holds the very same region object as the level dialog OK
	 * button, so both draw from the level-up atlas.
	 */
	public TextureRegion getExpansionLockedPanelOkRegion() {
		return mExpansionLockedPanelOkRegion;
	}

	public void setExpansionLockedPanelOkRegion(TextureRegion pExpansionLockedPanelOkRegion) {
		this.mExpansionLockedPanelOkRegion = pExpansionLockedPanelOkRegion;
	}

	/**
	 * Backs the 18-point bold white font built during initialization; that Font object is passed
	 * to GameConfig rather than kept in this class.
	 */
	public Texture getFontTexture() {
		return mFontTexture;
	}

	/**
	 * Returns the atlas installed by setMenuSceneTexture; the level dialog background and OK
	 * regions are cut from it.
	 */
	public Texture getLevelUpTexture() {
		return mLevelUpMenuSceneTexture;
	}

	public void setMenuSceneTexture(Texture pMenuSceneTexture) {
		this.mLevelUpMenuSceneTexture = pMenuSceneTexture;
	}

	public void setFontTexture(Texture pFontTexture) {
		this.mFontTexture = pFontTexture;
	}

	/**
	 * The expansion scene atlas and its background, buy option and cross regions are only set from
	 * outside this class and read null before that.
	 */
	public Texture getExpansionSceneTexture() {
		return mExpansionSceneTexture;
	}

	public void setExpansionSceneTexture(Texture pExpansionSceneTexture) {
		this.mExpansionSceneTexture = pExpansionSceneTexture;
	}

	public TextureRegion getExpansionSceneBgRegion() {
		return mExpansionSceneBgRegion;
	}

	public void setExpansionSceneBgRegion(TextureRegion mExpansionSceneBgRegion) {
		this.mExpansionSceneBgRegion = mExpansionSceneBgRegion;
	}

	public TextureRegion getBuyOptionRegion() {
		return mBuyOptionRegion;
	}

	public void setBuyOptionRegion(TextureRegion pBuyOptionRegion) {
		this.mBuyOptionRegion = pBuyOptionRegion;
	}

	public TextureRegion getExpansionSceneCrossRegion() {
		return mExpansionSceneCrossRegion;
	}

	public void setExpansionSceneCrossRegion(TextureRegion pExpansionSceneCrossRegion) {
		this.mExpansionSceneCrossRegion = pExpansionSceneCrossRegion;
	}

	public TextureRegion getLevelDialogSceneBgRegion() {
		return mLevelDialogSceneBgRegion;
	}

	public void setLevelDialogSceneBgRegion(TextureRegion pLevelDialogSceneBgRegion) {
		this.mLevelDialogSceneBgRegion = pLevelDialogSceneBgRegion;
	}

	public TextureRegion getLevelDialogSceneOkRegion() {
		return mLevelDialogSceneOkRegion;
	}

	public void setLevelDialogSceneOkRegion(TextureRegion pLevelDialogSceneOkRegion) {
		this.mLevelDialogSceneOkRegion = pLevelDialogSceneOkRegion;
	}

	/**
	 * The level icon getter and setter use the mLevelBarRegion field, which initialization fills
	 * from the levelicon asset.
	 */
	public TextureRegion getLevelIconRegion() {
		return mLevelBarRegion;
	}

	public void setLevelIconRegion(TextureRegion pLevelBarRegion) {
		this.mLevelBarRegion = pLevelBarRegion;
	}

	/**
	 * The level, energy and goods fillers are cut side by side on the HUD row at y 250, ten pixels
	 * apart, to the right of the bar image at x 0.
	 */
	public TextureRegion getLevelFillerRegion() {
		return mLevelFillerRegion;
	}

	public void setLevelFillerRegion(TextureRegion pLevelFillerRegion) {
		this.mLevelFillerRegion = pLevelFillerRegion;
	}

	/**
	 * Build menu background, cut at x 115 on the first HUD row, next to the primary menu
	 * background at x 0.
	 */
	public TextureRegion getBuildMenuRegion() {
		return mBuildMenuRegion;
	}

	public void setBuildMenuRegion(TextureRegion pBuildMenuRegion) {
		this.mBuildMenuRegion = pBuildMenuRegion;
	}

	public TextureRegion getBuildBtnRegion() {
		return mBuildBtnRegion;
	}

	public void setBuildBtnRegion(TextureRegion pBuildBtnRegion) {
		this.mBuildBtnRegion = pBuildBtnRegion;
	}

	/**
	 * Housing, decoration, business, farming and community building regions share the HUD row at y
	 * 106 and are placed 100 pixels apart, from x 0 to x 400.
	 */
	public TextureRegion getHousingRegion() {
		return mHousingRegion;
	}

	public void setHousingRegion(TextureRegion pHousingRegion) {
		this.mHousingRegion = pHousingRegion;
	}

	public TextureRegion getBusinessRegion() {
		return mBusinessRegion;
	}

	public void setBusinessRegion(TextureRegion pBusinessRegion) {
		this.mBusinessRegion = pBusinessRegion;
	}

	public TextureRegion getDecorationRegion() {
		return mDecorationRegion;
	}

	public void setDecorationRegion(TextureRegion pDecorationRegion) {
		this.mDecorationRegion = pDecorationRegion;
	}

	public TextureRegion getFarmingRegion() {
		return mFarmingRegion;
	}

	public void setFarmingRegion(TextureRegion mFarmingRegion) {
		this.mFarmingRegion = mFarmingRegion;
	}

	public TextureRegion getCommunityBuildingRegion() {
		return mCommunityBuildingRegion;
	}

	public void setCommunityBuildingRegion(TextureRegion mCommunityBuildingRegion) {
		this.mCommunityBuildingRegion = mCommunityBuildingRegion;
	}

	public TextureRegion getEnergyFillerRegion() {
		return mEnergyFillerRegion;
	}

	public void setEnergyFillerRegion(TextureRegion pEnergyFillerregion) {
		this.mEnergyFillerRegion = pEnergyFillerregion;
	}
	public TextureRegion getGoodsFillerRegion() {
		return mGoodsFillerRegion;
	}

	public void setGoodsFillerRegion(TextureRegion pGoodsFillerregion) {
		this.mGoodsFillerRegion = pGoodsFillerregion;
	}

	/**
	 * The energy and goods icon accessors use the mEnergyBarRegion and mGoodsBarRegion fields,
	 * which hold the icon assets; the bar image itself lives in mBar.
	 */
	public TextureRegion getEnergyIconRegion() {
		return mEnergyBarRegion;
	}

	public void setEnergyIconRegion(TextureRegion pEnergyBarRegion) {
		this.mEnergyBarRegion = pEnergyBarRegion;
	}

	public TextureRegion getGoodsIconRegion() {
		return mGoodsBarRegion;
	}

	public void setGoodsIconRegion(TextureRegion pGoodsBarRegion) {
		this.mGoodsBarRegion = pGoodsBarRegion;
	}

	// City cash bar
	public TextureRegion getCityCashIconRegion() {
		return mCityCashRegion;
	}

	/**
	 * Writes mCityCashRegion, which is a separate slot from mCoinRegion even though the parameter
	 * is named pCoinRegion; initialization stores the cashicon asset here and the coinicon asset
	 * in mCoinRegion.
	 */
	public void setCityCashIconRegion(TextureRegion pCoinRegion) {
		this.mCityCashRegion = pCoinRegion;
	}

	public TextureRegion getCoinRegion() {
		return mCoinRegion;
	}

	public void setCoinRegion(TextureRegion pCoinRegion) {
		this.mCoinRegion = pCoinRegion;
	}

	public TextureRegion getMenuBGRegion() {
		return mMenuBGRegion;
	}

	public void setMenuBGRegion(TextureRegion pMenuBGRegion) {
		this.mMenuBGRegion = pMenuBGRegion;
	}

	/**
	 * Initialization also stores this region as the tools background, so getToolsBGRegion() and
	 * getInventoryBGRegion() return one shared object until either slot is set again.
	 */
	public TextureRegion getInventoryBGRegion() {
		return mInventoryBGRegion;
	}

	public void setInventoryBGRegion(TextureRegion pInventoryBGRegion) {
		this.mInventoryBGRegion = pInventoryBGRegion;
	}

	/**
	 * Uses mInventoryMenuRegion, which initialization fills from the inventbtn asset;
	 * getInventoryBtn() reads the separate mInventoryBtnRegion, filled from the inventory asset.
	 */
	public TextureRegion getInventoryMenu() {
		return mInventoryMenuRegion;
	}

	public void setInventoryMenu(TextureRegion pInventoryMenu) {
		mInventoryMenuRegion = pInventoryMenu;
	}

	public TextureRegion getInventoryBtn() {
		return mInventoryBtnRegion;
	}

	public void setInventoryBtn(TextureRegion pInventoryBtn) {
		mInventoryBtnRegion = pInventoryBtn;
	}

	/**
	 * Reads mCollectionBtnRegion, which initialization cuts at x 800, y 0, directly above the
	 * inventory button at x 800, y 85.
	 */
	public TextureRegion getCollection() {
		return mCollectionBtnRegion;
	}

	public void setCollection(TextureRegion pCollection) {
		this.mCollectionBtnRegion = pCollection;
	}

	public TextureRegion getToolsBGRegion() {
		return mToolsBGRegion;
	}

	public void setToolsBGRegion(TextureRegion pToolsBGRegion) {
		this.mToolsBGRegion = pToolsBGRegion;
	}

	public TextureRegion getToolsBtnRegion() {
		return mToolsBtnRegion;
	}

	public void setToolsBtnRegion(TextureRegion pToolsBtnRegion) {
		this.mToolsBtnRegion = pToolsBtnRegion;
	}

	public TextureRegion getRemoveBtnRegion() {
		return mRemoveBtnRegion;
	}

	public void setRemoveBtnRegion(TextureRegion pRemoveBtnRegion) {
		this.mRemoveBtnRegion = pRemoveBtnRegion;
	}

	/**
	 * Atlas that the bulk of the menu, icon, sound and zoom regions are cut from; initialization
	 * sizes it 1024x512 before any of those cuts.
	 */
	public Texture getHUDTexture() {
		return mHUDTexture;
	}

	public void setHUDTexture(Texture pTexture) {
		this.mHUDTexture = pTexture;
	}

	/**
	 * The player region is only set from outside this class.
	 */
	public TextureRegion getPlayerTextureRegion() {
		return mPlayerTextureRegion;
	}

	public void setPlayerTextureRegion(TextureRegion pPlayerTextureRegion) {
		this.mPlayerTextureRegion = pPlayerTextureRegion;
	}

	/**
	 * The train menu atlas and all of its regions have public setters only; none are filled here,
	 * so a caller must set them before any train menu reads them.
	 */
	public Texture getTrainMenuSceneTexture() {
		return mTrainMenuSceneTexture;
	}

	public void setTrainMenuSceneTexture(Texture pTrainMenuSceneTexture) {
		this.mTrainMenuSceneTexture = pTrainMenuSceneTexture;
	}

	public TextureRegion getTrainMenuBG() {
		return mTrainMenuBG;
	}

	public void setTrainMenuBG(TextureRegion pTrainMenuBG) {
		this.mTrainMenuBG = pTrainMenuBG;
	}

	public TextureRegion getTrainMenuBGModule() {
		return mTrainMenuBGModule;
	}

	public void setTrainMenuBGModule(TextureRegion pTrainMenuBGModule) {
		this.mTrainMenuBGModule = pTrainMenuBGModule;
	}

	public TextureRegion getTrainMenuBrightArrow() {
		return mTrainMenuBrightArrow;
	}

	public void setTrainMenuBrightArrow(TextureRegion pTrainMenuBrightArrow) {
		this.mTrainMenuBrightArrow = pTrainMenuBrightArrow;
	}

	public TextureRegion getTrainMenuDimArrow() {
		return mTrainMenuDimArrow;
	}

	public void setTrainMenuDimArrow(TextureRegion pTrainMenuDimArrow) {
		this.mTrainMenuDimArrow = pTrainMenuDimArrow;
	}

	public TextureRegion getTrainMenuSmantha() {
		return mTrainMenuSmantha;
	}

	public void setTrainMenuSmantha(TextureRegion pTrainMenuSmantha) {
		this.mTrainMenuSmantha = pTrainMenuSmantha;
	}

	public TextureRegion getTrainMenuCharlie() {
		return mTrainMenuCharlie;
	}

	public void setTrainMenuCharlie(TextureRegion pTrainMenuCharlie) {
		this.mTrainMenuCharlie = pTrainMenuCharlie;
	}

	public TextureRegion getTrainMenuCrossBtn() {
		return mTrainMenuCrossBtn;
	}

	public void setTrainMenuCrossBtn(TextureRegion pTrainMenuCrossBtn) {
		this.mTrainMenuCrossBtn = pTrainMenuCrossBtn;
	}

	public TextureRegion getTrainMenuSendTrainBtn() {
		return mTrainMenuSendTrainBtn;
	}

	public void setTrainMenuSendTrainBtn(TextureRegion pTrainMenuSendTrainBtn) {
		this.mTrainMenuSendTrainBtn = pTrainMenuSendTrainBtn;
	}

	public TextureRegion getTrainMenuSelectBtn() {
		return mTrainMenuSelectBtn;
	}

	public void setTrainMenuSelectBtn(TextureRegion pTrainMenuSelectBtn) {
		this.mTrainMenuSelectBtn = pTrainMenuSelectBtn;
	}

	/**
	 * After initialization this is a 256x128 atlas with the quit image at x 0 and the OK image at
	 * x 100. The quit image therefore has 100 pixels of width before the OK image starts, and the
	 * OK image has 156 pixels before the atlas edge.
	 */
	public Texture getConfirmationTexture() {
		return mConfirmationTexture;
	}

	public void setConfirmationTexture(Texture pConfirmationTexture) {
		this.mConfirmationTexture = pConfirmationTexture;
	}

	/**
	 * Yes holds the menu_ok asset and No holds the menu_quit asset, both cut from the confirmation
	 * atlas.
	 */
	public TextureRegion getYes() {
		return mYes;
	}

	public void setYes(TextureRegion pYes) {
		this.mYes = pYes;
	}

	public TextureRegion getNo() {
		return mNo;
	}

	public void setNo(TextureRegion pNo) {
		this.mNo = pNo;
	}

	/**
	 * The road atlas and every road tile region, including the centre tile, are supplied by
	 * callers through these setters; until then each getter returns null.
	 */
	public Texture getRoadTexture() {
		return mRoadTexture;
	}

	public void setRoadTexture(Texture pRoadTexture) {
		this.mRoadTexture = pRoadTexture;
	}

	public TextureRegion getRoadBox() {
		return mRoadBox;
	}

	public void setRoadBox(TextureRegion pRoadBox) {
		this.mRoadBox = pRoadBox;
	}

	public TextureRegion getRoadUpDown() {
		return mRoadUpDown;
	}

	public void setRoadUpDown(TextureRegion pRoadUpDown) {
		this.mRoadUpDown = pRoadUpDown;
	}

	public TextureRegion getRoadLeftRight() {
		return mRoadLeftRight;
	}

	public void setRoadLeftRight(TextureRegion pRoadLeftRight) {
		this.mRoadLeftRight = pRoadLeftRight;
	}

	public TextureRegion getRoadLeftDown() {
		return mRoadLeftDown;
	}

	public void setRoadLeftDown(TextureRegion pRoadLeftDown) {
		this.mRoadLeftDown = pRoadLeftDown;
	}

	public TextureRegion getRoadLeftUp() {
		return mRoadLeftUp;
	}

	public void setRoadLeftUp(TextureRegion pRoadLeftUp) {
		this.mRoadLeftUp = pRoadLeftUp;
	}

	public TextureRegion getRoadRightDown() {
		return mRoadRightDown;
	}

	public void setRoadRightDown(TextureRegion pRoadRightDown) {
		this.mRoadRightDown = pRoadRightDown;
	}

	public TextureRegion getRoadRightUp() {
		return mRoadRightUp;
	}

	public void setRoadRightUp(TextureRegion pRoadRightUp) {
		this.mRoadRightUp = pRoadRightUp;
	}

	public TextureRegion getRoadLeftT() {
		return mRoadLeftT;
	}

	public void setRoadLeftT(TextureRegion pRoadLeftT) {
		this.mRoadLeftT = pRoadLeftT;
	}

	public TextureRegion getRoadRightT() {
		return mRoadRightT;
	}

	public void setRoadRightT(TextureRegion pRoadRightT) {
		this.mRoadRightT = pRoadRightT;
	}

	public TextureRegion getRoadDownT() {
		return mRoadDownT;
	}

	public void setRoadDownT(TextureRegion pRoadDownT) {
		this.mRoadDownT = pRoadDownT;
	}

	public TextureRegion getRoadUpT() {
		return mRoadUpT;
	}

	public void setRoadUpT(TextureRegion pRoadUpT) {
		this.mRoadUpT = pRoadUpT;
	}

	/**
	 * Holds the bar image cut at x 0 on the HUD's y 250 row, to the left of the three filler
	 * regions.
	 */
	public TextureRegion getBarRegion() {
		return mBar;
	}

	public void setBarRegion(TextureRegion pBar) {
		this.mBar = pBar;
	}

	/**
	 * Each Texture is a packing surface whose regions are placed by pixel offset, so replacing one
	 * of these fields after its regions were cut leaves those regions on the old atlas.
	 */
	private Texture mHUDTexture;
	private Texture mExpansionSceneTexture;
	private Texture mExpansionPanelTexture;
	private Texture mFontTexture;
	private Texture mStrokeFontTexture;
	private Texture mLevelUpMenuSceneTexture;
	private Texture mDailyGiftTexture;
	private Texture mConfirmationTexture;
	private Texture mTrainMenuSceneTexture;
	private Texture mRoadTexture;
	private Texture mBuildingDetailTexture;
	private Texture mTutorialTexture;
	private Texture mConstructionTexture;

	private Texture mHeadingFontTexture;
	private Texture mTextFontTexture;

	/**
	 * mSmanthaRegion holds the sam asset from the tutorial atlas; mTrainMenuSmantha is a separate
	 * slot that initialization leaves null.
	 */
	private TextureRegion mSmanthaRegion;
	private TextureRegion mPlayerTextureRegion;

	private TextureRegion mBar;
	private TextureRegion mMenuBGRegion;
	private TextureRegion mInventoryBGRegion;
	private TextureRegion mLevelDialogSceneBgRegion;
	private TextureRegion mLevelDialogSceneOkRegion;

	private TextureRegion mLevelBarRegion;
	private TextureRegion mLevelFillerRegion;

	private TextureRegion mInventoryMenuRegion;
	private TextureRegion mInventoryBtnRegion;
	private TextureRegion mCollectionBtnRegion;
	private TextureRegion mToolsBGRegion;
	private TextureRegion mToolsBtnRegion;
	private TextureRegion mRemoveBtnRegion;

	private TextureRegion mCityCashRegion;
	private TextureRegion mEnergyBarRegion;
	private TextureRegion mGoodsBarRegion;
	private TextureRegion mCoinRegion;
	private TextureRegion mEnergyFillerRegion;
	private TextureRegion mGoodsFillerRegion;

	private TextureRegion mExpansionSceneCrossRegion;
	private TextureRegion mExpansionSceneBgRegion;
	private TextureRegion mBuyOptionRegion;

	private TextureRegion mExpansionOpenPanelRegion;
	private TextureRegion mExpansionLockedPanelRegion;
	private TextureRegion mExpansionLockedPanelBgRegion;
	private TextureRegion mExpansionLockedPanelOkRegion;

	private TextureRegion mDailyGiftRegion;

	private TextureRegion mTrainMenuBGModule;
	private TextureRegion mTrainMenuBG;
	private TextureRegion mTrainMenuBrightArrow;
	private TextureRegion mTrainMenuDimArrow;

	private TextureRegion mNo;
	private TextureRegion mYes;

	// city menu
	private TextureRegion mBuildMenuRegion;
	private TextureRegion mBuildBtnRegion;
	private TextureRegion mHousingRegion;
	private TextureRegion mDecorationRegion;
	private TextureRegion mBusinessRegion;
	private TextureRegion mFarmingRegion;
	private TextureRegion mCommunityBuildingRegion;

	// building menu
	private TextureRegion mConstructionSiteRegion;
	/**
	 * The building detail region and its atlas have private setters, so only
	 * initializeTextureAndTextureRegions writes them.
	 */
	private TextureRegion mBuildingDetailRegion;

	private TextureRegion mTrainMenuSmantha;
	private TextureRegion mTrainMenuCharlie;
	private TextureRegion mTrainMenuCrossBtn;
	private TextureRegion mTrainMenuSendTrainBtn;
	private TextureRegion mTrainMenuSelectBtn;

	// road tiles
	private TextureRegion mRoadBox;
	private TextureRegion mRoadUpDown;
	private TextureRegion mRoadLeftRight;
	private TextureRegion mRoadDownT;
	private TextureRegion mRoadUpT;
	private TextureRegion mRoadLeftT;
	private TextureRegion mRoadRightT;
	private TextureRegion mRoadRightDown;
	private TextureRegion mRoadRightUp;
	private TextureRegion mRoadLeftUp;
	private TextureRegion mRoadLeftDown;
	private TextureRegion mRoadCenter;

	private TextureRegion mCityNameMenuRegion;
	private TextureRegion mCityNameMenuArrowRegion;

	// For sound
	private TextureRegion mSoundEnableRegion;
	private TextureRegion mSoundDisableRegin;

	// For zoom
	private TextureRegion mZoomInRegion;
	private TextureRegion mZoomOutRegion;
	private TextureRegion mZoomDefaultRegion;
	private TextureRegion mFriendRegion;
	private TextureRegion mHomeRegion;

	// for tutorial
	private TextureRegion mInstructionDialog;
	private TextureRegion mTutorialCharacter;
	private TextureRegion mArrow;
	private TextureRegion mTutorialOk;
	private TextureRegion mTutorialSkip;
	/**
	 * The up, left and right arrow slots have public setters only; initialization fills just
	 * mArrow, from the downarrow asset.
	 */
	private TextureRegion mUpArrow;
	private TextureRegion mLeftArrow;
	private TextureRegion mRightArrow;

	/**
	 * The stroke font is written only by a private setter during initialization, while the heading
	 * and text fonts also have public setters.
	 */
	private StrokeFont mStrokeFont;
	private Font mHeadingFont, mTextFont;

	/**
	 * Must run before any scene reads regions or fonts. It allocates the atlases first, then
	 * builds the fonts on their own atlases, then cuts each asset into an atlas at a fixed x, y
	 * offset. Every createFromAsset call reads its atlas through a getter at that moment, so
	 * moving a cut above the setter for its atlas would pass null. Calling it again creates new
	 * atlases, fonts and regions and replaces every slot it writes.
	 */
	public void initializeTextureAndTextureRegions(StartCityLife aStartCityLife) throws CLException {

		// At 1024x512, HUD cuts made later on the y 465 row have 47 pixels of height left, and the
		// one at x 780 has 244 pixels of width left.
		setHUDTexture(new Texture(1024, 512, TextureOptions.BILINEAR));
		setFontTexture(new Texture(256, 256, TextureOptions.BILINEAR));
		setStrokeFontTexture(new Texture(256, 256, TextureOptions.BILINEAR));
		setConfirmationTexture(new Texture(256, 128, TextureOptions.BILINEAR));
		setMenuSceneTexture(new Texture(512, 512, TextureOptions.BILINEAR));
		// 1024 wide, which leaves room for the panels cut at x 0, 150 and 400.
		setExpansionPanelTexture(new Texture(1024, 512, TextureOptions.BILINEAR));
		// This call replaces the level-up atlas set a few steps above; this second 512x512 atlas
		// is the one getLevelUpTexture returns when the level dialog regions are cut.
		setMenuSceneTexture(new Texture(512, 512, TextureOptions.BILINEAR));
		setBuildingDetailTexture(new Texture(512, 512, TextureOptions.BILINEAR));
		setTutorialTexture(new Texture(512, 512, TextureOptions.BILINEAR));

		// The arguments are atlas, typeface, point size, antialiasing flag and colour;
		// getFontTexture() must already have been set above, or the font would get a null atlas.
		// The font is published through GameConfig instead of a field here.
		Font cityLifeFont = new Font(getFontTexture(), CityLifeConfigParams.TypeFaces.BOLD, 18, true, Color.WHITE);
		GameConfig.getInstance().setFont(cityLifeFont);

		// Stroke font
		StrokeFont strokeFont = new StrokeFont(getStrokeFontTexture(), CityLifeConfigParams.TypeFaces.BOLD_ITALIC, 22, true,
				Color.WHITE, 0.5f, Color.WHITE);

		// Stores the 22-point bold italic stroke font, which has a white fill and a white outline
		// 0.5 wide and sits on its own 256x256 atlas.
		setStrokeFont(strokeFont);

		// The heading and text font atlases are allocated only here, after the other fonts, but
		// still before the two fonts that are built on them.
		setHeadingFontTexture(new Texture(512, 128, TextureOptions.BILINEAR));
		setTextFontTexture(new Texture(512, 512, TextureOptions.BILINEAR));

		// Heading font
		setHeadingFont(new Font(getHeadingFontTexture(), CityLifeConfigParams.TypeFaces.BOLD, 24, true, Color.BLUE));
		// text font
		setTextFont(new Font(getTextFontTexture(), CityLifeConfigParams.TypeFaces.BOLD_ITALIC, 16, true, Color.rgb(114, 68,
				61)));

		// The No and Yes slots take the quit and OK images, which sit side by side at x 0 and x
		// 100 of the confirmation atlas.
		setNo(TextureRegionFactory.createFromAsset(getConfirmationTexture(), aStartCityLife, "gfx/menu/menu_quit.png", 0, 0));
		setYes(TextureRegionFactory.createFromAsset(getConfirmationTexture(), aStartCityLife, "gfx/menu/menu_ok.png", 100, 0));

		// On the first HUD row the primary menu background sits at x 0 and the build menu
		// background at x 115, so the primary background has 115 pixels of width before the next
		// image starts.
		setMenuBGRegion(TextureRegionFactory.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/menu/primary_menu_bg.png",
				0, 0));
		setBuildMenuRegion(TextureRegionFactory.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/menu/build_menu_bg.png",
				115, 0));

		// All Menu
		setHousingRegion(TextureRegionFactory.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/menu/housing.png", 0, 106));
		// The category images sit on the y 106 row at x 0, 100, 200, 300 and 400, so each one has
		// 100 pixels of width before its neighbour begins.
		setDecorationRegion(TextureRegionFactory.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/menu/decoration.png",
				100, 106));
		setBusinessRegion(TextureRegionFactory.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/menu/business.png", 200,
				106));
		setFarmingRegion(TextureRegionFactory.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/menu/farming.png", 300, 106));
		setCommunityBuildingRegion(TextureRegionFactory.createFromAsset(getHUDTexture(), aStartCityLife,
				"gfx/menu/communitybuilding.png", 400, 106));

		// The right-hand column at x 800 holds the collection image at y 0 and the inventory
		// button at y 85, with 224 pixels of width up to the atlas edge.
		setCollection(TextureRegionFactory.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/menu/collection.png", 800, 0));
		setInventoryBtn(TextureRegionFactory.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/menu/inventory.png", 800, 85));
		setRemoveBtnRegion(TextureRegionFactory
				.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/menu/remove.png", 220, 185));
		// The icon row at y 185 steps 65 pixels at a time, from x 375 to x 635, for the cash,
		// energy, goods, level and coin icons, with the remove button at x 220 before them.
		setCityCashIconRegion(TextureRegionFactory.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/menu/cashicon.png", 375,
				185));
		setEnergyIconRegion(TextureRegionFactory.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/menu/energyicon.png", 440,
				185));
		setGoodsIconRegion(TextureRegionFactory
				.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/menu/goodsicon.png", 505, 185));
		setLevelIconRegion(TextureRegionFactory
				.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/menu/levelicon.png", 570, 185));

		setCoinRegion(TextureRegionFactory.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/menu/coinicon.png", 635, 185));

		// Small buttons follow on the same row, 40 pixels apart: the inventory menu at 700, the
		// tools button at 740 and the build button at 780.
		setInventoryMenu(TextureRegionFactory.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/menu/inventbtn.png", 700,
				185));
		setToolsBtnRegion(TextureRegionFactory
				.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/menu/toolsbtn.png", 740, 185));
		setBuildBtnRegion(TextureRegionFactory
				.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/menu/buildbtn.png", 780, 185));

		// The bar image sits at x 0 and the three fillers at x 150, 160 and 170 on the y 250 row,
		// so each filler has 10 pixels of width before the next one starts.
		setBarRegion(TextureRegionFactory.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/menu/bar.png", 0, 250));
		setEnergyFillerRegion(TextureRegionFactory.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/menu/energyfiller.png",
				150, 250));
		setGoodsFillerRegion(TextureRegionFactory
				.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/menu/goodsfiller.png", 160, 250));
		setLevelFillerRegion(TextureRegionFactory
				.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/menu/levelfiller.png", 170, 250));

		// At x 915 the action menu background has 109 pixels of width left before the 1024 edge.
		setInventoryBGRegion(TextureRegionFactory.createFromAsset(getHUDTexture(), aStartCityLife,
				"gfx/menu/action_menu_bg.png", 915, 0));

		// Reuses the inventory background region object instead of cutting a new one; setting
		// either slot later leaves the other unchanged, but changes made to the shared region
		// object itself show up through both getters.
		setToolsBGRegion(getInventoryBGRegion());

		// The city name menu sits on the y 290 row, with its arrow at x 350 on the same row.
		setCityNameMenuRegion(TextureRegionFactory.createFromAsset(getHUDTexture(), aStartCityLife,
				"gfx/menu/city_name_menu.png", 0, 290));
		setCityNameMenuArrowRegion(TextureRegionFactory.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/menu/arrow.png",
				350, 290));

		// The sound toggles and zoom controls share the y 465 row, 47 pixels above the atlas's
		// bottom edge, at x 350, 405, 455, 510 and 565, with the friend button following at 610.
		setSoundEnableRegion(TextureRegionFactory.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/sound.png", 350, 465));
		setSoundDisableRegin(TextureRegionFactory.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/sound_disable.png", 405,
				465));

		setZoomInRegion(TextureRegionFactory.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/zoom_in.png", 455, 465));
		setZoomOutRegion(TextureRegionFactory.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/zoom_out.png", 510, 465));
		setZoomDefaultRegion(TextureRegionFactory.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/default_zoom.png", 565,
				465));

		setFriendRegion(TextureRegionFactory.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/menu/freinds.png", 610, 465));

		// The home button comes from the friend menu asset folder and is cut at x 700, y 400,
		// above the y 465 row.
		setHomeRegion(TextureRegionFactory.createFromAsset(getHUDTexture(), aStartCityLife, "gfx/friend_menu/home_button.png",
				700, 400));

		// Level Ups Texture
		setLevelDialogSceneBgRegion(TextureRegionFactory.createFromAsset(getLevelUpTexture(), aStartCityLife,
				"gfx/menu/leveldialogbg.png", 0, 0));
		// The level-up atlas holds the dialog background at x 0 and the OK button at x 350; this
		// OK region is reused below for the locked expansion panel.
		setLevelDialogSceneOkRegion(TextureRegionFactory.createFromAsset(getLevelUpTexture(), aStartCityLife, "gfx/menu/ok.png",
				350, 0));

		// Expansion scene
		setExpansionOpenPanelRegion(TextureRegionFactory.createFromAsset(getExpansionPanelTexture(), aStartCityLife,
				"gfx/menu/openexp.png", 0, 0));
		// The open, locked and locked-background panels sit at x 0, 150 and 400 on the y 0 row of
		// the expansion atlas.
		setExpansionLockedPanelRegion(TextureRegionFactory.createFromAsset(getExpansionPanelTexture(), aStartCityLife,
				"gfx/menu/lockedexp.png", 150, 0));
		// Must stay after the level dialog OK region is cut, because the getter is read at this
		// moment and would otherwise yield null or a region from an earlier run.
		setExpansionLockedPanelOkRegion(getLevelDialogSceneOkRegion());// ok btn
		setExpansionLockedPanelBgRegion(TextureRegionFactory.createFromAsset(getExpansionPanelTexture(), aStartCityLife,
				"gfx/menu/lockedexpbg.png", 400, 0));

		// buildings
		setBuildingDetailRegion(TextureRegionFactory.createFromAsset(getBuildingDetailTexture(), aStartCityLife,
				"gfx/menu/menu_19.png", 0, 0));

		// Tutorial
		setInstructionDialog(TextureRegionFactory
				.createFromAsset(getTutorialTexture(), aStartCityLife, "gfx/dialog.png", 0, 0));
		// Both character images sit on the tutorial atlas's y 180 row, the sam image at x 0 and
		// the character image at x 390, below the dialog image cut at 0,0.
		setSmanthaRegion(TextureRegionFactory.createFromAsset(getTutorialTexture(), aStartCityLife, "gfx/sam.png", 0, 180));
		setTutorialCharacter(TextureRegionFactory.createFromAsset(getTutorialTexture(), aStartCityLife, "gfx/character.png",
				390, 180));
		// The down arrow, OK and skip images are stacked in a column at x 325, at y 0, 70 and 115.
		setArrow(TextureRegionFactory.createFromAsset(getTutorialTexture(), aStartCityLife, "gfx/downarrow.png", 325, 0));
		setTutorialOk(TextureRegionFactory.createFromAsset(getTutorialTexture(), aStartCityLife, "gfx/t_ok.png", 325, 70));
		setTutorialSkip(TextureRegionFactory.createFromAsset(getTutorialTexture(), aStartCityLife, "gfx/t_skip.png", 325, 115));
	}

	/**
	 * Private, so the stroke font atlas is set only during initialization; outside code can read
	 * it but not replace it.
	 */
	private void setStrokeFontTexture(Texture texture) {
		mStrokeFontTexture = texture;
	}

	public Texture getStrokeFontTexture() {
		return mStrokeFontTexture;
	}

	/**
	 * Private for the same reason: only initialization installs the stroke font.
	 */
	private void setStrokeFont(StrokeFont pStrokeFont) {
		mStrokeFont = pStrokeFont;

	}

	public StrokeFont getStrokeFont() {
		return mStrokeFont;
	}

	/**
	 * Only initialization writes this region, cutting the menu_19 asset at 0,0 of the building
	 * detail atlas.
	 */
	private void setBuildingDetailRegion(TextureRegion pBuildingDetailRegion) {
		mBuildingDetailRegion = pBuildingDetailRegion;
	}

	public TextureRegion getBuildingDetailRegion() {
		return mBuildingDetailRegion;
	}

	public Texture getBuildingDetailTexture() {
		return mBuildingDetailTexture;
	}

	private void setBuildingDetailTexture(Texture texture) {
		mBuildingDetailTexture = texture;
	}

	/**
	 * The construction site region and its atlas have public setters and are not filled by
	 * initialization.
	 */
	public void setConstructionSiteRegion(TextureRegion pConstructionSiteRegion) {
		this.mConstructionSiteRegion = pConstructionSiteRegion;
	}

	public TextureRegion getConstructionSiteRegion() {
		return mConstructionSiteRegion;
	}

	public void setConstructionTexture(Texture pConstructionTexture) {
		this.mConstructionTexture = pConstructionTexture;
	}

	public Texture getConstructionTexture() {
		return mConstructionTexture;
	}

	/**
	 * These setters give their parameters the same names as the fields, so the this. prefix is
	 * what makes the assignment reach the field.
	 */
	public void setCityNameMenuRegion(TextureRegion mCityNameMenuRegion) {
		this.mCityNameMenuRegion = mCityNameMenuRegion;
	}

	public TextureRegion getCityNameMenuRegion() {
		return mCityNameMenuRegion;
	}

	public void setCityNameMenuArrowRegion(TextureRegion mCityNameMenuArrowRegion) {
		this.mCityNameMenuArrowRegion = mCityNameMenuArrowRegion;
	}

	public TextureRegion getCityNameMenuArrowRegion() {
		return mCityNameMenuArrowRegion;
	}

	public void setSoundEnableRegion(TextureRegion mSoundEnableRegion) {
		this.mSoundEnableRegion = mSoundEnableRegion;
	}

	public TextureRegion getSoundEnableRegion() {
		return mSoundEnableRegion;
	}

	public void setSoundDisableRegin(TextureRegion mSoundDisableRegin) {
		this.mSoundDisableRegin = mSoundDisableRegin;
	}

	public TextureRegion getSoundDisableRegin() {
		return mSoundDisableRegin;
	}

	/**
	 * Initialization cuts the zoom in, zoom out and default zoom regions from the HUD atlas on its
	 * y 465 row.
	 */
	public void setZoomInRegion(TextureRegion mZoomInRegion) {
		this.mZoomInRegion = mZoomInRegion;
	}

	public TextureRegion getZoomInRegion() {
		return mZoomInRegion;
	}

	public void setZoomOutRegion(TextureRegion mZoomOutRegion) {
		this.mZoomOutRegion = mZoomOutRegion;
	}

	public TextureRegion getZoomOutRegion() {
		return mZoomOutRegion;
	}

	public void setZoomDefaultRegion(TextureRegion mZoomDefaultRegion) {
		this.mZoomDefaultRegion = mZoomDefaultRegion;
	}

	public TextureRegion getZoomDefaultRegion() {
		return mZoomDefaultRegion;
	}

	/**
	 * After initialization this is a 512x512 atlas, so the character image at x 390 has at most
	 * 122 pixels of width before the edge.
	 */
	public Texture getTutorialTexture() {
		return mTutorialTexture;
	}

	public void setTutorialTexture(Texture mTutorialTexture) {
		this.mTutorialTexture = mTutorialTexture;
	}

	public TextureRegion getInstructionDialog() {
		return mInstructionDialog;
	}

	public void setInstructionDialog(TextureRegion mInstructionDialog) {
		this.mInstructionDialog = mInstructionDialog;
	}

	/**
	 * Holds the downarrow asset; the separate up, left and right arrow slots are not filled here.
	 */
	public TextureRegion getArrow() {
		return mArrow;
	}

	public void setArrow(TextureRegion mArrow) {
		this.mArrow = mArrow;
	}

	public TextureRegion getTutorialOk() {
		return mTutorialOk;
	}

	public void setTutorialOk(TextureRegion mTutorialOk) {
		this.mTutorialOk = mTutorialOk;
	}

	public TextureRegion getUpArrow() {
		return mUpArrow;
	}

	public void setUpArrow(TextureRegion mUpArrow) {
		this.mUpArrow = mUpArrow;
	}

	public TextureRegion getLeftArrow() {
		return mLeftArrow;
	}

	public void setLeftArrow(TextureRegion mLeftArrow) {
		this.mLeftArrow = mLeftArrow;
	}

	public TextureRegion getRightArrow() {
		return mRightArrow;
	}

	public void setRightArrow(TextureRegion mRightArrow) {
		this.mRightArrow = mRightArrow;
	}

	/**
	 * Initialization builds the heading font at 24-point bold blue on a 512x128 atlas.
	 */
	public Font getHeadingFont() {
		return mHeadingFont;
	}

	public void setHeadingFont(Font headingFont) {
		this.mHeadingFont = headingFont;
	}

	/**
	 * Initialization builds the text font at 16-point bold italic on a 512x512 atlas, with an
	 * opaque colour built by Color.rgb from three component values.
	 */
	public Font getTextFont() {
		return mTextFont;

	}

	public void setTextFont(Font textFont) {
		this.mTextFont = textFont;
	}

	public Texture getHeadingFontTexture() {
		return mHeadingFontTexture;
	}

	public void setHeadingFontTexture(Texture mHeadingFontTexture) {
		this.mHeadingFontTexture = mHeadingFontTexture;
	}

	public Texture getTextFontTexture() {
		return mTextFontTexture;
	}

	public void setTextFontTexture(Texture mTextFontTexture) {
		this.mTextFontTexture = mTextFontTexture;
	}

	/**
	 * Holds the sam asset, cut from the tutorial atlas at 0,180.
	 */
	public TextureRegion getSmanthaRegion() {
		return mSmanthaRegion;
	}

	public void setSmanthaRegion(TextureRegion mSmanthaRegion) {
		this.mSmanthaRegion = mSmanthaRegion;
	}

	/**
	 * Skip button region, cut at x 325, y 115 of the tutorial atlas, just below the tutorial OK
	 * image at y 70.
	 */
	public void setTutorialSkip(TextureRegion mTutorialSkip) {
		this.mTutorialSkip = mTutorialSkip;
	}
	
	public TextureRegion getTutorialSkip(){
		return this.mTutorialSkip;
	}
	
	/**
	 * Friend button, cut from the HUD atlas at x 610 on the y 465 row.
	 */
	public void setFriendRegion(TextureRegion mFriendRegion) {
		this.mFriendRegion = mFriendRegion;
	}

	public TextureRegion getFriendRegion() {
		return mFriendRegion;
	}

	/**
	 * Tutorial character image, cut at x 390 beside the sam image on the y 180 row.
	 */
	public void setTutorialCharacter(TextureRegion mTutorialCharacter) {
		this.mTutorialCharacter = mTutorialCharacter;
	}

	public TextureRegion getTutorialCharacter() {
		return mTutorialCharacter;
	}

	/**
	 * The road centre tile is set only by callers, like the other road slots, and reads null until
	 * then.
	 */
	public void setRoadCenter(TextureRegion mRoadCenter) {
		this.mRoadCenter = mRoadCenter;
	}

	public TextureRegion getRoadCenter() {
		return mRoadCenter;
	}

	/**
	 * Initialization fills this from the friend menu folder's home button asset, cut into the HUD
	 * atlas at x 700, y 400.
	 */
	public void setHomeRegion(TextureRegion mHomeRegion) {
		this.mHomeRegion = mHomeRegion;
	}

	public TextureRegion getHomeRegion() {
		return mHomeRegion;
	}

}
