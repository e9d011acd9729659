package com.zenlenix.citylife.managers;

import android.app.Activity;
import android.view.View;

import com.zenlenix.citylife.Building;
import com.zenlenix.citylife.BuyEnergyScreen;
import com.zenlenix.citylife.R;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.exception.CLException;
import com.zenlenix.citylife.objects.BuildingInfo;
import com.zenlenix.citylife.objects.Business;
import com.zenlenix.citylife.objects.CommunityBuildings;
import com.zenlenix.citylife.objects.Crops;
import com.zenlenix.citylife.objects.Decorations;
import com.zenlenix.citylife.objects.House;
import com.zenlenix.citylife.objects.RoadInfo;
import com.zenlenix.citylife.objects.StorageBuilding;
import com.zenlenix.citylife.objects.UserBuildingInfo;
import com.zenlenix.citylife.utils.BuildingDetailsDialog;
import com.zenlenix.citylife.utils.CLConfirmationDialog;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.citylife.utils.Methods;
import com.zenlenix.engine.refurbishedobjects.RefurbishedTMXTile;

import java.util.HashMap;
import java.util.List;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.Debug;

public class BuildManager
{
	// ===========================================================
	// Fields
	// ===========================================================
	private static BuildManager	mBuildManager	= null;

	// Rectangle to use to place building
	public static Rectangle		mMarkerRectangle		= null;

	// Rectangle to use to highlight building's influence area
	public static Rectangle		mInfluenceRectangle	= null;

	private MapManager			mMapManager				= MapManager.getInstance();

	private TapManager			mTapManager				= TapManager.getInstance();

	private StatsManager			mStatsManager			= StatsManager.getInstance();

	private GameConfig			mGameConfig				= GameConfig.getInstance();

	private CollectionManager	mCollectionManager	= CollectionManager.getInstance();

	private InventoryManager	mInventoryManager		= InventoryManager.getInstance();

	private CLConfirmationDialog confirmationDialog;

	private String[]				status					= null;

	private int						roadType					= -1;

	// Builidng Movement handler
	private IUpdateHandler		mBuildingMoveHandler	= null;
	
	private int                 tutorialTapRoadCounter = 0;

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	public static BuildManager getInstance()
	{
		if(mBuildManager == null)
		{
			mBuildManager = new BuildManager();
		}
		return mBuildManager;
	}

