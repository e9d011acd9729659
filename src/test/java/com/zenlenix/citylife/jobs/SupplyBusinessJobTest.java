/*
 * Seeds a stocked business on a road with 30 supplies and drives it through two 30-second rounds.
 * In each round one tap collects its 50 coins and a second tap starts it again by taking 20
 * supplies. The first restart leaves 10 in stock. The second restart is refused with a message,
 * the stock stays at 10 and the business stays ready to collect.
 */
package com.zenlenix.citylife.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlenix.citylife.Building;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.host.GameHost;
import com.zenlenix.citylife.managers.StatsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7: after its income is collected, a business takes its supplies and runs again; too few are refused. */
@RunWith(RobolectricTestRunner.class)
public class SupplyBusinessJobTest {

	@Test
	public void collectedBusinessTakesItsSuppliesUntilTheyRunShort() throws Exception {
		// A stocked Bakery (50 coins every 30 s, 20 supplies a run) on a road; 30 supplies.
		GameHost.seed("110000000000007", "Bakeley", "<NoOfGoods>30</NoOfGoods><ListBuildingBO>"
				+ Town.building(200, 1408, 1184, 6, 3) + Town.road(44, 36, 8) + Town.road(45, 36, 2) + "</ListBuildingBO>");
		StartCityLife city = GameHost.relaunch("110000000000007");
		StatsManager stats = StatsManager.getInstance();
		// Tile 44,37 is the seeded pixel position 1408,1184 divided by 32.
		Building bakery = Town.at(44, 37);
		int coins = stats.getUserCoins();

		// 31 s is just past the seeded 30 s, so the first tap collects.
		GameHost.advance(31000);
		GameHost.tapTile(city, 44, 37);
		assertEquals(coins + 50, stats.getUserCoins());
		GameHost.tapTile(city, 44, 37);
		assertEquals(10, stats.getUserGoods());
		GameHost.advance(1000);
		assertEquals(29, bakery.getRemainingTime(), 0.5);

		GameHost.advance(30000);
		GameHost.tapTile(city, 44, 37);
		assertEquals(coins + 100, stats.getUserCoins());
		GameHost.tapTile(city, 44, 37);
		assertEquals("Not enough supplies in stock. Require 20 supplies.", Town.message());
		assertEquals(10, stats.getUserGoods());
		assertTrue(bakery.isTimeToCollect());
	}
}
