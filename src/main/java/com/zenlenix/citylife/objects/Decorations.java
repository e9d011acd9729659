package com.zenlenix.citylife.objects;

import com.zenlenix.citylife.Building;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Decorations extends Building 
{
	private Integer payoutIncrease;

	/**
	 * Defaults to 1 by 1 tiles when calculateInfluence is never run, or is run for building "400".
	 */
	private int influenceWidthInTiles = 1;
	
	private int influenceHeightInTiles = 1;
	
	
	public Decorations(float pX, float pY, String pSerialKey,
			TextureRegion buildingTextureRegion) {
		super(pX, pY, pSerialKey, buildingTextureRegion);
	}

	public Decorations(float pX, float pY, TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
	}
	
	/**
	 * Returns the payouts increase percentage for the business.
	 * 
	 * @return - The payouts increase percentage.
	 */
	public Integer getPayoutIncrease() {
		return payoutIncrease;
	}

	public void setPayoutIncrease(Integer payoutIncrease) {
		this.payoutIncrease = payoutIncrease;
	}

	/**
	 * Calculates the area of influence of the decoration from its payout increase
	 * relative to its cost.
	 */
	public void calculateInfluence() 
	{
		float cost;
		int orianted = 2;
		// A coin cost is weighted by 5. When the coin cost is 0, city cash weighted by 70 is used,
		// because the inner check is then always false.
		if (mCoinsRequired != 0) //coin cost
			cost = mCoinsRequired * 5; 
		else
			cost = mCoinsRequired != 0 ? mCoinsRequired : getCityCashRequired() * 70;// city cash cost
		// Throws a NullPointerException when payoutIncrease is null. If both costs are 0, the
		// percentage is 0. For example, increase 10 and 100 coins give 1000 / 500.0 = 2.
		int percentage = cost == 0 ? 0 : (int)((payoutIncrease * 100 / cost));
		
		// Building "400" keeps its current influence size.
		if(!this.mUserBuildingInfo.getBuildingId().equals("400"))
		{
			// Uses integer division by 2. For example, 2 columns with percentage 2 give 2 * 3 / 2
			// = 3 tiles.
			this.influenceWidthInTiles = (this.mComprisedOfColumns * (percentage + 1) / orianted);
			this.influenceHeightInTiles = (this.mComprisedOfRows * (percentage + 1) / orianted);
		}
	}

	/**
	 * @return the influenceWidthInTiles
	 */
	public int getInfluenceWidthInTiles() {
		return influenceWidthInTiles;
	}

	/**
	 * @param pInfluenceWidthInTiles the influenceWidthInTiles to set
	 */
	private void setInfluenceWidthInTiles(int pInfluenceWidthInTiles) {
		this.influenceWidthInTiles = pInfluenceWidthInTiles;
	}

	/**
	 * @return the influenceHeightInTiles
	 */
	public int getInfluenceHeightInTiles() {
		return influenceHeightInTiles;
	}

	/**
	 * @param pInfluenceHeightInTiles the influenceHeightInTiles to set
	 */
	private void setInfluenceHeightInTiles(int pInfluenceHeightInTiles) {
		this.influenceHeightInTiles = pInfluenceHeightInTiles;
	}
	
	/**
	 * @return the influenceWidthInPixels
	 */
	public int getInfluenceWidthInPixels() 
	{
		// Uses 32 pixels per tile.
		return influenceWidthInTiles * 32;
	}

	/**
	 * @return the influenceHeightInPixels
	 */
	public int getInfluenceHeightInPixels() 
	{
		return influenceHeightInTiles * 32;
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// Decorations have no timers to update.
	}	
}
