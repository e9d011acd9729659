/*
 * Shared collection constants: display names and reward IDs indexed by collection position, plus
 * the lookup that turns a position into a CollectionInfo.
 */
package com.zenlenix.citylife.managers;

import com.zenlenix.citylife.objects.CollectionInfo;

public interface CLCollections {
	public String[] collectionName = {
			"Serene Collection",
			"Urban Collection",
			"Downtown Collection",
			"Metro Collection",
			"Village Collection",
			"Posh Collection",
			"Elite Collection",
			"Bakers Collection",
			"Flower Collection",
			"Early Bird Collection",
			"Game Collection",
			"Fast Food Collection",
			"A la Carte Collection",
			"Beauty Collection",
			"Hang out Collection",
			"Bikers Collection",
			"Designer Collection",
			"Diners Collection",			
			"Bridal Collection",
			"Movieholic Collection"
											};
	
	/**
	 * Index i pairs with collectionName[i]; each value is used as the building key for the
	 * trade-in reward. CollectionManager reads only indices below the 20 names.
	 */
	public int[] collectionRewards = {200,2,2,1,1,1,2,2,1,1,1,2,2,1,1,1,2,2,1,1,1,2,2,1,1};

	public CollectionInfo getCollectionInfo(int pCollectionIndex);
}
