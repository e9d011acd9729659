/*
 * Holds the player's stats in one shared instance and checks and applies the effect of each game
 * action on them. There are two paths, each with a verify and an update method keyed by an integer
 * action ID: live Building objects, and BuildingInfo records used for synchronisation. The update
 * methods subtract and add without checking limits, so the matching verify call is what keeps
 * requirements met. After an update, validateLevelXP may start a background server request that
 * raises the level, and the menu UI is redrawn. setUserStats loads all fields from a UserInfo, and
 * getUserStats writes them back as a UserInfo stored in GameConfig.
 */
package com.zenlenix.citylife.managers;

import android.content.Context;

import com.zenlenix.citylife.Building;
import com.zenlenix.citylife.R;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.exception.CLException;
import com.zenlenix.citylife.objects.BuildingInfo;
import com.zenlenix.citylife.objects.Business;
import com.zenlenix.citylife.objects.CommunityBuildings;
import com.zenlenix.citylife.objects.Crops;
import com.zenlenix.citylife.objects.Decorations;
import com.zenlenix.citylife.objects.House;
import com.zenlenix.citylife.objects.LevelInfo;
import com.zenlenix.citylife.objects.OrderInfo;
import com.zenlenix.citylife.objects.ServerResponse;
import com.zenlenix.citylife.objects.StorageBuilding;
import com.zenlenix.citylife.objects.UserInfo;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.citylife.utils.Methods;
import com.zenlenix.citylife.utils.XMLResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.util.Debug;

public class StatsManager {
	/**
	 * The one instance, created lazily by getInstance and shared by every caller.
	 */
	private static StatsManager mStatsManager = null;
	 
	private String mUserId;
	private String mUserName;
	private String mUserEmailId;
	private String mUserIMEI;
	private String mUserPostalCode;
	private Float mUserEnergy;
	private Integer mUserCoins;
	private Integer mUserExperiencePoints;
	private Integer mUserCityCash;
	private Integer mUserGoods;
	private Float mTime;
	private Integer mReputaionXp;
	private Integer mUserLevel;
	private Float mUserMaxEnergy;
	private Integer mUserMaxLevelXP;
	private Integer mUserMaxReputation;
	private Integer mUserCityCurPopulation;
	private Integer mUserCityMaxPopulation;
	private Integer mUserDailyGiftCounter;
	private Integer mDailyGiftItemId;
	private Integer mDynamicCounterForSync;
	private Integer mUserMaxGoods;
	private Integer mEnergyRemainingTime;
	private ArrayList<OrderInfo> pendingSyncOrderList = null;

	/**
	 * Static and overwritten with the base activity on every getInstance call, so it always
	 * reflects the latest activity GameConfig holds.
	 */
	static Context context = null;


	/**
	 * Keeps at most one level-up request running. It is set before the request thread starts and
	 * cleared when that thread finishes, whatever the outcome.
	 */
	private boolean isLevelUpCallSent = false;

	GameConfig mGameConfig = GameConfig.getInstance();
	private StatsManager() 
	{

	}

	/**
	 * Synchronized so two threads calling this at once cannot create two instances. Most counters
	 * are boxed and stay null until setUserStats or their setters run, and the int getters unbox
	 * them, so they need that to happen first.
	 */
	public synchronized static StatsManager getInstance()
	{
		if(mStatsManager == null)
		{
			mStatsManager = new StatsManager();
		}
		context = (StartCityLife)GameConfig.getBaseActivityContext();
		return mStatsManager;
	}

	public String getUserId() {
		return mUserId;
	}
	public String getUserName() {
		return mUserName;
	}
	public String getUserEmailId() {
		return mUserEmailId;
	}

	public String getUserIMEI() {
		return mUserIMEI;
	}
	public String getUserPostalCode() {
		return mUserPostalCode;
	}
	public void setUserId(String mUserId) {
		this.mUserId = mUserId;
	}
	public void setUserName(String mUserName) {
		this.mUserName = mUserName;
	}
	public void setUserEmailId(String mUserEmailId) {
		this.mUserEmailId = mUserEmailId;
	}
	public void setUserIMEI(String mUserIMEI) {
		this.mUserIMEI = mUserIMEI;
	}
	public void setUserPostalCode(String mUserPostalCode) {
		this.mUserPostalCode = mUserPostalCode;
	}
	

