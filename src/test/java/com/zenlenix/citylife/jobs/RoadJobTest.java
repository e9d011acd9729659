package com.zenlenix.citylife.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenlenix.citylife.Building;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.host.GameHost;
import com.zenlenix.citylife.managers.MapManager;
import com.zenlenix.citylife.managers.StatsManager;
import com.zenlenix.citylife.utils.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J9: the bought road lays a charged tile a tap, textured by its neighbours; the Remove tool takes one away. */
@RunWith(RobolectricTestRunner.class)
public class RoadJobTest {

	/** Whether the road tile shows the texture of its neighbour mask (right 8, up 4, left 2, down 1). */
	private static boolean textured(int column, int row, int mask) {
		// getMapTile takes the row first. The texture regions are compared by identity.
		return MapManager.getInstance().getMapTile(row, column).getTextureRegion()
				== GameConfig.getInstance().getRoadTextureRegions(String.valueOf(mask));
	}

	@Test
	public void roadTilesAreLaidChargedJoinedAndRemoved() throws Exception {
		// A finished Cottage with no road, as the game places it (the sprite's top 16 px above its
		// tiles), in a Flower Bed's reach: its timer waits, its rent is 33. An unfinished one stands
		// above the road to come.
		GameHost.seed("110000000000009", "Roadham", "<ListBuildingBO>" + Town.building(1, 1344, 1168, 5, 3)
				+ Town.building(401, 1440, 1184, 9, 0) + Town.building(1, 1344, 1072, 6, 0) + "</ListBuildingBO>");
		StartCityLife city = GameHost.relaunch("110000000000009");
		GameConfig game = GameConfig.getInstance();
		StatsManager stats = StatsManager.getInstance();
		// 1344 / 32 = 42, and 1168 + 16 = 1184, which / 32 = 37.
		Building cottage = Town.at(42, 37);
		// The timer waits while no road touches the Cottage.
		assertFalse(cottage.isTimerStarted());
		int coins = stats.getUserCoins();

		// Three taps along the row above it: three tiles of 10 coins, joined left to right.
		GameHost.buy(city, "mDecoration", "Road");
		for (int column = 42; column <= 44; column++) {
			GameHost.tapTile(city, column, 36);
		}
		// Three tiles at 10 coins each come to 30.
		assertEquals(coins - 30, stats.getUserCoins());
		assertEquals(3, game.getRoadsData().size());
		// The middle tile has neighbours on both sides, so its mask is 8 + 2 = 10. The end tiles
		// have only a right neighbour (8) or only a left one (2).
		assertTrue(textured(42, 36, 8) && textured(43, 36, 10) && textured(44, 36, 2));
		assertTrue(cottage.isTimerStarted());
		// A tap on the Cottage lays nothing.
		GameHost.tapTile(city, 42, 37);
		assertEquals(coins - 30, stats.getUserCoins());
		assertSame(cottage, Town.at(42, 37));

		// Build leaves the road tool; Inventory, Remove and a tap take the last tile away, unpaid.
		for (String button : new String[] { "mBuildBtn", "mInventoryBtn", "mRemoveBtn" }) {
			GameHost.tap(city, GameHost.hud(button));
			GameHost.advance(300);
		}
		GameHost.tapTile(city, 44, 36);
		// "$" is the local id of a tile with nothing on it.
		assertEquals("$", MapManager.getInstance().getMapTile(36, 44).getLocalId());
		assertEquals(2, game.getRoadsData().size());
		// Tile 43 now has only its left neighbour, so its mask is 2.
		assertTrue(textured(43, 36, 2));
		assertEquals(coins - 30, stats.getUserCoins());
		// A tile by the Cottage goes: the one left still touches it, and its rent stays.
		GameHost.tapTile(city, 43, 36);
		assertTrue(cottage.isTimerStarted());
		assertFalse(Town.at(42, 35).isTimerStarted());
		assertEquals(33, cottage.getCoinsEarned(), 0);
	}
}
