package com.zenlenix.citylife.objects;

import com.zenlenix.citylife.Building;
import com.zenlenix.citylife.managers.TextureManager;
import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.citylife.utils.Methods;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Sub Class of {@link Building}. This contains all the Data manipulations and modifications for a particular Business Type.
 */
public class Business extends Building
{
	/**
	 * Starts at 0 but is recomputed on every engine update, so a value given to setGoodsConsumed
	 * lasts only until the next frame.
	 */
	private Integer mGoodsConsumed = 0;		// Goods consumed so far in the current cycle.
	private Integer mMaxGoods;				// Total goods required by this building.
	private boolean mStockRequired;			// If business needs to be filled up with Goods.
	private boolean mEarningsCollected;		// If the earnings are to be collected or not.
	
	public Business(float pX, float pY, TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
	}

	public Business(float pX, float pY, String pSerialKey,
			TextureRegion buildingTextureRegion) {
		super(pX, pY, pSerialKey, buildingTextureRegion);
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) 
	{
		/* One unit of goods is consumed for every 30 seconds elapsed. */
		mGoodsConsumed = (int)(mMaturityTime - mRemainingTime) / 30;
		// The count is taken before the base update runs, so it uses the remaining time from the
		// previous frame.
		super.onManagedUpdate(pSecondsElapsed);
	}
	
	public Integer getGoodsForBusiness()
	{
		return this.mMaxGoods;
	}
	
	public void setGoodsForBusiness(Integer goodsForBusiness)
	{
		this.mMaxGoods = goodsForBusiness;
	}
	
	public Integer getGoodsConsumed()
	{
		return this.mGoodsConsumed;
	}
	
	public void setGoodsConsumed(Integer goodsConsumed)
	{
		this.mGoodsConsumed = goodsConsumed;
	}
	
	public boolean isStockRequired()
	{
		// Stock is required only when consumed goods equal the maximum exactly, or when both are
		// null. A count past the maximum reads as false.
		this.mStockRequired = this.mGoodsConsumed == null ? this.mMaxGoods == null : this.mGoodsConsumed.equals(this.mMaxGoods);
		return this.mStockRequired;
	}
	
	public void setStockRequired(boolean stockRequired)
	{
		this.mStockRequired = stockRequired;
	}
	
	public boolean isEarningsCollected()
	{
		// Always copied from the user building info, so setEarningsCollected is overwritten on the
		// next read.
		this.mEarningsCollected = this.mUserBuildingInfo.isCollected();
		return this.mEarningsCollected;
	}
	
	public void setEarningsCollected(boolean earningsCollected)
	{
		this.mEarningsCollected = earningsCollected;
	}
	
	public void showBusinessGoodsAnimation()
	{
		// Nothing is shown while the building is unfinished or when viewing a friend's city.
		if(this.mIsConstructed && !GameConfig.getInstance().isFriendView())
		{
			// The coin icon is removed first so that the coin and goods icons never show at the
			// same time.
			removedCoinSprite();
			// The sprite is created and added to the scene only once; later calls just make it
			// visible again.
			if(this.goodsAnimation == null)
			{
				setGoodsAnimation(new Sprite(0.0f, 0.0f, TextureManager.getInstance().getGoodsIconRegion()));
				this.goodsAnimation.setPosition(this.getX() + (this.getWidth() / 2.0f) - (this.goodsAnimation.getWidth() / 2.0f), this.getY() + (this.getHeight() / 2.0f) - (this.goodsAnimation.getHeight()));
				this.goodsAnimation.addShapeModifier(Methods.GameModifier.getLoopModifierForUpDownAnimation(this.goodsAnimation));
				Methods.EntityHandler.addEntityInScene(Methods.EntityHandler.TOP_LAYER, this.goodsAnimation);
			}
			this.goodsAnimation.setVisible(true);
		}
	}
	
	@Override
	public void onTimeCompletion() {
		// The collected and stock flags are reset before the base completion handling runs, so
		// that handling sees a fresh cycle.
		this.mUserBuildingInfo.setCollected(false);
		this.mUserBuildingInfo.setStockFilled(false);
		super.onTimeCompletion();
	}

	public void hideGoodsAnimation()
	{
		if(this.goodsAnimation != null)
		{
			this.goodsAnimation.setVisible(false);
		}
	}
	
	/**
	 * Sets the goods animation.
	 * 
	 * @param goodsAnimation - The goods animation.
	 */
	public void setGoodsAnimation(Sprite goodsAnimation) {
		this.goodsAnimation = goodsAnimation;
	}

	/**
	 * Returns the goods animation.
	 * 
	 * @return - The goods animation.
	 */
	public Sprite getGoodsAnimation() {
		return this.goodsAnimation;
	}
	
	/**
	 * This removes the goods icon sprite from this & its parent (Scene).
	 */
	public void removedGoodsSprite()
	{
		if(this.goodsAnimation != null)
		{
			Methods.EntityHandler.removeEntityFromScene(Methods.EntityHandler.TOP_LAYER, this.goodsAnimation);
			// Set to null after removal so the next showBusinessGoodsAnimation builds and adds a
			// new sprite.
			this.goodsAnimation = null;
		}
	}
}