	public String[] pressBuilding(float pX, float pY) throws CLException,
			Exception
	{
		status = null;
		Building buildingPressed = null;
		RefurbishedTMXTile mTMXTile = mMapManager
				.validateTappedTiles(pX, pY);
		// Tiles marked as decoration influence ("D" prefix) hold no building, so only the road
		// tool (3) acts on them. Any other tool returns null.
		if(mTMXTile.getLocalId().charAt(0) == 'D'
				&& mTapManager.getSelectedTool() != 3)
		{
			return null;
		}
		else
		{
			buildingPressed = mGameConfig.getBuildingHashMap()
					.get(mTMXTile.getLocalId());
		}
		switch(mTapManager.getSelectedTool())
		{
			case 0:
				if(buildingPressed != null)
				{
					if(!buildingPressed.isConstructed())
					{
						// Each tap uses one energy via updateUserStats(2). The count runs from 0
						// up to getConstructedLevel, and the text shows it as "3/5".
						if(buildingPressed.getConstructionHitCount() < buildingPressed
								.getConstructedLevel())
						{
							// Building is select and it is incomplete, tap it to construct it
							int mBuildingConstructionCounter = buildingPressed
									.getConstructionHitCount();
							// Check if the user has energy
							if (mStatsManager.getUserEnergy() > 0)
							{
								// If there is no energy, the energy shop opens when the user has
								// city cash. Otherwise the user is first asked to buy city cash.
								boolean continueWithConstruct = true;

								// Check the population if construction gets completed by this tap
								if (mBuildingConstructionCounter == buildingPressed.getConstructedLevel()-1) {
									if (buildingPressed instanceof House) {
										if (mStatsManager.getUserCityMaxPopulation() < 
												(mStatsManager.getUserCityCurPopulation() + 
														mGameConfig.getBuildingInfoMap().get(buildingPressed.getUserBuildingInfo().getBuildingId()).getAccomodatePopulation().intValue())) {
											continueWithConstruct = false;
										}
									}
									if (buildingPressed instanceof Business) {
										buildingPressed.getUserBuildingInfo().setStockFilled(false);
										buildingPressed.getUserBuildingInfo().setCollected(false);
										((Business)buildingPressed).showBusinessGoodsAnimation();
										((Business)buildingPressed).setTimerStart(false);
										
									}
								}

								if (continueWithConstruct) {
									// Show instruction Animation.
									if(GameConfig.getInstance().isStartCityLifeTutorial())
									{
										if(!(buildingPressed instanceof Crops))
										{
											GameConfig.getInstance().getMenu().instructToTap();
										}
									}
									// increase the construction hits.
									mBuildingConstructionCounter++;

									// Set the hit count of building
									buildingPressed
											.setConstructionHitCount(mBuildingConstructionCounter);
									// Set the text of construction
									buildingPressed
											.getConstructText()
											.setText(
													new StringBuilder()
															.append(
																	buildingPressed
																			.getConstructionHitCount())
															.append("/")
															.append(
																	buildingPressed
																			.getConstructedLevel())
															.toString());
									// Update the user stats
									mStatsManager
											.updateUserStats(
													2,
													mGameConfig
															.getBuildingInfoMap()
															.get(
																	buildingPressed
																			.getUserBuildingInfo()
																			.getBuildingId()));
								}
								else
								{
									((StartCityLife)GameConfig
										.getBaseActivityContext())
										.showAlertDialogInNormalCase("Population exceeds maximum range. Can only increase "+
												(mStatsManager.getUserCityMaxPopulation() - mStatsManager.getUserCityCurPopulation())
												+ " more population.");
								}
							}
							else if (mStatsManager.getUserCityCash() > 0)
							{
								openBuyEngergyDig();
							}
							else
							{
								mGameConfig
										.getMenu()
										.showCLTwoButtonDialog(
												new StringBuilder()
														.append(
																GameConfig
																		.getBaseActivityContext()
																		.getString(
																				R.string.msg_no_citycash_buy))
														.append(
																" and then buy energy from bought city cash.")
														.toString(),
												-1);
							}

						}
						else
						{

							// If the building is completed then follow the
							// Tutorial
							if(GameConfig.getInstance()
									.isStartCityLifeTutorial())
							{
								if(!(buildingPressed instanceof Decorations)
										&& !(buildingPressed instanceof Crops))
								{
									mGameConfig.getMenu()
											.messageBuildingCompleted();
								}
							}
							// Building has been constructed now
							buildingPressed.setAlpha(1.5f);
							Methods.EntityHandler.removeEntityFromScene(
									CityLifeConfigParams.BUILDING_LAYER,
									buildingPressed.getConstructText());

							if(buildingPressed instanceof House
									|| buildingPressed instanceof CommunityBuildings)
							{
								buildingPressed.setTimerStart(mMapManager
										.verifyRoadTilesToBuild(buildingPressed
												.getX(), buildingPressed
												.getTopTileY(),
												buildingPressed
														.getOccupiedColumns(),
												buildingPressed
														.getOccupiedRows()));

								// Update the user stats for the completed construction
								mStatsManager
										.updateUserStats(
												3,
												mGameConfig
														.getBuildingInfoMap()
														.get(
																buildingPressed
																		.getUserBuildingInfo()
																		.getBuildingId()));
							}
							else if(buildingPressed instanceof Business)
							{
								// Make the building as a place for users.
								buildingPressed.setConstruction(true);

								// Check for the business unlock
								if (mStatsManager.verifyUserStats(9,mGameConfig.getBuildingInfoMap().get(buildingPressed.getUserBuildingInfo().getBuildingId()))[0].equals("1")) {
		
									//Initialize builidng's payCollectionTimer && resource colleciton time
									buildingPressed
											.setTimerStart(mMapManager
													.verifyRoadTilesToBuild(
															buildingPressed
																	.getX(),
															buildingPressed
																	.getTopTileY(),
															buildingPressed
																	.getOccupiedColumns(),
															buildingPressed
																	.getOccupiedRows()));
		
									// Update the user stats for the completed construction
									mStatsManager
											.updateUserStats(
													3,
													mGameConfig
															.getBuildingInfoMap()
															.get(
																	buildingPressed
																			.getUserBuildingInfo()
																			.getBuildingId()));
									buildingPressed.getUserBuildingInfo().setStockFilled(true);
									buildingPressed.getUserBuildingInfo().setCollected(false);
									
									((Business)buildingPressed).hideGoodsAnimation();
		
									// If Building is connected by a connected road then
									// start its timer
									if(mMapManager
											.verifyRoadTilesToBuild(
													buildingPressed.getX(),
													buildingPressed.getTopTileY(),
													buildingPressed
															.getOccupiedColumns(),
													buildingPressed
															.getOccupiedRows()))
									{
										if(buildingPressed.isConstructed())
										{
											buildingPressed.setTimerStart(true);
										}
										else
										{
											buildingPressed.setTimerStart(false);
										}
									}
									else
									{
										buildingPressed.setTimerStart(false);
									}
								}
								else {
									((StartCityLife)GameConfig
											.getBaseActivityContext())
											.showAlertDialogInNormalCase(mStatsManager.verifyUserStats(9,mGameConfig.getBuildingInfoMap().get(buildingPressed.getUserBuildingInfo().getBuildingId()))[1]);
									buildingPressed.getUserBuildingInfo().setStockFilled(false);
									buildingPressed.getUserBuildingInfo().setCollected(false);
									((Business)buildingPressed).showBusinessGoodsAnimation();
									((Business)buildingPressed).setTimerStart(false);
								}
								
							}
							else
							{
								// For decorations, crops
								if(buildingPressed instanceof Crops)
								{
									buildingPressed.setTimerStart(true);
								}
								else
								{
									buildingPressed.setTimerStart(false);
								}
								// Update the user stats for the completed construction
								mStatsManager
										.updateUserStats(
												3,
												mGameConfig
														.getBuildingInfoMap()
														.get(
																buildingPressed
																		.getUserBuildingInfo()
																		.getBuildingId()));
							}
							// Make the building as a place for users.
							buildingPressed.setConstruction(true);
						}
						// Put latest copy of building back to the Hashmap
						mGameConfig.getBuildingHashMap().put(
								mTMXTile.getLocalId(), buildingPressed);
					}
					else
					{
						if(buildingPressed.isTimeToCollect()
								&& !(buildingPressed instanceof Decorations)
								&& !(buildingPressed instanceof StorageBuilding))
						{
							// Collect rent if energy is there
							if (mStatsManager.getUserEnergy() > 0f)
							{
								// Stop collecting rent while the tutorial has not reached this step
								if(GameConfig.getInstance().isStartCityLifeTutorial() 
										&& GameConfig.getInstance().getMenu().getBuildingType()<6){
									
									return new String [] {"1","Please! First follow the Tutorial Steps."};
								}
								else
								{
									collectRent(buildingPressed);
								}
							}
							// If energy is not there then check if the city cash is there or not
							// If city cash is there then open the buy energy dialog
							else if (mStatsManager.getUserCityCash() > 0)
							{
								openBuyEngergyDig();
							}
							// If city cash is not there then display two button dialog
							else
							{
								mGameConfig
										.getMenu()
										.showCLTwoButtonDialog(
												new StringBuilder()
														.append(
																GameConfig
																		.getBaseActivityContext()
																		.getString(
																				R.string.msg_no_citycash_buy))
														.append(
																" and then buy energy from bought city cash")
														.toString(),
												-1);
							}
						}
						else if(buildingPressed instanceof Business
								&& !((Business)buildingPressed)
										.getUserBuildingInfo()
										.isStockFilled())
						{
							//Check for the business unlock.
							if (mStatsManager.verifyUserStats(9,mGameConfig.getBuildingInfoMap().get(buildingPressed.getUserBuildingInfo().getBuildingId()))[0].equals("1"))
							{
								//Initialize builidng's payCollectionTimer && resource colleciton time
								buildingPressed
										.setTimerStart(mMapManager
												.verifyRoadTilesToBuild(
														buildingPressed.getX(),
														buildingPressed
																.getTopTileY(),
														buildingPressed
																.getOccupiedColumns(),
														buildingPressed
																.getOccupiedRows()));

								// Update the user stats for the completed construction
								mStatsManager
										.updateUserStats(
												3,
												mGameConfig
														.getBuildingInfoMap()
														.get(
																buildingPressed
																		.getUserBuildingInfo()
																		.getBuildingId()));
								buildingPressed.getUserBuildingInfo().setStockFilled(true);
								buildingPressed.getUserBuildingInfo().setCollected(false);								
								((Business)buildingPressed).hideGoodsAnimation();
								((Business)buildingPressed).setTimerStart(true);
							}
							else
							{
								if(mStatsManager.getUserCityCash() > 0)
								{
									mGameConfig
											.getMenu()
											.showCLTwoButtonDialog(
													mStatsManager.verifyUserStats(9,mGameConfig.getBuildingInfoMap().get(buildingPressed.getUserBuildingInfo().getBuildingId()))[1],
													1);
								}
								else
								{
									String msg = new StringBuilder()
										.append(GameConfig.getBaseActivityContext().getString(R.string.msg_no_citycash_buy))
										.append(" and then buy supplies from bought city cash.")
										.toString();
									mGameConfig
											.getMenu()
											.showCLTwoButtonDialog(
													msg,
													-1);
								}
								buildingPressed.getUserBuildingInfo().setStockFilled(false);
								buildingPressed.getUserBuildingInfo().setCollected(false);								
								//add goods to building and show that on building
								((Business)buildingPressed).showBusinessGoodsAnimation();
								((Business)buildingPressed).setTimerStart(false);
							}
						}
						else
						{
							// Show Building information dialog
							showBuildingInfoDialog(buildingPressed, mTMXTile);
							// Put latest copy of building back to the Hash
							mGameConfig.getBuildingHashMap().put(
									mTMXTile.getLocalId(), buildingPressed);
						}
					}
				}
				break;
			case 1:
				// Initialize controller's targetBuilding with selected building.
				if(buildingPressed != null)
				{
					if(!CityLifeConfigParams.isSelected())
					{
						moveBuilding(buildingPressed);
					}
					mGameConfig.getBuildingHashMap().put(
							buildingPressed.getBuildingId(), buildingPressed);

				}
				break;
			case 2:
				if(buildingPressed != null)
				{
					doConfirm(mTMXTile, buildingPressed);
				}
				else if(mTMXTile.getLocalId().equals("R"))
				{
					// The removed road tile goes back to free land ("$"). Global tile 5 is the
					// texture used for that, and the road record keyed "column,row" is deleted.
					mTMXTile.setLocalId("$");
					mTMXTile
							.setTextureRegion(mMapManager.getTiledMap().getTextureRegionFromGlobalTileID(5));
					int column = mTMXTile.getTileColumn();
					int row = mTMXTile.getTileRow();
					mGameConfig.getRoadsData().removeCLObject(
							new StringBuilder().append(column).append(",")
									.append(row).toString());

					// Recalculate Road connections for nearby Tiles to this effected road
					// Right
					RefurbishedTMXTile pRight = mMapManager.getMapTile(row, column + 1);
					// Each neighbour is retextured so it no longer connects to the removed tile.
					// placeRoad ignores neighbours that are not roads.
					placeRoad(pRight);

					// Left
					RefurbishedTMXTile pLeft = mMapManager.getMapTile(row, column - 1);
					placeRoad(pLeft);

					// Up
					RefurbishedTMXTile pUp = mMapManager.getMapTile(row - 1, column);
					placeRoad(pUp);

					// Down
					RefurbishedTMXTile pDown = mMapManager.getMapTile(row + 1, column);
					placeRoad(pDown);
					
					// REset any buildings which are adjacent to the removed road
					List<String> adjacentBuildingIds = mMapManager.getBuildingsAdjacentToRoad(mTMXTile); 
					
					if (adjacentBuildingIds != null) {
						for (String buildingId : adjacentBuildingIds) {
							Building  adjacentBuilding = mGameConfig.getBuildingHashMap().get(buildingId);
							
							// Check timer start; an unfinished building keeps its timer stopped
							if(adjacentBuilding.isConstructed() && mMapManager.verifyRoadTilesToBuild(adjacentBuilding.getX(),adjacentBuilding.getTopTileY(),
										adjacentBuilding.getOccupiedColumns(),adjacentBuilding.getOccupiedRows()))
							{
								adjacentBuilding.setTimerStart(true);
							}
							else
							{
								adjacentBuilding.setTimerStart(false);
							}
							
							if (adjacentBuilding instanceof Decorations) {
								// Mark the freed tile again with the influence of this decoration
								applyDecorationPayout((Decorations)adjacentBuilding, adjacentBuilding, true);	
							
							}
							// Mark the freed tile again with the influence of decorations
							// that cover the tiles next to the removed road
							if (pRight.getLocalId().toUpperCase().startsWith("D")) {

								// Find the decoration and mark its free tiles
								reApplyDecorationPayout(pRight.getLocalId().substring(1));
							}
							if (pLeft.getLocalId().toUpperCase().startsWith("D")) {

								// Find the decoration and mark its free tiles
								reApplyDecorationPayout(pLeft.getLocalId().substring(1));
							}
							if (pUp.getLocalId().toUpperCase().startsWith("D")) {

								// Find the decoration and mark its free tiles
								reApplyDecorationPayout(pUp.getLocalId().substring(1));
							}
							if (pDown.getLocalId().toUpperCase().startsWith("D")) {

								// Find the decoration and mark its free tiles
								reApplyDecorationPayout(pDown.getLocalId().substring(1));
							}
						}
					}
				}
				break;
			case 3:
				// Roads may be placed only in expansion "1", in unassigned tiles ("$"), or in an
				// expansion marked as playable. The expansion at index id - 1 in getMapExpansion
				// is the one checked.
				if(mTMXTile.getExpansionRectId().equals("1") || mTMXTile
						.getExpansionRectId().equals("$")
						|| mGameConfig.getMapExpansion(
								Integer.parseInt(mTMXTile.getExpansionRectId()) - 1)
								.getIsPlayable())
				{
					if(mStatsManager.verifyUserStats(
							1,
							mGameConfig.getBuildingInfo())[0].equals("1"))
					{
						// A road may go on free land or on a tile marked with decoration
						// influence. A tile that holds a building is left unchanged and gives a
						// null status.
						if(mTMXTile.getLocalId().equals("$")
								|| mTMXTile.getLocalId().toUpperCase()
										.startsWith("D"))
						{
							mTMXTile.setLocalId("R");

							// Update the current road and neighbouring roads
							placeRoad(mTMXTile);

							// Increase the user's placed road count
							mStatsManager.updateUserStats(
									1,
									mGameConfig.getBuildingInfo());

							// Start the timers of constructed buildings connected to the present road
							List<String> adjacentBuildingIds = mMapManager.getBuildingsAdjacentToRoad(mTMXTile); 
							
							if (adjacentBuildingIds != null) {
								for (String buildingId : adjacentBuildingIds) {
									// Connecting a road starts timers only for constructed
									// buildings. Buildings still under construction keep their
									// timers stopped.
									if(mGameConfig.getBuildingHashMap().get(buildingId).isConstructed())
									{
										mGameConfig.getBuildingHashMap().get(buildingId).setTimerStart(true);
									}
								}
							}
							
							// Add onto the tutorial road counter
							tutorialTapRoadCounter++;
							
							// reset the roadType 
							roadType = -1;
							
							// Check if Tutorial Is going on Halt the road Tool if five roads have been built
							// and give message as done
							if (GameConfig.getInstance().isStartCityLifeTutorial()) {
								// The counter is never reset here, so in the tutorial every road
								// after the fifth also switches back to tool 0.
								if (tutorialTapRoadCounter >= 5) {
									mGameConfig.getMenu().messageRoadCompleteOnMap();
									mTapManager.setTool(0);
								}
							}

							// Status[0] is "1" for success and "0" for a refusal, with the refusal
							// message in status[1]. The same array is shared through the status
							// field.
							status = new String[2];
							status[0] = "1";
							status[1] = null;
						}

					}
					else
					{
						status = new String[2];
						status[0] = "0";
						status[1] = mStatsManager
								.verifyUserStats(
										1,
										mGameConfig.getBuildingInfo())[1];
					}
				}
				break;
			default:
				break;
		}
		// This returns null when the status was not set: an empty tile, a refused tap that only
		// shows a dialog, or a road tap on an occupied tile.
		return status;
	}