	public Integer getUserLevel() {
		return mUserLevel;
	}
	public void setUserLevel(Integer mUserLevel) {
		this.mUserLevel = mUserLevel;
	}
	
	
   public int getReputaionXp() {
		return mReputaionXp;
	}
	public void setReputaionXp(int mReputaionXp) {
		this.mReputaionXp = mReputaionXp;
	}
	/**
	 * Adds the given amount with no upper bound. mUserMaxReputation is not consulted here.
	 */
	public void addReputationXp(int mReputationXp)
	{
		this.mReputaionXp = this.mReputaionXp+mReputationXp;
	}
	public Float getUserEnergy() {
		return mUserEnergy;
	}
	/**
	 * Clamps negative input to zero, so -3 stores 0. There is no clamp to mUserMaxEnergy, so
	 * values above the maximum are kept.
	 */
	public void setUserEnergy(Float pEnergy) {
		if(pEnergy>=0)
			mUserEnergy = pEnergy;
		else
			mUserEnergy=0f;

		Debug.d("setUserEnergy -> mUserEnergy = " + mUserEnergy);
	}
	/**
	 * Adds energy and redraws the energy bar at once. At or above the maximum, the filler spans
	 * the whole bar and the timer text is cleared. Otherwise its width is proportional: energy 15
	 * of max 20 on a 200-wide bar gives 150. The number shown is formatted with getFormattedCash.
	 */
	public void addUserEnergy(int pEneryToAdd)
	{
		mUserEnergy +=pEneryToAdd;
		Debug.d("addUserEnergy() -> mUserEnergy = " + mUserEnergy);
		Sprite energyFiller = this.mGameConfig.getMenu().getEnergyFiller();
		
		if(mStatsManager.getUserEnergy() >= mStatsManager.getUserMaxEnergy())
		{
			energyFiller.setWidth(mGameConfig.getMenu().getEnergyBar().getWidth());
			mGameConfig.getMenu().setEnergyTimerText("");
		}
		else
		{
			float energyFactor = mStatsManager.getUserEnergy()/mStatsManager.getUserMaxEnergy();
			energyFiller.setWidth(mGameConfig.getMenu().getEnergyBar().getWidth()*energyFactor);
		}
		
		mGameConfig.getMenu().getEnergyText().setText(""+Methods.OutputFormater.getFormattedCash(mUserEnergy));
		
		
	}

	/**
	 * Same addition as addUserEnergy but touches no UI, so the caller must refresh the menu
	 * itself.
	 */
	public void addEnergy(int pEnergy)
	{
		mUserEnergy +=pEnergy;
		Debug.d("addEnergy() -> mUserEnergy = " + mUserEnergy);
	}
	

	public int getUserCoins() {
		return mUserCoins;
	}
	public void setUserCoins(int pUserCoins) {
		this.mUserCoins = pUserCoins;
	}
	
	public void addCoins(int pUserCoins)
	{
		this.mUserCoins+=pUserCoins;
	}
	
    public int getUserXP() {
		return mUserExperiencePoints;
	}
	public void setUserExperiencepoints(int pUserExperiencepoints) {
		this.mUserExperiencePoints = pUserExperiencepoints;
	}
	
	public void addExperiencepoints(int pUserExperiencepoints)
	{
		this.mUserExperiencePoints+=pUserExperiencepoints;
	}
	public int getUserCityCash() {
		return mUserCityCash;
	}
	public void setUserCityCash(int pUserCityCash) {
		this.mUserCityCash = pUserCityCash;
	}
	
	public void addCityCash(int pUserCityCash)
	{
		this.mUserCityCash+=pUserCityCash;
	}
	public float getTime() {
		return mTime;
	}

	public int getUserGoods() {
		return mUserGoods;
	}
	public void setUserGoods(int pUserGoods) {
		this.mUserGoods = pUserGoods;
	}
	public void addUserGoods(int pUserGoods)
	{
		this.mUserGoods += pUserGoods;
	}
	
	public void setUserMaxLevelXP(int pMaxLevelXP)
	{
		mUserMaxLevelXP = pMaxLevelXP;
	}
	
	public int getUserMaxLevelXP()
	{
		return mUserMaxLevelXP;
	}
	
	public int getUserMaxReputation()
	{
		return mUserMaxReputation;
	}
	
	public void setUserMaxReputation(int pMaxReputation)
	{
		mUserMaxReputation = pMaxReputation;
	}
	

	public int getUserCityCurPopulation()
	{
		return mUserCityCurPopulation;
	}
	
