/*
 * Builds collections from plain item counts and checks isCollectionComplete. It must be true only
 * when every count is at least one, false when any count is zero wherever it sits, and false for a
 * collection with no items.
 */
package com.zenlenix.citylife.objects;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The trade-in of a collection is offered only when every item is held (J12). */
public class CollectionInfoTest {

	/**
	 * Each item gets only a count; every other field keeps its default.
	 */
	private static CollectionInfo collectionWithCounts(int... counts) {
		List<CollectionItemInfo> items = new ArrayList<CollectionItemInfo>();
		for (int count : counts) {
			CollectionItemInfo item = new CollectionItemInfo();
			item.setItemCount(count);
			items.add(item);
		}
		CollectionInfo collection = new CollectionInfo();
		collection.setItems(items);
		return collection;
	}

	@Test
	public void completeOnlyWhenEveryItemIsHeld() {
		assertTrue(collectionWithCounts(1, 2, 1, 1, 3).isCollectionComplete());
		assertFalse(collectionWithCounts(1, 2, 0, 1, 3).isCollectionComplete());
		assertFalse(collectionWithCounts(0, 1, 1, 1, 1).isCollectionComplete());
		assertFalse(collectionWithCounts().isCollectionComplete());
	}
}