	// Shows the building information dialog
	private void showBuildingInfoDialog(final Building building, final RefurbishedTMXTile mTMXTile)
	{
		((StartCityLife)GameConfig.getBaseActivityContext())
			.getDialogHandler().post(new Runnable() {
				@Override
				public void run() {
					try {
						// The shared dialog-open flag stops a second details dialog from stacking
						// when taps arrive quickly.
						if(!GameConfig.getInstance().isDialogOpened())
						{
							GameConfig.getInstance().setDialogOpened(true);
							BuildingDetailsDialog buildingDetailsDialog = new BuildingDetailsDialog((StartCityLife)GameConfig
									.getBaseActivityContext(),building,mTMXTile);
							buildingDetailsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
							buildingDetailsDialog.show();
						}
					}
					catch(Exception e)
					{
						// this is for safety measure when working with Dialogs
					}
				}
			});
	}

	public void validateStats()
	{

	}

	public void updateUserAwards()
	{

	}

	public void getBuildingList()
	{

	}

	public void placeBuildingToMap()
	{

	}

	public void isCompleted()
	{

	}

	public void checkManagement()
	{

	}

	public void manageBuilding()
	{

	}

	public void manageSyncFlag()
	{

	}

	public void builtExpansions()
	{

	}

	public void directToMap()
	{

	}

	public void buildItem()
	{

	}

	/**
	 * Sets the given road texture on the map tile.
	 */
	public void buildRoad(final int pColumn, final int pRow,
			final TextureRegion pTextureRegion)
	{
		mMapManager.setTMXTileTexture(pColumn, pRow, pTextureRegion);
	}

	/**
	 * This removes a constructed building from the map after confirmation. It returns true only
	 * when the dialog was posted; a refusal is shown and left in the status field.
	 */
	public boolean doConfirm(final RefurbishedTMXTile mTMXTile,
			final Building mBuilding) throws CLException, Exception
	{
		boolean returnFlag = false;
		// Check if the building has been completed
		if (mBuilding.isConstructed())
		{
			if(mStatsManager.verifyUserStats(
					4,
					mGameConfig.getBuildingInfoMap().get(
							mBuilding.getUserBuildingInfo().getBuildingId()))[0]
					.equals("1"))
			{
				((StartCityLife)GameConfig.getBaseActivityContext())
						.getDialogHandler().post(new Runnable() {
							@Override
							public void run()
							{
								confirmationDialog = new CLConfirmationDialog(
										GameConfig.getBaseActivityContext(),
										new View.OnClickListener() {
											@Override
											public void onClick(View v)
											{
												confirmationDialog.dismiss();
												// The tile is checked again when the user clicks,
												// because it can change while the dialog is open.
												if(!mTMXTile.getLocalId().equals(
														"R"))
												{
													mMapManager
															.resetTileId(mBuilding);
													mStatsManager
															.updateUserStats(
																	4,
																	mGameConfig
																			.getBuildingInfoMap()
																			.get(
																					mBuilding
																							.getUserBuildingInfo()
																							.getBuildingId()));
													mGameConfig
															.setBuildingPressed(true);
													mBuilding.removedCoinSprite();
													mGameConfig
															.getUserSpecificBuildings()
															.removeCLObject(
																	mBuilding
																			.getUserBuildingInfo()
																			.generateHashMapKey());
													// The building map is keyed by the serial id, while
													// getUserSpecificBuildings uses generateHashMapKey.
													// Both entries must be dropped.
													mGameConfig
															.getBuildingHashMap()
															.remove(
																	mBuilding
																			.getUserBuildingInfo()
																			.getSerialId()
																			.toString());
													Methods.EntityHandler
															.removeEntityFromScene(
																	CityLifeConfigParams.BUILDING_LAYER,
																	mBuilding);

													if(!(mBuilding instanceof House))
													{
														if(mBuilding instanceof Decorations)
														{
															applyDecorationPayout(
																	(Decorations)mBuilding,
																	null,
																	false);
														}
														else if(mBuilding instanceof Business)
														{
															((Business)mBuilding)
																	.removedGoodsSprite();
														}
													}
												}
											}
										},
										new View.OnClickListener() {
											@Override
											public void onClick(View v)
											{
												confirmationDialog.dismiss();
											}
										},
										GameConfig
												.getBaseActivityContext()
												.getString(
														R.string.confirmation_dialog,
														new StringBuilder()
																.append(" remove ")
																.append(mBuilding.getName())
																.append(" against ")
																.append(mBuilding
																		.getCoinsRequired() * 0.05f).append(
																		" Coins")
																.toString()));
								confirmationDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
								confirmationDialog.show();
							}
						});

				returnFlag = true;
			}
			else
			{
				status = new String[2];
				status[0] = "0";
				status[1] = mStatsManager
						.verifyUserStats(
								4,
								mGameConfig.getBuildingInfoMap()
										.get(
												mBuilding
														.getUserBuildingInfo()
														.getBuildingId()))[1];
				((StartCityLife)GameConfig.getBaseActivityContext())
						.showAlertDialogInNormalCase(status[1]);
			}
		}
		else
		{
			((StartCityLife)GameConfig.getBaseActivityContext())
					.showAlertDialogInNormalCase("Please! Complete the building construction.");
		}

		return returnFlag;
	}