	public void setUserCityCurPopulation(int pCityCurPopulation)
	{
		mUserCityCurPopulation = pCityCurPopulation;
	}
	
	public void addCityCurPopulation(int pCityCurPopulation)
	{
		mUserCityCurPopulation = mUserCityCurPopulation+pCityCurPopulation;
	}
	public int getUserCityMaxPopulation()
	{
		return mUserCityMaxPopulation;
	}
	public void setUserCityMaxPopulation(int pCityMaxPopulation)
	{
		this.mUserCityMaxPopulation = pCityMaxPopulation;
	}
	
	public int getUserDailyGiftCounter() {
		return mUserDailyGiftCounter;
	}
	public void setUserDailyGiftCounter(int pDailyGiftCounter) {
		this.mUserDailyGiftCounter = pDailyGiftCounter;
	}
	
	
    public Float getUserMaxEnergy() {
		return mUserMaxEnergy;
	}

    public Integer getUserMaxGoods() {
		return mUserMaxGoods;
	}

    public void setUserMaxGoods(Integer userMaxGoods) {
		this.mUserMaxGoods = userMaxGoods;
	}
    
	public void setUserMaxEnergy(Float pUserMaxEnergy) {
		this.mUserMaxEnergy = pUserMaxEnergy;
	}
	
    public Integer getMDailyGiftItemId() {
		return mDailyGiftItemId;
	}

	public void setMDailyGiftItemId(Integer dailyGiftItemId) {
		mDailyGiftItemId = dailyGiftItemId;
	}
	
    public Integer getDynamicCounterForSync() {
		return mDynamicCounterForSync;
	}
	public void setDynamicCounterForSync(Integer dynamicCounterForSync) {
		this.mDynamicCounterForSync = dynamicCounterForSync;
	}
	
   public Integer getEnergyRemainingTime()
   {
	   return mEnergyRemainingTime;
   }
	
   public ArrayList<OrderInfo> getPendingOrderIDList()
   {
	   return pendingSyncOrderList;
   }
   
   public void setPendingOrderIDList(ArrayList<OrderInfo> pList)
   {
	   pendingSyncOrderList = pList;
   }
   
   public void setEnergyRemainingTime(Integer energyRemainingTime)
   {
	   mEnergyRemainingTime = energyRemainingTime;
   }
   
 
	/**
	 * Replaces every stat with the values from pUserInfo and resets mTime to 0.
	 */
	public void setUserStats(UserInfo pUserInfo) {
		mUserId = pUserInfo.getId();
		mUserName = pUserInfo.getName();
		mUserEmailId = pUserInfo.getEmailId();
		mUserIMEI = pUserInfo.getImei();
		mUserPostalCode = pUserInfo.getPostalCode();
		mUserEnergy = pUserInfo.getEnergy();
		mUserCoins = pUserInfo.getCoins();
		mUserExperiencePoints = pUserInfo.getXp();
		mUserCityCash = pUserInfo.getCityCash();
		mUserGoods = pUserInfo.getNoOfGoods();
		mTime = 0f;

		mReputaionXp = pUserInfo.getReputation();
		mUserLevel = pUserInfo.getLevel();
		mUserMaxEnergy = pUserInfo.getMaxEnergy();
		mUserMaxLevelXP = pUserInfo.getMaxLevel();
		mUserMaxReputation = pUserInfo.getMaxReputation();
		mUserCityCurPopulation = pUserInfo.getCurPopulation();
		mUserCityMaxPopulation = pUserInfo.getMaxPopulation();
		mUserDailyGiftCounter = pUserInfo.getDailyGiftCounter();
		mDailyGiftItemId = pUserInfo.getDailyGiftItemId();
		mDynamicCounterForSync = pUserInfo.getDynamicCounterForSync();
		mUserMaxGoods = pUserInfo.getMaxGoods();
		mEnergyRemainingTime = pUserInfo.getEnergyRemainingTime();
		
		// The menu may not exist yet, for example before the game scene is built, so the UI
		// refresh is skipped then. For each bar, a null stat fills the bar to its full scaled
		// width instead of calling the set*UI method.
		if(mGameConfig.getMenu() != null)
		{
			if(mUserEnergy != null)
				mGameConfig.getMenu().setEnergyUI();
			else
				mGameConfig.getMenu().getEnergyFiller().setWidth(mGameConfig.getMenu().getEnergyBar().getWidthScaled());
			
			if(mUserMaxGoods != null)
				mGameConfig.getMenu().setGoodsUI();
			else
				mGameConfig.getMenu().getGoodsFiller().setWidth(mGameConfig.getMenu().getGoodsBar().getWidthScaled());
			
			if(mUserExperiencePoints != null)
				mGameConfig.getMenu().setXPUI();
			else
				mGameConfig.getMenu().getLevelFiller().setWidth(mGameConfig.getMenu().getLevelBar().getWidthScaled());
		}
	}
	
