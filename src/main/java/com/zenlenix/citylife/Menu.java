/*
 * Builds and runs the game's on-screen menu layer: the bottom-right build, tools and inventory
 * buttons, a build category bar that slides up, yes/no buttons to confirm a placement, the top
 * stat bars with an energy regeneration timer, a sliding city name panel, zoom and sound buttons,
 * and a step-by-step tutorial overlay. The constructor creates every sprite, positions the ones
 * that depend on mMenuBg, adds them to the top layer and registers their touch areas, and ends
 * with switchMenu(-1) so only the base buttons show. Most touch handlers play a scale bounce and
 * act in its finish callback. Shared flags such as isBuildPressed, the tutorial disable flags and
 * buildingType link the buttons, switchMenu and the tutorial steps.
 */
package com.zenlenix.citylife;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.zenlenix.citylife.exception.CLException;
import com.zenlenix.citylife.managers.BuildManager;
import com.zenlenix.citylife.managers.DataStorageManager;
import com.zenlenix.citylife.managers.InventoryManager;
import com.zenlenix.citylife.managers.MapManager;
import com.zenlenix.citylife.managers.StatsManager;
import com.zenlenix.citylife.managers.TapManager;
import com.zenlenix.citylife.managers.TextureManager;
import com.zenlenix.citylife.objects.Business;
import com.zenlenix.citylife.objects.CommunityBuildings;
import com.zenlenix.citylife.objects.Crops;
import com.zenlenix.citylife.objects.Decorations;
import com.zenlenix.citylife.objects.House;
import com.zenlenix.citylife.utils.BuyCityCashCoinsDialog;
import com.zenlenix.citylife.utils.BuyCityCashDialog;
import com.zenlenix.citylife.utils.CLMenuDialog;
import com.zenlenix.citylife.utils.CLTwoButtonDialog;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.CollectionsDialog;
import com.zenlenix.citylife.utils.ConvertCashIntoCoinsDialog;
import com.zenlenix.citylife.utils.ConvertCashIntoSuppliesDialog;
import com.zenlenix.citylife.utils.DataReaderWriter;
import com.zenlenix.citylife.utils.DialogMessages;
import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.citylife.utils.InventoryDialog;
import com.zenlenix.citylife.utils.Methods;
import com.zenlenix.citylife.utils.SocialFeatures;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier.IShapeModifierListener;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * HUD drawn over the game camera. The fields below keep a reference to every element, so that
 * touch handlers, switchMenu and the public setters can later show, hide, move or rescale them.
 */
public class Menu extends HUD
{
    /**
     * Spacing in pixels between HUD elements. Because it is an int, PADDING / 2 is 5 and 2 *
     * PADDING is 20 wherever those forms appear.
     */
    private static final int PADDING = 10;
    /**
     * Number of equal slots that creatBuildMenu divides the build bar into, one for each of the
     * five category sprites: housing, decoration, business, farming and community.
     */
    private static final int ITEMS_IN_BUILD_MENU = 5;

    /**
     * ************************************************************************************
     * Menu Sprites and Texts
     * ************************************************************************************
     */
    private Sprite mMenuBg, mYes, mNo, mInventoryBg, mInventoryBtn, mToolsBtn, mInventory,
                   mCollection, mBuildMenu, mBuildBtn, mHousing, mDecoration, mBusiness, mFarming,
                   mCommunityBuilding, mRemoveBtn, mLevelDialogBg, levelDialogOk, buildingInfoBg,
                   mExpansionSceneBg, mBuyExpansionBtn, mCancelExpansion, mBarEnergy,
                   mBarEnergyTimer, mEnergy, mEnergyFiller, mBarGoods, mGoods, mGoodsFiller,
                   mBarLevel, mLevel, mLevelFiller, mBarCash, mCash, mBarCoin, mCoin,
                   mZoomInSprite, mZoomOutSprite, mZoomDefaultSprite, tutorialDialog,
                   mCityNameMenuBG, mCityNameMenuArrow, mSoundEnable, mSoundDisable,
                   mFriend, tutorialSamantha, tutorialSkip, tutorialOk, tutorialCharacter,
                   tutorialArrow;
    /**
     * Translucent highlight drawn over the selected tool. createSelectionSprite creates it,
     * showSelectionOnTools shows it, and every switchMenu call hides it.
     */
    private Rectangle selectionBG;
    /**
     * Last tool sprite highlighted by showSelectionOnTools.
     */
    private Sprite mSelectedSprite;
    /**
     * Stat, timer, city name and tutorial labels. Each ChangeableText is given a maximum character
     * count when it is built, and any later setText has to fit within that count.
     */
    private ChangeableText mEnergyText, mGoodsText, mLevelText, mCashText, mCoinText,
                           mCityNameText, mCityPopulationText, mEnergyTimerText,
                           tutorialText, tutorialHeadingText;

    /**
     * ************************************************************************************
     * For tutorial
     * ************************************************************************************
     */
    private int arrowCounter = 0;
    /**
     * Direction of the tutorial arrow's bobbing. It is false while arrowCounter climbs toward
     * ARROW_COUNTER_RANGE and true while the counter falls back to 0.
     */
    private boolean isReverseArrowCounter;
    /**
     * Peak step and per-frame step of the arrow bob. With 5 and 1, the arrow travels 15 pixels one
     * way and 15 pixels back in each cycle, as traced in the arrow's update method.
     */
    private int ARROW_COUNTER_RANGE = 5, ARROW_COUNTER_INTERVAL = 1;
    /**
     * Current tutorial step. It picks the prompt in instructToBuild and showNextTutorialMessage,
     * and limits which category displayBuildingList will open. It is saved through
     * GameConfig.setTutorialUpdateStatus on each confirmed placement, which lets the constructor
     * resume from the same step.
     */
    private int buildingType = 0;
    /**
     * Tutorial locks read by the button handlers. The constructor sets all of them except
     * moveDisable when the tutorial is running, later steps set some again, and resetFlags clears
     * them all. tutorialDone makes the tutorial OK button end the tutorial.
     */
    private boolean disableBuildBtn = false, toolsDisable = false,
                    colinventDisable = false, collectionDisable = false,
                    inventoryDisable = false, moveDisable = false,
                    removeDisable = false, collectRentForTutorial = false,
                    tutorialDone = false;

    /**
     * ************************************************************************************
     * Other Utils Objects
     * ************************************************************************************
     */
    private StatsManager mStatsManager = StatsManager.getInstance();
    /**
     * Holds the building info of an item being placed from the inventory. A non-null value tells
     * the yes handler that the placement is not a new purchase.
     */
    private InventoryManager mInventoryManager = InventoryManager.getInstance();
    /**
     * Seconds left until the next energy point. It counts down each frame while energy is below
     * the maximum, and onTimeCompletion adds 300 to it each time it runs out. The constructor
     * replaces this default with the stored remaining time.
     */
    private float mRemainingTime = 300.0f;

    /**
     * Toggle states of the inventory, tools and build buttons. closeAllMenus clears all three, and
     * opening one menu clears the other two.
     */
    private boolean isPressed = false, isBuildPressed = false, isTools = false;
    /**
     * isInventoryMenuShown, isRemoveMenuShown, isBuildMenuShown and isConfirmMenuShown record
     * which part of the menu switchMenu last showed; each switchMenu call resets all four and sets
     * at most one. isRemoved is set true by removeMenu and removeBuildMenu when entities leave the
     * layer, and set false by creatMenu and by taps on the inventory or collection entries.
     */
    boolean isRemoved = true, isInventoryMenuShown = false, isRemoveMenuShown = false,
                    isBuildMenuShown = false, isConfirmMenuShown = false;

    MapManager mapManager = MapManager.getInstance();
    private TapManager mTapManager = TapManager.getInstance();
    TextureManager mTextureManager = TextureManager.getInstance();
    BuildManager mBuildManager = BuildManager.getInstance();
    GameConfig mGameConfig = GameConfig.getInstance();

    /**
     * isCityNameMenuOpened records the state the panel is moving toward, and flips as soon as
     * showCityNameMenu starts. isCityNameMenuLocked blocks arrow taps until the arrow's slide
     * animation finishes.
     */
    private boolean isCityNameMenuOpened = false, isCityNameMenuLocked = false;

    /**
     * The same activity object as mStartCityLife, kept as a plain Context. It is passed to the
     * dialog constructors and to the Intent that starts the splash screen.
     */
    private Context mContxt;
    private StartCityLife mStartCityLife;

