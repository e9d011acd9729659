package com.zenlenix.citylife.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenlenix.citylife.Building;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.host.GameHost;
import com.zenlenix.citylife.managers.StatsManager;
import com.zenlenix.citylife.utils.CityLifeConfigParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5: taps on unfinished buildings build them; the completing tap gives population, cap or stock. */
@RunWith(RobolectricTestRunner.class)
public class ConstructJobTest {

	@Test
	public void tapsBuildAndTheCompletingTapFinishes() throws Exception {
		// An unfinished Cottage, Bakery (needs 20 supplies) and City Hall, with 10 supplies; a road
		// runs between the Cottage and the City Hall.
		GameHost.seed("110000000000005", "Tapton", "<NoOfGoods>10</NoOfGoods><ListBuildingBO>"
				+ Town.building(1, 1344, 1184, 5, 0) + Town.building(200, 1408, 1184, 6, 0)
				+ Town.building(600, 1344, 1264, 7, 0) + Town.road(42, 39, 8) + Town.road(43, 39, 2)
				+ "</ListBuildingBO>");
		StartCityLife city = GameHost.relaunch("110000000000005");
		StatsManager stats = StatsManager.getInstance();
		// Unfinished, they earn nothing: their timers stay stopped at launch and after a resume.
		Building cottage = Town.at(42, 37), hall = Town.at(43, 41);
		assertFalse(cottage.isTimerStarted() || hall.isTimerStarted());
		// A pause, with its sync, and a resume must not start the timers of unfinished buildings.
		GameHost.pause(city);
		GameHost.await("the sync", () -> !CityLifeConfigParams.alreadySync);
		GameHost.resume(city);
		assertFalse(cottage.isTimerStarted() || hall.isTimerStarted());
		float energy = stats.getUserEnergy();
		// Taken after the resume, so only the taps below count.
		int xp = stats.getUserXP(), population = stats.getUserCityCurPopulation(), cap = stats.getUserCityMaxPopulation();

		// Each of the Cottage's 3 hits costs 1 energy and gives 1 XP; the fourth tap finishes it.
		for (int hit = 1; hit <= 3; hit++) {
			GameHost.tapTile(city, 42, 37);
			assertEquals(hit + "/3", cottage.getConstructText().getText());
		}
		assertEquals(energy - 3, stats.getUserEnergy(), 0);
		assertEquals(xp + 3, stats.getUserXP());
		assertFalse(cottage.isConstructed());
		// The finishing tap costs no energy: energy stays 3 down.
		GameHost.tapTile(city, 42, 37);
		assertTrue(cottage.isConstructed());
		assertEquals(energy - 3, stats.getUserEnergy(), 0);
		assertEquals(population + 10, stats.getUserCityCurPopulation());

		// The City Hall raises the population cap by 50.
		for (int tap = 0; tap < 4; tap++) {
			GameHost.tapTile(city, 43, 41);
		}
		assertTrue(Town.at(43, 41).isConstructed());
		assertEquals(cap + 50, stats.getUserCityMaxPopulation());

		// Finished, both earn after their 30 s: the Cottage 30 coins, the City Hall 40.
		int coins = stats.getUserCoins();
		GameHost.advance(31000);
		GameHost.tapTile(city, 42, 37);
		GameHost.tapTile(city, 43, 41);
		// The Cottage's 30 plus the City Hall's 40 is 70.
		assertEquals(coins + 70, stats.getUserCoins());

		// The Bakery finishes without its 20 supplies: it says so and takes none.
		for (int tap = 0; tap < 4; tap++) {
			GameHost.tapTile(city, 44, 37);
		}
		assertEquals("Not enough supplies in stock. Require 20 supplies.", Town.message());
		// The stock stays at the 10 supplies seeded.
		assertEquals(10, stats.getUserGoods());
	}
}
