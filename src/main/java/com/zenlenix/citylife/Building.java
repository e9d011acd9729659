/*
 * Draws one city building as a sprite and tracks its cost, footprint, construction state and a
 * countdown to its next rent collection. Each frame, onManagedUpdate subtracts the elapsed seconds
 * from mRemainingTime while the timer is started and no rent is waiting, and copies the whole
 * seconds into mUserBuildingInfo. When the countdown reaches zero, onTimeCompletion reloads the
 * maturity time from GameConfig, marks rent as collectable and, for a constructed building, shows
 * a bobbing coin sprite in the top scene layer. The static counter is shared by every instance and
 * is the source of serial ids. Name, type, serial id and hit count live in the replaceable
 * UserBuildingInfo.
 */
package com.zenlenix.citylife;

import com.zenlenix.citylife.managers.TextureManager;
import com.zenlenix.citylife.objects.UserBuildingInfo;
import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.citylife.utils.Methods;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Building extends Sprite
{
	protected int mComprisedOfRows,mComprisedOfColumns;		// rows and column of the tiles comprising of this building
	protected int mCoinsRequired;												// requires this much coins to build
	protected int mCityCashRequired;												// requires this much CityCash to build
	protected int mMaturityTime;												// time to mature
	protected boolean mIsConstructed;											// is building finally constructed
	private int mExperiencePointsEarned;
	private int mId;
	private int mLastTapTime;
	private int mLevelRequired;
	/**
	 * Shared by all buildings: the size-based constructor takes it as the next serial id, and
	 * setBuildingId pushes it past ids loaded from elsewhere.
	 */
	public static int counter = 0;
	private int mCoinsReceivedAfterCompletion;
	private float mCoinsEarned;
	private int mCollectionId;
	public void build() {}
	public void demolish() {}
	public void move() {}
	public void collect() {}
		
	/**
	 * Only the first constructor keeps this 5; the other two reset it to 0.
	 */
	private int mConstructedLevel = 5;											// currently constructed level of the building
	private boolean mCollectRent = false;
	private boolean mStartTimer = false;
	/**
	 * Field initializers run in order and mMaturityTime has no value yet, so this starts at 0;
	 * callers set the real countdown with setRemainingTime before starting the timer.
	 */
	protected float mRemainingTime = mMaturityTime;
	ChangeableText mConstructText;
	protected Sprite coinAnimation = null;
	protected Sprite goodsAnimation = null;
	float mTopTileY = 0;
	protected UserBuildingInfo mUserBuildingInfo = new UserBuildingInfo();

	
	/**
	 * This constructor neither assigns a serial id nor increments counter; it only raises counter
	 * past the given id.
	 */
	public Building(float pX, float pY, String buildingId, TextureRegion buildingTextureRegion) 
	{
		super(pX, pY, buildingTextureRegion);
		setBuildingId(buildingId);
		
	}	
	
	/**
	 * Takes the current counter as the serial id and then advances it, e.g. counter 7 gives serial
	 * 7 and leaves counter at 8.
	 */
	public Building(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion)
	{
		super(pX, pY,pWidth, pHeight, pTextureRegion);	
		mUserBuildingInfo.setSerialId(counter);
		mComprisedOfRows = 0;
		mComprisedOfColumns = 0;
		mConstructedLevel = 0;
		mIsConstructed = false;
		counter++;
	}
	
	/**
	 * Advances counter but assigns no serial id, so getBuildingId reports whatever
	 * UserBuildingInfo holds by default.
	 */
	public Building(float pX ,float pY, TextureRegion pTextureRegion) 
	{
		super(pX, pY, pTextureRegion);
		mComprisedOfRows = 0;
		mComprisedOfColumns = 0;
		mConstructedLevel = 0;
		mIsConstructed = false;
		counter++;
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) 
	{
		// Once mCollectRent is true the countdown freezes until something clears it through
		// setCollectRent(false).
		if(mStartTimer && !mCollectRent)
		{
			mRemainingTime = mRemainingTime - pSecondsElapsed;
			// The cast truncates, so 12.7 seconds is stored as 12.
			mUserBuildingInfo.setRemainingTime((int) mRemainingTime);
			// operation type 1 is kept, any other known operation becomes 2
			if(mUserBuildingInfo.getOperationType() != null && mUserBuildingInfo.getOperationType().intValue() != 1)
			{
				mUserBuildingInfo.setOperationType(2);
			}
			// This runs once per countdown, because onTimeCompletion sets mCollectRent and the
			// guard above then stops the countdown.
			if(mRemainingTime <= 0 )
			{
				onTimeCompletion();
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
	
	protected void onTimeCompletion()
	{
		// Expects the building info map to hold an entry for this building's id.
		mMaturityTime = GameConfig.getInstance().getBuildingInfoMap().get(this.getUserBuildingInfo().getBuildingId()).getTimeDuration();
		// Clamps a frame overshoot such as -0.3 to 0, which also makes the next line set
		// mCollectRent to true.
		mRemainingTime = 0;
		mUserBuildingInfo.setRemainingTime((int) mRemainingTime);
		mCollectRent = mRemainingTime <= 0 ? true : false;
		showCompletionAnimation();
	}
	
	public void showCompletionAnimation()
	{
		if(mIsConstructed)
		{
			if(coinAnimation == null)
			{
				coinAnimation = new Sprite(0, 0, TextureManager.getInstance().getCoinRegion());
				// Centres the coin horizontally and puts its bottom at the building's middle, e.g.
				// x 100, width 64, coin width 16 gives coin x 124.
				coinAnimation.setPosition(getX() + ((getWidth()/2)-(coinAnimation.getWidth()/2)), getY() + ((getHeight()/2)-coinAnimation.getHeight()));
				coinAnimation.addShapeModifier(Methods.GameModifier.getLoopModifierForUpDownAnimation(coinAnimation));
				Methods.EntityHandler.addEntityInScene(Methods.EntityHandler.TOP_LAYER, coinAnimation);
			}
			else if(coinAnimation != null)
			{
				// Reuses the existing sprite, repositioned in case the building has moved since
				// the coin was made.
				coinAnimation.setPosition(getX() + ((getWidth()/2)-(coinAnimation.getWidth()/2)), getY() + ((getHeight()/2)-coinAnimation.getHeight()));
				coinAnimation.setVisible(true);
			}
		}			
	}
	
	public void hideCoinAnimation()
	{
		if(coinAnimation != null)
		{
			// Keeps the sprite in the scene for reuse; removedCoinSprite detaches and drops it, so
			// the next show creates a new one.
			coinAnimation.setVisible(false);
		}
	}
	
	public void removedCoinSprite()
	{
		if(coinAnimation != null)
		{
			coinAnimation.setVisible(false);
			Methods.EntityHandler.removeEntityFromScene(Methods.EntityHandler.TOP_LAYER, coinAnimation);
			coinAnimation = null;
		}
	}
	
	public int getCollectionId() {
		return mCollectionId;
	}
	public void setCollectionId(int mCollectionId) {
		this.mCollectionId = mCollectionId;
	}
	public String getBuildingId() {
		// Returns the serial id as text, not mId.
		return mUserBuildingInfo.getSerialId() + "";
	}
	public void setBuildingId(String buildingId) {
		// Does not store the id; it only raises counter, e.g. "9" with counter 4 gives 10, and "3"
		// with counter 10 changes nothing. Non-numeric text throws NumberFormatException.
		int id = Integer.parseInt(buildingId);
		if(counter <= id)
		{
			counter = id + 1;
			
		}
		
	}
	public int getOccupiedRows() {
		return mComprisedOfRows;
	}
	public void setOccupiedRows(int comprisedOfRows) {
		this.mComprisedOfRows = comprisedOfRows;
	}
	public int getOccupiedColumns() {
		return mComprisedOfColumns;
	}
	public void setOccupiedColumns(int comprisedOfColoumns) {
		this.mComprisedOfColumns = comprisedOfColoumns;
	}
	public int getConstructedLevel() {
		return mConstructedLevel;
	}
	public void setConstructedLevel(int constructedLevel) {
		this.mConstructedLevel = constructedLevel;
	}
	public boolean isConstructed() {
		return mIsConstructed;
	}
	public void setConstruction(boolean isConstructed) {
		this.mIsConstructed = isConstructed;
	}

	public boolean isTimerStarted() {
		return mStartTimer;
	}

	public void setTimerStart(boolean pStartTimer) {
		this.mStartTimer = pStartTimer;
	}
	public int getCoinsRequired() {
		return mCoinsRequired;
	}
	public void setCoinsRequired(int pCoins) {
		this.mCoinsRequired = pCoins;
	}
	public int getBuildingMaturityTime() {
		return mMaturityTime;
	}
	public void setBuildingMaturityTime(int mTime) {
		this.mMaturityTime = mTime;
	}
	public String getName() {
		return mUserBuildingInfo.getName();
	}
	public void setName(String mName) {
		mUserBuildingInfo.setName(mName);
	}
	public int getId() {
		return mId;
	}
	public void setId(int mId) {
		this.mId = mId;
	}
	public int getCityCashRequired() {
		return mCityCashRequired;
	}
	public void setCityCashRequired(int mCash) {
		this.mCityCashRequired = mCash;
	}
	public int getExperiencePointsEarned() {
		return mExperiencePointsEarned;
	}
	public void setExperiencePointsEarned(int mExperiencePoints) {
		this.mExperiencePointsEarned = mExperiencePoints;
	}	
	public int getBuildingType() {
		return mUserBuildingInfo.getType();
	}
	public void setBuildingType(int pBuildingType) {
		mUserBuildingInfo.setType(pBuildingType);
	}
	public int getLastTapTime() {
		return mLastTapTime;
	}
	public void setLastTapTime(int pLastTapTime) {
		this.mLastTapTime = pLastTapTime;
	}
	public boolean isTimeToCollect() {
		// Recomputes the flag from the remaining time, overwriting anything set through
		// setCollectRent.
		mCollectRent = mRemainingTime <= 0 ? true : false;
		return mCollectRent;
	}
	public void setCollectRent(boolean pCollectRent) {
		this.mCollectRent = pCollectRent;
	}
	public float getRemainingTime() {
		return mRemainingTime;
	}
	public void setRemainingTime(float pTimePassed) {
		this.mRemainingTime = pTimePassed;
	}
	public int getLevelRequired() {
		return mLevelRequired;
	}
	public int getConstructionHitCount() {
		return mUserBuildingInfo.getConstructionHitCount();
	}
	public float getCoinsEarned() {
		return mCoinsEarned;
	}
	public int getCoinsReceivedAfterCompletion() {
		return mCoinsReceivedAfterCompletion;
	}
	public void setLevelRequired(int levelRequired) {
		this.mLevelRequired = levelRequired;
	}
	public void setConstructionHitCount(int constructionHitCount) {
		mUserBuildingInfo.setConstructionHitCount(constructionHitCount);
	}
	public void setCoinsEarned(float coinsEarned) {
		mCoinsEarned = coinsEarned;
	}
	public void setCoinsReceivedAfterCompletion(int coinsReceivedAfterCompletion) {
		this.mCoinsReceivedAfterCompletion = coinsReceivedAfterCompletion;
	}
	public UserBuildingInfo getUserBuildingInfo() {
		return mUserBuildingInfo;
	}
	public void setUserBuildingInfo(UserBuildingInfo userBuildingInfo) {
		mUserBuildingInfo = userBuildingInfo;
	}
	public ChangeableText getConstructText() {
		return mConstructText;
	}
	public void setConstructText(ChangeableText mConstructText) {
		this.mConstructText = mConstructText;
	}

	public Sprite getCoinAnimation()
	{
		return coinAnimation;
	}
	public void setCoinAnimation(Sprite coinAnimation)
	{
		this.coinAnimation = coinAnimation;
	}

	public void setTopTileY(float pTopTileY) {
		this.mTopTileY = pTopTileY;
	}
	public float getTopTileY() {
		return mTopTileY;
	}
}
