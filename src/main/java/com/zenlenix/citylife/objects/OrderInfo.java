/*
 * Serializable pair of a long order id and an int amount of city cash.
 */
package com.zenlenix.citylife.objects;

import java.io.Serializable;

public class OrderInfo implements Serializable{
	private static final long serialVersionUID = -4836763181592066449L;
	
	private long orderId;
	private int cityCash;
	
	/**
	 * Leaves both fields at 0 until the setters are called.
	 */
	public OrderInfo() {
	}

	/**
	 * Fills both fields at once, with no check on either value.
	 */
	public OrderInfo(long pOrderId, int pCityCash) {
		orderId = pOrderId;
		cityCash = pCityCash;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public int getCityCash() {
		return cityCash;
	}

	public void setCityCash(int cityCash) {
		this.cityCash = cityCash;
	}
}
