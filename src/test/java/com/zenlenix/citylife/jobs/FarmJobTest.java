/*
 * Checks the harvest of ripe farm fields against the supplies storage cap. A seeded city with 230
 * supplies gets two Wheat Fields three tile columns apart; after the game clock moves on, a tap on
 * each field's tile either harvests it or is refused. The first harvest fits and removes that
 * field from the map. The second would pass the cap, so it is refused and changes nothing.
 */
package com.zenlenix.citylife.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zenlenix.citylife.Building;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.host.GameHost;
import com.zenlenix.citylife.managers.StatsManager;
import com.zenlenix.citylife.utils.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8: a farm placed anywhere ripens; its harvest gives supplies within the storage cap and clears it. */
@RunWith(RobolectricTestRunner.class)
public class FarmJobTest {

	@Test
	public void ripeFarmIsHarvestedIntoSuppliesAndLeavesTheMap() throws Exception {
		// 230 of 300 supplies: room for one harvest of 40, not two.
		GameHost.seed("110000000000008", "Farmby", "<NoOfGoods>230</NoOfGoods>");
		StartCityLife city = GameHost.relaunch("110000000000008");
		StatsManager stats = StatsManager.getInstance();
		GameHost.buy(city, "mFarming", "Wheat Field");
		Building first = GameHost.place(city, 0, 0);
		GameHost.buy(city, "mFarming", "Wheat Field");
		Building second = GameHost.place(city, 3, 0);
		// Coins and energy are read after both fields are bought, so the asserts below measure
		// only what the harvest adds or takes.
		int coins = stats.getUserCoins();
		float energy = stats.getUserEnergy();

		GameHost.advance(21000);
		GameHost.tapTile(city, 42, 37);
		// 230 + 40 = 270, which is still within the cap of 300.
		assertEquals(270, stats.getUserGoods());
		assertEquals(energy - 1, stats.getUserEnergy(), 0);
		assertEquals(coins + 2, stats.getUserCoins());
		assertNull(Town.at(42, 37));
		assertFalse(GameConfig.getInstance().getBuildingHashMap().containsValue(first));

		// Another 40 would make 310, above the cap of 300, so this tap is refused and the second
		// field stays where it was placed.
		GameHost.tapTile(city, 45, 37);
		assertEquals("Your storage capacity is full. Please buy more storage buildings.", Town.message());
		assertEquals(270, stats.getUserGoods());
		assertSame(second, Town.at(45, 37));
	}
}
