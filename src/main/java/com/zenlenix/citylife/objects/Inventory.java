/*
 * Serializable pair of an int inventory id, default 0, and a name, default empty.
 */
package com.zenlenix.citylife.objects;

import java.io.Serializable;

public class Inventory implements Serializable {

	private static final long serialVersionUID = 7895995500734720802L;
	
	private int inventory_Id = 0;
	private String name = "";
	
	public int getInventory_Id() {
		return inventory_Id;
	}
	public void setInventory_Id(int inventoryId) {
		inventory_Id = inventoryId;
	}
	/**
	 * Returns the value stored by setName, even though the getter and setter names differ.
	 */
	public String getInventoryName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