	/**
	 * Returns nothing. It builds a UserInfo snapshot of the current stats, marks it synced, and
	 * hands it to GameConfig.setUserInfo.
	 */
	public void getUserStats()
	{
		UserInfo pUserInfo  = new UserInfo();
		pUserInfo.setId(mUserId);
		pUserInfo.setName(mUserName);
		pUserInfo.setEmailId(mUserEmailId);
		pUserInfo.setImei(mUserIMEI);
		pUserInfo.setPostalCode(mUserPostalCode);
		pUserInfo.setEnergy(mUserEnergy);
		pUserInfo.setCoins(mUserCoins);
		pUserInfo.setXp(mUserExperiencePoints);
		pUserInfo.setCityCash(mUserCityCash);
		pUserInfo.setNoOfGoods(mUserGoods);
		pUserInfo.setReputation(mReputaionXp);
		pUserInfo.setLevel(mUserLevel);
		pUserInfo.setMaxEnergy(mUserMaxEnergy);
		pUserInfo.setMaxLevel(mUserMaxLevelXP);
		pUserInfo.setMaxReputation(mUserMaxReputation);
		pUserInfo.setCurPopulation(mUserCityCurPopulation);
		pUserInfo.setMaxPopulation(mUserCityMaxPopulation);
		pUserInfo.setDailyGiftCounter(mUserDailyGiftCounter);
		pUserInfo.setDailyGiftItemId(mDailyGiftItemId);
		pUserInfo.setMaxGoods(mUserMaxGoods);
		pUserInfo.setDynamicCounterForSync(mDynamicCounterForSync);
		pUserInfo.setSynced(true);
		
		// The remaining energy time comes from the menu's live countdown, truncated to whole
		// seconds, rather than from mEnergyRemainingTime. Without a menu it is left unset.
		if(mGameConfig.getMenu() != null)
			pUserInfo.setEnergyRemainingTime((int)mGameConfig.getMenu().getEnergyRemainingTimeInSeconds());
		
		// Pending orders are attached only when a list exists. A null list leaves the snapshot's
		// own value untouched.
		if(pendingSyncOrderList != null)
			pUserInfo.setPendingSyncOrderIds(pendingSyncOrderList);
		
		mGameConfig.setUserInfo(pUserInfo);
	}
	
	private void updateUserStatsUI() 
	{
		if(mGameConfig.getMenu() != null)
		{
			ChangeableText mEnergyText = mGameConfig.getMenu().getEnergyText();
			ChangeableText mGoodsText = mGameConfig.getMenu().getGoodsText();
			ChangeableText mLevelText = mGameConfig.getMenu().getLevelText();
			ChangeableText mCashText = mGameConfig.getMenu().getCashText();
			ChangeableText mCoinText = mGameConfig.getMenu().getCoinText();

			Sprite mEnergyFiller = mGameConfig.getMenu().getEnergyFiller();
			Sprite mGoodsFiller = mGameConfig.getMenu().getGoodsFiller();
			Sprite mLevelFiller = mGameConfig.getMenu().getLevelFiller();

			Sprite mBar = mGameConfig.getMenu().getLevelBar();

			mEnergyText.setText(""+ mUserEnergy);
			mGoodsText.setText(""+ mUserGoods);
			mLevelText.setText(mUserLevel +"/"+mUserMaxLevelXP);
			mCashText.setText(""+ mUserCityCash);
			mCoinText.setText(""+ mUserCoins);

			// Each filler's X scale is the bar width divided by the stat's maximum, times the
			// stat. Energy 15 of 20 on a 200-wide level bar gives 200/20*15 = 150. Goods use a
			// fixed divisor of 500.
			float mEnergyRatio= ((mBar.getWidthScaled())/(mUserMaxEnergy))*mUserEnergy;
			float mGoodsRatio = (mBar.getWidthScaled())/(500)*mUserGoods;
			float mLevelRatio = (mBar.getWidthScaled())/(mUserMaxLevelXP)*mUserLevel;

			mEnergyFiller.setScaleX( mEnergyRatio);
			mGoodsFiller.setScaleX( mGoodsRatio);
			mLevelFiller.setScaleX( mLevelRatio);
		}
	}

