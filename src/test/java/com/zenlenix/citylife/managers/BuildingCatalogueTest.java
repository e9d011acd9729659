package com.zenlenix.citylife.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
			assertNotNull(building.getBuildingId(), GameConfig.getInstance().getBuildingImages().get(building.getBuildingId()));
		}
		assertEquals(new TreeSet<Integer>(Arrays.asList(1, 2, 3, 4, 5, 6)), types);
		for (String id : new String[] { "1", "200", "400", "401", "600", "800" }) {
			assertTrue(id, catalogue.containsKey(id));
		}
	}
}
