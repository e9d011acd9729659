package com.zenlenix.citylife.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.citylife.Building;
import com.zenlenix.citylife.BuildingListScreen;
import com.zenlenix.citylife.R;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.host.GameHost;
import com.zenlenix.citylife.managers.BuildManager;
import com.zenlenix.citylife.managers.StatsManager;
import com.zenlenix.citylife.objects.House;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.GameConfig;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J4: Build, a category, a building; placed with Yes, discarded with No, locked when too dear. */
@RunWith(RobolectricTestRunner.class)
public class BuildFromListJobTest {

	@Test
	public void yesPlacesAndPaysNoDiscardsAndTooDearIsLocked() throws Exception {
		GameHost.seed("110000000000004", "Listford", "<Coins>300</Coins>");
		StartCityLife city = GameHost.relaunch("110000000000004");
		GameConfig game = GameConfig.getInstance();
		StatsManager stats = StatsManager.getInstance();

		// The Cottage comes up in move mode; No drops it and charges nothing.
		GameHost.buy(city, "mHousing", "Cottage");
		Building cottage = game.getBuildingToBeMoved();
		assertTrue(cottage instanceof House);
		assertTrue(game.getMenu().getYes().isVisible() && game.getMenu().getNo().isVisible());
		GameHost.tap(city, game.getMenu().getNo());
		assertNull(game.getBuildingToBeMoved());
		assertFalse(game.getBuildingHashMap().containsValue(cottage));
		assertEquals(300, stats.getUserCoins());

		// Dragged two tiles right, Yes places it there unfinished and takes its 100 coins.
		GameHost.buy(city, "mHousing", "Cottage");
		cottage = GameHost.place(city, 2, 0);
		assertNull(game.getBuildingToBeMoved());
		assertSame(cottage, Town.at(44, 38));
		assertSame(cottage, Town.at(45, 39));
		assertNull(Town.at(43, 38));
		// The marker showed the tiles it took, though the art (80 px) is no whole number of tiles.
		assertSame(cottage, Town.at((int) BuildManager.mMarkerRectangle.getX() / 32, (int) BuildManager.mMarkerRectangle.getY() / 32));
		assertEquals("0/3", cottage.getConstructText().getText());
		assertEquals(200, stats.getUserCoins());

		// Another Cottage dragged one tile right would cover a column of the first: Yes leaves it unplaced.
		GameHost.buy(city, "mHousing", "Cottage");
		Building second = GameHost.place(city, 1, 0);
		assertFalse(game.isPlaceable());
		assertSame(second, game.getBuildingToBeMoved());
		GameHost.tap(city, game.getMenu().getNo());
		assertSame(cottage, Town.at(44, 38));
		assertEquals(200, stats.getUserCoins());

		// 200 coins do not buy the Town House (250): its row shows the coin lock, its tick the dialog.
		GameHost.buy(city, "mHousing", "Town House");
		assertNull(game.getBuildingToBeMoved());
		assertTrue(Town.message(), Town.message().contains("convert city cash to city coins"));
		Dialog list = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			list = shown instanceof BuildingListScreen ? shown : list;
		}
		ViewGroup rows = list.findViewById(R.id.ll_housesubitem);
		HashMap<String, Integer> locks = new HashMap<String, Integer>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			locks.put(((TextView) row.findViewById(R.id.txtv_house_title_1)).getText().toString(),
					Town.lock((ImageView) row.findViewById(R.id.imgv_lock)));
		}
		assertEquals(Integer.valueOf(0), locks.get("Cottage"));
		assertEquals(Integer.valueOf(R.drawable.lock_coins), locks.get("Town House"));
		assertEquals(Integer.valueOf(R.drawable.lock_exp), locks.get("Villa"));
		assertEquals(200, stats.getUserCoins());

		// After a relaunch the Cottage stands on the same tiles and takes its first hit.
		GameHost.pause(city);
		GameHost.await("the sync", () -> !CityLifeConfigParams.alreadySync);
		city = GameHost.relaunch("110000000000004");
		GameHost.tapTile(city, 45, 39);
		assertEquals("1/3", Town.at(44, 38).getConstructText().getText());
	}
}