    /**
     * context must be the StartCityLife activity, otherwise the cast below fails. That failure,
     * like every other exception in this body, is rethrown as a CLException with code 2014.
     * CAMERA_WIDTH and CAMERA_HEIGTH are only used as the first off-screen position of sprites
     * that are placed later.
     */
    public Menu(float CAMERA_WIDTH, float CAMERA_HEIGTH, Context context)
            throws CLException, Exception
    {
        try
        {
            // Stored before anything else, so that later code reading
            // GameConfig.getBaseActivityContext, such as the save path in the yes handler, gets
            // this activity.
            GameConfig.setBaseActivityContext(context);
            mStartCityLife = (StartCityLife) context;
            mContxt = context;

            // intValue drops the fractional seconds. For example, 123.8 stored seconds resume the
            // countdown at 123.
            mRemainingTime = mStatsManager.getEnergyRemainingTime().intValue();

            // When the tutorial is running, the saved step is restored and every button is locked
            // except moving buildings. Each tutorial prompt then unlocks only what its step needs.
            if (mGameConfig.isStartCityLifeTutorial())
            {
                buildingType = GameConfig.getTutorialUpdateStatus();
                disableBuildBtn = true;
                toolsDisable = true;
                colinventDisable = true;
                collectionDisable = true;
                inventoryDisable = true;
                moveDisable = false;
                removeDisable = true;
            }
            // Base panel, flush with the right screen edge, with its top at 98% of the height left
            // over below the panel. For a 480-pixel-high camera and a 100-pixel-high panel, y =
            // 380 * 0.98 = 372.4. It is created first because the buttons and the build bar are
            // positioned from it.
            this.mMenuBg = new Sprite(CityLifeConfigParams.CAMERA_WIDTH
                    - this.mTextureManager.getMenuBGRegion().getWidth(),
                    (CityLifeConfigParams.CAMERA_HEIGHT - mTextureManager
                            .getMenuBGRegion().getHeight()) * 0.98f,
                            this.mTextureManager.getMenuBGRegion())
            {

                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                        float pTouchAreaLocalX, float pTouchAreaLocalY)
                {
                    MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                    if (evt.getAction() == MotionEvent.ACTION_UP)
                    {
                        if (this.isVisible())
                        {
                        }
                    }
                    // Returning the visibility reports the touch as handled while the panel is
                    // shown, so taps on it do not reach the map underneath.
                    return this.isVisible();
                }

            };
            // Confirms the placement of the building held in GameConfig's building-to-be-moved
            // slot. It acts only on touch-up, only while visible, and only when GameConfig reports
            // the current spot as placeable; otherwise the tap changes nothing.
            this.mYes = new Sprite(0, 0, mTextureManager.getYes())
            {
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                        float pTouchAreaLocalX, float pTouchAreaLocalY)
                {
                    MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                    if (evt.getAction() == MotionEvent.ACTION_UP)
                    {
                        if (this.isVisible())
                        {
                            applyTapAnimation(mYes);
                            if (mGameConfig.isPlaceable())
                            {
                                // Hides the footprint and influence overlays drawn during
                                // dragging. The null checks cover a placement made before either
                                // overlay was ever created.
                                if (BuildManager.mMarkerRectangle != null)
                                    BuildManager.mMarkerRectangle
                                            .setVisible(false);
                                if (BuildManager.mInfluenceRectangle != null)
                                    BuildManager.mInfluenceRectangle
                                            .setVisible(false);
                                Building mBuilding;
                                mBuilding = mGameConfig.getBuildingToBeMoved();
                                if (mBuilding != null)
                                {
                                    // In the tutorial, the current step is saved before the next
                                    // prompt is shown. The tap tool is then reset to 0 and the
                                    // activity's own tutorial overlay is hidden.
                                    if (mGameConfig.isStartCityLifeTutorial())
                                    {
                                        GameConfig
                                                .setTutorialUpdateStatus(buildingType);
                                        showNextTutorialMessage();
                                        TapManager.getInstance().setTool(0);
                                        mStartCityLife.setVisibilityGone();
                                    }
                                    // The level label hidden during the move is shown again at the
                                    // new spot.
                                    if (mBuilding.getConstructText() != null)
                                    {
                                        // restore visiblity of Building's Level
                                        // after placement.
                                        mBuilding.getConstructText()
                                                .setVisible(true);
                                    }
                                    // Top tile row: the sprite's top plus its scaled height gives
                                    // its bottom edge, the footprint height (occupied rows times
                                    // 32 pixels) is subtracted, and 8 pixels are added. For y =
                                    // 100, scaled height 128 and 2 rows: 100 + (128 - 64) = 164,
                                    // then 172.
                                    float tileY = mBuilding.getY()
                                            + (mBuilding.getHeightScaled() - (mBuilding
                                                    .getOccupiedRows() * 32));
                                    mBuilding.setTopTileY(tileY
                                            + 8.0f);
                                    // Tile ids are assigned for the new position before the road
                                    // check below, which reads the same footprint.
                                    mapManager.assignTileId(mBuilding);
                                    // Houses, businesses and community buildings run their timer
                                    // only when they touch a road. Next to a road, a building
                                    // still under construction keeps whatever timer state it had.
                                    // After the check, influence markers around the building are
                                    // redrawn for its new position.
                                    if (mBuilding instanceof House
                                            || mBuilding instanceof Business
                                            || mBuilding instanceof CommunityBuildings)
                                    {
                                        if (mapManager.verifyRoadTilesToBuild(
                                                mBuilding.getX(),
                                                mBuilding.getTopTileY(),
                                                mBuilding
                                                        .getOccupiedColumns(),
                                                mBuilding.getOccupiedRows()))
                                        {
                                            if (mBuilding.isConstructed())
                                                mBuilding.setTimerStart(true);
                                        }
                                        else
                                        {
                                            mBuilding.setTimerStart(false);
                                        }
                                        // Remark the Influence around the
                                        // Building if any
                                        mBuildManager
                                                .remarkInfluencesAround(mBuilding);
                                    }
                                    else if (mBuilding instanceof Crops)
                                    {
                                        // Crops start their timer as soon as they are placed and
                                        // are marked as constructed, so they need no construction
                                        // taps.
                                        mBuilding.setTimerStart(true);
                                        mBuilding.setConstruction(true);
                                    }
                                    else if (mBuilding instanceof Decorations)
                                    {
                                        // Decorations apply their payout to the buildings around
                                        // them when placed, and never run a timer. In tutorial
                                        // step 10, placing one moves the tutorial to step 11 and
                                        // shows the completion message.
                                        mBuildManager
                                                .applyDecorationPayout(
                                                        (Decorations) mBuilding,
                                                        null, true);
                                        if (mGameConfig
                                                .isStartCityLifeTutorial()
                                                && mGameConfig.getMenu()
                                                        .getBuildingType() == 10)
                                        // For Decoration
                                        {
                                            mGameConfig.getMenu()
                                                    .setBuildingType(11);
                                            mGameConfig.getMenu()
                                                    .messageForCompletionOfTutorial();
                                        }
                                        mBuilding.setTimerStart(false);
                                    }
                                    else
                                    {
                                        mBuilding.setTimerStart(false);
                                    }
                                    // Store the placed position in the user
                                    // building info
                                    mBuilding
                                            .getUserBuildingInfo()
                                            .setXPoint(
                                                    (int) mBuilding
                                                            .getX());
                                    mBuilding
                                            .getUserBuildingInfo()
                                            .setYPoint(
                                                    (int) mBuilding
                                                            .getY());

                                    // setting construction Text
                                    if (mBuilding.getConstructionHitCount() < mBuilding
                                            .getConstructedLevel())
                                    {
                                        // A building still under construction gets a hits/level
                                        // label, for example "2/5". The label is created the first
                                        // time it is needed, with room for 17 characters, and is
                                        // added to the building layer.
                                        if (mBuilding.getConstructText() == null)
                                        {
                                            mBuilding
                                                    .setConstructText(new ChangeableText(
                                                            0,
                                                            0,
                                                            mGameConfig
                                                                    .getFont(),
                                                            "0123456789",
                                                            "xxxxxxxxxxxxxxxxx"
                                                                    .length()));
                                            Methods.EntityHandler
                                                    .addEntityInScene(
                                                            CityLifeConfigParams.BUILDING_LAYER,
                                                            mBuilding.getConstructText());
                                        }
                                        // The label text and position are refreshed on every
                                        // placement, because the building may have moved since the
                                        // label was first made.
                                        mBuilding
                                                .getConstructText()
                                                .setText(
                                                        mBuilding
                                                                .getConstructionHitCount()
                                                                + "/"
                                                                + mBuilding
                                                                        .getConstructedLevel());
                                        mBuilding
                                                .getConstructText()
                                                .setPosition(
                                                        mBuilding);
                                    }
                                    // ---------------------------------------------------------
                                    // Begin: Depth Testing on Building placement

                                    mBuilding
                                            .setZIndex((int) mBuilding
                                                    .getTopTileY());
                                    // The label is drawn one step above its building. Using
                                    // topTileY as the z-index makes buildings lower on the map
                                    // draw over the ones above them once the layer is re-sorted.
                                    if (mBuilding.getConstructText() != null)
                                        mBuilding
                                                .getConstructText()
                                                .setZIndex(
                                                        mBuilding
                                                                .getZIndex() + 1);
                                    // For Resorting the Buildables &
                                    // Obstacles
                                    Methods.EntityHandler
                                            .sortEntitiesInScene(CityLifeConfigParams.BUILDING_LAYER);

                                    // End: Depth Testing on Building placement
                                    // ---------------------------------------------------------

                                    mGameConfig
                                            .getBuildingHashMap()
                                            .put(""
                                                            + mBuilding
                                                                    .getUserBuildingInfo()
                                                                    .getSerialId(),
                                                    mBuilding);
                                    // Reloads the user file and the buildings file into
                                    // GameConfig. Read failures are caught and ignored; the
                                    // file-exists flags checked next decide whether the placement
                                    // is saved.
                                    try
                                    {
                                        DataReaderWriter
                                                .readUserInfoFromFile(mStartCityLife);
                                        DataReaderWriter
                                                .readUserBuildingsInfoFromFile(mStartCityLife);
                                    }
                                    catch (CLException e)
                                    {
                                    }
                                    // Verify the existence of UserInfo Files
                                    // or Not
                                    if (mGameConfig
                                                    .isUserInfoFileExist()
                                            && mGameConfig
                                                    .isUserBuildingsFileExist())
                                    {
                                        // Persist the placed building through
                                        // DataStorageManager
                                        DataStorageManager dataStorageManager = DataStorageManager
                                                .getInstance(mStartCityLife);
                                        // The storage manager is bound to the base activity
                                        // context before it persists the placed building's info.
                                        dataStorageManager
                                                .setDatabaseManager(GameConfig
                                                        .getBaseActivityContext());
                                        dataStorageManager
                                                .persistBuildingDataOnPlacement(mBuilding
                                                        .getUserBuildingInfo());

                                        // Stats are updated only for a newly bought building,
                                        // never for one placed from the inventory. This check must
                                        // run before the inventory info is cleared further down,
                                        // or inventory placements would also be counted.
                                        if (mGameConfig
                                                .isNewBuildingPlaced()
                                                && mInventoryManager
                                                        .getUserBuildingInfo() == null)
                                        {
                                            mStatsManager
                                                    .updateUserStats(
                                                            1,
                                                            mGameConfig
                                                                    .getBuildingInfoMap()
                                                                    .get(mBuilding
                                                                            .getUserBuildingInfo()
                                                                            .getBuildingId()));
                                        }
                                        // The user info is written back whether or not the stats
                                        // changed. Write failures are caught and ignored.
                                        try
                                        {
                                            DataReaderWriter
                                                    .writeUserInfoInFile(
                                                            GameConfig
                                                                    .getBaseActivityContext(),
                                                            mGameConfig
                                                                    .getUserInfo());
                                        }
                                        catch (CLException e)
                                        {
                                        }
                                    }
                                    else
                                    {
                                        ((StartCityLife) mContxt)
                                                .startActivity(new Intent(
                                                        mContxt,
                                                        SplashScreen.class));
                                    }
                                    // If either save file is missing, the splash screen is started
                                    // instead of saving. In every case, the selection and the
                                    // pending move are then cleared so the next map tap starts
                                    // fresh.
                                    CityLifeConfigParams.setSelected(false);
                                    mGameConfig.setNewBuildingPlaced(false);
                                    mGameConfig.setBuildingToBeMoved(null);
                                    /**
                                     * Clean up Inventory Building info.
                                     */
                                    if (mInventoryManager
                                            .getUserBuildingInfo() != null)
                                    {
                                        // A building placed from the inventory is removed from the
                                        // inventory list only after it has been saved, and the
                                        // slot is then emptied.
                                        mInventoryManager
                                                .removeInventoryItem(mInventoryManager
                                                        .getUserBuildingInfo());
                                        mInventoryManager
                                                .setUserBuildingInfo(null);
                                    }
                                }
                                else
                                {
                                    try
                                    {
                                        throw new CLException(
                                                "Building is null. This shouldn't have been executed");
                                    }
                                    catch (CLException e)
                                    {
                                    }
                                }
                                // switchMenu(-1) hides the confirmation buttons, and the HUD that
                                // was hidden during the move is shown again.
                                try
                                {
                                    hideConfirmationMenu();
                                }
                                catch (CLException e)
                                {
                                }
                                catch (Exception e)
                                {
                                }

                                enableAllMenuItems();
                            }
                        }
                    }
                    return this.isVisible();
                }
            };
            // Cancels the pending placement. A building that was being moved goes back to where it
            // stood; a newly bought one is thrown away. Touch-up and visibility gate it the same
            // way as the yes button, but it does not check the placeable flag.
            this.mNo = new Sprite(0, 0, mTextureManager.getNo())
            {
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                        float pTouchAreaLocalX, float pTouchAreaLocalY)
                {
                    MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                    if (evt.getAction() == MotionEvent.ACTION_UP)
                    {
                        if (this.isVisible())
                        {
                            applyTapAnimation(mNo);
                            if (BuildManager.mMarkerRectangle != null)
                                BuildManager.mMarkerRectangle.setVisible(false);
                            if (BuildManager.mInfluenceRectangle != null)
                                BuildManager.mInfluenceRectangle
                                        .setVisible(false);
                            if (mGameConfig.getBuildingToBeMoved() != null)
                            {
                                Building mBuilding;
                                mBuilding = mGameConfig.getBuildingToBeMoved();
                                // For a building that already existed, the coordinates GameConfig
                                // saved when the move began are restored. The top tile row is then
                                // recomputed as in the yes handler, and the building's tiles are
                                // reassigned.
                                if (!mGameConfig.isNewBuildingPlaced())
                                {
                                    mBuilding.setPosition(
                                            mGameConfig.getBuildingX(),
                                            mGameConfig.getBuildingY());
                                    float tileY = mBuilding.getY()
                                            + (mBuilding.getHeightScaled() - (mBuilding
                                                    .getOccupiedRows() * 32));
                                    mBuilding.setTopTileY(tileY
                                            + 8.0f);
                                    MapManager.getInstance().assignTileId(
                                            mBuilding);
                                    // Only a building whose hit count equals its constructed level
                                    // is set back to full opacity.
                                    if (mBuilding
                                            .getConstructionHitCount() == mBuilding
                                            .getConstructedLevel())
                                    {
                                        mBuilding.setAlpha(1);
                                    }
                                    if (mBuilding.getConstructText() != null)
                                    {
                                        mBuilding.getConstructText().setVisible(
                                                true);
                                    }
                                }
                                else
                                {
                                    // A new building is removed from the user's building
                                    // collection, the serial-id map and the scene, and
                                    // GameConfig's pending building info is cleared.
                                    mGameConfig
                                            .getUserSpecificBuildings()
                                            .removeCLObject(
                                                    mBuilding
                                                            .getUserBuildingInfo()
                                                            .generateHashMapKey());
                                    mGameConfig
                                            .getBuildingHashMap()
                                            .remove(
                                                    ""
                                                            + mBuilding
                                                                    .getUserBuildingInfo()
                                                                    .getSerialId());
                                    Methods.EntityHandler.removeEntityFromScene(
                                            CityLifeConfigParams.BUILDING_LAYER,
                                            mBuilding);
                                    mGameConfig.setBuildingInfo(null);
                                }
                                mGameConfig.setBuildingToBeMoved(null);

                                // On cancel, the z-index comes from the sprite's y rather than
                                // from topTileY. The layer is then re-sorted so drawing order
                                // matches.
                                mBuilding.setZIndex((int) mBuilding.getY());
                                if (mBuilding.getConstructText() != null)
                                    mBuilding
                                            .getConstructText()
                                            .setZIndex(
                                                    mBuilding.getZIndex() + 1);
                                // For Resorting the Buildables & Obstacles
                                Methods.EntityHandler
                                        .sortEntitiesInScene(CityLifeConfigParams.BUILDING_LAYER);
                                CityLifeConfigParams.setSelected(false);
                            }
                            // Clearing the inventory info without removing the item means a
                            // cancelled inventory placement leaves the item in the inventory.
                            if (mInventoryManager.getUserBuildingInfo() != null)
                            {
                                mInventoryManager.setUserBuildingInfo(null);
                            }

                            try
                            {
                                hideConfirmationMenu();
                            }
                            catch (CLException e)
                            {
                            }
                            catch (Exception e)
                            {
                            }
                            enableAllMenuItems();
                        }
                    }
                    return this.isVisible();
                }
            };
            // Background of the inventory column. While visible it reports touches as handled, so
            // taps between its entries do not reach the map.
            this.mInventoryBg = new Sprite(CAMERA_WIDTH, CAMERA_HEIGTH,
                    mTextureManager.getInventoryBGRegion())
            {
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                        float pTouchAreaLocalX, float pTouchAreaLocalY)
                {
                    MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                    if (evt.getAction() == MotionEvent.ACTION_UP)
                    {
                        if (this.isVisible())
                        {
                        }
                    }
                    return this.isVisible();
                }
            };

            // Centred at three quarters of the panel's width and 10 pixels below the panel's top.
            this.mInventoryBtn = new Sprite(mMenuBg.getX()
                    + (0.75f * mMenuBg.getWidth())
                    - (this.mTextureManager.getInventoryMenu().getWidth() / 2),
                    mMenuBg.getY() + PADDING, this.mTextureManager
                            .getInventoryMenu())
            {
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                        float pTouchAreaLocalX, float pTouchAreaLocalY)
                {
                    MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                    if (evt.getAction() == MotionEvent.ACTION_UP)
                    {
                        if (this.isVisible())
                        {
                            if (!colinventDisable)
                            {
                                // In the tutorial, the collection entry is unlocked and the arrow
                                // is rotated -90 degrees and placed just left of the entry to
                                // point at it.
                                if (mGameConfig.isStartCityLifeTutorial())
                                {
                                    collectionDisable = false;

                                    tutorialArrow.setRotation(-90);
                                    tutorialArrow
                                            .setPosition(
                                                    mCollection.getX()
                                                            - tutorialArrow
                                                                    .getWidth(),
                                                    mCollection.getY());
                                    tutorialArrow.setVisible(true);
                                }
                                closeAllMenus();
                                applyTapAnimation(mInventoryBtn);
                                if (!isPressed)
                                {
                                    isPressed = true;
                                    isBuildPressed = false;
                                    isTools = false;
                                    switchMenu(1);

                                }
                                else
                                {
                                    isPressed = false;
                                    switchMenu(-1);
                                }
                            }
                        }
                    }
                    return this.isVisible();
                }
            };

            // Centred at a quarter of the panel's width and 20 pixels below its top. The handler
            // returns true even when the button is hidden or locked, so a touch on its area is
            // always reported as handled.
            this.mToolsBtn = new Sprite(mMenuBg.getX()
                    + (0.25f * mMenuBg.getWidth())
                    - (this.mTextureManager.getToolsBtnRegion().getWidth() / 2),
                    mMenuBg.getY() + 2 * PADDING,
                    this.mTextureManager.getToolsBtnRegion())
            {
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                        float pTouchAreaLocalX, float pTouchAreaLocalY)
                {
                    MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                    if (evt.getAction() == MotionEvent.ACTION_UP)
                    {
                        if (this.isVisible() && !toolsDisable)
                        {
                            // Resets the tap tool to 0 and hides the remove-tool highlight before
                            // the toggle.
                            mTapManager.setTool(0);
                            closeAllMenus();
                            applyTapAnimation(mToolsBtn);
                            selectionBG.setVisible(false);
                            if (!isTools)
                            {
                                isTools = true;
                                isPressed = false;
                                isBuildPressed = false;
                            }
                            else
                            {
                                isTools = false;
                            }
                        }
                    }
                    return true;
                }
            };

            // Inventory entry in the column. When its bounce finishes, it closes the menus, opens
            // the inventory dialog and logs the screen name through Methods.FlurryIntegration.
            this.mInventory = new Sprite(CAMERA_WIDTH, CAMERA_HEIGTH,
                    this.mTextureManager.getInventoryBtn())
            {
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                        float pTouchAreaLocalX, float pTouchAreaLocalY)
                {
                    MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                    if (evt.getAction() == MotionEvent.ACTION_UP)
                    {
                        if (this.isVisible())
                        {
                            if (!inventoryDisable)
                            {
                                mInventory
                                        .addShapeModifier(
                                                new ScaleModifier(0.1f, 1f,
                                                        1.2f,
                                                        new IShapeModifierListener()
                                                        {
                                                            @Override
                                                            public void onModifierFinished(
                                                                    IShapeModifier pShapeModifier,
                                                                    IShape pShape)
                                                            {
                                                                pShape.addShapeModifier(new ScaleModifier(
                                                                        0.1f,
                                                                        1.2f,
                                                                        1f,
                                                                        new IShapeModifierListener()
                                                                        {

                                                                            @Override
                                                                            public void onModifierFinished(
                                                                                    IShapeModifier pShapeModifier,
                                                                                    IShape pShape)
                                                                            {
                                                                                closeAllMenus();
                                                                                showInventoryScreen();
                                                                                Methods.FlurryIntegration
                                                                                        .manageEvent("Inventry Screen");
                                                                            }
                                                                        }));
                                                            }
                                                        }));
                            }
                            // isRemoved is cleared on any visible touch-up, even when the tutorial
                            // has this entry locked.
                            isRemoved = false;
                        }
                    }
                    return this.isVisible();
                }
            };
            this.registerTouchArea(this.mInventory);

            // Collection entry under the inventory entry. It opens the collections dialog after
            // the same two-step bounce.
            this.mCollection = new Sprite(CAMERA_WIDTH, CAMERA_HEIGTH,
                    this.mTextureManager.getCollection())
            {
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                        float pTouchAreaLocalX, float pTouchAreaLocalY)
                {
                    MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                    if (evt.getAction() == MotionEvent.ACTION_UP)
                    {
                        if (this.isVisible())
                        {
                            if (!collectionDisable)
                            {
                                mCollection
                                        .addShapeModifier(
                                                new ScaleModifier(0.1f, 1f,
                                                        1.2f,
                                                        new IShapeModifierListener()
                                                        {
                                                            @Override
                                                            public void onModifierFinished(
                                                                    IShapeModifier pShapeModifier,
                                                                    IShape pShape)
                                                            {
                                                                pShape.addShapeModifier(new ScaleModifier(
                                                                        0.1f,
                                                                        1.2f,
                                                                        1f,
                                                                        new IShapeModifierListener()
                                                                        {

                                                                            @Override
                                                                            public void onModifierFinished(
                                                                                    IShapeModifier pShapeModifier,
                                                                                    IShape pShape)
                                                                            {
                                                                                closeAllMenus();
                                                                                showCollectionsScreen();
                                                                                Methods.FlurryIntegration
                                                                                        .manageEvent("Collection Screen");
                                                                            }
                                                                        }));
                                                            }
                                                        }));
                                // In the tutorial, the menus and the overlay are cleared right
                                // away, while the collections dialog still opens only when the
                                // bounce finishes.
                                if (mGameConfig.isStartCityLifeTutorial())
                                {
                                    closeAllMenus();
                                    setVisibiltyGone();
                                }
                            }

                            isRemoved = false;
                        }
                    }
                    return this.isVisible();
                }
            };
            this.registerTouchArea(this.mCollection);

            // Category bar. It is placed with its right edge against the panel's left edge and its
            // top at the screen bottom. switchMenu slides it between CAMERA_HEIGHT and the panel's
            // y.
            this.mBuildMenu = new Sprite(0, mMenuBg.getY(),
                    mTextureManager.getBuildMenuRegion())
            {
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                        float pTouchAreaLocalX, float pTouchAreaLocalY)
                {
                    MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                    if (evt.getAction() == MotionEvent.ACTION_UP)
                    {
                        if (this.isVisible())
                        {
                        }
                    }
                    return this.isVisible();
                }
            };
            // The bar's width is only known once the sprite exists, so its x is set here and not
            // in the constructor call.
            mBuildMenu
                    .setPosition(
                            mMenuBg.getX() - mBuildMenu.getWidthScaled(),
                            CityLifeConfigParams.CAMERA_HEIGHT);
            // Yes sits just above the vertical centre of the right edge and No just below it, with
            // a 10-pixel gap. Yes ends at height/2 + h/2 - 5 and No starts at height/2 + h/2 + 5.
            mYes.setPosition(CityLifeConfigParams.CAMERA_WIDTH
                    - mYes.getWidthScaled() - PADDING,
                    (CityLifeConfigParams.CAMERA_HEIGHT / 2)
                            - (mYes.getHeightScaled() / 2) - 5);

            mNo.setPosition(CityLifeConfigParams.CAMERA_WIDTH
                    - mNo.getWidthScaled() - PADDING,
                    (CityLifeConfigParams.CAMERA_HEIGHT / 2)
                            + (mNo.getHeightScaled() / 2) + 5);
            // Centred horizontally on the panel, with its top 5 pixels below the panel's middle.
            mBuildBtn = new Sprite(mMenuBg.getX() + (mMenuBg.getWidthScaled() / 2) - (mTextureManager.getBuildBtnRegion().getWidth() / 2),
                    mMenuBg.getY() + (mMenuBg.getHeight() / 2) + 5,
                    mTextureManager.getBuildBtnRegion())
            {
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                        float pTouchAreaLocalX, float pTouchAreaLocalY)
                {
                    MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                    if (evt.getAction() == MotionEvent.ACTION_UP)
                    {
                        if (this.isVisible())
                        {
                            if (!disableBuildBtn)
                            {
                                // In the tutorial, each build tap moves buildingType on by one, so
                                // instructToBuild shows the prompt for the next category.
                                // hideOtherMenues also clears isBuildPressed, so the toggle below
                                // always opens the bar during the tutorial.
                                if (mGameConfig.isStartCityLifeTutorial())
                                {
                                    buildingType++;
                                    instructToBuild();
                                    hideOtherMenues();
                                }
                                applyTapAnimation(mBuildBtn);
                                mTapManager.setTool(0);// reset @
                                                       // build
                                                       // Click
                                if (CityLifeConfigParams.LOW_SCREEN_RESOLUTION)
                                {
                                    // On low-resolution screens the categories are offered in a
                                    // dialog instead of the sliding bar, and the toggle flags are
                                    // left unchanged.
                                    showMenuDialog();
                                }
                                else if (!isBuildPressed)
                                {
                                    // isBuildPressed alternates between taps. The first tap slides
                                    // the bar up and clears the other toggles; the second slides
                                    // it away through switchMenu(-1).
                                    switchMenu(3);
                                    isPressed = false;
                                    isTools = false;
                                    isBuildPressed = true;
                                }
                                else
                                {
                                    isBuildPressed = false;
                                    switchMenu(-1);
                                }
                            }
                        }
                    }
                    return true;

                }
            };
            // Each category sprite bounces, then passes its category number and one extra accepted
            // tutorial step to displayBuildingList: housing 1, business 2, decoration 3 or step
            // 10, community 4, farming 5 or step 6.
            mHousing = new Sprite(CAMERA_WIDTH, CAMERA_HEIGTH,
                    mTextureManager.getHousingRegion())
            {
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                        float pTouchAreaLocalX, float pTouchAreaLocalY)
                {
                    MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                    if (evt.getAction() == MotionEvent.ACTION_UP)
                    {
                        if (this.isVisible())
                        {
                            mHousing.addShapeModifier(new ScaleModifier(0.1f,
                                    1f, 1.2f, new IShapeModifierListener()
                                    {
                                        @Override
                                        public void onModifierFinished(
                                                IShapeModifier pShapeModifier,
                                                IShape pShape)
                                        {
                                            pShape.addShapeModifier(new ScaleModifier(
                                                    0.1f, 1.2f, 1f,
                                                    new IShapeModifierListener()
                                                    {
                                                        @Override
                                                        public void onModifierFinished(
                                                                IShapeModifier pShapeModifier,
                                                                IShape pShape)
                                                        {
                                                            displayBuildingList(mHousing, 1, -1);
                                                        }
                                                    }));
                                        }
                                    }));
                        }
                    }
                    return this.isVisible();
                }
            };
            this.registerTouchArea(mHousing);

            mDecoration = new Sprite(CAMERA_WIDTH, CAMERA_HEIGTH,
                    mTextureManager.getDecorationRegion())
            {
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                        float pTouchAreaLocalX, float pTouchAreaLocalY)
                {
                    MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                    if (evt.getAction() == MotionEvent.ACTION_UP)
                    {
                        if (this.isVisible())
                        {
                            mDecoration.addShapeModifier(new ScaleModifier(
                                    0.1f, 1f, 1.2f, new IShapeModifierListener()
                                    {
                                        @Override
                                        public void onModifierFinished(
                                                IShapeModifier pShapeModifier,
                                                IShape pShape)
                                        {
                                            pShape.addShapeModifier(new ScaleModifier(
                                                    0.1f, 1.2f, 1f,
                                                    new IShapeModifierListener()
                                                    {
                                                        @Override
                                                        public void onModifierFinished(
                                                                IShapeModifier pShapeModifier,
                                                                IShape pShape)
                                                        {
                                                            displayBuildingList(mDecoration, 3, 10);
                                                        }
                                                    }));
                                        }
                                    }));
                        }
                    }
                    return this.isVisible();
                }
            };
            this.registerTouchArea(mDecoration);

            mBusiness = new Sprite(CAMERA_WIDTH, CAMERA_HEIGTH,
                    mTextureManager.getBusinessRegion())
            {

                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                        float pTouchAreaLocalX, float pTouchAreaLocalY)
                {
                    MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                    if (evt.getAction() == MotionEvent.ACTION_UP)
                    {
                        if (this.isVisible())
                        {
                            mBusiness.addShapeModifier(new ScaleModifier(0.1f,
                                    1f, 1.2f, new IShapeModifierListener()
                                    {
                                        @Override
                                        public void onModifierFinished(
                                                IShapeModifier pShapeModifier,
                                                IShape pShape)
                                        {
                                            pShape.addShapeModifier(new ScaleModifier(
                                                    0.1f, 1.2f, 1f,
                                                    new IShapeModifierListener()
                                                    {
                                                        @Override
                                                        public void onModifierFinished(
                                                                IShapeModifier pShapeModifier,
                                                                IShape pShape)
                                                        {
                                                            displayBuildingList(mBusiness, 2, -1);
                                                        }
                                                    }));
                                        }
                                    }));
                        }
                    }
                    return this.isVisible();
                }
            };
            this.registerTouchArea(mBusiness);

            mFarming = new Sprite(CAMERA_WIDTH, CAMERA_HEIGTH,
                    mTextureManager.getFarmingRegion())
            {
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                        float pTouchAreaLocalX, float pTouchAreaLocalY)
                {
                    MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                    if (evt.getAction() == MotionEvent.ACTION_UP)
                    {
                        if (this.isVisible())
                        {
                            mFarming.addShapeModifier(new ScaleModifier(0.1f,
                                    1f, 1.2f, new IShapeModifierListener()
                                    {
                                        @Override
                                        public void onModifierFinished(
                                                IShapeModifier pShapeModifier,
                                                IShape pShape)
                                        {
                                            pShape.addShapeModifier(new ScaleModifier(
                                                    0.1f, 1.2f, 1f,
                                                    new IShapeModifierListener()
                                                    {
                                                        @Override
                                                        public void onModifierFinished(
                                                                IShapeModifier pShapeModifier,
                                                                IShape pShape)
                                                        {

                                                            displayBuildingList(mFarming, 5, 6);
                                                        }
                                                    }));
                                        }
                                    }));
                        }
                    }
                    return this.isVisible();
                }
            };
            this.registerTouchArea(mFarming);

            mCommunityBuilding = new Sprite(CAMERA_WIDTH, CAMERA_HEIGTH,
                    mTextureManager.getCommunityBuildingRegion())
            {
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                        float pTouchAreaLocalX, float pTouchAreaLocalY)
                {
                    MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                    if (evt.getAction() == MotionEvent.ACTION_UP)
                    {
                        if (this.isVisible())
                        {
                            mCommunityBuilding.addShapeModifier(new ScaleModifier(
                                    0.1f, 1f, 1.2f, new IShapeModifierListener()
                                    {
                                        @Override
                                        public void onModifierFinished(
                                                IShapeModifier pShapeModifier,
                                                IShape pShape)
                                        {
                                            pShape.addShapeModifier(new ScaleModifier(
                                                    0.1f, 1.2f, 1f,
                                                    new IShapeModifierListener()
                                                    {
                                                        @Override
                                                        public void onModifierFinished(
                                                                IShapeModifier pShapeModifier,
                                                                IShape pShape)
                                                        {
                                                            displayBuildingList(mCommunityBuilding, 4, -1);
                                                        }
                                                    }));
                                        }
                                    }));
                        }
                    }
                    return this.isVisible();
                }
            };
            this.registerTouchArea(mCommunityBuilding);

            // Lays out the five category sprites inside the build bar. It needs mBuildMenu and
            // every category sprite created above.
            creatBuildMenu();

            // Remove button
            this.mRemoveBtn = new Sprite(CAMERA_WIDTH, CAMERA_HEIGTH,
                    mTextureManager.getRemoveBtnRegion())
            {
                // Remove tool button. Unless the tutorial has it locked, it selects tap tool 2 and
                // highlights itself; the next switchMenu call hides the highlight.
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                        float pTouchAreaLocalX, float pTouchAreaLocalY)
                {
                    MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                    if (evt.getAction() == MotionEvent.ACTION_UP)
                    {
                        if (this.isVisible())
                        {
                            if (!removeDisable)
                            {
                                applyTapAnimation(this);

                                mTapManager.setTool(2);
                                showSelectionOnTools(mRemoveBtn);
                            }
                        }
                    }
                    return this.isVisible();
                }
            };
            registerTouchArea(mRemoveBtn);
            // The stat bars and labels are created first and positioned afterwards, because the
            // positions depend on the bar sizes.
            loadStatsUI();
            setStatsUIPositions();
            removeStatsUI();

            // The level-up background and the building info panel are plain sprites with no touch
            // handling. Only the level-up OK button below reacts to touches.
            mLevelDialogBg = new Sprite(CAMERA_WIDTH, CAMERA_HEIGTH,
                    mTextureManager.getLevelDialogSceneBgRegion());
            buildingInfoBg = new Sprite(CAMERA_WIDTH, CAMERA_HEIGTH,
                    mTextureManager.getBuildingDetailRegion());
            levelDialogOk = new Sprite(CAMERA_WIDTH, CAMERA_HEIGTH,
                    mTextureManager.getLevelDialogSceneOkRegion())
            {
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                        float pTouchAreaLocalX, float pTouchAreaLocalY)
                {
                    MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                    if (evt.getAction() == MotionEvent.ACTION_UP)
                    {
                        if (this.isVisible())
                        {
                            applyTapAnimation(levelDialogOk);
                            removeLevelUpMenu();
                        }
                    }
                    return true;
                }
            };

            // These builders read sprites made above: createSelectionSprite sizes itself from
            // mRemoveBtn, and addMenusToLayer positions elements from mMenuBg, mBuildMenu and
            // mBarLevel. switchMenu(-1) runs last so that only the base buttons are left showing.
            createCityNameMenuSprite();
            createSoundSprite();
            createZoomingMenuSprites();
            createTutorialSprite();
            createSelectionSprite();
            addMenusToLayer();
            switchMenu(-1);
        }
        catch (Exception e)
        {
            // Any failure in construction, including a CLException from a helper, is wrapped with
            // the message, the cause and code 2014.
            throw new CLException(e.getMessage(), e, 2014);
        }
    }

    /**
     * Builds the inventory dialog inside a Runnable posted to the activity's dialog handler rather
     * than in the touch callback. If building or showing it fails, the error is dropped after
     * asking for garbage collection.
     */
    private void showInventoryScreen()
    {
        mStartCityLife.getDialogHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    InventoryDialog inventoryDialog = new InventoryDialog(
                            mStartCityLife);

                    inventoryDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                    inventoryDialog.show();
                }
                catch (Exception e)
                {
                    System.gc();
                }
            }
        });
    }

    /**
     * Same posting and failure handling as showInventoryScreen, for the collections dialog.
     */
    private void showCollectionsScreen()
    {
        mStartCityLife.getDialogHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    CollectionsDialog collectionsDialog = new CollectionsDialog(
                            mStartCityLife);

                    collectionsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    collectionsDialog.show();
                }
                catch (Exception e)
                {
                    System.gc();
                }
            }
        });
    }

    /**
     * Same posting and failure handling, for the build menu dialog used on low-resolution screens.
     */
    private void showMenuDialog()
    {
        mStartCityLife.getDialogHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    CLMenuDialog clMenuDialog = new CLMenuDialog(mStartCityLife);

                    clMenuDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    clMenuDialog.show();
                }
                catch (Exception e)
                {
                    System.gc();
                }
            }
        });
    }

    /**
     * Builds the tutorial overlay. The portrait sprite is placed at 1/18 of the camera width and
     * 1/6.5 of its height; the character, dialog, texts and buttons are each placed from the
     * positions of ones made before them, so the creation order matters. None of these sprites is
     * added to the layer here; addMenusToLayer does that.
     */
    private void createTutorialSprite()
    {
        tutorialSamantha = new Sprite(CityLifeConfigParams.CAMERA_WIDTH / 18,
                CityLifeConfigParams.CAMERA_HEIGHT / 6.5f,
                mTextureManager.getSmanthaRegion());
        tutorialCharacter = new Sprite(tutorialSamantha.getX()
                - (((mTextureManager.getTutorialCharacter().getWidth()) / 2) / 1.5f),
                tutorialSamantha.getY() + 20,
                mTextureManager.getTutorialCharacter());
        tutorialDialog = new Sprite(tutorialSamantha.getX()
                + (10 + tutorialSamantha.getWidth() / 10),
                tutorialSamantha.getY() + 20,
                mTextureManager.getInstructionDialog());

        // Bobbing arrow. Each frame while it is visible, arrowCounter steps 0 to 5 and back, and
        // the sprite moves by the counter's value.
        tutorialArrow = new Sprite(0, 0, mTextureManager.getArrow())
        {
            @Override
            protected void onManagedUpdate(float pSecondsElapsed)
            {
                if (tutorialArrow.isVisible())
                {
                    if (!isReverseArrowCounter)
                    {
                        if (arrowCounter < ARROW_COUNTER_RANGE)
                        {
                            arrowCounter += ARROW_COUNTER_INTERVAL;
                        }
                        else
                        {
                            isReverseArrowCounter = !isReverseArrowCounter;
                        }
                    }
                    else
                    {
                        if (arrowCounter > 0)
                        {
                            arrowCounter -= ARROW_COUNTER_INTERVAL;
                        }
                        else
                        {
                            isReverseArrowCounter = !isReverseArrowCounter;
                        }
                    }
                    // The counter is added to the current y each frame, so movement builds up.
                    // Frames 1 to 5 move down 1+2+3+4+5 = 15 pixels. The flip frame moves up 5,
                    // then 4, 3, 2, 1 and 0, which brings the arrow back to where it started. If
                    // the arrow is repositioned mid-cycle, the bob carries on from the new spot.
                    if (isReverseArrowCounter)
                    {
                        tutorialArrow.setPosition(tutorialArrow.getX(),
                                tutorialArrow.getY() - arrowCounter);
                    }
                    else
                    {
                        tutorialArrow.setPosition(tutorialArrow.getX(),
                                tutorialArrow.getY() + arrowCounter);
                    }
                }
                super.onManagedUpdate(pSecondsElapsed);
            }
        };
        // The heading sits 5 pixels right of the character and 10 pixels below the dialog's top.
        // The message starts 10 pixels under the heading. Both labels hold up to 256 characters.
        tutorialHeadingText = new ChangeableText(tutorialCharacter.getX()
                + tutorialCharacter.getWidth()
                + 5,
                tutorialDialog.getY() + 10, mTextureManager.getHeadingFont(),
                "", 256);
        tutorialText = new ChangeableText(tutorialHeadingText.getX(),
                tutorialHeadingText.getY()
                        + tutorialHeadingText.getHeightScaled() + 10,
                mTextureManager.getTextFont(), "", 256);
        // The OK button's left edge is an eighth of its own width in from the dialog's left edge,
        // and its top is a fifth of its height below the dialog's bottom.
        tutorialOk = new Sprite(tutorialDialog.getX()
                + (mTextureManager.getTutorialOk().getWidth() / 8),
                tutorialDialog.getY() + tutorialDialog.getHeight()
                        + (mTextureManager.getTutorialOk().getHeight() / 5),
                mTextureManager.getTutorialOk())
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                    float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                if (evt.getAction() == MotionEvent.ACTION_UP)
                {
                    if (this.isVisible())
                    {
                        // Once the completion message has set tutorialDone, OK ends the tutorial
                        // through resetFlags.
                        if (tutorialDone)
                        {
                            resetFlags();
                        }
                        else if (!tutorialDone)
                        {
                            // Steps 0 to 5, and step 9, point the arrow at the build button and
                            // hide OK and skip until the next prompt. Step 6 moves on to
                            // collecting house rent. Other steps above 5 leave the overlay as it
                            // is. For example, at step 3 OK points to the build button.
                            if (buildingType > 5 && buildingType != 9)
                            {
                                if (buildingType == 6)
                                {
                                    instructToCollectHouseRent();
                                }
                            }
                            else
                            {
                                instructToBuildButton();
                                tutorialOk.setVisible(false);
                                tutorialSkip.setVisible(false);
                            }
                        }
                    }
                }
                return this.isVisible();
            };
        };
        // Right-aligned inside the dialog at the OK button's height, inset by an eighth of the OK
        // button's width.
        tutorialSkip = new Sprite(tutorialDialog.getX()
                + tutorialDialog.getWidth()
                - tutorialOk.getWidth()
                - (tutorialOk.getWidth() / 8), tutorialOk.getY(),
                mTextureManager.getTutorialSkip())
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                    float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                if (evt.getAction() == MotionEvent.ACTION_UP)
                {
                    if (this.isVisible())
                    {
                        // Goes through GameConfig's menu reference rather than this instance.
                        // resetFlags only has an effect while the tutorial is running.
                        mGameConfig.getMenu().resetFlags();
                    }
                }
                return this.isVisible();
            }
        };
    }

    /**
     * Opens the building list for one category. The two bounce steps here last 0.05 s each, and
     * the dialog work is posted to the activity's dialog handler once they finish.
     */
    private void displayBuildingList(Sprite sprite, final int pBuildingType, final int pEspecialType)
    {
        sprite.addShapeModifier(new ScaleModifier(0.05f, 1f, 1.2f,
                new IShapeModifierListener()
                {
                    @Override
                    public void onModifierFinished(IShapeModifier pShapeModifier, IShape pShape)
                    {
                        pShape.addShapeModifier(new ScaleModifier(0.05f, 1.2f, 1f,
                                new IShapeModifierListener()
                                {
                                    @Override
                                    public void onModifierFinished(IShapeModifier pShapeModifier, IShape pShape)
                                    {
                                        mStartCityLife.getDialogHandler().post(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                // Outside the tutorial, the menus close before the
                                                // list opens. In the tutorial they stay open, and
                                                // the list opens only if the category number or the
                                                // extra step equals buildingType. For example, at
                                                // step 10 decoration (3, 10) opens, while housing
                                                // (1, -1) shows a toast and returns.
                                                if (!mGameConfig.isStartCityLifeTutorial())
                                                {
                                                    closeAllMenus();
                                                }
                                                else if (pBuildingType != buildingType && pEspecialType != buildingType)
                                                {
                                                    Methods.OutputFormater.toast("Please! First follow the Tutorial Steps.");
                                                    return;
                                                }
                                                
                                                try
                                                {
                                                    // The list gets the same window animation style as
                                                    // the other dialogs. Failures to build or show it
                                                    // are logged and dropped.
                                                    BuildingListScreen buildingScreen = new BuildingListScreen(mStartCityLife, pBuildingType, pEspecialType);
                                                    buildingScreen.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                                    buildingScreen.show();
                                                }
                                                catch (Exception e)
                                                {
                                                    Methods.CLDebugger.printException(e);
                                                    System.gc();
                                                }
                                            }
                                        });
                                    }
                                }));
                    }
                }));
    }

    /**
     * Each zoom button bounces and then asks the activity to zoom in by 0.05, zoom out by 0.05 or
     * reset to the default zoom. Touch areas are registered here, but addMenusToLayer adds these
     * sprites to the layer only on devices without multitouch.
     */
    private void createZoomingMenuSprites() throws CLException, Exception
    {
        this.mZoomInSprite = new Sprite(0, 0,
                this.mTextureManager.getZoomInRegion())
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                    float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                if (evt.getAction() == MotionEvent.ACTION_UP)
                {
                    if (this.isVisible())
                    {
                        mZoomInSprite
                                .addShapeModifier(
                                        new ScaleModifier(0.1f, 1f, 1.2f,
                                                new IShapeModifierListener()
                                                {
                                                    @Override
                                                    public void onModifierFinished(
                                                            IShapeModifier pShapeModifier,
                                                            IShape pShape)
                                                    {
                                                        pShape.addShapeModifier(new ScaleModifier(
                                                                0.1f,
                                                                1.2f,
                                                                1f,
                                                                new IShapeModifierListener()
                                                                {

                                                                    @Override
                                                                    public void onModifierFinished(
                                                                            IShapeModifier pShapeModifier,
                                                                            IShape pShape)
                                                                    {
                                                                        mStartCityLife.changeZoomingFactor(0.05f);
                                                                    }
                                                                }));
                                                    }
                                                }));
                    }
                }
                return this.isVisible();
            }
        };
        this.registerTouchArea(this.mZoomInSprite);

        this.mZoomOutSprite = new Sprite(0, 0,
                this.mTextureManager.getZoomOutRegion())
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                    float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                if (evt.getAction() == MotionEvent.ACTION_UP)
                {
                    if (this.isVisible())
                    {
                        mZoomOutSprite
                                .addShapeModifier(
                                        new ScaleModifier(0.1f, 1f, 1.2f,
                                                new IShapeModifierListener()
                                                {
                                                    @Override
                                                    public void onModifierFinished(
                                                            IShapeModifier pShapeModifier,
                                                            IShape pShape)
                                                    {
                                                        pShape.addShapeModifier(new ScaleModifier(
                                                                0.1f,
                                                                1.2f,
                                                                1f,
                                                                new IShapeModifierListener()
                                                                {

                                                                    @Override
                                                                    public void onModifierFinished(
                                                                            IShapeModifier pShapeModifier,
                                                                            IShape pShape)
                                                                    {
                                                                        mStartCityLife.changeZoomingFactor(-0.05f);
                                                                    }
                                                                }));
                                                    }
                                                }));
                    }
                }
                return this.isVisible();
            }
        };
        this.registerTouchArea(this.mZoomOutSprite);

        this.mZoomDefaultSprite = new Sprite(0, 0,
                this.mTextureManager.getZoomDefaultRegion())
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                    float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                if (evt.getAction() == MotionEvent.ACTION_UP)
                {
                    if (this.isVisible())
                    {
                        mZoomDefaultSprite
                                .addShapeModifier(
                                        new ScaleModifier(0.1f, 1f, 1.2f,
                                                new IShapeModifierListener()
                                                {
                                                    @Override
                                                    public void onModifierFinished(
                                                            IShapeModifier pShapeModifier,
                                                            IShape pShape)
                                                    {
                                                        pShape.addShapeModifier(new ScaleModifier(
                                                                0.1f,
                                                                1.2f,
                                                                1f,
                                                                new IShapeModifierListener()
                                                                {

                                                                    @Override
                                                                    public void onModifierFinished(
                                                                            IShapeModifier pShapeModifier,
                                                                            IShape pShape)
                                                                    {
                                                                        mStartCityLife.setDefaultZoomingFactor();
                                                                    }
                                                                }));
                                                    }
                                                }));
                    }
                }
                return this.isVisible();
            }
        };
        this.registerTouchArea(this.mZoomDefaultSprite);
    }

    /**
     * Used by the tutorial build tap. It hides the inventory column and the remove button and
     * clears isBuildPressed, so the build handler's toggle then opens the bar.
     */
    private void hideOtherMenues()
    {
        isBuildPressed = false;
        mRemoveBtn.setVisible(false);
        mInventoryBg.setVisible(false);
        mInventory.setVisible(false);
        mCollection.setVisible(false);
    }

    /**
     * Two sound icons, one for each state; only the one matching the music state is shown when the
     * city name panel opens. Each tap bounces the icon, then swaps the icons and pauses or resumes
     * the activity's background music.
     */
    private void createSoundSprite() throws CLException, Exception
    {
        mSoundEnable = new Sprite(0, 0,
                this.mTextureManager.getSoundEnableRegion())
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                    float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                if (evt.getAction() == MotionEvent.ACTION_UP)
                {
                    if (this.isVisible())
                    {
                        mSoundEnable
                                .addShapeModifier(
                                        new ScaleModifier(0.1f, 1f, 1.2f,
                                                new IShapeModifierListener()
                                                {
                                                    @Override
                                                    public void onModifierFinished(
                                                            IShapeModifier pShapeModifier,
                                                            IShape pShape)
                                                    {
                                                        pShape.addShapeModifier(new ScaleModifier(
                                                                0.1f,
                                                                1.2f,
                                                                1f,
                                                                new IShapeModifierListener()
                                                                {

                                                                    @Override
                                                                    public void onModifierFinished(
                                                                            IShapeModifier pShapeModifier,
                                                                            IShape pShape)
                                                                    {
                                                                        // Besides pausing the music, the activity is told
                                                                        // that the player chose to pause it. That flag is
                                                                        // kept separately from the music's own playing
                                                                        // state.
                                                                        mSoundDisable.setVisible(true);
                                                                        mSoundEnable.setVisible(false);
                                                                        mStartCityLife.getBackgrondMusic().pause();
                                                                        mStartCityLife.setUserPausedBGMusic(true);
                                                                    }
                                                                }));
                                                    }
                                                }));
                    }
                }
                return this.isVisible();
            }
        };
        this.registerTouchArea(this.mSoundEnable);
        this.mSoundDisable = new Sprite(0, 0,
                mTextureManager.getSoundDisableRegin())
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                    float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                if (evt.getAction() == MotionEvent.ACTION_UP)
                {
                    if (this.isVisible())
                    {
                        mSoundDisable
                                .addShapeModifier(
                                        new ScaleModifier(0.1f, 1f, 1.2f,
                                                new IShapeModifierListener()
                                                {
                                                    @Override
                                                    public void onModifierFinished(
                                                            IShapeModifier pShapeModifier,
                                                            IShape pShape)
                                                    {
                                                        pShape.addShapeModifier(new ScaleModifier(
                                                                0.1f,
                                                                1.2f,
                                                                1f,
                                                                new IShapeModifierListener()
                                                                {

                                                                    @Override
                                                                    public void onModifierFinished(
                                                                            IShapeModifier pShapeModifier,
                                                                            IShape pShape)
                                                                    {
                                                                        mSoundDisable.setVisible(false);
                                                                        mSoundEnable.setVisible(true);
                                                                        mStartCityLife.getBackgrondMusic().play();
                                                                        mStartCityLife.setUserPausedBGMusic(false);
                                                                    }
                                                                }));
                                                    }
                                                }));
                    }
                }
                return this.isVisible();
            }
        };
        this.registerTouchArea(this.mSoundDisable);
        // Background music starts as soon as the sound icons are built.
        mStartCityLife.getBackgrondMusic().play();
    }

    /**
     * Highlight rectangle 10 pixels smaller than the remove button in each direction.
     * showSelectionOnTools offsets it by 5 pixels, which centres it on the button. Its colour is
     * green 0.3 with alpha 0.1.
     */
    private void createSelectionSprite()
    {
        selectionBG = new Rectangle(0, 0, mRemoveBtn.getWidth() - PADDING,
                mRemoveBtn.getHeight() - PADDING);
        selectionBG.setColor(0, 0.3f, 0, 0.1f);
    }

    /**
     * Builds the city name panel, its arrow and the friend button. The panel's touch only reports
     * handled while visible; the arrow slides the panel through showCityNameMenu.
     */
    private void createCityNameMenuSprite() throws CLException, Exception
    {
        mCityNameMenuBG = new Sprite(0, 0,
                mTextureManager.getCityNameMenuRegion())
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                    float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                if (evt.getAction() == MotionEvent.ACTION_UP)
                {
                    if (this.isVisible())
                    {
                    }
                }
                return this.isVisible();
            }
        };

        mCityNameMenuArrow = new Sprite(0, 0,
                mTextureManager.getCityNameMenuArrowRegion())
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                    float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                if (evt.getAction() == MotionEvent.ACTION_UP)
                {
                    if (this.isVisible())
                    {
                        // Taps are ignored while a slide is still running.
                        if (!isCityNameMenuLocked)
                            showCityNameMenu();
                    }
                }
                return this.isVisible();
            }
        };

        registerTouchArea(mCityNameMenuArrow);
        // Friend button inside the open panel. After its bounce it closes the menus, posts the
        // social features dialog and logs the screen name.
        mFriend = new Sprite(0, 0, mTextureManager.getFriendRegion())
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                    float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                if (evt.getAction() == MotionEvent.ACTION_UP)
                {
                    if (this.isVisible())
                    {
                        mFriend.addShapeModifier(
                                new ScaleModifier(0.1f, 1f, 1.2f,
                                        new IShapeModifierListener()
                                        {
                                            @Override
                                            public void onModifierFinished(
                                                    IShapeModifier pShapeModifier,
                                                    IShape pShape)
                                            {
                                                pShape.addShapeModifier(new ScaleModifier(
                                                        0.1f, 1.2f, 1f,
                                                        new IShapeModifierListener()
                                                        {
                                                            @Override
                                                            public void onModifierFinished(
                                                                    IShapeModifier pShapeModifier,
                                                                    IShape pShape)
                                                            {
                                                                closeAllMenus();
                                                                mStartCityLife.getDialogHandler().post(new Runnable()
                                                                {
                                                                    @Override
                                                                    public void run()
                                                                    {
                                                                        SocialFeatures social = new SocialFeatures(
                                                                                mStartCityLife);

                                                                        social.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                                                        social.show();
                                                                    }
                                                                });

                                                                Methods.FlurryIntegration
                                                                        .manageEvent("Social Features Screen");
                                                            }
                                                        }));
                                            }
                                        }));
                    }
                }
                return this.isVisible();
            }
        };
        registerTouchArea(mFriend);
    }

    /**
     * Toggles the city name panel with animation. The arrow bounces first; then the panel and the
     * arrow slide together over 0.02 s. The arrow's finish callback rotates it and releases the
     * lock.
     */
    private void showCityNameMenu()
    {
        isCityNameMenuLocked = true;
        if (!isCityNameMenuOpened)
        {
            // Opening: the panel contents are shown only after the panel's slide ends, because
            // their positions are read from the panel's final x.
            mCityNameMenuArrow.addShapeModifier(new ScaleModifier(0.1f, 1f,
                    1.2f, new IShapeModifierListener()
                    {
                        @Override
                        public void onModifierFinished(
                                IShapeModifier pShapeModifier, IShape pShape)
                        {
                            pShape.addShapeModifier(new ScaleModifier(0.1f,
                                    1.2f, 1f, new IShapeModifierListener()
                                    {

                                        @Override
                                        public void onModifierFinished(
                                                IShapeModifier pShapeModifier,
                                                IShape pShape)
                                        {
                                            // The panel slides from its closed x, -width +
                                            // arrowWidth + PADDING, to 0 while its y stays fixed.
                                            // For a 300-pixel panel and a 40-pixel arrow, that is
                                            // from -250 to 0.
                                            mCityNameMenuBG
                                                    .addShapeModifier(
                                                            new MoveModifier(
                                                                    0.02f,
                                                                    0-mCityNameMenuBG
                                                                            .getWidth()
                                                                            + mCityNameMenuArrow
                                                                                    .getWidth()// startPos
                                                                            + PADDING,
                                                                    0,
                                                                    mCityNameMenuBG
                                                                            .getY(),
                                                                    mCityNameMenuBG
                                                                            .getY(),
                                                                    new IShapeModifierListener()
                                                                    {

                                                                        @Override
                                                                        public void onModifierFinished(
                                                                                IShapeModifier pShapeModifier,
                                                                                IShape pShape)
                                                                        {
                                                                            // Once the panel arrives, the sound icon matching
                                                                            // the music state is shown. The friend button goes
                                                                            // to the panel's bottom left, half its own width in,
                                                                            // and the sound icons sit half a button width to its
                                                                            // right. The name and population labels are then
                                                                            // placed and shown.
                                                                            if (mStartCityLife.getBackgrondMusic()
                                                                                    .isPlaying())
                                                                                mSoundEnable.setVisible(true);
                                                                            else
                                                                                mSoundDisable.setVisible(true);
                                                                            mFriend.setPosition(
                                                                                    mCityNameMenuBG
                                                                                            .getX()
                                                                                            + (mFriend.getWidth() / 2),
                                                                                    mCityNameMenuBG
                                                                                            .getY()
                                                                                            + mCityNameMenuBG
                                                                                                    .getHeight()
                                                                                            - mFriend.getHeight()
                                                                                            - PADDING);
                                                                            mSoundEnable.setPosition(
                                                                                    mFriend.getX()
                                                                                            + mFriend.getWidth()
                                                                                            + (mFriend.getWidth() / 2),
                                                                                    mFriend.getY());
                                                                            mSoundDisable.setPosition(
                                                                                    mFriend.getX()
                                                                                            + mFriend.getWidth()
                                                                                            + (mFriend.getWidth() / 2),
                                                                                    mFriend.getY());
                                                                            mCityNameText
                                                                                    .setPosition(
                                                                                            mCityNameMenuBG
                                                                                                    .getX()
                                                                                                    + 10,
                                                                                            mCityNameMenuBG
                                                                                                    .getY()
                                                                                                    + (PADDING * 2));
                                                                            mCityPopulationText
                                                                                    .setPosition(
                                                                                            mCityNameText
                                                                                                    .getX(),
                                                                                            mCityNameText
                                                                                                    .getY()
                                                                                                    + mCityNameText
                                                                                                            .getHeight()
                                                                                                    + PADDING);
                                                                            // The population text, for example "Pop: 12/40", is
                                                                            // refreshed on every open rather than kept up to
                                                                            // date while the panel stays open.
                                                                            mCityPopulationText
                                                                                    .setText("Pop: "
                                                                                            + StatsManager
                                                                                                    .getInstance()
                                                                                                    .getUserCityCurPopulation()
                                                                                            + "/"
                                                                                            + StatsManager
                                                                                                    .getInstance()
                                                                                                    .getUserCityMaxPopulation());
                                                                            mCityNameText
                                                                                    .setVisible(true);
                                                                            mCityPopulationText
                                                                                    .setVisible(true);
                                                                            mFriend.setVisible(true);

                                                                        }
                                                                    }));
                                            // The arrow's start x is read while the panel is still
                                            // closed: in the example, -250 + 300 - 40 = 10, which
                                            // equals PADDING. It moves to 300 - 40 = 260, the open
                                            // panel's right edge, with y kept centred on the
                                            // panel.
                                            mCityNameMenuArrow
                                                    .addShapeModifier(new MoveModifier(
                                                            0.02f,
                                                            mCityNameMenuBG
                                                                    .getX()
                                                                    + mCityNameMenuBG
                                                                            .getWidth()
                                                                    - mCityNameMenuArrow
                                                                            .getWidth(),
                                                            mCityNameMenuBG
                                                                    .getWidth()
                                                                    - mCityNameMenuArrow
                                                                            .getWidth(),
                                                            mCityNameMenuBG
                                                                    .getY()
                                                                    + (mCityNameMenuBG
                                                                            .getHeight() / 2)
                                                                    - (mCityNameMenuArrow
                                                                            .getHeight() / 2),
                                                            mCityNameMenuBG
                                                                    .getY()
                                                                    + (mCityNameMenuBG
                                                                            .getHeight() / 2)
                                                                    - (mCityNameMenuArrow
                                                                            .getHeight() / 2),
                                                            new IShapeModifierListener()
                                                            {
                                                                @Override
                                                                public void onModifierFinished(
                                                                        IShapeModifier pShapeModifier,
                                                                        IShape pShape)
                                                                {
                                                                    // Rotates the arrow to point back and unlocks taps
                                                                    // only after the arrow's slide ends.
                                                                    mCityNameMenuArrow
                                                                            .setRotation(180);
                                                                    isCityNameMenuLocked = false;
                                                                }
                                                            }));
                                        }
                                    }));
                        }

                    }));
        }
        else
        {
            // Closing hides the panel contents at once, then bounces the arrow and slides the
            // panel back to its closed x and the arrow back to x = PADDING.
            mCityNameText.setVisible(false);
            mCityPopulationText.setVisible(false);
            mSoundDisable.setVisible(false);
            mSoundEnable.setVisible(false);
            mFriend.setVisible(false);
            mCityNameMenuArrow.addShapeModifier(new ScaleModifier(0.1f, 1f,
                    1.2f, new IShapeModifierListener()
                    {
                        @Override
                        public void onModifierFinished(
                                IShapeModifier pShapeModifier, IShape pShape)
                        {
                            pShape.addShapeModifier(new ScaleModifier(0.1f,
                                    1.2f, 1f, new IShapeModifierListener()
                                    {
                                        @Override
                                        public void onModifierFinished(
                                                IShapeModifier pShapeModifier,
                                                IShape pShape)
                                        {
                                            mCityNameMenuBG
                                                    .addShapeModifier(
                                                            new MoveModifier(
                                                                    0.02f,
                                                                    mCityNameMenuBG
                                                                            .getX(),// currentX
                                                                    0
                                                                            - mCityNameMenuBG
                                                                                    .getWidth()
                                                                            + mCityNameMenuArrow
                                                                                    .getWidth()
                                                                            + PADDING,// startPos
                                                                    mCityNameMenuBG
                                                                            .getY(),
                                                                    mCityNameMenuBG
                                                                            .getY(),
                                                                    new IShapeModifierListener()
                                                                    {
                                                                        @Override
                                                                        public void onModifierFinished(
                                                                                IShapeModifier pShapeModifier,
                                                                                IShape pShape)
                                                                        {
                                                                        }
                                                                    }));
                                            mCityNameMenuArrow
                                                    .addShapeModifier(new MoveModifier(
                                                            0.02f,
                                                            mCityNameMenuArrow
                                                                    .getX(),
                                                            PADDING,
                                                            mCityNameMenuBG
                                                                    .getY()
                                                                    + (mCityNameMenuBG
                                                                            .getHeight() / 2)
                                                                    - (mCityNameMenuArrow
                                                                            .getHeight() / 2),
                                                            mCityNameMenuBG
                                                                    .getY()
                                                                    + (mCityNameMenuBG
                                                                            .getHeight() / 2)
                                                                    - (mCityNameMenuArrow
                                                                            .getHeight() / 2),
                                                            new IShapeModifierListener()
                                                            {
                                                                @Override
                                                                public void onModifierFinished(
                                                                        IShapeModifier pShapeModifier,
                                                                        IShape pShape)
                                                                {
                                                                    mCityNameMenuArrow
                                                                            .setRotation(0);
                                                                    isCityNameMenuLocked = false;
                                                                }
                                                            }));
                                        }
                                    }));
                        }

                    }));
        }
        // Flipped straight away rather than when the slide ends. switchMenu(-1) reads this flag to
        // decide whether to close the panel.
        isCityNameMenuOpened = !isCityNameMenuOpened;
    }

    /**
     * Moves the highlight onto the given tool sprite, 5 pixels in from its top-left corner, shows
     * it and remembers the sprite.
     */
    private void showSelectionOnTools(Sprite sprite)
    {
        selectionBG.setVisible(true);
        selectionBG.setPosition(sprite.getX() + (PADDING / 2), sprite.getY()
                + (PADDING / 2));
        mSelectedSprite = sprite;

    }

    /**
     * Creates the five stat bars (energy, cash, coins, goods, level), the energy timer bar, the
     * fillers, icons and labels, and adds them to the top layer. Everything is created at 0,0;
     * setStatsUIPositions places them afterwards.
     */
    private void loadStatsUI() throws CLException, Exception
    {
        mBarEnergy = new Sprite(0, 0, mTextureManager.getBarRegion());
        mBarEnergyTimer = new Sprite(0, 0, mTextureManager.getBarRegion());
        mBarGoods = new Sprite(0, 0, mTextureManager.getBarRegion());
        mBarCash = new Sprite(0, 0, mTextureManager.getBarRegion());
        mBarCoin = new Sprite(0, 0, mTextureManager.getBarRegion());
        mBarLevel = new Sprite(0, 0, mTextureManager.getBarRegion());

        // Capacity is 17 characters, the length of the placeholder string.
        mEnergyText = new ChangeableText(0, 0, mGameConfig.getFont(), "00",
                "xxxxxxxxxxxxxxxxx".length());
        // The timer label holds 10 characters. Its first text truncates minutes and seconds to
        // ints with no padding, so 300 seconds reads "5:0" until updateEnergyTimerStatus first
        // runs.
        mEnergyTimerText = new ChangeableText(0, 0, mGameConfig.getFont(),
                "0123456789", "0123456789".length());
        mEnergyTimerText.setText(((int) (mRemainingTime / 60)) + ":"
                + ((int) (mRemainingTime % 60)));

        mGoodsText = new ChangeableText(0, 0, mGameConfig.getFont(), "00",
                "xxxxxxxxxxxxxxxxx".length());
        mLevelText = new ChangeableText(0, 0, mGameConfig.getFont(), "00",
                "xxxxxxxxxxxxxxxxx".length());
        mCashText = new ChangeableText(0, 0, mGameConfig.getFont(), "00",
                "xxxxxxxxxxxxxxxxx".length());
        mCoinText = new ChangeableText(0, 0, mGameConfig.getFont(), "00",
                "xxxxxxxxxxxxxxxxx".length());
        // Capacity is 54 characters, the length of the placeholder: a 15-character name, " Town",
        // a line break, "Population: " and two 10-digit counts around a slash.
        mCityNameText = new ChangeableText(0, 0,
                mTextureManager.getStrokeFont(), "New City",
                "xxxxxxxxxxxxxxx Town\nPopulation: xxxxxxxxxx/xxxxxxxxxx".length());
        mCityPopulationText = new ChangeableText(0, 0, mGameConfig.getFont(),
                "Pop: 0/0", "xxxxxxxxxxxxxxxxxxxx".length());

        // The stored city name replaces "New City" only when user info exists, its name is
        // non-null and the name is not empty. The name is wrapped after 15 characters.
        if (GameConfig.getInstance().getUserInfo() != null)
            if (GameConfig.getInstance().getUserInfo().getName() != null)
                if (!GameConfig.getInstance().getUserInfo().getName().equals(""))
                    mCityNameText.setText(Methods.OutputFormater.addLineAfterSpecificLength(GameConfig.getInstance().getUserInfo().getName(), 15));

        // Energy icon. Its per-frame update drives the energy countdown, so the timer advances
        // only while this sprite is being updated.
        mEnergy = new Sprite(0, 0, mTextureManager.getEnergyIconRegion())
        {
            @Override
            protected void onManagedUpdate(float pSecondsElapsed)
            {
                updateEnergyTimerStatus(pSecondsElapsed);
                super.onManagedUpdate(pSecondsElapsed);
            }

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                    float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                if (evt.getAction() == MotionEvent.ACTION_UP)
                {
                    if (this.isVisible())
                    {
                        // Buying energy is offered only when energy is below the maximum. At full
                        // energy the tap does nothing, though the handler still reports it as
                        // handled.
                        if (mStatsManager.getUserEnergy() < mStatsManager.getUserMaxEnergy())
                        {
                            mEnergy.addShapeModifier(new ScaleModifier(0.1f, 1f, 1.2f,
                                            new IShapeModifierListener()
                                            {
                                                @Override
                                                public void onModifierFinished(
                                                        IShapeModifier pShapeModifier,
                                                        IShape pShape)
                                                {
                                                    pShape.addShapeModifier(new ScaleModifier(0.1f, 1.2f,1f, 
                                                                              new IShapeModifierListener()
                                                                              {
                                                    @Override
                                                    public void onModifierFinished(IShapeModifier pShapeModifier, IShape pShape)
                                                    {
                                                        Methods.FlurryIntegration.manageEvent("Buy Energy Screen");
                                                        mStartCityLife.getDialogHandler().post(new Runnable()
                                                        {
                                                            @Override
                                                            public void run()
                                                            {
                                                                try
                                                                {
                                                                    BuyEnergyScreen buyEnergyScreen = new BuyEnergyScreen(mContxt);
                                                                    buyEnergyScreen.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                                                    buyEnergyScreen.show();
                                                                }
                                                                catch (Exception e)
                                                                {
                                                                    Methods.CLDebugger.printException(e);
                                                                    System.gc();
                                                                }
                                                            }
                                                        });
                                                    }
                                                                              }));
                                                }
                                            }));
                        }
                    }
                }
                return true;
            }
        };
        this.registerTouchArea(this.mEnergy);
        // Goods icon. After its bounce it logs the screen name and posts the dialog that converts
        // cash into supplies.
        this.mGoods = new Sprite(0, 0, mTextureManager.getGoodsIconRegion())
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                    float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                if (evt.getAction() == MotionEvent.ACTION_UP)
                {
                    if (this.isVisible())
                    {
                        mGoods.addShapeModifier(new ScaleModifier(0.1f, 1f, 1.2f,
                                        new IShapeModifierListener()
                                        {
                                            @Override
                                            public void onModifierFinished(
                                                    IShapeModifier pShapeModifier,
                                                    IShape pShape)
                                            {
                                                pShape.addShapeModifier(new ScaleModifier(0.1f, 1.2f, 1f,
                                                              new IShapeModifierListener()
                                                              {
                                                    @Override
                                                    public void onModifierFinished(IShapeModifier pShapeModifier, IShape pShape)
                                                    {
                                                        Methods.FlurryIntegration.manageEvent("Supplies Convert Screen");
                                                        mStartCityLife.getDialogHandler().post(new Runnable()
                                                        {
                                                            @Override
                                                            public void run()
                                                            {
                                                                try
                                                                {
                                                                    ConvertCashIntoSuppliesDialog convertCashIntoSuppliesDialog = new ConvertCashIntoSuppliesDialog(mContxt);
                                                                    convertCashIntoSuppliesDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                                                    convertCashIntoSuppliesDialog.show();
                                                                }
                                                                catch (Exception e)
                                                                {
                                                                    System.gc();
                                                                }
                                                            }
                                                        });
                                                    }
                                                              }));
                                            }
                                        }));
                    }
                }
                return true;
            }
        };
        this.registerTouchArea(this.mGoods);
        // Level icon. After its bounce it shows an alert with the current level and the XP still
        // needed.
        this.mLevel = new Sprite(0, 0, mTextureManager.getLevelIconRegion())
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                    float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                if (evt.getAction() == MotionEvent.ACTION_UP)
                {
                    if (this.isVisible())
                    {
                        mLevel.addShapeModifier(new ScaleModifier(0.1f, 1f, 1.2f,
                                        new IShapeModifierListener()
                                        {
                                            @Override
                                            public void onModifierFinished(
                                                    IShapeModifier pShapeModifier,
                                                    IShape pShape)
                                            {
                                                pShape.addShapeModifier(new ScaleModifier(0.1f, 1.2f, 1f,
                                                              new IShapeModifierListener()
                                                              {
                                                    @Override
                                                    public void onModifierFinished(IShapeModifier pShapeModifier, IShape pShape)
                                                    {
                                                        // Uses the activity's UI thread instead of the
                                                        // dialog handler. The XP needed is the level's
                                                        // maximum XP minus the current XP, for example 150 -
                                                        // 120 = 30.
                                                        mStartCityLife.runOnUiThread(new Runnable()
                                                        {
                                                            @Override
                                                            public void run()
                                                            {
                                                                mStartCityLife.showAlertDialogInNormalCase(mStartCityLife.getString(R.string.next_level_message, "" + mStatsManager.getUserLevel(), "" + (mStatsManager.getUserMaxLevelXP() - mStatsManager.getUserXP())));
                                                            }
                                                        });
                                                    }
                                                              }));
                                            }
                                        }));
                    }
                }
                return true;
            }
        };
        this.registerTouchArea(this.mLevel);

        // Coin icon. After its bounce it posts the dialog that converts cash into coins.
        this.mCoin = new Sprite(0, 0, mTextureManager.getCoinRegion())
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                    float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                MotionEvent evt = pSceneTouchEvent.getMotionEvent();
                if (evt.getAction() == MotionEvent.ACTION_UP)
                {
                    if (this.isVisible())
                    {
                        mCoin.addShapeModifier(new ScaleModifier(0.1f, 1f, 1.2f,
                                        new IShapeModifierListener()
                                        {
                                            @Override
                                            public void onModifierFinished(
                                                    IShapeModifier pShapeModifier,
                                                    IShape pShape)
                                            {
                                                pShape.addShapeModifier(new ScaleModifier(0.1f, 1.2f, 1f,
                                                              new IShapeModifierListener()
                                                              {
                                                    @Override
                                                    public void onModifierFinished(IShapeModifier pShapeModifier, IShape pShape)
                                                    {
                                                        Methods.FlurryIntegration.manageEvent("Coins Convert Screen");
                                                        mStartCityLife.getDialogHandler().post(new Runnable()
                                                        {
                                                            @Override
                                                            public void run()
                                                            {
                                                                try
                                                                {
                                                                    ConvertCashIntoCoinsDialog convertCashIntoCoinsDialog = new ConvertCashIntoCoinsDialog(mContxt);
                                                                    convertCashIntoCoinsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                                                    convertCashIntoCoinsDialog.show();
                                                                }
                                                                catch (Exception e)
                                                                {
                                                                    System.gc();
                                                                }
                                                            }
                                                        });
                                                    }
                                                              }));
                                            }
                                        }));
                    }
                }
                return true;
            }
        };
        this.registerTouchArea(this.mCoin);

        // Fillers are created at the bars' current coordinates, which are still 0,0 at this point;
        // setStatsUIPositions moves them.
        mLevelFiller = new Sprite(mBarLevel.getX(), mBarLevel.getY(),
                mTextureManager.getLevelFillerRegion());
        mEnergyFiller = new Sprite(mBarEnergy.getX(), mBarEnergy.getY(),
                mTextureManager.getEnergyFillerRegion());
        mGoodsFiller = new Sprite(mBarGoods.getX(), mBarGoods.getY(),
                mTextureManager.getGoodsFillerRegion());

        // Cash icon. After its bounce it logs the screen name and opens the buy cash and coins
        // dialog through showBuyCashCoinsDialog.
        mCash = new Sprite(0, 0, mTextureManager.getCityCashIconRegion())
        {

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                    float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                MotionEvent evt = pSceneTouchEvent.getMotionEvent();

                if (evt.getAction() == MotionEvent.ACTION_UP)
                {
                    if (this.isVisible())
                    {
                         
                        mCash.addShapeModifier(new ScaleModifier(0.1f, 1f, 1.2f,
                                        new IShapeModifierListener()
                                        {
                                            @Override
                                            public void onModifierFinished(
                                                    IShapeModifier pShapeModifier,
                                                    IShape pShape)
                                            {
                                                pShape.addShapeModifier(new ScaleModifier(0.1f, 1.2f, 1f,
                                                              new IShapeModifierListener()
                                                              {
                                                    @Override
                                                    public void onModifierFinished(IShapeModifier pShapeModifier, IShape pShape)
                                                    {
                                                        Methods.FlurryIntegration.manageEvent("Buy Cash & Coins Screen");
                                                        showBuyCashCoinsDialog();
                                                    }
                                                              }));
                                            }
                                        }));
                    }
                }
                return true;
            }
        };
        this.registerTouchArea(this.mCash);

        // Bars are drawn at half opacity, so the fillers on top of them stand out.
        mBarEnergy.setAlpha(0.5f);
        mBarEnergyTimer.setAlpha(0.5f);
        mBarGoods.setAlpha(0.5f);
        mBarCash.setAlpha(0.5f);
        mBarCoin.setAlpha(0.5f);
        mBarLevel.setAlpha(0.5f);

        // The order of adding sets the drawing order within the layer: bars first, fillers over
        // them, then icons, then the number labels on top.
        getTopLayer().addEntity(mBarCash);
        getTopLayer().addEntity(mBarCoin);
        getTopLayer().addEntity(mBarEnergy);
        getTopLayer().addEntity(mBarEnergyTimer);
        getTopLayer().addEntity(mBarGoods);
        getTopLayer().addEntity(mBarLevel);

        getTopLayer().addEntity(mEnergyFiller);
        getTopLayer().addEntity(mGoodsFiller);
        getTopLayer().addEntity(mLevelFiller);

        getTopLayer().addEntity(mCash);
        getTopLayer().addEntity(mCoin);
        getTopLayer().addEntity(mEnergy);
        getTopLayer().addEntity(mGoods);
        getTopLayer().addEntity(mLevel);

        getTopLayer().addEntity(mEnergyText);
        getTopLayer().addEntity(mEnergyTimerText);
        getTopLayer().addEntity(mGoodsText);
        getTopLayer().addEntity(mLevelText);
        getTopLayer().addEntity(mCashText);
        getTopLayer().addEntity(mCoinText);

        // On low-resolution screens, icons are scaled to half size, and bars, fillers and labels
        // to half width only.
        if (CityLifeConfigParams.LOW_SCREEN_RESOLUTION)
        {
            reduceHudScale(0.5f);
        }
    }

    /**
     * Runs when the countdown reaches zero. It grants one energy point if energy is still below
     * the maximum, and adds 300 seconds to the remaining time instead of setting it, so any
     * overshoot carries over: -0.02 becomes 299.98.
     */
    private void onTimeCompletion()
    {
        int mEnergy = mStatsManager.getUserEnergy().intValue();
        int mMaxEnergy = mStatsManager.getUserMaxEnergy().intValue();
        float mIntervalToRegenEnergy = 300.0f;
        if (mEnergy < mMaxEnergy)
        {
            mStatsManager.addUserEnergy(1);
        }
        mRemainingTime += mIntervalToRegenEnergy;
    }

    /**
     * Called every frame from the energy icon with the elapsed seconds, and from setEnergyUI with
     * 0 just to refresh the label. At or above maximum energy the countdown pauses and the label
     * is cleared.
     */
    private void updateEnergyTimerStatus(float pSecondsElapsed)
    {
        if (mStatsManager.getUserEnergy() < mStatsManager.getUserMaxEnergy())
        {
            mRemainingTime -= pSecondsElapsed;
            // Formats minutes:seconds with a leading zero under 10 seconds. For example, 125.4
            // gives "2:05" and 61 gives "1:01".
            mEnergyTimerText.setText(((int) (mRemainingTime / 60))
                    + ":"
                    + (mRemainingTime % 60 < 10 ? "0" : "")
                    + ((int) (mRemainingTime % 60)));
            // The check uses the truncated value, so 0.9 seconds left already counts as finished.
            if (((int) mRemainingTime) <= 0)
            {
                onTimeCompletion();
            }
        }
        else
        {
            mEnergyTimerText.setText("");
        }
    }

    /**
     * Posts the buy cash and coins dialog to the activity's dialog handler. Failures are dropped
     * after asking for garbage collection.
     */
    public void showBuyCashCoinsDialog() 
    {
        mStartCityLife.getDialogHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    BuyCityCashCoinsDialog buyCityCashCoinsDialog = new BuyCityCashCoinsDialog(mContxt);
                    buyCityCashCoinsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    buyCityCashCoinsDialog.show();
                }
                catch (Exception e)
                {
                    System.gc();
                }
            }
        });
    }
    
    /**
     * Posts the buy cash dialog the same way, also logging any failure before dropping it.
     */
    public void showBuyCityCashDig() 
    {
        mStartCityLife.getDialogHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    BuyCityCashDialog buyCityCashDialog = new BuyCityCashDialog(mContxt);
                    buyCityCashDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    buyCityCashDialog.show();
                }
                catch (Exception e)
                {
                    Methods.CLDebugger.printException(e);
                    System.gc();
                }
            }
        });
    }
    
    /**
     * Builds and shows the two-button dialog on the caller's own thread, without posting it.
     * Failures are logged and dropped.
     */
    public void showCLTwoButtonDialog(final String mDialogMessage, final int optionalWindowID) 
    {
        try
        {
        	CLTwoButtonDialog clDialog = null;
        	// An optionalWindowID of -1 means there is no window id, so null is passed in its
        	// place.
        	if(optionalWindowID != -1)
        		clDialog = new CLTwoButtonDialog(mContxt, mDialogMessage, optionalWindowID);
        	else
        		clDialog = new CLTwoButtonDialog(mContxt, mDialogMessage, null);
        	clDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            clDialog.show();
        }
        catch (Exception e)
        {
        	Methods.CLDebugger.printException(e);
            System.gc();
        }
    }

    /**
     * Splits the camera width into five slots, for energy, cash, coins, goods and level. A width
     * of 800 gives 160 per slot, so the bars start at 0, 160, 320, 480 and 640, each plus a
     * quarter of the energy bar's height. All bars sit half a bar height below the top.
     */
    private void setStatsUIPositions() throws CLException, Exception
    {

        float moduleSize = CityLifeConfigParams.CAMERA_WIDTH / 5;

        // Adjusting alignment for energyBar
        mBarEnergy.setPosition(
                (0 * moduleSize) + (mBarEnergy.getHeightScaled() / 4), mBarEnergy.getHeightScaled()/2);
        // Adjusting alignment for CashBar
        mBarCash.setPosition((1 * moduleSize)
                + (mBarEnergy.getHeightScaled() / 4), mBarEnergy.getHeightScaled()/2);
        // Adjusting alignment for CoinBar
        mBarCoin.setPosition((2 * moduleSize)
                + (mBarEnergy.getHeightScaled() / 4), mBarEnergy.getHeightScaled()/2);
        // Adjusting alignment for GoodsBar
        mBarGoods.setPosition((3 * moduleSize)
                + (mBarEnergy.getHeightScaled() / 4), mBarEnergy.getHeightScaled()/2);
        // Adjusting alignment for levelBar
        mBarLevel.setPosition((4 * moduleSize)
                + (mBarEnergy.getHeightScaled() / 4), mBarEnergy.getHeightScaled()/2);

        // The timer bar hangs under the right half of the energy bar and is half its width.
        mBarEnergyTimer.setPosition(mBarEnergy.getX()
                + (mBarEnergy.getWidthScaled() / 2), mBarEnergy.getY()
                + mBarEnergy.getHeightScaled());
        mBarEnergyTimer.setWidth(mBarEnergy.getWidthScaled() / 2);

        // Icons sit at each bar's left edge. The fillers start there too and take the bar's full
        // height; their widths are set by the set*UI methods.
        mEnergy.setPosition(mBarEnergy.getX(), mBarEnergy.getY());
        mCash.setPosition(mBarCash.getX(), mBarCash.getY());
        mCoin.setPosition(mBarCoin.getX(), mBarCoin.getY());
        mGoods.setPosition(mBarGoods.getX(), mBarGoods.getY());
        mLevel.setPosition(mBarLevel.getX(), mBarLevel.getY());

        mEnergyFiller.setPosition(mBarEnergy.getX(), mBarEnergy.getY());
        mEnergyFiller.setHeight(mBarEnergy.getHeightScaled());

        mGoodsFiller.setPosition(mBarGoods.getX(), mBarGoods.getY());
        mGoodsFiller.setHeight(mBarGoods.getHeightScaled());

        mLevelFiller.setPosition(mBarLevel.getX(), mBarLevel.getY());
        mLevelFiller.setHeight(mBarLevel.getHeightScaled());

        // Adjustment for Energy Text
        mEnergyText.setPosition(mBarEnergy.getX()
                + ((mBarEnergy.getWidthScaled() / 2) - (mEnergyText
                        .getWidthScaled() / 2)), mBarEnergy.getY()
                + (mBarEnergy.getHeight() / 2)
                - (mEnergyText.getHeight() / 2));

        // The timer text is centred inside the timer bar, using the bar's scaled width and its
        // unscaled height.
        mEnergyTimerText.setPosition(mBarEnergyTimer.getX()
                + ((mBarEnergyTimer.getWidthScaled() / 2) - (mEnergyTimerText
                        .getWidthScaled() / 2)), mBarEnergyTimer.getY()
                + (mBarEnergyTimer.getHeight() / 2)
                - (mEnergyTimerText.getHeight() / 2));

        // Adjustment for GoodsText
        mGoodsText.setPosition(mBarGoods.getX()
                + ((mBarEnergy.getWidthScaled() / 2) - (mGoodsText.getWidthScaled() / 2)), mBarGoods.getY()
                + (mBarGoods.getHeight() / 2) - (mGoodsText.getHeight() / 2));
        // Adjustment for levelText
        mLevelText.setPosition(mBarLevel.getX()
                + ((mBarEnergy.getWidthScaled() / 2) - (mLevelText.getWidthScaled() / 2)), mBarLevel.getY()
                + (mBarLevel.getHeight() / 2) - (mLevelText.getHeight() / 2));
        // All bars are built from the same texture region and receive the same scaling, so the
        // energy bar's width centres the cash, coin, goods and level labels too.
        mCashText.setPosition(mBarCash.getX()
                + ((mBarEnergy.getWidthScaled() / 2) - (mCashText.getWidthScaled() / 2)), mBarCash.getY()
                + (mBarCash.getHeight() / 2) - (mCashText.getHeight() / 2));
        mCoinText.setPosition(mBarCoin.getX()
                + ((mBarEnergy.getWidthScaled() / 2) - (mCoinText.getWidthScaled() / 2)), mBarCoin.getY()
                + (mBarCoin.getHeight() / 2) - (mCoinText.getHeight() / 2));
    }

    private void removeStatsUI()
    {
    }

    public void createToolsMenu() throws CLException, Exception
    {

    }

    public void removeToolsMenu() throws CLException, Exception
    {

    }

    /**
     * Adds the inventory column to the layer and shows it. The column is centred on the panel with
     * its bottom at the inventory button's top; the inventory entry sits 5 pixels below the
     * column's top and the collection entry directly under it.
     */
    public void creatMenu() throws CLException, Exception
    {
        isRemoved = false;
        this.getTopLayer().addEntity(mInventoryBg);
        this.getTopLayer().addEntity(mCollection);
        this.getTopLayer().addEntity(mInventory);

        mInventoryBg
                .setPosition(mMenuBg.getX() + (mMenuBg.getWidthScaled() / 2)
                        - (mInventoryBg.getWidthScaled() / 2), mInventoryBtn
                        .getY() - mInventoryBg.getHeight());

        mInventory.setPosition(mInventoryBg.getX(), mInventoryBg.getY()
                + PADDING / 2);
        mCollection.setPosition(mInventoryBg.getX(), mInventoryBg.getY()
                + mInventory.getHeight() + PADDING / 2);

        mInventoryBg.setVisible(true);
        mInventory.setVisible(true);
        mCollection.setVisible(true);

        registerTouchArea(mInventoryBg);
        registerTouchArea(mCollection);
        registerTouchArea(mInventory);
    }

    // this is MUST be method for user to close the menu
    public void closeAllMenus()
    {
        // Clearing the three toggles before switchMenu(-1) means the next tap on the inventory,
        // build or tools button treats its menu as closed.
        isPressed = false;
        isBuildPressed = false;
        isTools = false;
        switchMenu(-1);

    }

    // use this method internally
    private void switchMenu(int m)
    {
        // Every call first clears all four shown flags and the tool highlight. Only m == -1 also
        // hides elements, so any other value adds its part to whatever is already visible.
        isInventoryMenuShown = false;
        isRemoveMenuShown = false;
        isBuildMenuShown = false;
        isConfirmMenuShown = false;
        selectionBG.setVisible(false);

        // Hide Menu first ?
        if (m == -1)
        {
            // Hiding everything also closes the city name panel if it is open.
            if (isCityNameMenuOpened)
            {
                showCityNameMenu();
            }
            // Inventory Items
            mRemoveBtn.setVisible(false);
            // The inventory column and the remove button are hidden without animation.
            mInventoryBg.setVisible(false);
            mInventory.setVisible(false);
            mCollection.setVisible(false);
            // Build Menu
            mBuildMenu.addShapeModifier(new MoveModifier(0.2f, mBuildMenu
                    .getX(), mBuildMenu.getX(), mMenuBg.getY(),
                    CityLifeConfigParams.CAMERA_HEIGHT,
                    new IShapeModifierListener()
                    {
                        @Override
                        public void onModifierFinished(
                                IShapeModifier pShapeModifier, IShape pShape)
                        {
                            mBuildMenu.setVisible(false);
                        }
                    }));

            // The build bar slides from the panel's y down to the screen bottom over 0.2 s and
            // hides itself when it arrives. Each category slides from its resting y, centred in
            // the bar, to the bottom, but the lines further down hide the categories at once.
            float pToY = mMenuBg.getY() + mBuildMenu.getHeightScaled() / 2
                    - mHousing.getHeightScaled() / 2;
            mHousing.addShapeModifier(new MoveModifier(0.2f, mHousing.getX(),
                    mHousing.getX(), pToY, CityLifeConfigParams.CAMERA_HEIGHT));

            pToY = mMenuBg.getY() + mBuildMenu.getHeightScaled() / 2
                    - mDecoration.getHeightScaled() / 2;
            mDecoration.addShapeModifier(new MoveModifier(0.2f, mDecoration
                    .getX(), mDecoration.getX(), pToY,
                    CityLifeConfigParams.CAMERA_HEIGHT));

            pToY = mMenuBg.getY() + mBuildMenu.getHeightScaled() / 2
                    - mBusiness.getHeightScaled() / 2;
            mBusiness.addShapeModifier(new MoveModifier(0.2f, mBusiness.getX(),
                    mBusiness.getX(), pToY, CityLifeConfigParams.CAMERA_HEIGHT));
            pToY = mMenuBg.getY() + mBuildMenu.getHeightScaled() / 2
                    - mFarming.getHeightScaled() / 2;
            mFarming.addShapeModifier(new MoveModifier(0.2f, mFarming.getX(),
                    mFarming.getX(), pToY, CityLifeConfigParams.CAMERA_HEIGHT));
            pToY = mMenuBg.getY() + mBuildMenu.getHeightScaled() / 2
                    - mCommunityBuilding.getHeightScaled() / 2;
            mCommunityBuilding.addShapeModifier(new MoveModifier(0.2f,
                    mCommunityBuilding.getX(), mCommunityBuilding.getX(), pToY,
                    CityLifeConfigParams.CAMERA_HEIGHT));

            mHousing.setVisible(false);
            mDecoration.setVisible(false);
            mBusiness.setVisible(false);
            mFarming.setVisible(false);
            mCommunityBuilding.setVisible(false);
            // Confirmation Menu
            mYes.setVisible(false);
            mNo.setVisible(false);
        }

        // m selects what to show: 1 the inventory column with the remove button, 2 only the remove
        // button, 3 the build bar, 4 the confirmation buttons. Any other value, such as -1, shows
        // nothing.
        switch (m)
        {
        case 1:
            isInventoryMenuShown = true;
            break;
        case 2:
            isRemoveMenuShown = true;
            break;
        case 3:
            isBuildMenuShown = true;
            break;
        case 4:
            isConfirmMenuShown = true;
            break;
        default:
            break;
        }

        if (isInventoryMenuShown)
        {
            mInventoryBg.setVisible(true);
            mInventory.setVisible(true);
            mCollection.setVisible(true);
            mRemoveBtn.setVisible(true);
        }

        if (isRemoveMenuShown)
        {
            mRemoveBtn.setVisible(true);
        }

        if (isBuildMenuShown)
        {
            mBuildBtn.setScale(1.2f);
            mBuildBtn.setScale(1f);

            // The build bar slides up from the screen bottom to the panel's y, and each category
            // rises to its centred y over 0.2 s, the reverse of the hide path.
            mBuildMenu.setVisible(true);
            mBuildMenu.addShapeModifier(new MoveModifier(0.2f, mBuildMenu
                    .getX(), mBuildMenu.getX(),
                    CityLifeConfigParams.CAMERA_HEIGHT, mMenuBg.getY(),
                    new IShapeModifierListener()
                    {
                        @Override
                        public void onModifierFinished(
                                IShapeModifier pShapeModifier, IShape pShape)
                        {

                        }
                    }));

            float pToY = mMenuBg.getY() + mBuildMenu.getHeightScaled() / 2
                    - mHousing.getHeightScaled() / 2;
            mHousing
                    .addShapeModifier(new MoveModifier(0.2f, mHousing.getX(),
                            mHousing.getX(), CityLifeConfigParams.CAMERA_HEIGHT, pToY));

            pToY = mMenuBg.getY() + mBuildMenu.getHeightScaled() / 2
                    - mDecoration.getHeightScaled() / 2;
            mDecoration.addShapeModifier(new MoveModifier(0.2f, mDecoration
                    .getX(), mDecoration.getX(),
                    CityLifeConfigParams.CAMERA_HEIGHT, pToY));

            pToY = mMenuBg.getY() + mBuildMenu.getHeightScaled() / 2
                    - mBusiness.getHeightScaled() / 2;
            mBusiness
                    .addShapeModifier(new MoveModifier(0.2f, mBusiness.getX(),
                            mBusiness.getX(), CityLifeConfigParams.CAMERA_HEIGHT, pToY));

            pToY = mMenuBg.getY() + mBuildMenu.getHeightScaled() / 2
                    - mFarming.getHeightScaled() / 2;
            mFarming.addShapeModifier(new MoveModifier(0.2f, mFarming.getX(),
                    mFarming.getX(), CityLifeConfigParams.CAMERA_HEIGHT, pToY));

            pToY = mMenuBg.getY() + mBuildMenu.getHeightScaled() / 2
                    - mCommunityBuilding.getHeightScaled() / 2;
            mCommunityBuilding.addShapeModifier(new MoveModifier(0.2f,
                    mCommunityBuilding.getX(), mCommunityBuilding.getX(),
                    CityLifeConfigParams.CAMERA_HEIGHT, pToY));

            mHousing.setVisible(true);
            mDecoration.setVisible(true);
            mBusiness.setVisible(true);
            mFarming.setVisible(true);
            mCommunityBuilding.setVisible(true);

        }

        if (isConfirmMenuShown)
        {
            // No is offered only outside the tutorial, so the player must confirm tutorial
            // placements with yes.
            mYes.setVisible(true);
            if (!mGameConfig.isStartCityLifeTutorial())
                mNo.setVisible(true);
        }
    }

    /**
     * Adds the base menu, the confirmation buttons, the inventory column, the highlight, the
     * level-up and info panels, the tutorial overlay, the city name panel, the sound icons and the
     * zoom buttons to the top layer and registers their touch areas. The comments mark the base
     * buttons as low priority and the elements added after them as high priority; everything
     * except the base menu and city name panel ends hidden or is hidden later by switchMenu(-1).
     */
    private void addMenusToLayer() throws CLException, Exception
    {
        // LOW priority
        getTopLayer().addEntity(mMenuBg);
        getTopLayer().addEntity(mBuildBtn);
        getTopLayer().addEntity(mToolsBtn);
        getTopLayer().addEntity(mInventoryBtn);
        registerTouchArea(mBuildBtn);
        registerTouchArea(mToolsBtn);
        registerTouchArea(mInventoryBtn);
        registerTouchArea(mMenuBg);

        // The base panel and its three buttons are the only menu parts left visible after
        // construction.
        mMenuBg.setVisible(true);
        mBuildBtn.setVisible(true);
        mToolsBtn.setVisible(true);
        mInventoryBtn.setVisible(true);

        // HIGH priority
        registerTouchArea(mYes);
        registerTouchArea(mNo);
        getTopLayer().addEntity(this.getYes());
        getTopLayer().addEntity(this.getNo());
        registerTouchArea(mYes);
        registerTouchArea(mNo);

        getTopLayer().addEntity(mInventoryBg);
        getTopLayer().addEntity(mCollection);
        getTopLayer().addEntity(mInventory);
        getTopLayer().addEntity(mRemoveBtn);
        // Inventory column: right-aligned with the panel, with its bottom 10 pixels into the
        // panel. The inventory, collection and remove entries stack downward from 2 pixels below
        // its top, each starting where the one above ends.
        mInventoryBg.setPosition(mMenuBg.getX()
                + mMenuBg.getWidth()
                - mInventoryBg.getWidth(), mMenuBg.getY()
                - mInventoryBg.getHeight() + 10);
        mInventory.setPosition(mInventoryBg.getX(), mInventoryBg.getY() + 2);
        mCollection.setPosition(mInventoryBg.getX(), mInventory.getY()
                + mInventory.getHeight());
        mRemoveBtn.setPosition(mInventoryBg.getX(), mCollection.getY()
                + mCollection.getHeight());

        // The column starts hidden; switchMenu(1) shows it.
        mInventoryBg.setVisible(false);
        mInventory.setVisible(false);
        mCollection.setVisible(false);
        mRemoveBtn.setVisible(false);
        registerTouchArea(mInventoryBg);
        registerTouchArea(mCollection);
        registerTouchArea(mInventory);
        registerTouchArea(mRemoveBtn);

        // The highlight is added after the column entries, so it draws over the remove button.
        getTopLayer().addEntity(selectionBG);
        selectionBG.setVisible(false);

        // Hiding the LEVEL UP MESSAGE UI
        getTopLayer().addEntity(mLevelDialogBg);
        // The level-up background, its OK button and the building info panel start hidden.
        // creatLevelUpMenu and displayBuildingInfo show them.
        getTopLayer().addEntity(levelDialogOk);
        mLevelDialogBg.setVisible(false);
        levelDialogOk.setVisible(false);
        getTopLayer().addEntity(buildingInfoBg);
        buildingInfoBg.setVisible(false);

        // ========ADDING TUTORIAL===================
        getTopLayer().addEntity(tutorialSamantha);
        getTopLayer().addEntity(tutorialDialog);
        getTopLayer().addEntity(tutorialCharacter);
        getTopLayer().addEntity(tutorialText);
        getTopLayer().addEntity(tutorialHeadingText);
        getTopLayer().addEntity(tutorialOk);
        getTopLayer().addEntity(tutorialSkip);
        getTopLayer().addEntity(tutorialArrow);

        registerTouchArea(tutorialOk);
        registerTouchArea(tutorialSkip);

        // The tutorial overlay starts hidden; the tutorial steps show it through showDialog.
        setVisibiltyGone();

        // The panel starts closed, with only arrowWidth + PADDING of it on screen. Its y leaves
        // room for the build bar's height and a 10-pixel gap above the screen bottom.
        mCityNameMenuBG.setPosition(-mCityNameMenuBG.getWidth()
                + mCityNameMenuArrow.getWidth() + (PADDING),
                (CityLifeConfigParams.CAMERA_HEIGHT
                        - mBuildMenu.getHeightScaled() - mCityNameMenuBG.getHeight()) - PADDING);

        // The arrow rests at x = PADDING, vertically centred on the panel.
        mCityNameMenuArrow.setPosition(
                PADDING,
                (CityLifeConfigParams.CAMERA_HEIGHT
                        - mBuildMenu.getHeightScaled()
                        - mCityNameMenuBG.getHeight()
                        - PADDING + (mCityNameMenuBG.getHeight() / 2))
                        - (mCityNameMenuArrow.getHeight() / 2));

        getTopLayer().addEntity(mCityNameMenuBG);
        getTopLayer().addEntity(mCityNameMenuArrow);
        registerTouchArea(mCityNameMenuBG);
        registerTouchArea(mCityNameMenuArrow);

        mCityNameMenuBG.setVisible(true);
        mCityNameMenuArrow.setVisible(true);

        // The name, population and friend button are added but hidden until the panel is opened.
        getTopLayer().addEntity(mCityNameText);
        getTopLayer().addEntity(mCityPopulationText);
        getTopLayer().addEntity(mFriend);
        mCityNameText.setVisible(false);
        mCityPopulationText.setVisible(false);
        mFriend.setVisible(false);

        // ADDING resources for Sound ON
        getTopLayer().addEntity(mSoundDisable);
        // Both sound icons start hidden; opening the panel shows the one that matches the music
        // state.
        getTopLayer().addEntity(mSoundEnable);
        mSoundDisable.setVisible(false);
        mSoundEnable.setVisible(false);

        // Zoom buttons form a column at the right edge: zoom in 10 pixels under the level bar,
        // then default, then zoom out, each 10 pixels below the one above.
        mZoomInSprite.setPosition(CityLifeConfigParams.getCameraWidth()
                - (mZoomInSprite.getWidth() + PADDING), mBarLevel.getY()
                + mBarLevel.getHeightScaled() + PADDING);
        mZoomDefaultSprite.setPosition(mZoomInSprite.getX(), mZoomInSprite
                .getY() + mZoomInSprite.getHeightScaled() + PADDING);
        mZoomOutSprite.setPosition(mZoomDefaultSprite.getX(), mZoomDefaultSprite
                .getY() + mZoomDefaultSprite.getHeightScaled() + PADDING);
        mZoomDefaultSprite.setVisible(true);
        mZoomInSprite.setVisible(true);
        mZoomOutSprite.setVisible(true);

        // The zoom buttons are drawn only when the device lacks multitouch.
        if (!MultiTouch.isSupported(mStartCityLife))
        {
            getTopLayer().addEntity(mZoomInSprite);
            getTopLayer().addEntity(mZoomDefaultSprite);
            getTopLayer().addEntity(mZoomOutSprite);
        }
    }

    /**
     * Places the five categories in equal slots across the build bar and adds them to the layer.
     * For a 500-pixel bar, each slot is 100; with a 60-pixel housing icon, padFactor is 20, so the
     * icons start at bar x + 20, 120, 220, 320 and 420.
     */
    public void creatBuildMenu() throws CLException, Exception
    {
        float moduleSize = mBuildMenu.getWidthScaled() / ITEMS_IN_BUILD_MENU;

        float padFactor = (moduleSize / 2) - (mHousing.getWidthScaled() / 2);
        // Build and set House
        float xPos = mBuildMenu.getX() + (0 * moduleSize) + padFactor;
        // Every category shares housing's y, centred vertically in the bar measured from the
        // panel's y. The instructToBuild cases rely on this when they use mHousing's y for other
        // icons.
        float yPos = mMenuBg.getY() + mBuildMenu.getHeightScaled() / 2
                - mHousing.getHeightScaled() / 2;
        mHousing.setPosition(xPos, yPos);
        // Build and set Decoration
        xPos = mBuildMenu.getX() + (1 * moduleSize) + padFactor;
        mDecoration.setPosition(xPos, yPos);
        // Build and set Business
        xPos = mBuildMenu.getX() + (2 * moduleSize) + padFactor;
        mBusiness.setPosition(xPos, yPos);
        // build and set Farming
        xPos = mBuildMenu.getX() + (3 * moduleSize) + padFactor;
        mFarming.setPosition(xPos, yPos);
        // build and set Community Building
        xPos = mBuildMenu.getX() + (4 * moduleSize) + padFactor;
        mCommunityBuilding.setPosition(xPos, yPos);

        // show per setting
        mBuildMenu.setVisible(true);
        // Shown and registered here, but the constructor's final switchMenu(-1) hides the bar
        // until the build button is tapped.
        mHousing.setVisible(true);
        mDecoration.setVisible(true);
        mBusiness.setVisible(true);
        mFarming.setVisible(true);
        mCommunityBuilding.setVisible(true);

        // add to layer
        this.getTopLayer().addEntity(mBuildMenu);
        this.getTopLayer().addEntity(mHousing);
        this.getTopLayer().addEntity(mDecoration);
        this.getTopLayer().addEntity(mBusiness);
        this.getTopLayer().addEntity(mFarming);
        this.getTopLayer().addEntity(mCommunityBuilding);

        // TAP binding
        this.registerTouchArea(mBuildMenu);
        this.registerTouchArea(mHousing);
        this.registerTouchArea(mDecoration);
        this.registerTouchArea(mBusiness);
        this.registerTouchArea(mFarming);
        this.registerTouchArea(mCommunityBuilding);
    }

    /**
     * Takes the build bar and its categories out of touch handling and off the layer, and marks
     * the menu as removed.
     */
    public void removeBuildMenu() throws CLException, Exception
    {

        this.unregisterTouchArea(mBuildMenu);
        this.unregisterTouchArea(mHousing);
        this.unregisterTouchArea(mDecoration);
        this.unregisterTouchArea(mBusiness);
        this.unregisterTouchArea(mFarming);
        this.unregisterTouchArea(mCommunityBuilding);
        isRemoved = true;
        this.getTopLayer().removeEntity(mBuildMenu);
        this.getTopLayer().removeEntity(mHousing);
        this.getTopLayer().removeEntity(mDecoration);
        this.getTopLayer().removeEntity(mBusiness);
        this.getTopLayer().removeEntity(mFarming);
        this.getTopLayer().removeEntity(mCommunityBuilding);
    }

    /**
     * Hides every menu part through switchMenu(-1), which also slides the build bar away.
     */
    private void hideConfirmationMenu() throws CLException, Exception
    {
        switchMenu(-1);
    }

    /**
     * Shows yes and no (only yes in the tutorial) without hiding anything already visible.
     */
    public void showConfirmationMenu()
    {
        switchMenu(4);
    }

    /**
     * Takes the inventory column's background and both entries off the layer and out of touch
     * handling. The remove button stays.
     */
    public void removeMenu()
    {

        this.getTopLayer().removeEntity(mInventoryBg);
        this.getTopLayer().removeEntity(mCollection);
        this.getTopLayer().removeEntity(mInventory);
        isRemoved = true;
        this.unregisterTouchArea(mInventoryBg);
        this.unregisterTouchArea(mCollection);
        this.unregisterTouchArea(mInventory);
    }

    public Sprite getExpansionSceneBg()
    {
        return mExpansionSceneBg;
    }

    public void creatExpansionMenu()
    {
        mExpansionSceneBg.setPosition(CityLifeConfigParams.getCameraWidth() / 4,
                CityLifeConfigParams.getCameraHeight() / 4);

        mBuyExpansionBtn.setPosition((mExpansionSceneBg.getX() + mExpansionSceneBg.getWidth()) / 3, mExpansionSceneBg.getY()
                + mExpansionSceneBg.getHeight() - 25);

        mCancelExpansion.setPosition(mExpansionSceneBg.getX()
                + mExpansionSceneBg.getWidth() - 30, mExpansionSceneBg.getY()
                + 20);

        mBuyExpansionBtn.setVisible(true);
        mCancelExpansion.setVisible(true);
        mExpansionSceneBg.setVisible(true);
    }

    public void removeExpansionMenu()
    {
        mBuyExpansionBtn.setVisible(false);
        mCancelExpansion.setVisible(false);
        mExpansionSceneBg.setVisible(false);
    }

    /**
     * Places the level-up background at a third of the camera size; for 800x480 that is 266.67,
     * 160. The OK button's left edge is at the dialog's horizontal middle, 15 pixels above its
     * bottom.
     */
    public void creatLevelUpMenu()
    {
        mLevelDialogBg.setPosition(CityLifeConfigParams.getCameraWidth() / 3, CityLifeConfigParams.getCameraHeight() / 3);
        levelDialogOk.setPosition(mLevelDialogBg.getX() + (mLevelDialogBg.getWidth() / 2), mLevelDialogBg.getY() + mLevelDialogBg.getHeight() - 15);

        mLevelDialogBg.setVisible(true);
        levelDialogOk.setVisible(true);
    }

    public void removeLevelUpMenu()
    {
        mLevelDialogBg.setVisible(false);
        levelDialogOk.setVisible(false);
    }

    /**
     * Places the info panel at a quarter of the camera's width and height and shows it.
     */
    public void displayBuildingInfo(float x, float y)
    {
        buildingInfoBg.setPosition(CityLifeConfigParams.getCameraWidth() / 4, CityLifeConfigParams.getCameraHeight() / 4);
        buildingInfoBg.setVisible(true);
    }

    public void displayBuildingInfo(Building building)
    {

    }

    public void removeBuildingInfo()
    {
        buildingInfoBg.setVisible(false);
    }

    public Sprite getEnergyFiller()
    {
        return mEnergyFiller;
    }

    public void setEnergyFiller(Sprite mEnergyFiller)
    {
        this.mEnergyFiller = mEnergyFiller;
    }

    public Sprite getGoodsFiller()
    {
        return mGoodsFiller;
    }

    public void setmGoodsFiller(Sprite mGoodsFiller)
    {
        this.mGoodsFiller = mGoodsFiller;
    }

    public ChangeableText getEnergyText()
    {
        return mEnergyText;
    }

    public void setEnergyText(ChangeableText energyText)
    {
        this.mEnergyText = energyText;
    }

    public ChangeableText getGoodsText()
    {
        return mGoodsText;
    }

    public ChangeableText getCashText()
    {
        return mCashText;
    }

    public void setCashText(ChangeableText pCashText)
    {
        this.mCashText = pCashText;
    }

    public Sprite getCoinIcon()
    {
        return mCoin;
    }

    public ChangeableText getCoinText()
    {
        return mCoinText;
    }

    public void setCoinText(ChangeableText pCoinText)
    {
        this.mCoinText = pCoinText;
    }

    public Sprite getGoodsIcon()
    {
        return mGoods;
    }

    public void setGoodsText(ChangeableText goodsText)
    {
        this.mGoodsText = goodsText;
    }

    /**
     * Despite the name, this replaces mLevel, the level icon sprite; mBarLevel is left unchanged.
     */
    public void setLevelBar(Sprite mLevelBar)
    {
        this.mLevel = mLevelBar;
    }

    public Sprite getLevelFiller()
    {
        return mLevelFiller;
    }

    public void setLevelFiller(Sprite mLevelFiller)
    {
        this.mLevelFiller = mLevelFiller;
    }

    public ChangeableText getLevelText()
    {
        return mLevelText;
    }

    public void setLevelText(ChangeableText mLevelText)
    {
        this.mLevelText = mLevelText;
    }

    public Sprite getYes()
    {
        return mYes;
    }

    public void setYes(Sprite pYes)
    {
        this.mYes = pYes;
    }

    public Sprite getNo()
    {
        return mNo;
    }

    public void setNo(Sprite pNo)
    {
        this.mNo = pNo;
    }

    /**
     * Hides the bottom menu, the city name controls and all stat elements at once. The yes and no
     * handlers call enableAllMenuItems after a placement decision.
     */
    public void disableAllMenuItems()
    {
        setMenusVisiblityOnMoveBuilding(false);
    }

    public void enableAllMenuItems()
    {
        setMenusVisiblityOnMoveBuilding(true);
    }

    /**
     * The category sprites, inventory column and confirmation buttons are not touched here;
     * switchMenu controls them. Enabling also sets the build bar visible.
     */
    private void setMenusVisiblityOnMoveBuilding(boolean status)
    {
        mMenuBg.setVisible(status);
        mInventoryBtn.setVisible(status);
        mToolsBtn.setVisible(status);
        mBuildMenu.setVisible(status);
        mBuildBtn.setVisible(status);
        mCityNameMenuBG.setVisible(status);
        mCityNameMenuArrow.setVisible(status);

        mEnergy.setVisible(status);
        mGoods.setVisible(status);
        mLevel.setVisible(status);
        mCash.setVisible(status);
        mCoin.setVisible(status);
        mBarCash.setVisible(status);
        mBarCoin.setVisible(status);
        mBarEnergy.setVisible(status);
        mBarGoods.setVisible(status);
        mBarLevel.setVisible(status);

        mLevelFiller.setVisible(status);
        mEnergyFiller.setVisible(status);
        mGoodsFiller.setVisible(status);

        mBarEnergyTimer.setVisible(status);
        mEnergyText.setVisible(status);
        mGoodsText.setVisible(status);

        mLevelText.setVisible(status);

        mCashText.setVisible(status);
        mCoinText.setVisible(status);

        mEnergyTimerText.setVisible(status);
    }

    /**
     * This method applies Scale Animation on Tap of a menu item
     * 
     * @param pSprite
     */
    public void applyTapAnimation(Sprite pSprite)
    {
        // Grows the sprite from 1 to 1.2 over 0.1 s, then shrinks it back to 1 in the finish
        // callback. Callers act straight away rather than waiting for the animation.
        pSprite.addShapeModifier(new ScaleModifier(0.1f, 1f, 1.2f,
                new IShapeModifierListener()
                {
                    @Override
                    public void onModifierFinished(
                            IShapeModifier pShapeModifier, IShape pShape)
                    {
                        pShape.addShapeModifier(new ScaleModifier(0.1f, 1.2f,
                                1f));
                    }
                }));
    }

    /**
     * Sets the energy filler's width from the current energy, updates the energy label, and
     * refreshes the timer label without moving the countdown on.
     */
    public void setEnergyUI()
    {
        // At or above the maximum, the filler takes the energy bar's full unscaled width, so
        // energy above the maximum never overfills the bar.
        if (mStatsManager.getUserEnergy() >= mStatsManager.getUserMaxEnergy())
        {
            mEnergyFiller.setWidth(mGameConfig.getMenu().getEnergyBar()
                    .getWidth());
        }
        else
        {
            // Below the maximum, the width is the bar's unscaled width times current energy
            // divided by maximum energy.
            float energyFactor = mStatsManager.getUserEnergy() / mStatsManager
                    .getUserMaxEnergy();
            mEnergyFiller.setWidth(mGameConfig.getMenu().getEnergyBar()
                    .getWidth()
                    * energyFactor);
        }
        mEnergyText.setText(""
                + Methods.OutputFormater.getFormattedCash(mStatsManager
                        .getUserEnergy().intValue()));
        updateEnergyTimerStatus(0);
    }

    /**
     * Writes the name, " Town" and the population on two lines. This fits the 54-character
     * capacity when the name is at most 15 characters and each count at most 10 digits.
     */
    public void setUserCityNameUI()
    {
        mCityNameText.setText(mStatsManager.getUserName() + " Town\nPopulation: "
                + mStatsManager.getUserCityCurPopulation() + "/"
                + mStatsManager.getUserCityMaxPopulation());
    }

    /**
     * Sets the goods filler's width from current goods and updates the goods label.
     */
    public void setGoodsUI()
    {
        if (mStatsManager.getUserGoods() >= mStatsManager.getUserMaxGoods().intValue())
        {
            mGoodsFiller.setWidth(mGameConfig.getMenu().getGoodsBar()
                    .getWidth());
        }
        else
        {
            // Both sides are cast to float, so the ratio keeps its fraction. For example, 30 of
            // 120 goods gives 0.25, and a 200-pixel bar gets a 50-pixel filler.
            float goodsFactor = (float) mStatsManager.getUserGoods()
                    / mStatsManager.getUserMaxGoods().intValue();
            mGoodsFiller.setWidth(mGameConfig.getMenu().getGoodsBar()
                    .getWidth()
                    * goodsFactor);
        }
        mGoodsText.setText(""
                + Methods.OutputFormater.getFormattedCash(mStatsManager
                        .getUserGoods()));
    }

    /**
     * Sets the XP filler's width and the XP label. At zero or negative XP the filler keeps
     * whatever width it had, while the label is still updated.
     */
    public void setXPUI()
    {
        if (mStatsManager.getUserXP() > 0)
        {
            if (mStatsManager.getUserXP() >= mStatsManager.getUserMaxLevelXP())
            {
                mLevelFiller.setWidth(mGameConfig.getMenu().getLevelBar()
                        .getWidth());
            }
            else
            {
                // Float division: 45 of 180 XP fills a quarter of the level bar.
                float xpFactor = mStatsManager.getUserXP()
                        / (float) mStatsManager.getUserMaxLevelXP();
                mLevelFiller.setWidth(mGameConfig.getMenu().getLevelBar()
                        .getWidth()
                        * xpFactor);
            }
        }

        mLevelText.setText(""
                + Methods.OutputFormater
                        .getFormattedCash(mStatsManager.getUserXP()));
    }

    public void setCityCashUI()
    {
        mCashText.setText(""
                + Methods.OutputFormater.getFormattedCash(mStatsManager
                        .getUserCityCash()));
    }

    public void setCoinsUI()
    {
        mCoinText.setText(""
                + Methods.OutputFormater.getFormattedCash(mStatsManager
                        .getUserCoins()));
    }

    /**
     * Refreshes every stat readout in one call. The city name label is not included;
     * setUserCityNameUI handles that.
     */
    public void setAllUI()
    {
        setEnergyUI();
        setGoodsUI();
        setCityCashUI();
        setCoinsUI();
        setXPUI();
    }

    /**
     * Clears only the tools toggle, so the next tools tap sets it again.
     */
    public void setToolBarStatus()
    {
        this.isTools = false;
    }

    // //////////////////
    // For tutorial

    private void showDialog(String headingText, String messageText,
            boolean okVisible, boolean arrowVisible)
    {
        // The message is wrapped after 30 characters. okVisible shows or hides the OK and skip
        // buttons together; callers hide skip separately when needed.
        tutorialHeadingText.setText(headingText);
        tutorialText.setText(Methods.OutputFormater
                .addLineAfterSpecificLength(messageText, 30));
        tutorialHeadingText.setVisible(true);
        tutorialDialog.setVisible(true);
        tutorialText.setVisible(true);
        tutorialSamantha.setVisible(true);
        tutorialCharacter.setVisible(true);
        tutorialArrow.setVisible(arrowVisible);
        tutorialOk.setVisible(okVisible);
        tutorialSkip.setVisible(okVisible);
    }

    /**
     * Shows the prompt for the current tutorial step after the build button was tapped. It locks
     * the build button again and clears the overlay first, so each case starts from a hidden
     * overlay. Steps other than 0 to 5 and 10 leave the overlay hidden.
     */
    public void instructToBuild()
    {
        disableBuildBtn = true;
        setVisibiltyGone();
        switch (buildingType)
        {
        // Step 0 unlocks the build button and points the arrow at it.
        case 0:
        {
            instructToBuildButton();
            showDialog("Grow Population!",
                    "Tap Build Button on the bottom right to get started.",
                    false, true);
            break;
        }
        case 1:
        {
            // For each category, the arrow is centred horizontally over the icon and raised 2.5
            // arrow heights above it. Rotation 0 is set again because earlier prompts may have
            // turned the arrow.
            tutorialArrow
                    .setPosition(
                            mHousing.getX() + (mHousing.getWidth() / 2)
                                    - (tutorialArrow.getWidth() / 2),
                            mHousing.getY() - (tutorialArrow.getHeight() * 2.5f));
            showDialog(
                    "",
                    "Houses increase your Population and give you coins after specified time. Tap on Housing Icon.",
                    false, true);
            break;
        }
        case 2:
        {
            tutorialArrow
                    .setPosition(
                            mBusiness.getX() + (mBusiness.getWidth() / 2)
                                    - (tutorialArrow.getWidth() / 2),
                            mHousing.getY() - (tutorialArrow.getHeight() * 2.5f));
            tutorialArrow.setRotation(0);
            showDialog("",
                    "You can earn quick coins by starting business. Now Tap on Business icon.",
                    false, true);
            break;
        }
        case 3:
        {

            tutorialArrow.setPosition(mDecoration.getX()
                    + (mDecoration.getWidth() / 2)
                    - (tutorialArrow.getWidth() / 2),
                    mDecoration.getY() - (tutorialArrow.getHeight() * 2.5f));
            tutorialArrow.setRotation(0);
            showDialog("Decorate you City!", "Now Tap on Decoration Icon.",
                    false, true);
            break;
        }
        case 4:
        {
            tutorialArrow
                    .setPosition(
                            mCommunityBuilding.getX()
                                    + (mCommunityBuilding.getWidth() / 2)
                                    - (tutorialArrow.getWidth() / 2),
                            mHousing.getY() - (tutorialArrow.getHeight() * 2.5f));
            tutorialArrow.setRotation(0);
            showDialog(
                    "",
                    "Community Buildings increase your pop. limit so that you can build more Houses. Tap Community Icon.",
                    false, true);

            break;
        }
        case 5:
        {
            tutorialArrow.setPosition(mFarming.getX()
                    + (mFarming.getWidth() / 2)
                    - (tutorialArrow.getWidth() / 2),
                    mHousing.getY() - (tutorialArrow.getHeight() * 2.5f));
            tutorialArrow.setRotation(0);
            showDialog("", "Farming increases your Supplies. Tap on Farming Icon.",
                    false, true);

            break;
        }
        // For Decoration during Influence Tutorial
        case 10:
        {
            tutorialArrow.setPosition(mDecoration.getX()
                    + (mDecoration.getWidth() / 2)
                    - (tutorialArrow.getWidth() / 2),
                    mDecoration.getY() - (tutorialArrow.getHeight() * 2.5f));
            tutorialArrow.setRotation(0);
            showDialog("Decorate you City!", "Now Tap on Decoration Icon.",
                    false, true);
            break;
        }
        default:
            break;
        }

    }

    /**
     * Unlocks the build button and centres the upright arrow just above it, then shows the arrow
     * even while the rest of the overlay is hidden.
     */
    public void instructToBuildButton()
    {
        disableBuildBtn = false;
        tutorialArrow.setRotation(0);
        tutorialArrow.setPosition(
                mBuildBtn.getX() + (mBuildBtn.getWidth() / 2)
                        - (tutorialArrow.getWidth() / 2),
                mBuildBtn.getY() - tutorialArrow.getHeight());
        tutorialArrow.setVisible(true);
    }

    /**
     * Hides the activity's overlay and points the arrow, rotated 180 degrees, from the level
     * icon's bottom-right corner while explaining construction taps.
     */
    public void instructToTap()
    {
        mStartCityLife.setVisibilityGone();
        tutorialArrow.setPosition(mLevel.getX() + mLevel.getWidth(),
                mLevel.getY() + mLevel.getHeight());
        tutorialArrow.setRotation(180);
        showDialog(
                "Gain Experience(XP)!",
                "Every tap while constructing yields XP and decreases Energy. Keep Tapping the building until construction text disappears.",
                false, true);
    }

    /**
     * Shown without OK or arrow; the next step comes from construction progress elsewhere rather
     * than a tap on the overlay.
     */
    public void instructToTapHouseAgain()
    {
        showDialog("you're almost Done!",
                "Tap again to build the house completely.", false, false);
    }

    /**
     * The completion text depends on buildingType and comes from DialogMessages. OK is shown so
     * the player can continue to the next step.
     */
    public void messageBuildingCompleted()
    {

        showDialog("Building Complete! ",
                DialogMessages.DialogText.getBuildingCompleteMessage(buildingType),
                true, false);

    }

    /**
     * Moves the step on by one before showing the open-ended build prompt with OK.
     */
    public void instructToBuildMore()
    {
        buildingType++;
        showDialog("",
                "Build more Houses,Farmings Community Buildings,Decoration Businesses using Build Button.",
                true, false);
    }

    /**
     * Hides every element of the tutorial overlay. It does not change any disable flag or the
     * current step.
     */
    public void setVisibiltyGone()
    {
        tutorialHeadingText.setVisible(false);
        tutorialDialog.setVisible(false);
        tutorialArrow.setVisible(false);
        tutorialText.setVisible(false);
        tutorialOk.setVisible(false);
        tutorialSkip.setVisible(false);
        tutorialSamantha.setVisible(false);
        tutorialCharacter.setVisible(false);
    }

    /**
     * Explains road placement, then asks the activity to guide placement of the house on the map.
     */
    public void instructToPlaceBuildingOnMap()
    {

        showDialog(
                "",
                "Building must connect to the roads to get coins.Place the House in the red square below. When the house turns green, press YES.",
                false, false);
        mStartCityLife.instructToplaceHouseOnMap();
    }

    public void instructToPlaceDecorationOnMap()
    {

        showDialog(
                "",
                "Notice the Blue square around the decoration. Buildings coming in this square will give you extra bonus coins! Place the Decoration on map and press OK.",
                false, false);

    }

    public void messageOnDecoration()
    {

        showDialog("",
                "Other than roads, Decorations increase coins generated by a Building!",
                true, false);
    }

    /**
     * Closes any open menu so the map taps for the road are not caught by menu sprites.
     */
    public void instructToPlaceRoadOnMap()
    {
        showDialog("",
                "Without roads, you cannot earn Coins. Tap 5 times on map and make a nice road.",
                false, false);
        closeAllMenus();
    }

    /**
     * OK is shown; with buildingType at 5 or below, pressing it points the arrow back at the build
     * button.
     */
    public void messageRoadCompleteOnMap()
    {
        showDialog("Building Complete! ",
                "You have placed it well. Press OK and press the Build button again.",
                true, false);
    }

    public void instructToContructBuilding()
    {
        showDialog("Start Building! ", "Tap the newly placed Building.", false,
                false);
    }

    public void instructionForMoveAndPlacement()
    {
        showDialog("",
                "Hi, Tap building and move. Building must connect to the road.",
                false, false);
    }

    /**
     * Locks moving, tools and the build button while the player collects rent. Reached from the OK
     * button or from showNextTutorialMessage at step 6.
     */
    public void instructToCollectHouseRent()
    {
        moveDisable = true;
        toolsDisable = true;
        disableBuildBtn = true;
        showDialog(
                "Collect Earning!",
                "Now its time to collect some earnings! Houses with coins on them are ready for collection. Tap any house to collect rent.",
                false, false);
    }

    /**
     * Moves the step on by one and keeps the same locks while the player collects business
     * earnings.
     */
    public void instructToCollectBussinessRent()
    {
        buildingType++;
        moveDisable = true;
        toolsDisable = true;
        disableBuildBtn = true;
        showDialog(
                "Collect Earning!",
                "Good Job! Notice a Business is also ready to give you Earnings! Tap on any business to collect Earnings.",
                false, false);

    }

    /**
     * Moves the step on by one for the restocking prompt, again with moving, tools and building
     * locked.
     */
    public void instructToProvideGoodsToBussiness()
    {
        buildingType++;
        moveDisable = true;
        toolsDisable = true;
        disableBuildBtn = true;
        showDialog("Provide Supplies!",
                "Good Job! But the Businesses wont run without supplies. So Tap any Business again to restock it.",
                false, false);
    }

    /**
     * Locks the same buttons but shows OK so the player can go on, without changing buildingType.
     */
    public void instructToBuildDecorationForInfluence()
    {
        moveDisable = true;
        toolsDisable = true;
        disableBuildBtn = true;
        showDialog("Decorate you City!",
                "Other than roads, Decorations increase coins generated by a Building!",
                true, false);
    }

    /**
     * Moves the step on by one and keeps the locks while the player harvests crops.
     */
    public void instructToHarvestCrops()
    {
        buildingType++;
        moveDisable = true;
        toolsDisable = true;
        disableBuildBtn = true;
        showDialog("Harvest your Crops!",
                "To ensure Supplies to business, you need to genetate Supplies too! Tap on a farm with box icon. This will increase your Supplies.",
                false, false);
    }

    /**
     * Moves the step on by one, then shows the farm placement hint without buttons.
     */
    public void forFarming()
    {
        buildingType++;
        showDialog("",
                "For Farms, you dont need to put them next to a road to get Supplies. Place a farm anywhere and press OK.",
                false, false);
    }

    public void forBusiness()
    {
        showDialog(
                "",
                "Business runs on Supplies which we will discuss later. For now place the business next to any road. Once it turns green, press OK.",
                false, false);
    }

    public void forCommunityBuilding()
    {
        showDialog("",
                "Place the City Hall next to a road. When it turns green, press OK.",
                false, false);
    }

    /**
     * Marks the tutorial as done, so the next OK ends it. The arrow is turned 180 degrees and
     * placed at the coin icon's bottom-left corner. Skip is hidden right after showDialog has
     * shown it, leaving only OK.
     */
    public void messageForCompletionOfTutorial()
    {
        tutorialDone = true;
        mStartCityLife.setVisibilityGone();
        tutorialArrow.setRotation(180);
        tutorialArrow.setPosition(mCoin.getX(), mCoin.getY()
                + mCoin.getHeight());
        showDialog(
                "Well Done!",
                "Tutorial Complete! You got coins! You have learned how to play. Now Go out there and build a city of your dreams!",
                true, true);
        tutorialSkip.setVisible(false);
    }

    /**
     * Ends the tutorial, but only while it is running: every lock is cleared, both overlays are
     * hidden, GameConfig is told the tutorial has stopped, and the activity's skip routine runs.
     * Outside the tutorial it does nothing.
     */
    public void resetFlags()
    {
        if (mGameConfig.isStartCityLifeTutorial())
        {
            disableBuildBtn = false;
            toolsDisable = false;
            colinventDisable = false;
            collectionDisable = false;
            inventoryDisable = false;
            moveDisable = false;
            removeDisable = false;
            collectRentForTutorial = false;
            setVisibiltyGone();
            mGameConfig.startCityLifeTutorial(false);
            mStartCityLife.setVisibilityGone();
            mStartCityLife.skipTutorial();
        }
    }

    public Sprite getEnergyBar()
    {
        return mBarEnergy;
    }

    public Sprite getGoodsBar()
    {
        return mBarGoods;
    }

    public Sprite getLevelBar()
    {
        return mBarLevel;
    }

    /**
     * Lets the owner restore or override the energy countdown, in seconds.
     */
    public void setEnergyRemainingTimeInSeconds(float mRemainingTime)
    {
        this.mRemainingTime = mRemainingTime;
    }

    public float getEnergyRemainingTimeInSeconds()
    {
        return mRemainingTime;
    }

    public ChangeableText getEnergyTimerText()
    {
        return mEnergyTimerText;
    }

    public void setEnergyTimerText(String pEnergyTimerText)
    {
        this.mEnergyTimerText.setText(pEnergyTimerText);
    }

    /**
     * Returns collectRentForTutorial, which resetFlags sets back to false.
     */
    public boolean isCollectRent()
    {
        return collectRentForTutorial;
    }

    /**
     * Chooses the prompt after a confirmed placement in the tutorial, based on the step already
     * saved by the yes handler. Steps not listed here show no new prompt.
     */
    private void showNextTutorialMessage()
    {
        switch (buildingType)
        {
        // Step 1 resets the map's tutorial tile ids, sets its once-only tutorial flag and asks the
        // activity to remove the build area before prompting for construction.
        case 1:
            mapManager.getMap().resetTMXTileIdForTutorial();
            mapManager.getMap().setOnceForTutorila(true);
            instructToContructBuilding();
            mStartCityLife.removeBuildArea();
            break;
        case 2:
            instructToContructBuilding();
            break;
        case 3:
            messageOnDecoration();
            break;
        case 4:
            instructToContructBuilding();
            break;
        case 6:
            instructToCollectHouseRent();
            break;
        }
    }

    public int getBuildingType()
    {
        return buildingType;
    }

    public void setBuildingType(int buildingType)
    {
        this.buildingType = buildingType;
    }

    /**
     * Icons scale evenly. Bars, fillers and labels scale only horizontally, keeping their height
     * so they stay aligned with the icons.
     */
    private void reduceHudScale(float scaleFactor)
    {
        mEnergy.setScale(scaleFactor);
        mGoods.setScale(scaleFactor);
        mLevel.setScale(scaleFactor);
        mCash.setScale(scaleFactor);
        mCoin.setScale(scaleFactor);
        mBarCash.setScaleX(scaleFactor);
        mBarCoin.setScaleX(scaleFactor);
        mBarEnergy.setScaleX(scaleFactor);
        mBarGoods.setScaleX(scaleFactor);
        mBarLevel.setScaleX(scaleFactor);

        mLevelFiller.setScaleX(scaleFactor);
        mEnergyFiller.setScaleX(scaleFactor);
        mGoodsFiller.setScaleX(scaleFactor);

        mEnergyText.setScaleX(scaleFactor);
        mGoodsText.setScaleX(scaleFactor);
        mLevelText.setScaleX(scaleFactor);

        mCashText.setScaleX(scaleFactor);
        mCoinText.setScaleX(scaleFactor);

        mEnergyTimerText.setScaleX(scaleFactor);
    }

    /**
     * Moves each filler to start at the middle of its bar, and places the timer bar and the timer
     * label directly under the energy bar's right half.
     */
    public void resetHudPosition()
    {
        mLevelFiller.setPosition(
                mBarLevel.getX() + (mBarLevel.getWidthScaled() / 2),
                mBarLevel.getY());
        mEnergyFiller.setPosition(
                mBarEnergy.getX() + (mBarEnergy.getWidthScaled() / 2),
                mBarEnergy.getY());
        mGoodsFiller.setPosition(
                mBarGoods.getX() + (mBarGoods.getWidthScaled() / 2),
                mBarGoods.getY());

        mBarEnergyTimer.setPosition(mBarEnergy.getX()
                + (mBarEnergy.getWidthScaled() / 2), mBarEnergy.getY()
                + mBarEnergy.getHeightScaled());
        mEnergyTimerText.setPosition(mBarEnergy.getX()
                + (mBarEnergy.getWidthScaled() / 2), mBarEnergy.getY()
                + mBarEnergy.getHeightScaled());
    }

    public Sprite getBuildMenu()
    {
        return mBuildMenu;
    }

}