	/**
	 * This sells an inventory item after confirmation, using stats code 12. Unlike the map
	 * version, it does not touch any tile.
	 */
	public boolean doConfirm(final UserBuildingInfo userBuildingInfo)
			throws CLException, Exception
	{
		boolean returnFlag = false;

		if(mStatsManager
				.verifyUserStats(
						4,
						mGameConfig.getBuildingInfoMap().get(
								userBuildingInfo.getBuildingId()))[0]
				.equals("1"))
		{
			((StartCityLife)GameConfig.getBaseActivityContext())
					.getDialogHandler().post(new Runnable() {
						@Override
						public void run()
						{
							confirmationDialog = new CLConfirmationDialog(
									GameConfig.getBaseActivityContext(),
									new View.OnClickListener() {
										@Override
										public void onClick(View v)
										{
											confirmationDialog.dismiss();
											mStatsManager
													.updateUserStats(
															12,
															mGameConfig
																	.getBuildingInfoMap()
																	.get(
																			userBuildingInfo
																					.getBuildingId()));
											mGameConfig
													.setBuildingPressed(true);
											mInventoryManager
													.removeInventoryItem(userBuildingInfo);
										}
									},
									new View.OnClickListener() {
										@Override
										public void onClick(View v)
										{
											confirmationDialog.dismiss();
										}
									},
									GameConfig
											.getBaseActivityContext()
											.getString(
													R.string.confirmation_dialog,
													new StringBuilder()
															.append(" remove ")
															.append(
																	userBuildingInfo
																			.getName())
															.append(" against ")
															.append(
																	mGameConfig
																			.getBuildingInfoMap()
																			.get(
																					userBuildingInfo
																							.getBuildingId())
																			.getRequiredCoins()
																			.intValue()
																			* 0.05f)
															.append(" Coins")
															.toString()));
							confirmationDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
							confirmationDialog.show();
						}
					});

			returnFlag = true;
		}
		else
		{
			((StartCityLife)GameConfig.getBaseActivityContext())
					.showAlertDialogInNormalCase(mStatsManager.verifyUserStats(4,
							mGameConfig.getBuildingInfoMap().get(
									userBuildingInfo.getBuildingId()))[1]);
		}

		return returnFlag;
	}
	
	/**
	 * Asks for confirmation and moves a constructed building from the map into the inventory.
	 */
	public boolean doConfirmForInventory(final RefurbishedTMXTile mTMXTile,
			final Building mBuilding) throws CLException, Exception
	{
		boolean returnFlag = false;
		// Check if the building has been completed
		if (mBuilding.isConstructed())
		{
			if(mStatsManager.verifyUserStats(
					11,
					mGameConfig.getBuildingInfoMap().get(
							mBuilding.getUserBuildingInfo().getBuildingId()))[0]
					.equals("1"))
			{
				((StartCityLife)GameConfig.getBaseActivityContext())
						.getDialogHandler().post(new Runnable() {
							@Override
							public void run()
							{
								confirmationDialog = new CLConfirmationDialog(
										GameConfig.getBaseActivityContext(),
										new View.OnClickListener() {
											@Override
											public void onClick(View v)
											{
												confirmationDialog.dismiss();
												if(!mTMXTile.getLocalId().equals(
														"R"))
												{
													mMapManager
															.resetTileId(mBuilding);
													mStatsManager
															.updateUserStats(
																	11,
																	mGameConfig
																			.getBuildingInfoMap()
																			.get(
																					mBuilding
																							.getUserBuildingInfo()
																							.getBuildingId()));
													mGameConfig
															.setBuildingPressed(true);
													mBuilding.removedCoinSprite();
													mGameConfig
															.getUserSpecificBuildings()
															.removeCLObject(
																	mBuilding
																			.getUserBuildingInfo()
																			.generateHashMapKey());
													mGameConfig
															.getBuildingHashMap()
															.remove(
																	mBuilding
																			.getUserBuildingInfo()
																			.getSerialId()
																			.toString());
													Methods.EntityHandler
															.removeEntityFromScene(
																	CityLifeConfigParams.BUILDING_LAYER,
																	mBuilding);

													if(!(mBuilding instanceof House))
													{
														if(mBuilding instanceof Decorations)
														{
															applyDecorationPayout(
																	(Decorations)mBuilding,
																	null,
																	false);
														}
														else if(mBuilding instanceof Business)
														{
															((Business)mBuilding)
																	.removedGoodsSprite();
														}
													}

													// Add the building inventory;
													mInventoryManager.addInventoryItemFromMap(mBuilding
														.getUserBuildingInfo());
												}
											}
										},
										new View.OnClickListener() {
											@Override
											public void onClick(View v)
											{
												confirmationDialog.dismiss();
											}
										},
										GameConfig
												.getBaseActivityContext()
												.getString(
														R.string.confirmation_dialog,
														new StringBuilder()
																.append(" move ")
																.append(mBuilding.getName())
																.append(" in inventory")
																.toString()));
								confirmationDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
								confirmationDialog.show();
							}
						});

				// This returns true only after the dialog is posted. The inventory item is added
				// only when the user confirms.
				returnFlag = true;
			}
			else
			{
				status = new String[2];
				status[0] = "0";
				status[1] = mStatsManager
						.verifyUserStats(
								11,
								mGameConfig.getBuildingInfoMap()
										.get(
												mBuilding
														.getUserBuildingInfo()
														.getBuildingId()))[1];
			}
		}
		else
		{
			((StartCityLife)GameConfig.getBaseActivityContext())
					.showAlertDialogInNormalCase("Please! Complete the building construction.");
		}

		return returnFlag;
	}


	void showStats(Building pBuilding)
	{

	}

