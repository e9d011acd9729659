/*
 * Holds one expansion's id and the four amounts it requires: zoning permits, coins, cash and
 * current population. Every field is a boxed Integer that stays null until its setter runs, and
 * the getters and setters pass values through unchanged.
 */
package com.zenlenix.citylife.objects;

import java.io.Serializable;

public class ExpansionInfo implements Serializable{
	/**
	 * Fixed stream version, so serialized instances stay readable as long as the field layout
	 * keeps matching.
	 */
	private static final long serialVersionUID = 6486615170679410326L;
	private Integer expansionId;
	private Integer requiredZoningPermits;
	private Integer requiredCoins;
	private Integer requiredCash;
	private Integer requiredCurrentPopulation;

	public Integer getExpansionId() {
		return expansionId;
	}
	public Integer getRequiredZoningPermits() {
		return requiredZoningPermits;
	}
	public Integer getRequiredCoins() {
		return requiredCoins;
	}
	public Integer getRequiredCash() {
		return requiredCash;
	}
	public Integer getRequiredCurrentPopulation() {
		return requiredCurrentPopulation;
	}
	public void setExpansionId(Integer expansionId) {
		this.expansionId = expansionId;
	}
	public void setRequiredZoningPermits(Integer requiredZoningPermits) {
		this.requiredZoningPermits = requiredZoningPermits;
	}
	public void setRequiredCoins(Integer coins) {
		this.requiredCoins = coins;
	}
	public void setRequiredCash(Integer cash) {
		this.requiredCash = cash;
	}
	public void setRequiredCurrentPopulation(Integer requiredCurrentPopulation) {
		this.requiredCurrentPopulation = requiredCurrentPopulation;
	}
	
	/**
	 * Prints every field by name, and a field never set shows as null.
	 */
	@Override
	public String toString() {
		return "ExpansionInfo[expansionId="+this.expansionId
								+", requiredZoningPermits="+this.requiredZoningPermits
								+", requiredCoins="+this.requiredCoins
								+", requiredCash="+this.requiredCash
								+", requiredCurrentPopulation="+requiredCurrentPopulation
								+"]";
	}
}
