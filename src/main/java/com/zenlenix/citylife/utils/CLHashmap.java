package com.zenlenix.citylife.utils;

import java.util.HashMap;

/**
 * The map of the player's buildings or roads. Removing an item through removeCLObject queues it
 * in GameConfig's removable items, so the next sync tells the server it is gone.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class CLHashmap extends HashMap {

	private static final long serialVersionUID = 1L;

	// Plain remove() skips the queue, so the server is never told the item is gone. Use this
	// method for removals from the map.
	public Object removeCLObject(String key) {
		Object removed = remove(key);
		// A key that is absent, or that maps to null, queues nothing.
		if (removed != null) {
			GameConfig.getInstance().getRemovableItems().addCLObject(removed);
		}
		return removed;
	}
}
