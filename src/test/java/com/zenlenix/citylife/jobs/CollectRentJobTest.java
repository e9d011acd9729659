package com.zenlenix.citylife.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.zenlenix.citylife.Building;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.host.GameHost;
import com.zenlenix.citylife.managers.StatsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6: a house on a road earns its rent, raised by a decoration near it, for 1 energy a tap. */
@RunWith(RobolectricTestRunner.class)
public class CollectRentJobTest {

	@Test
	public void rentWithADecorationsBonusIsCollectedWhenItsTimeHasRun() throws Exception {
		// A finished Cottage (30 coins every 30 s) with a road above it.
		GameHost.seed("110000000000006", "Renton", "<ListBuildingBO>" + Town.building(1, 1344, 1184, 5, 3)
				+ Town.road(42, 36, 8) + Town.road(43, 36, 2) + "</ListBuildingBO>");
		StartCityLife city = GameHost.relaunch("110000000000006");
		StatsManager stats = StatsManager.getInstance();
		Building cottage = Town.at(42, 37);
		// A finished building on a road has its timer running from launch.
		assertTrue(cottage.isTimerStarted());

		// A Flower Bed (10 % payout, 2 tiles of reach) placed three rows lower.
		GameHost.buy(city, "mDecoration", "Flower Bed");
		GameHost.place(city, 0, 3);
		int coins = stats.getUserCoins();
		float energy = stats.getUserEnergy();

		// 31 s is one second past the Cottage's 30 s period.
		GameHost.advance(31000);
		assertTrue(cottage.isTimeToCollect());
		// Taken at the tap, so the restarted timer can be checked against the clock.
		long collected = SystemClock.uptimeMillis();
		GameHost.tapTile(city, 42, 37);
		// 30 coins plus the Flower Bed's 10 % is 33; the tap costs 1 energy.
		assertEquals(coins + 33, stats.getUserCoins());
		assertEquals(energy - 1, stats.getUserEnergy(), 0);
		assertFalse(cottage.isTimeToCollect());
		GameHost.advance(1000);
		// The timer starts again at 30 s. A collection item found on the way animates its toast, and
		// Robolectric moves the clock on by each of its frames, so the time is read from the clock.
		assertEquals(30 - (SystemClock.uptimeMillis() - collected) / 1000f, cottage.getRemainingTime(), 0.1);
	}
}