	public void moveBuilding(final Building pBuilding) throws CLException,
			Exception
	{
		// Disable all menu items
		mGameConfig.getMenu().disableAllMenuItems();

		// While this flag is set, pressBuilding with the move tool does not pick up a second
		// building.
		CityLifeConfigParams.setSelected(true); // For BMS, Marking param
		// selected for controller so as //
		// not to select anyother building //
		// for motion

		mGameConfig.setBuildingX(pBuilding.getX());
		mGameConfig.setBuildingY(pBuilding.getY());

		// If already a built building is picked
		// then make its position as no building.
		if(!mGameConfig.isNewBuildingPlaced())
		{
			// Only a building already on the map frees its tiles. A newly placed building has no
			// tiles recorded yet.
			MapManager.getInstance().resetTileId(pBuilding);
		}
		if(pBuilding instanceof Decorations)
		{
			// A moving decoration takes away its bonus and frees its marked tiles. It has to
			// reapply them after it is placed again.
			applyDecorationPayout((Decorations)pBuilding, null, false);
		}
		else
		{
			BuildingInfo bInfo = mGameConfig
					.getBuildingInfoMap().get(
							pBuilding.getUserBuildingInfo().getBuildingId());
			// Before a non-decoration moves, its earnings go back to the base value from
			// BuildingInfo. The tiles it frees are marked again with the decorations' influence
			// around its old spot, and bonuses are picked up from the tiles it is placed on.
			pBuilding.setCoinsEarned(bInfo.getCoinsReceived().intValue());
			remarkInfluencesAround(pBuilding);
		}

		// Set the alpha to be used by the building to be picked.
		if (pBuilding.getConstructionHitCount() < pBuilding.getConstructedLevel()) {
			pBuilding.setAlpha(0.7f);
		} 

		if(pBuilding.getConstructText() != null)
		{
			pBuilding.getConstructText().setVisible(false);
		}
		// Setting the selected rectangle with properties of building of
		// selected object.
		mGameConfig.getBuildingVsRect().setWidth(pBuilding.getWidth());
		mGameConfig.getBuildingVsRect().setHeight(pBuilding.getHeight());

		mGameConfig.getMenu().closeAllMenus();
		mGameConfig.getMenu().setToolBarStatus();
		mGameConfig.getMenu().showConfirmationMenu();

		if(null != mGameConfig.getStartCityLifeObj())
		{
			if(mMarkerRectangle == null)
			{
				mMarkerRectangle = new Rectangle(0, 0, 32, 32);

				Methods.EntityHandler.addEntityInScene(
						CityLifeConfigParams.MENU_LAYER, mMarkerRectangle);
			}
			else
			{
				mMarkerRectangle.setVisible(true);
			}
			if(pBuilding instanceof Decorations)
			{
				if(mInfluenceRectangle == null)
				{
					mInfluenceRectangle = new Rectangle(0, 0, 32, 32);
					Methods.EntityHandler.addEntityInScene(
							CityLifeConfigParams.MENU_LAYER,
							mInfluenceRectangle);
				}
				else
				{
					mInfluenceRectangle.setVisible(true);
				}
			}
		}
		else
		{
			Debug.e("This Line Should not be executed. If yes then you are in big trouble", new Exception());
		}
		// Setting the building to be moved into the GameConfig object.
		// The move handler positions it on every update.
		mGameConfig.setBuildingToBeMoved(pBuilding);
		// The update handler is registered only once. It reads the building from GameConfig on
		// every frame, so later moves reuse it by changing getBuildingToBeMoved.
		if(mBuildingMoveHandler == null)
		{
			mGameConfig.getScene().registerUpdateHandler(
					mBuildingMoveHandler = new IUpdateHandler() {
						@Override
						public void reset()
						{

						}

						@Override
						public void onUpdate(final float pSecondsElapsed)
						{
							Building pBuilding = null;
							float height = 0f;
							try
							{
								pBuilding = mGameConfig.getBuildingToBeMoved();
								if(pBuilding != null)
								{
									// The footprint's top row as Yes and loading take it: the
									// sprite top plus (height - rows * 32), and 8 px more.
									height = pBuilding.getHeightScaled();
									float y = (pBuilding.getY() + (height - (pBuilding
											.getOccupiedRows() * 32)));
									pBuilding.setTopTileY(8 + y);
									RefurbishedTMXTile markerTile = MapManager
											.getInstance().getMapTile(
													pBuilding.getX(),
													pBuilding.getTopTileY());
									mMarkerRectangle.setPosition(markerTile
											.getTileX(), markerTile.getTileY());
									// Check if the building is going beyond the
									// map boundaries
									if(mMarkerRectangle.getX() < 0)
									{
										mMarkerRectangle.setPosition(0,
												mMarkerRectangle.getY());
									}
									// The map is treated as 2880 px wide. The marker is clamped so
									// it starts no later than 2752, which is 2880 minus four
									// 32-pixel tiles.
									if(mMarkerRectangle.getX()
											+ mMarkerRectangle.getWidthScaled() > 2880f)
									{
										mMarkerRectangle
												.setPosition(
														2752f,
														mMarkerRectangle.getY());
									}
									if(mMarkerRectangle.getY() < 0)
									{
										mMarkerRectangle.setPosition(mMarkerRectangle.getX(), 0);
									}
									if(mMarkerRectangle.getY()
											+ mMarkerRectangle.getHeightScaled() > 2880f)
									{
										mMarkerRectangle
												.setPosition(
														mMarkerRectangle.getX(),
														2752f);
									}
									mMarkerRectangle.setWidth(markerTile.getTileWidth()
											* pBuilding.getOccupiedColumns());
									mMarkerRectangle.setHeight(markerTile.getTileHeight()
											* pBuilding.getOccupiedRows());

									// The sprite is aligned so its bottom matches the bottom of
									// the marker footprint. A tall sprite extends upward over the
									// tiles behind it.
									float buildingY = markerTile.getTileY()
											+ (mMarkerRectangle.getHeightScaled() - pBuilding
													.getHeightScaled());
									RefurbishedTMXTile buildingTopTile = MapManager.getInstance()
											.getMapTile(
													pBuilding.getX(),
													buildingY);
									pBuilding.setPosition(buildingTopTile.getTileX(),
											buildingY);

									// Setting the influence rectangle dimensions if building is a decoration
									if(pBuilding instanceof Decorations)
									{
										Decorations d = ((Decorations)pBuilding);
										d.calculateInfluence();
										mInfluenceRectangle.setWidth(mMarkerRectangle
												.getWidthScaled()
												+ (d.getInfluenceWidthInPixels() * 2));
										mInfluenceRectangle.setHeight(mMarkerRectangle
												.getHeightScaled()
												+ (d.getInfluenceHeightInPixels() * 2));
										mInfluenceRectangle.setPosition((markerTile.getTileX() - d
												.getInfluenceWidthInPixels()),
												(markerTile.getTileY() - d
														.getInfluenceHeightInPixels()));
										mInfluenceRectangle.setColor(0.0f, 0.0f, 0.3f, 0.1f);
									}

									// Check on validity of placement. Color of
									// mMarkerRectangle
									// would change accordingly.
									if(MapManager.getInstance().verifyExpansionTilesToBuild(
											pBuilding.getX(), pBuilding.getTopTileY(),
											pBuilding.getOccupiedColumns(),
											pBuilding.getOccupiedRows()))
									{
										if(MapManager.getInstance().verifyRoadTilesToBuild(
												pBuilding.getX(), pBuilding.getTopTileY(),
												pBuilding.getOccupiedColumns(),
												pBuilding.getOccupiedRows()))
										{
											mMarkerRectangle.setColor(0.0f, 0.3f, 0.0f, 0.1f);
											// Make yes button visible.
											mGameConfig.getMenu().getYes().setAlpha(1f);
											mGameConfig.setPlaceable(true);
										}
										else if(pBuilding instanceof House
												|| pBuilding instanceof Business
												|| pBuilding instanceof CommunityBuildings)
										{
											mMarkerRectangle.setColor(1.0f, 0.5f, 0.0f, 0.1f);
											// Make yes button visible
											mGameConfig.getMenu().getYes().setAlpha(1f);
											mGameConfig.setPlaceable(true);
										}
										else
										{
											mMarkerRectangle.setColor(0.0f, 0.3f, 0.0f, 0.1f);
											// Make yes button visible
											mGameConfig.getMenu().getYes().setAlpha(1f);
											mGameConfig.setPlaceable(true);
										}
									}
									else
									{
										mMarkerRectangle.setColor(0.3f, 0.0f, 0.0f, 0.1f);
										// Make yes button invisible
										mGameConfig.setPlaceable(false);
										mGameConfig.getMenu().getYes().setAlpha(0.7f);

									}

								}
							}
							catch(Exception e)
							{
								// Make sure the building is in placed even
								// after an error.
								if(pBuilding.getX() < 0
										|| pBuilding.getX() > 2880f)
								{
									pBuilding.setPosition(mMarkerRectangle
											.getX(), pBuilding.getY());
								}
								else if(pBuilding.getY() < 0)
								{
									pBuilding.setPosition(mMarkerRectangle);

								}
								else {
									pBuilding.setPosition(pBuilding
											.getX(), mMarkerRectangle.getY()
											- (height - (pBuilding
													.getOccupiedRows() * 32)));
								}

							}
						}
					});
		}
	}