	/**
	 * Function to verify whether user stats allow a particular action;
	 * @param pUserAction - Action 'ID' of the user.
	 * @param pObject -Instance of the Object which you want to check.
	 */

	public boolean verifyUserStats(int pUserAction, Building pObject)
	{
		// No action is allowed without at least one unit of energy
		if(mUserEnergy < 1)
		{
			return false;
		}

		switch (pUserAction)
		{
		// Checks cash, coins and level in that order and stops at the first shortfall. For a
		// House, the added residents must fit: max 100, current 90 and a house for 15 gives 105 >
		// 100, so the action is refused.
		case 1:
			if(mUserCityCash < pObject.getCityCashRequired())
			{
				return false;
			}            

			if(mUserCoins < pObject.getCoinsRequired())
			{
				return false;
			}

			if(mUserLevel < pObject.getLevelRequired())
			{
				return false;
			}

			if(pObject instanceof House)
			{
				House house = (House)pObject;
				if(mUserCityMaxPopulation < (mUserCityCurPopulation + house.getAccomodatePopulation()) )
				{
					return false;
				}
			}
			else if(pObject instanceof Business)
			{

			}
			else if(pObject instanceof CommunityBuildings)
			{
			}
			else if(pObject instanceof Decorations)
			{
			}
			else if(pObject instanceof StorageBuilding)
			{}

			break;

			// Actions 2 to 6 pass whenever the energy check passed.
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:

				break;

							// pObject must be a Crops here, or the cast throws. Only non-revivable
							// crops are checked against storage: max 500, stock 480 and a yield of
							// 30 gives 510 > 500, so the action is refused.
							case 7:
								Crops pCrops = (Crops)pObject;

								if(!pCrops.getIsRevivable())
								{
									if(mUserMaxGoods < (mUserGoods + pCrops.getMakeGoods()) )
									{
										return false;
									}
								}

								break;

									// A Business must have enough goods in stock. Any other object
									// passes this action unchecked.
									case 9:
										if(pObject instanceof Business)
										{
											Business business = (Business) pObject;
											if(mUserGoods < business.getGoodsForBusiness() )
											{
												return false;
											}
										}
										break;

									// Action IDs not listed above, including 8 and 10, are refused
									// here even though updateUserStats handles them.
									default:
										return false;
		}


		return true;
	}
	
	/**
	 * Function to verify whether user stats allow a particular action;It should be used only for synchronisation
	 * @param pUserAction - Action 'ID' of the user.
	 */

	public String[] verifyUserStats(int pUserAction, BuildingInfo building)
	{
		String[] response = new String[3];
		switch (pUserAction)
		{
		case 1:
		
			if(mUserCityCash < building.getRequiredCash())
			{
				response[0] = "0";
				response[1] = "Not enough cash. Required cash: "+building.getRequiredCash();
				response[2] = "1";
				return response;
			}            

			if(mUserCoins < building.getRequiredCoins())
			{
				response[0] = "0";
				response[1] = "Not enough coins. Required coins: "+building.getRequiredCoins();
				response[2] = "2";
				return response;
			}

			if(mUserLevel < building.getRequiredLevel())
			{
				response[0] = "0";
				response[1] = "Level not reached. Required level: "+building.getRequiredLevel();
				response[2] = "3";
				return response;
			}
			
			// Type 1 is the only building type that is population-checked here. The message
			// reports the remaining room, so max 100 and current 90 says 10 more.
			switch (building.getType()) {
			case 1:
				if(mUserCityMaxPopulation < (mUserCityCurPopulation + building.getAccomodatePopulation()) )
				{
					response[0] = "0";
					response[1] = "Population exceeds maximum range. Can only increase "+(mUserCityMaxPopulation - mUserCityCurPopulation)+" more population.";
					response[2] = "4";
					return response;
				}
				break;

			default:
				break;
			}
			break;

			case 2:
			case 3:
			case 5:
			case 6:
			case 11:

				break;

						// Checks that removing the building does not leave the city over its new
						// limits. Type 4 with max 100, capacity 30 and current 80 gives 70 < 80,
						// so it is refused. Type 5 with max 500, capacity 200 and stock 350 is
						// refused, and the message reports 350 - 300 = 50.
						case 4:
							int type = building.getType();
							switch (type) {
							case 4:
								if((mUserCityMaxPopulation - building.getAccomodatePopulation()) < mUserCityCurPopulation)
								{
									response[0] = "0";
									response[1] = "Cannot remove this community building. This will reduce your maximum allowed population below your current population.";
									return response;
								}
								break;

								case 5:
									if(building.getStorageCapacity()>0 && (mUserMaxGoods - building.getStorageCapacity()) < mUserGoods)
									{
										response[0] = "0";
										response[1] = "Cannot remove this storage building. As this will reduce your current stored supplies by "+ (mUserGoods - (mUserMaxGoods - building.getStorageCapacity()));
										return response;
									}
									break;

								default:
									break;
							}
							break;

							// Uses the record's received goods and applies no revivable exception,
							// unlike the Building overload.
							case 7:

								if(mUserMaxGoods < (mUserGoods + building.getReceivedGoods()) )
								{
									response[0] = "0";
									response[1] = "Your storage capacity is full. Please buy more storage buildings.";
									return response;
								}

								break;

									case 9:
										if(mUserGoods < building.getRequiredGoods() )
										{
											response[0] = "0";
											response[1] = "Not enough supplies in stock. Require "+building.getRequiredGoods()+" supplies.";
											return response;
										}
										break;

									// Unlisted actions, such as 8, 10 and 12, get "Unknown issue"
									// with no reason code.
									default:
										response[0] = "0";
										response[1] = "Unknown issue";
										return response;
		}
		response[0] = "1";
		response[1] = "Success";
		return response;
	}
	
	
	/**
	 * Function to update user stats for a particular action;
	 * @param pUserAction - Action 'ID' of the user.
	 * @param pObject -Instance of the Object which you want to update.
	 */

