/*
 * Serializable record of a reputation level's id, goods amount and XP, each a boxed Integer that
 * is null until set.
 */
package com.zenlenix.citylife.objects;

import java.io.Serializable;

public class ReputationInfo implements Serializable{
	private Integer reputationId;
	private Integer reputationGoods;
	private Integer reputationXp;
	

	public Integer getReputationId() {
		return reputationId;
	}
	public Integer getReputationGoods() {
		return reputationGoods;
	}
	public Integer getReputationXp() {
		return reputationXp;
	}
	public void setReputationId(Integer reputationId) {
		this.reputationId = reputationId;
	}
	public void setReputationGoods(Integer reputationGoods) {
		this.reputationGoods = reputationGoods;
	}
	public void setReputationXp(Integer reputationXp) {
		this.reputationXp = reputationXp;
	}
	
	/**
	 * Prints the three fields in declaration order, with null for any left unset, e.g.
	 * reputationGoods=null.
	 */
	@Override
	public String toString() {
		return "ReputationInfo[reputationId="+this.reputationId
								+", reputationGoods="+this.reputationGoods
								+", reputationXp="+this.reputationXp
								+"]"; 
	}

}
