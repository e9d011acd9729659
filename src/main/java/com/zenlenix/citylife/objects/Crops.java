/*
 * Holds crop-specific values for a placed building: goods made, wither time, revivability and
 * coins returned on revive, all kept as nullable wrappers through plain accessors. It also
 * overrides the completion cue so that a bobbing goods icon, held in the inherited coinAnimation
 * field, marks a finished crop. The first call creates the sprite and later calls only move it
 * back over the building and show it again.
 */
package com.zenlenix.citylife.objects;

import com.zenlenix.citylife.Building;
import com.zenlenix.citylife.managers.TextureManager;
import com.zenlenix.citylife.utils.Methods;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Crops extends Building 
{
	private Integer makeGoods;
	private Float cropWitherTime;
	private Boolean isRevivable;
	private Integer coinsReturnOnRevive;
	private Integer storageCapacity;
	
	public Crops(float pX, float pY, TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
	}

	public Crops(float pX, float pY, String buildingId,
			TextureRegion buildingTextureRegion) {
		super(pX, pY, buildingId, buildingTextureRegion);
	}
	
	public Integer getMakeGoods() {
		return makeGoods;
	}

	public Float getCropWitherTime() {
		return cropWitherTime;
	}

	public Boolean getIsRevivable() {
		return isRevivable;
	}

	public Integer getCoinsReturnOnRevive() {
		return coinsReturnOnRevive;
	}

	public void setMakeGoods(Integer makeGoods) {
		this.makeGoods = makeGoods;
	}

	public void setCropWitherTime(Float cropWitherTime) {
		this.cropWitherTime = cropWitherTime;
	}

	public void setIsRevivable(Boolean isRevivable) {
		this.isRevivable = isRevivable;
	}

	public void setCoinsReturnOnRevive(Integer coinsReturnOnRevive) {
		this.coinsReturnOnRevive = coinsReturnOnRevive;
	}
	
	@Override
	public void showCompletionAnimation() 
	{
		// The sprite is built once and added to the top scene layer, so repeated completions reuse
		// it instead of stacking new icons.
		if(this.coinAnimation == null)
		{
			this.coinAnimation = new Sprite(0.0f, 0.0f, 
					TextureManager.getInstance().getGoodsIconRegion());
			// Centres the icon horizontally and puts its bottom edge at the building's vertical
			// middle; for example x 100, width 64 and icon width 16 give x = 100 + 32 - 8 = 124.
			this.coinAnimation.setPosition(this.getX() + (this.getWidth() / 2.0f) - (this.coinAnimation.getWidth() / 2.0f), this.getY() + (this.getHeight() / 2.0f) - (this.coinAnimation.getHeight()));
			this.coinAnimation.addShapeModifier(Methods.GameModifier.getLoopModifierForUpDownAnimation(this.coinAnimation));
			Methods.EntityHandler.addEntityInScene(Methods.EntityHandler.TOP_LAYER, this.coinAnimation);
		}
		else if(this.coinAnimation != null)
		{
			// Repositions before showing again, because the building may have moved since the
			// sprite was created.
			this.coinAnimation.setPosition(this.getX() + (this.getWidth() / 2.0f) - (this.coinAnimation.getWidth() / 2.0f), this.getY() + (this.getHeight() / 2.0f) - (this.coinAnimation.getHeight()));
			this.coinAnimation.setVisible(true);
		}
	}
}