	public boolean updateUserStats(int pUserAction, Building pObject)
	{
		switch (pUserAction)
		{

		// Deducts the full cash and coin price.
		case 1:

					mUserCityCash -= pObject.getCityCashRequired();
					mUserCoins -= pObject.getCoinsRequired();

					if(pObject instanceof House)
					{

					}
					else if(pObject instanceof Business)
					{

					}
					else if(pObject instanceof CommunityBuildings)
					{
					}
					else if(pObject instanceof Decorations)
					{
					}
					else if(pObject instanceof StorageBuilding)
					{
					}

			break;

			// Each call costs one energy and grants one XP.
			case 2:

					mUserExperiencePoints+=1;
					mUserEnergy-=1;
				

					if(pObject instanceof House)
					{
						
					}
					else if(pObject instanceof Business)
					{

					}
					else if(pObject instanceof CommunityBuildings)
					{
					}
					else if(pObject instanceof Decorations)
					{
					}
					else if(pObject instanceof StorageBuilding)
					{
					}

				break;

				case 3:
					// Building completed: apply its effect on population and storage
					mUserCoins += pObject.getCoinsReceivedAfterCompletion();
					// The population gain is read from GameConfig's BuildingInfo map by building
					// ID, not from the House object. A missing map entry makes bInfo null.
					if(pObject instanceof House)
					{
						House house = (House)pObject;
						BuildingInfo bInfo = mGameConfig.getBuildingInfoMap().get(house.getBuildingId());
						mUserCityCurPopulation += bInfo.getAccomodatePopulation();
					}
					else if(pObject instanceof Business)
					{
						Business business = (Business)pObject;
						mUserGoods -= business.getGoodsForBusiness();
					}
					else if(pObject instanceof CommunityBuildings)
					{
						CommunityBuildings communityBuilding = (CommunityBuildings)pObject;
						mUserCityMaxPopulation += communityBuilding.getAllowPopulation();
					}
					else if(pObject instanceof Decorations)
					{
					}
					else if(pObject instanceof StorageBuilding)
					{
						StorageBuilding storageBuilding = (StorageBuilding)pObject;
						mUserMaxGoods += storageBuilding.getStorageCapacity();
					}

					break;

						// Refunds 5% of the price, truncated to int: 1000 cash gives 50 and 30
						// coins gives 1 (1.5 truncated). It then reverses the population or
						// storage effect that completion added.
						case 4:

							mUserCityCash += (int)(pObject.getCityCashRequired()*0.05f);
							mUserCoins += (int)(pObject.getCoinsRequired()*0.05f);
							if(pObject instanceof House)
							{
								House house = (House)pObject;
								mUserCityCurPopulation -= house.getAccomodatePopulation();
							}
							else if(pObject instanceof Business)
							{

							}
							else if(pObject instanceof CommunityBuildings)
							{
								CommunityBuildings communityBuilding = (CommunityBuildings)pObject;
								mUserCityMaxPopulation -= communityBuilding.getAllowPopulation();
							}
							else if(pObject instanceof Decorations)
							{
								
							}
							else if(pObject instanceof StorageBuilding)
							{
								StorageBuilding storageBuilding = (StorageBuilding)pObject;
								mUserMaxGoods-=storageBuilding.getStorageCapacity();
							}

							break;

									// Cases 5 and 6 are identical. Each costs one energy, adds the
									// object's earned coins truncated to int, and adds 0 or 1 XP
									// at random.
									case 5:
										mUserEnergy-=1;
										mUserCoins+=(int)pObject.getCoinsEarned();
										mUserExperiencePoints += new Random().nextInt(2);
										break;
									case 6:
										mUserEnergy-=1;
										mUserCoins+=(int)pObject.getCoinsEarned();
										mUserExperiencePoints += new Random().nextInt(2);
										break;	

							// pObject must be a Crops. The harvest adds its goods without checking
							// storage, which is left to verifyUserStats.
							case 7:
								
								Crops crops = (Crops)pObject;
								mUserEnergy-=1;
								mUserGoods += crops.getMakeGoods();
								mUserExperiencePoints+=new Random().nextInt(2);
								break;

								// Coins are returned only for revivable crops. Other crops change
								// nothing here, but the UI is still refreshed.
								case 8:
									Crops pCrops = (Crops)pObject;
									if(pCrops.getIsRevivable())
									{
										mUserCoins+=pCrops.getCoinsReturnOnRevive();
									}
	
									break;

									// Spends the business's goods and resets its consumption and
									// stock-required state on the object itself.
									case 9:
										Business business = (Business) pObject;
										mUserGoods-= business.getGoodsForBusiness();
										business.setGoodsConsumed(0);
										business.setStockRequired(false);
										
										break;
									// Adds one energy with no clamp to mUserMaxEnergy.
									case 10:
										mUserEnergy+=1;
										break;
										
									default:
										return false;
		}
		// The menu is dereferenced without a null check, so this path assumes the menu exists.
		validateLevelXP();
		mGameConfig.getMenu().setAllUI();
		return true;
	}
	
	
	/**
	 * Function to update user stats for a particular action;It should be used only for synchronisation;
	 * @param pUserAction - Action 'ID' of the user.
	 */

