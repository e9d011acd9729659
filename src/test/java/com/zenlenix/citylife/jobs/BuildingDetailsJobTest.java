package com.zenlenix.citylife.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.zenlenix.citylife.Building;
import com.zenlenix.citylife.R;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.host.GameHost;
import com.zenlenix.citylife.managers.InventoryManager;
import com.zenlenix.citylife.managers.StatsManager;
import com.zenlenix.citylife.utils.BuildingDetailsDialog;
import com.zenlenix.citylife.utils.CLConfirmationDialog;
import com.zenlenix.citylife.utils.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J10: a finished building's details dialog moves it, sells it for 5 % or stores it in the inventory. */
@RunWith(RobolectricTestRunner.class)
public class BuildingDetailsJobTest {

	/** Taps the building on the tile and presses a button of its details dialog, which it returns. */
	private static BuildingDetailsDialog details(StartCityLife city, int column, int row, int button) {
		GameHost.tapTile(city, column, row);
		GameHost.advance(200);
		BuildingDetailsDialog details = Town.latest(BuildingDetailsDialog.class);
		assertEquals("Cottage", ((TextView) details.findViewById(R.id.tv_building_name)).getText().toString());
		assertEquals("10", ((TextView) details.findViewById(R.id.TextView02)).getText().toString());
		details.findViewById(button).performClick();
		GameHost.advance(200);
		return details;
	}

	private static String confirm() {
		CLConfirmationDialog confirmation = Town.latest(CLConfirmationDialog.class);
		String message = ((TextView) confirmation.findViewById(R.id.tv_confirmation_dialog_message)).getText().toString();
		confirmation.findViewById(R.id.btn_confirmation_yes).performClick();
		return message;
	}

	@Test
	public void finishedBuildingIsMovedSoldAndStored() throws Exception {
		// Two finished Cottages (10 population each) off the roads, each loaded in a Flower Bed's
		// reach (the beds load first), and a finished City Hall that gives 50 of the cap of 60.
		GameHost.seed("110000000000010", "Detailby", "<CurrPopulation>20</CurrPopulation><MaxPopulation>60</MaxPopulation>"
				+ "<ListBuildingBO>" + Town.building(401, 1280, 1184, 9, 0) + Town.building(401, 1568, 1184, 18, 0)
				+ Town.building(1, 1344, 1184, 5, 3) + Town.building(1, 1472, 1184, 6, 3)
				+ Town.building(600, 1664, 1168, 7, 3) + "</ListBuildingBO>");
		StartCityLife city = GameHost.relaunch("110000000000010");
		StatsManager stats = StatsManager.getInstance();
		Building moved = Town.at(42, 37);
		int coins = stats.getUserCoins();

		// Without the City Hall the cap (10) would fall below the 20 people: it says so and stays.
		GameHost.tapTile(city, 53, 38);
		GameHost.advance(200);
		Town.latest(BuildingDetailsDialog.class).findViewById(R.id.imgb_remove1).performClick();
		GameHost.advance(200);
		assertTrue(Town.message().startsWith("Cannot remove this community building."));
		assertEquals(60, stats.getUserCityMaxPopulation());
		assertEquals(coins, stats.getUserCoins());

		// Put back on its tiles, it keeps them and the Flower Bed's 10 %: rent 33.
		details(city, 42, 37, R.id.imgb_move1);
		GameHost.place(city, 0, 0);
		assertSame(moved, Town.at(42, 37));
		assertEquals("33.0", ((TextView) details(city, 42, 37, R.id.imgb_move1).findViewById(R.id.TextView06)).getText().toString());
		GameHost.place(city, 0, 3);
		assertNull(Town.at(42, 37));
		assertSame(moved, Town.at(42, 40));

		details(city, 42, 40, R.id.imgb_remove1);
		assertTrue(confirm().contains("remove Cottage against 5.0 Coins"));
		assertNull(Town.at(42, 40));
		assertEquals(coins + 5, stats.getUserCoins());
		assertEquals(10, stats.getUserCityCurPopulation());

		details(city, 46, 37, R.id.imgb_inventory_move1);
		assertTrue(confirm().contains("move Cottage in inventory"));
		assertNull(Town.at(46, 37));
		assertEquals(coins + 5, stats.getUserCoins());
		assertEquals(0, stats.getUserCityCurPopulation());
		assertEquals(1, InventoryManager.getInstance().getInventory().size());
		assertEquals("1", InventoryManager.getInstance().getInventory().get(0).getBuildingId());

		// The sold and the stored Cottage stay off the map after BACK and a new launch.
		city.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		GameHost.await("the sync on BACK", city::isFinishing);
		GameHost.relaunch("110000000000010");
		assertNull(Town.at(42, 40));
		assertNull(Town.at(46, 37));
		assertEquals(3, GameConfig.getInstance().getBuildingHashMap().size());
	}
}
