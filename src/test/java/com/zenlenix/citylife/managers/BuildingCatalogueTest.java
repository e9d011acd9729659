/*
 * Loads the building catalogue from the app's database and checks three things: it holds exactly
 * types 1 to 6, it holds six given ids, and every entry has an image. It then sets
 * requiredNeighbors to NULL in the database and reloads. The reload must keep every entry and read
 * that figure as 0.
 */
package com.zenlenix.citylife.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.zenlenix.citylife.host.GameHost;
import com.zenlenix.citylife.objects.BuildingInfo;
import com.zenlenix.citylife.utils.GameConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The catalogue read from the shipped database, as SplashScreen reads it, holds each building type with its image. */
@RunWith(RobolectricTestRunner.class)
public class BuildingCatalogueTest {

	@Test
	public void shippedDatabaseHoldsEachType() throws Exception {
		GameHost.start("356938035643809");
		DataStorageManager.getInstance(RuntimeEnvironment.getApplication()).retrieveBuildingsFromDB();
		HashMap<String, BuildingInfo> catalogue = GameConfig.getInstance().getBuildingInfoMap();
		TreeSet<Integer> types = new TreeSet<Integer>();
		for (BuildingInfo building : catalogue.values()) {
			types.add(building.getType());
			// The building id is the assertion message, so a failure names the entry that has no
			// image.
			assertNotNull(building.getBuildingId(), GameConfig.getInstance().getBuildingImages().get(building.getBuildingId()));
		}
		// Comparing sorted sets checks the exact set of types, with none missing and none extra.
		assertEquals(new TreeSet<Integer>(Arrays.asList(1, 2, 3, 4, 5, 6)), types);
		for (String id : new String[] { "1", "200", "400", "401", "600", "800" }) {
			assertTrue(id, catalogue.containsKey(id));
		}
		// A figure stored as NULL reads as 0, and the rest of the catalogue still loads.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("CityLife.sqlite.jpg", 0, null);
		// With no WHERE clause, every row's requiredNeighbors becomes NULL.
		db.execSQL("UPDATE BuildingInfo SET requiredNeighbors = NULL");
		db.close();
		int buildings = catalogue.size();
		DataStorageManager.getInstance(RuntimeEnvironment.getApplication()).retrieveBuildingsFromDB();
		assertEquals(buildings, GameConfig.getInstance().getBuildingInfoMap().size());
		assertEquals(0, GameConfig.getInstance().getBuildingInfoMap().get("1").getRequiredNeighbors().intValue());
	}
}
