/*
 * Serializable record of a level's id, XP value and energy, all boxed and null until set.
 */
package com.zenlenix.citylife.objects;

import java.io.Serializable;

public class LevelInfo implements Serializable{
	private Integer levelId;
	private Integer levelXp;
	private Float levelEnergy;
	

	public Integer getLevelId() {
		return levelId;
	}
	public Float getLevelEnergy() {
		return levelEnergy;
	}
	public Integer getLevelXp() {
		return levelXp;
	}
	public void setLevelId(Integer levelId) {
		this.levelId = levelId;
	}
	/**
	 * Takes a primitive float and boxes it, so, unlike the other setters, this one can never store
	 * null.
	 */
	public void setLevelEnergy(float levelEnergy) {
		this.levelEnergy = levelEnergy;
	}
	public void setLevelXp(Integer levelXp) {
		this.levelXp = levelXp;
	}


	
	@Override
	public String toString() {
		return "LevelInfo[levelId="+this.levelId
								+", levelEnergy="+this.levelEnergy
								+", levelXp="+this.levelXp
								+"]";
	}
}