	public String[] updateUserStats(int pUserAction, BuildingInfo building)
	{
		String[] response = new String[2];
		if(building != null)
		{
			switch (pUserAction)
			{

			case 1:

				mUserCityCash -= building.getRequiredCash();
				mUserCoins -= building.getRequiredCoins();

				switch (building.getType()) {
				case 1:

					break;

					case 2:

						break;

						case 4:

							break;

							case 3:

								break;

								case 5:

									break;
					default:
						break;
				}

				break;

				case 2:

					mUserExperiencePoints+=1;
					mUserEnergy-=1;

					switch (building.getType()) {
					case 1:

						break;

						case 2:

							break;

							case 4:

								break;

								case 3:

									break;

									case 5:

										break;
						default:
							break;
					}
				

					break;

							// Same 5% truncated refund as the Building overload. Type 4 reduces
							// the maximum population by the record's accommodate population, which
							// is the same field that completion adds.
							case 4:

								mUserCityCash += (int)(building.getRequiredCash()*0.05f);
								mUserCoins += (int)(building.getRequiredCoins()*0.05f);
								switch (building.getType()) {
								case 1:
									mUserCityCurPopulation -= building.getAccomodatePopulation();

									break;

									case 2:
									

										break;

										case 4:
											mUserCityMaxPopulation -= building.getAccomodatePopulation();
											break;

											case 3:

												break;

												case 5:
													mUserMaxGoods-=building.getStorageCapacity();
													break;
									default:
										break;
								}
								

								break;

								// Pays 10% of the required coins, truncated: 25 gives 2. It adds 0
								// or 1 XP at random, then applies the type's effect. Type 2 spends
								// its required goods.
								case 3:
									// Building completed: apply its effect on population and storage
									mUserCoins+=(int)(building.getRequiredCoins()*0.1f);
									mUserExperiencePoints += new Random().nextInt(2);
									switch (building.getType()) {
									case 1:
										mUserCityCurPopulation += building.getAccomodatePopulation();
										break;

									case 2:
										mUserGoods -= building.getRequiredGoods();
										
										break;

									case 4:
										mUserCityMaxPopulation += building.getAccomodatePopulation();

										break;

									case 3:

										break;

									case 5:
										mUserMaxGoods += building.getStorageCapacity();
										break;

									default:
										break;
									}

									break;

							// Reverses the population and storage effects like action 4 but gives
							// no refund.
							case 11:
								switch (building.getType()) {
								case 1:
									mUserCityCurPopulation -= building.getAccomodatePopulation();

									break;

									case 2:
							

										break;

										case 4:
											mUserCityMaxPopulation -= building.getAccomodatePopulation();
											break;

										

												case 5:
													mUserMaxGoods-=building.getStorageCapacity();
													break;
									default:
										break;
								}
								break;

								// Gives the 5% refund only and leaves population and storage
								// unchanged.
								case 12:

									mUserCityCash += (int)(building.getRequiredCash()*0.05f);
									mUserCoins += (int)(building.getRequiredCoins()*0.05f);
								
									break;

								default:
									response[0] = "0";
									return response;
			}
			validateLevelXP();
			mGameConfig.getMenu().setAllUI();
		}
		else
		{
			response[0] = "0";
			response[1] = "Building object is null";
		}

		return response;
	}
	