	public void collectRent(Building pBuilding)
	{
		BuildingInfo buildingInfo = mGameConfig
				.getBuildingInfoMap().get(
						pBuilding.getUserBuildingInfo().getBuildingId());
		if(pBuilding instanceof Business)
		{
			Business business = (Business)pBuilding;
			// First check for rent collection and then for providing goods
			if(pBuilding.isTimeToCollect()
					&& !business.getUserBuildingInfo().isCollected())
			{
				// check if Tutorial is going on
				if(mGameConfig.isStartCityLifeTutorial())
				{
					// Tutorial gating differs by type: business rent needs step 7, supplying goods
					// needs step 8, house rent needs step 6, and crops need step 9.
					if(mGameConfig.getMenu().getBuildingType() != 7)
					{
						status = new String[] {"1","Please! First follow the Tutorial Steps."};
						return;
					}
					else
					{
						mGameConfig.getMenu().instructToProvideGoodsToBussiness();
					}
				}
				// show apply tap animation
				mGameConfig
						.getMenu()
						.applyTapAnimation(
								mGameConfig.getMenu().getCoinIcon());
				// coin effect
				applyCollectAnimation(
						pBuilding,
						mGameConfig.getMenu().getCamera().getMinX() + mGameConfig.getMenu().getCoinIcon()
								.getX(),
						mGameConfig.getMenu().getCamera().getMinY() + mGameConfig.getMenu().getCoinIcon()
								.getY());
				// Collecting business rent sets the needed goods and marks the stock empty. The
				// next tap then takes the supply branch below.
				business.setGoodsForBusiness(
								buildingInfo
										.getRequiredGoods());
				mStatsManager
						.updateUserStats(
								6,
								business);
				business.setStockRequired(true);
				business.getUserBuildingInfo().setCollected(true);
				business.getUserBuildingInfo().setStockFilled(false);
				mCollectionManager
						.showUserCollectionOnChance(pBuilding
								.getCollectionId());
			}
			else if(!business.getUserBuildingInfo().isStockFilled())
			{
				// Provide goods to the business if the user has the supplies
				if(mStatsManager.verifyUserStats(9, buildingInfo)[0] == "1")
				{
					if(mGameConfig.isStartCityLifeTutorial())
					{
						if(mGameConfig.getMenu().getBuildingType() != 8)
						{
							status = new String[] {"1","Please! First follow the Tutorial Steps."};
							return;
						}
						else
						{
							mGameConfig.getMenu().instructToHarvestCrops();
						}
					}
					((Business)pBuilding).removedGoodsSprite();
					business.setGoodsForBusiness(
									buildingInfo
											.getRequiredGoods());
					mStatsManager.updateUserStats(9, business);
					// The countdown restarts at the full maturity time. The int copy in
					// UserBuildingInfo drops any fraction.
					pBuilding.setRemainingTime(pBuilding.getBuildingMaturityTime());
					pBuilding.getUserBuildingInfo().setRemainingTime(
							(int)pBuilding.getRemainingTime());
					business.setCollectRent(false);
					business.getUserBuildingInfo().setCollected(false);
					business.getUserBuildingInfo().setStockFilled(true);
					// Start the timer only if the building is connected by a road
					if(mMapManager.verifyRoadTilesToBuild(pBuilding.getX(),
							pBuilding.getTopTileY(),
							pBuilding.getOccupiedColumns(),
							pBuilding.getOccupiedRows()))
					{
						if(pBuilding.isConstructed())
						{
							pBuilding.setTimerStart(true);
						}
						else
						{
							pBuilding.setTimerStart(false);
						}
					}
					else
					{
						pBuilding.setTimerStart(false);
					}
				}
				else if(mStatsManager.getUserCityCash() > 0)
				{
					mGameConfig
							.getMenu()
							.showCLTwoButtonDialog(
									mStatsManager.verifyUserStats(9, buildingInfo)[1],
									1);
				}
				else
				{
					String msg = new StringBuilder()
						.append(GameConfig.getBaseActivityContext().getString(R.string.msg_no_citycash_buy))
						.append(" and then buy supplies from bought city cash.")
						.toString();
					mGameConfig.getMenu().showCLTwoButtonDialog(msg, -1);
				}
			}
			syncData(pBuilding);
			mGameConfig.getBuildingHashMap().put(pBuilding.getBuildingId(),
					pBuilding);
		}
		else if(pBuilding instanceof House)
		{
			if(GameConfig.getInstance().isStartCityLifeTutorial())
			{
				if(GameConfig.getInstance().getMenu().getBuildingType() != 6)
				{
					status = new String[] {"1","Please! First follow the Tutorial Steps."};
					return;
				}
				else
				{
					GameConfig.getInstance().getMenu().instructToCollectBussinessRent();
				}
			}
			mGameConfig.getMenu().applyTapAnimation(
					mGameConfig.getMenu().getCoinIcon());
			// coin effect
			applyCollectAnimation(
					pBuilding,
					mGameConfig.getMenu().getCamera().getMinX() + mGameConfig.getMenu().getCoinIcon().getX(),
					mGameConfig.getMenu().getCamera().getMinY() + mGameConfig.getMenu().getCoinIcon().getY());
			// Increase the user's Coin count
			mStatsManager.updateUserStats(
					5, pBuilding);
			pBuilding.setCollectRent(false);
			pBuilding.setRemainingTime(pBuilding.getBuildingMaturityTime());
			pBuilding.getUserBuildingInfo().setRemainingTime(
					(int)pBuilding.getRemainingTime());
			syncData(pBuilding);
			mGameConfig.getBuildingHashMap().put(pBuilding.getBuildingId(),
					pBuilding);
			mCollectionManager.showUserCollectionOnChance(pBuilding
					.getCollectionId());
		}
		else if(pBuilding instanceof Crops)
		{
			// Check for the crops maturity
			if(mStatsManager.verifyUserStats(
					7, buildingInfo)[0] == "1")
			{
				if(mGameConfig.isStartCityLifeTutorial()){
					if(mGameConfig.getMenu().getBuildingType() != 9){
						status = new String[] {"1","Please! First follow the Tutorial Steps."};
						return;
					}
					else
					{
						mGameConfig.getMenu().instructToBuildDecorationForInfluence();
					}
				}
				// goods this to effect
				applyCollectAnimation(
						pBuilding,
						mGameConfig.getMenu().getCamera().getMinX() + mGameConfig.getMenu().getGoodsIcon().getX(),
						mGameConfig.getMenu().getCamera().getMinY() + mGameConfig.getMenu().getGoodsIcon().getY());

				mGameConfig.getMenu().applyTapAnimation(
						 mGameConfig.getMenu().getGoodsIcon());
				Crops crops = (Crops)pBuilding;
				// Use this method to increase/decrease goods count to crops
				crops.setMakeGoods(buildingInfo.getReceivedGoods());
				mStatsManager.updateUserStats(7, crops);
				pBuilding.setCollectRent(false);

				// Resets the texture for building
				mMapManager.resetTileId(pBuilding);

				// Update the user stats for the removed crop
				mStatsManager.updateUserStats(4, buildingInfo);

				// Helps make builings unselected.
				mGameConfig.setBuildingPressed(true);

				// Remove the harvested crop from the user's buildings
				mGameConfig
						.getUserSpecificBuildings()
						.removeCLObject(
								pBuilding.getUserBuildingInfo()
										.generateHashMapKey());
				mGameConfig
						.getBuildingHashMap()
						.remove(
								pBuilding.getUserBuildingInfo()
										.getSerialId().toString());
				
				
				crops.removedCoinSprite();
				Methods.EntityHandler.removeEntityFromScene(CityLifeConfigParams.BUILDING_LAYER, pBuilding);
				mCollectionManager.showUserCollectionOnChance(pBuilding.getCollectionId());
			}
			else
			{
				((StartCityLife)GameConfig.getBaseActivityContext())
						.showAlertDialogInNormalCase(mStatsManager
								.verifyUserStats(
										7,
										buildingInfo)[1]);
			}
			// The sync counter is raised even when the crop was not ready and only a message was
			// shown.
			syncData(pBuilding);
		}
		else if(pBuilding instanceof StorageBuilding)
		{
			mGameConfig.getBuildingHashMap().put(pBuilding.getBuildingId(),
					pBuilding);
		}
		else if(pBuilding instanceof CommunityBuildings)
		{
			mGameConfig.getMenu().applyTapAnimation(
					mGameConfig.getMenu().getCoinIcon());
			// coin effect
			applyCollectAnimation(
					pBuilding,
					mGameConfig.getMenu().getCamera().getMinX() + mGameConfig.getMenu().getCoinIcon().getX(),
					mGameConfig.getMenu().getCamera().getMinY() + mGameConfig.getMenu().getCoinIcon().getY());
			// Increase the user's Coin count
			mStatsManager.updateUserStats(
					6, pBuilding);
			pBuilding.setCollectRent(false);
			pBuilding.setRemainingTime(pBuilding.getBuildingMaturityTime());
			pBuilding.getUserBuildingInfo().setRemainingTime(
					(int)pBuilding.getRemainingTime());
			syncData(pBuilding);
			mGameConfig.getBuildingHashMap().put(pBuilding.getBuildingId(),
					pBuilding);
			mCollectionManager.showUserCollectionOnChance(pBuilding
					.getCollectionId());
		}

	}

