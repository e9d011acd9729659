package com.zenlenix.citylife.utils;

import java.util.ArrayList;

/**
 * The buildings and roads removed since the last sync; each is sent with operation type 3.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class CLRemovableItemsList extends ArrayList {

	private static final long serialVersionUID = 1L;

	// Duplicates are not checked, and the call always returns true because ArrayList.add does.
	public boolean addCLObject(Object object) {
		return add(object);
	}
}