	/**
	 * Runs after each successful update. It fires only when XP has reached the current level's
	 * maximum and no request is already running.
	 */
	private void validateLevelXP() 
	{
		if(!isLevelUpCallSent)
		{
			if(mUserExperiencePoints >= mUserMaxLevelXP)
			{
				isLevelUpCallSent = true;
				new Thread()
				{
					@Override
					public void run() 
					{
						// Runs off the calling thread. A null or empty reply means the server did
						// not answer and shows an alert. A reply that parses to no LevelInfo
						// changes nothing and shows nothing.
						String response = callForGetLevelInfo(""+String.valueOf(mUserLevel));

						if(response != null && !response.equals(""))
						{
							LevelInfo mLevelInfo = parseLevelInfoResponse(response);
							
							if(mLevelInfo != null)
							{
								// Sets the new level, refills energy to the new maximum and raises
								// the XP threshold. XP itself is not reset, so it keeps counting
								// toward the new threshold.
								mUserLevel = mLevelInfo.getLevelId();
								mUserMaxEnergy = mLevelInfo.getLevelEnergy();
								mUserEnergy = mLevelInfo.getLevelEnergy();
								mUserMaxLevelXP = mLevelInfo.getLevelXp();
								mGameConfig.getMenu().setAllUI();
								((StartCityLife)GameConfig.getBaseActivityContext()).showLevelupDialog();
							}
						}
						else
						{
							((StartCityLife)GameConfig.getBaseActivityContext()).
							showAlertDialog(((StartCityLife)GameConfig.getBaseActivityContext()).getString(R.string.server_not_responding));
						}
						isLevelUpCallSent = false;

					}
				}.start();

			}
		}
	}
	
	/**
	 * Sends the current level to the level-up page with the device identifier and build code.
	 * Every exception is swallowed and yields null, which validateLevelXP treats as no server
	 * response.
	 */
	private String callForGetLevelInfo(String currentLevel)
	{

		String response = null;

		try {

			HashMap<String, String> params = new HashMap<String, String>();

			params.put("VerificationKey","YOUR_VERIFICATION_KEY");
			params.put("PageName","cl_getLevelup.aspx");
			params.put("imei_Number",CityLifeConfigParams.DEVICE_IDENTIFIER);
			params.put("buildType",CityLifeConfigParams.VERSION_CODE);
			params.put("appType", ""+0);
			params.put("level", currentLevel);
			
			response = ConnectionManager.sendRequest(params);			

		}
		catch (CLException e) {
		} 
		catch (Exception e) {
		}
		return response;

	}
	
	/**
	 * Returns the LevelInfo only when the parsed result code is 1. Otherwise it calls
	 * getInternalErrorStatus, discards that call's return value, and returns null.
	 */
	private LevelInfo parseLevelInfoResponse(String response) 
	{
		LevelInfo levelInfoObj = null;
		ServerResponse responseData = XMLResponseParser.parseLevelUpResponse(response);
		if(responseData.getResult() == 1)
		{
			levelInfoObj = responseData.getData().getLevelInfo();
		}
		else
		{
			XMLResponseParser.getInternalErrorStatus(2010);
		}
		return levelInfoObj;
	}

}