	public void applyCollectAnimation(Building pBuilding, float toX, float toY)
	{
		
		ZoomCamera gameCamera = (ZoomCamera)mGameConfig.getEngine().getCamera();
		float mZoomFactor = gameCamera.getZoomFactor();
		pBuilding
				.getCoinAnimation()
				.addShapeModifier(
						new MoveModifier(0.1f, pBuilding.getCoinAnimation()
								.getX(), toX/mZoomFactor, pBuilding.getCoinAnimation().getY(), toY,
								new IShapeModifier.IShapeModifierListener() {
									@Override
									public void onModifierFinished(
											IShapeModifier pShapeModifier,
											IShape pShape) {
										pBuilding.hideCoinAnimation();
										if (pBuilding instanceof Business) {
											((Business)pBuilding).showBusinessGoodsAnimation();	
										}
									}
								}));
	}

	public void applyGoodsProvideAnimation(Building pBuilding, float toX, float toY)
	{
		
		ZoomCamera gameCamera = (ZoomCamera)mGameConfig.getEngine().getCamera();
		float mZoomFactor = gameCamera.getZoomFactor();
		pBuilding
				.getCoinAnimation()
				.addShapeModifier(
						new MoveModifier(0.1f, toX/mZoomFactor, pBuilding.getCoinAnimation().getX(), toY,
								pBuilding.getCoinAnimation().getY(),
								new IShapeModifier.IShapeModifierListener() {
									@Override
									public void onModifierFinished(
											IShapeModifier pShapeModifier,
											IShape pShape) {
										((Business)pBuilding).removedGoodsSprite();
										
									}
								}));
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * This method would increase sync flag to let building data be sent to server.
	 * @param pBuilding
	 */
	void syncData(Building pBuilding)
	{
		// The next sync count is derived from the current value plus one. Every building change
		// therefore raises the number of pending sync requests.
		int tempSyncCount = GameConfig.getInstance()
				.getDynamicCounterForSync();
		tempSyncCount++;
		GameConfig.getInstance().addDynamicCounterForSync(tempSyncCount);
	}

	// method to set the road texture for a road tile from its neighbouring roads.
	public void placeRoad(RefurbishedTMXTile pTMXTile)
	{
		// Non-road tiles are ignored, so callers can pass any neighbour, including ones that are
		// not roads.
		if(pTMXTile.getLocalId().equals("R"))
		{
			String id = "";
			RoadInfo roadObject;

			// Get The values of attached roads to this road
			int column = pTMXTile.getTileColumn();
			int row = pTMXTile.getTileRow();
			int val = 0;
			RefurbishedTMXTile pRight = mMapManager.getMapTile(row, column + 1);
			RefurbishedTMXTile pLeft = mMapManager.getMapTile(row, column - 1);
			RefurbishedTMXTile pUp = mMapManager.getMapTile(row - 1, column);
			RefurbishedTMXTile pDown = mMapManager.getMapTile(row + 1, column);

			if(pRight.getLocalId().equals("R"))
			{
				// Each connected neighbour sets one bit: right 8, up 4, left 2, down 1. A road
				// joined right and left gives 10, which is the key passed to
				// getRoadTextureRegions.
				val |= 8;
			}
			if(pLeft.getLocalId().equals("R"))
			{
				val |= 2;
			}
			if(pUp.getLocalId().equals("R"))
			{
				val |= 4;
			}
			if(pDown.getLocalId().equals("R"))
			{
				val |= 1;
			}
			 // The texture key is the decimal form of the mask, from "0" for an isolated road up
			 // to "15" for a four-way crossing.
			 id = String.valueOf(val);
			
			TextureRegion pTextureRegion = mGameConfig
					.getRoadTextureRegions(id);
			// Recursion into the neighbours below happens only when the texture actually changes,
			// so each pass settles once no tile needs a new texture. Without this check, two
			// adjacent roads would keep calling placeRoad on each other without end.
			if(pTMXTile.getTextureRegion() != pTextureRegion)
			{
				pTMXTile.setTextureRegion(mGameConfig
						.getRoadTextureRegions(id));
				roadType = Integer.parseInt(id);

				// Add this road into the tmx road objects
				if(mGameConfig.isFriendView())
				{
					roadObject = (RoadInfo)mGameConfig
							.getFriendRoadsData().get(
									new StringBuilder().append(column).append(",")
											.append(row).toString());
				}
				else
				{
					roadObject = (RoadInfo)mGameConfig
							.getRoadsData().get(
									new StringBuilder().append(column).append(",")
											.append(row).toString());
				}
				// Roads are keyed as "column,row", e.g. "12,7". The friend view and the player's
				// own city keep separate maps, and each edit goes to the map for the current view.
				if(roadObject != null)
				{
					roadObject.setRoadType(roadType);
					if(mGameConfig.isFriendView())
					{
		
						mGameConfig.getFriendRoadsData()
								.put(
										new StringBuilder().append(column).append(
												",").append(row).toString(),
										roadObject);
					}
					else
					{
						// A road still flagged 1 (newly added, never sent) keeps that flag. Only
						// an already known road is marked 2 (changed), so a new road is not turned
						// into an update.
						if(roadObject.getOperationType() != 1)
						{
							roadObject
									.setOperationType(2);
						}
						mGameConfig.getRoadsData()
								.put(
										new StringBuilder().append(column).append(
												",").append(row).toString(),
										roadObject);
					}
				}
				else
				{
					final RoadInfo pRoadInfo = new RoadInfo();
					pRoadInfo.setXPoint(column);
					pRoadInfo.setYPoint(row);
					pRoadInfo.setRoadType(roadType);
					// New road entries start with operation type 1. The check above relies on that
					// value to tell them apart from changed roads.
					pRoadInfo.setOperationType(1);
					if(mGameConfig.isFriendView())
					{
						mGameConfig.getFriendRoadsData().put(
								pRoadInfo.getXPoint() + "," + pRoadInfo.getYPoint(),
								pRoadInfo);
					}
					else
					{
						mGameConfig.getRoadsData().put(pRoadInfo.getXPoint() + ","
								+ pRoadInfo.getYPoint(), pRoadInfo);
					}
				}

				// Recalculate road connections for nearby Tiles to this effected
				// road
				// Right
				placeRoad(pRight);

				// Left
				placeRoad(pLeft);

				// Up
				placeRoad(pUp);

				// Down
				placeRoad(pDown);
			}
		}
	}

	// method to convert the neighbour flags to the decimal road id
	private String convertToDecimal(int pRight, int pLeft, int pUp,
			int pDown)
	{
		// Same bit weights as placeRoad: right 8, up 4, left 2, down 1; e.g. right and down
		// connected gives 8 + 1 = "9".
		int decimal = pRight * 8 + pLeft * 2 + pUp * 4 + pDown;
		
		return new StringBuilder().append(String.valueOf(decimal)).toString();
	}
	
		
	/**
	 * Recalculates the influence of every decoration on the map and reapplies its payout.
	 */
	public void reCalculateDecorPayouts() {
		// Every decoration recomputes its influence before its payout is applied again. Each call
		// multiplies earnings once more, so the results pile up if this runs again without a
		// revoke in between.
		for(Object obj : mGameConfig.getBuildingHashMap().values()) {
			Building building = (Building)obj;
			if (building != null && building instanceof Decorations) {
				((Decorations)building).calculateInfluence();
				applyDecorationPayout((Decorations)building, null, true);
			}
		}
	}
	
	
	/**
	 * Marks the free tiles in the influence of the decoration with the given id, if it exists. No
	 * earnings change: the buildings in its influence already have its payout.
	 * @param buildingId
	 */
	private void reApplyDecorationPayout(String buildingId)
	{
		Building decorBuilding = mGameConfig.getBuildingHashMap().get(buildingId);
		
		// Tiles can carry "D" plus an id whose decoration is gone, so a missing entry is ignored.
		if (decorBuilding != null) {
			// The decoration as the building to revoke changes no earnings, so only its free
			// tiles are marked
			applyDecorationPayout((Decorations)decorBuilding, decorBuilding, true);	
		}
	}
	

	/**
	 * Method used to revoke or apply the decoration payouts
	 * @param pDecoration
	 * @param pBuildingToRevoke - Only send this along with revoking payout; the decoration itself
	 * changes no earnings, and only free tiles in its influence are marked
	 * @param increaseEarning
	 */
	public void applyDecorationPayout(Decorations pDecoration, Building pBuildingToRevoke, boolean increaseEarning)
	{
		MapManager mapManager = MapManager.getInstance();

		// Remark all the tiles having DecorationID in LocalId within decoration influence
		RefurbishedTMXTile topTile = mapManager.getMapTile(pDecoration.getX(), pDecoration.getY());

		// Start of the decoration's influence area
		int tileRow = topTile.getTileRow() - pDecoration.getInfluenceHeightInTiles();
		int tileColumn = topTile.getTileColumn() - pDecoration.getInfluenceWidthInTiles();

		RefurbishedTMXTile currentTile;
		Building currentBuilding;
		float payoutFactor, finalEarning;
		// A building that spans several tiles in the influence area would otherwise be scaled once
		// per tile. This map makes each building get the factor only once per call.
		HashMap<String, Building> tempHashMap = new HashMap<String, Building>();
		// The scan covers the decoration footprint plus its influence on every side. For example,
		// 1x1 occupied with an influence of 2 tiles visits 1 + 2*2 = 5 rows and 5 columns,
		// starting 2 tiles up and 2 tiles left of the top tile.
		for (int i = tileRow; i < tileRow + pDecoration.getOccupiedRows() + (pDecoration.getInfluenceHeightInTiles() * 2); i++) {
			for (int j = tileColumn; j < tileColumn + pDecoration.getOccupiedColumns() + (pDecoration.getInfluenceWidthInTiles() * 2); j++) {
				try {
					currentTile = mapManager.getMapTile(i, j);
					// Do not change anything if it its a road
					if (!currentTile.getLocalId().equalsIgnoreCase("R")) {
						// Free tiles ("$") are marked with "D" plus the decoration id only when
						// applying. Marked tiles go back to "$" only when revoking. Roads are
						// never touched.
						if (currentTile.getLocalId().equalsIgnoreCase("$")) {
							// Check if payout is to be re applied
							if (increaseEarning) {
								// Mark the tile as within this decoration's influence
								currentTile.setLocalId("D" + pDecoration.getBuildingId());
							}
						}
						else if (currentTile.getLocalId().startsWith("D")) {
							// Check if payout is to be re applied
							// in other case we are deleting the decoration
							if (!increaseEarning) {
								// Restore the tile back to normal
								currentTile.setLocalId("$");
							}
						}
						else {
							// Find building of this tile & increase the coins Received
							currentBuilding = mGameConfig.getBuildingHashMap().get(currentTile.getLocalId());

							// Only if building is not null
							if (currentBuilding != null) {

								if (!(currentBuilding instanceof Decorations)) {

									// Get the percentage payout from Decoration
									payoutFactor = (pDecoration.getPayoutIncrease()) / 100.0f;

									if (pBuildingToRevoke != null) {
										// In revoke mode only the given building is adjusted. Its
										// tile is re-marked with the decoration id and its
										// earnings are divided by the factor once.
										if (currentBuilding.getBuildingId().equalsIgnoreCase(pBuildingToRevoke.getBuildingId())) {
											// Mark the revoked building's tile with this decoration
											currentTile.setLocalId("D" + pDecoration.getBuildingId());
											Building building = tempHashMap.get(currentBuilding.getBuildingId());
											if (building == null) {

												tempHashMap.put(currentBuilding.getBuildingId(), currentBuilding);
												
												// Get final Earning back to original
												finalEarning = currentBuilding.getCoinsEarned() / (1 + payoutFactor);
												// Change the coins it might have.
												currentBuilding.setCoinsEarned((int)finalEarning);
											}
										}
									}
									else {
										// Avoid building getting multiple times by same decoration by avoiding it
										// using a temp hash map.
										Building building = tempHashMap.get(currentBuilding.getBuildingId());
										if (building == null) {
										
											tempHashMap.put(currentBuilding.getBuildingId(), currentBuilding);
											
											// Check whether payout is to be increased or decreased
											if (increaseEarning) {												
												// The cast to int truncates, so an apply followed by
												// a revoke can land one coin below the start. The
												// clamp below lifts such values back to the base
												// coins.
												finalEarning = currentBuilding.getCoinsEarned() * (1 + payoutFactor);												
											}
											else {
												// Get final Earning back to original
												finalEarning = currentBuilding.getCoinsEarned() / (1 + payoutFactor);
											}
											
											// Change the coins it might have.
											currentBuilding.setCoinsEarned((int)finalEarning);
										}
									}		
									// Make sure that final Earning is a not less than original coins
									BuildingInfo bInfo = mGameConfig.getBuildingInfoMap().get(currentBuilding.getUserBuildingInfo().getBuildingId());
									// Earnings never drop below the base coins in BuildingInfo,
									// whatever order the decorations were applied and revoked in.
									if (currentBuilding.getCoinsEarned() < bInfo.getCoinsReceived().intValue()) {
										currentBuilding.setCoinsEarned(bInfo.getCoinsReceived().intValue());
									}
									mGameConfig.getBuildingHashMap().put(currentBuilding.getBuildingId(), currentBuilding);
								}
							}
						}
					} // End if is not road
				}
				catch (NullPointerException npe) {
					// tiles or buildings that cannot be resolved are skipped
				}
				catch (Exception e) {
					try {
						throw new CLException("This is dangerous");
					} catch (CLException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		// request garbage collection
		System.gc();
	}
	
		
	//Remark influences around a building that has been modified
	public void remarkInfluencesAround(Building pBuilding)
	{
		int topTileRow, topTileColumn;
		RefurbishedTMXTile tile = mMapManager.getMapTile(
						pBuilding.getX(), pBuilding.getTopTileY());
		// The scan includes a one-tile ring around the building. A 2x2 building checks 4x4 tiles,
		// starting one row up and one column left of its top tile.
		topTileRow = tile.getTileRow() - 1;
		topTileColumn = tile.getTileColumn() - 1;
		for (int i = topTileRow; i < topTileRow + pBuilding.getOccupiedRows()+2; ++i) {
			for (int j = topTileColumn; j < topTileColumn + pBuilding.getOccupiedColumns()+2; ++j) {
				tile = mMapManager.getMapTile(i, j);	
       		// If tile is associated with a decoration then
       		// mark the free tiles in its influence again
				Building building = mGameConfig
	    				.getBuildingHashMap().get(tile.getLocalId());
				if (building != null) {
					if (building instanceof Decorations) {
						Decorations d = ((Decorations)building);
						
						// Each neighbouring decoration marks the free tiles in its influence again;
						// the building keeps the payouts its tiles gave it.
						applyDecorationPayout(d,d, true);
	    				}
				}
				// The same for a tile marked with a decoration's influence
				if (tile.getLocalId().startsWith("D")) {
					String id = tile.getLocalId().substring(1);
					// If there is any decoration recalculate the influence.
					try {
						// A decoration found here marks its free tiles again, which changes nothing
						// if that was done already.
						Decorations d = ((Decorations)mGameConfig.getBuildingHashMap().get(id));
						if (d != null) {
							applyDecorationPayout(d,d, true);
						}
						else {
							Debug.w("Got Null against Building ID = "+id, new Exception());
						}
					}
					catch (Exception e) {
					}
				}
			}
		}
	}
	
	/**
	 * This method would open city cash buying dialog
	 */
	public void openBuyCCCashDig()
	{
		GameConfig.getInstance().getMenu().showBuyCityCashDig();
	}
	
	/**
	 * This method would open energy buying dialog
	 */
	public void openBuyEngergyDig()
	{
		((Activity)GameConfig.getBaseActivityContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Dialogs must be built on the UI thread, so this runs through runOnUiThread
				// rather than the game update thread.
				BuyEnergyScreen buyEnergyScreen = new BuyEnergyScreen(GameConfig.getBaseActivityContext());
				buyEnergyScreen.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				buyEnergyScreen.show();
			}
		});
	}
}
