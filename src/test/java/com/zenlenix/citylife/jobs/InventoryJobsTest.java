package com.zenlenix.citylife.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.citylife.Building;
import com.zenlenix.citylife.R;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.host.GameHost;
import com.zenlenix.citylife.managers.StatsManager;
import com.zenlenix.citylife.utils.GameConfig;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J11: the inventory a login brings, through HUD Inventory, then Inventory. */
@RunWith(RobolectricTestRunner.class)
public class InventoryJobsTest {

	/** An inventory item as a cl_syncdata's ListBuildingBO holds it. */
	static String stored(int id, int serial) {
		// IsInventory 1 puts the building in the inventory rather than on the map.
		return "<buildingsBO><Id>" + id + "</Id><SerialId>" + serial + "</SerialId><IsInventory>1</IsInventory>"
				+ "<OperationType>1</OperationType></buildingsBO>";
	}

	/** Opens the HUD's Inventory column and taps one of its icons (mInventory, mCollection). */
	static Dialog open(StartCityLife city, String icon) throws Exception {
		// The icon is tapped only after its column has been opened. The 500 ms lets the dialog
		// come up before it is read.
		GameHost.tap(city, GameHost.hud("mInventoryBtn"));
		GameHost.tap(city, GameHost.hud(icon));
		GameHost.advance(500);
		return ShadowDialog.getLatestDialog();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static int id(String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.zenlenix.citylife");
	}

	/** The slot (0 to 9) of the page that shows the named item, or -1. */
	static int slot(View page, String name) {
		// Slot s is shown by rl_inventory_tap(s+1), named in textView(11+s), counted in
		// textView(1+s) and selected through relativeLayout(5+s). For example, slot 3 uses tap4,
		// textView14, textView4 and relativeLayout8.
		for (int slot = 0; slot < 10; slot++) {
			if (page.findViewById(id("rl_inventory_tap" + (1 + slot))).getVisibility() == View.VISIBLE
					&& name.equals(text(page, id("textView" + (11 + slot))))) {
				return slot;
			}
		}
		return -1;
	}

	@Test
	public void storedBuildingsAreCountedPagedPlacedBackAndSold() throws Exception {
		// Two Cottages and ten other buildings: eleven groups, ten to a page.
		StringBuilder items = new StringBuilder();
		// Id 1 appears twice, so twelve items make eleven groups. Page one is full and page two
		// holds a single group.
		int[] ids = { 1, 1, 2, 3, 200, 201, 401, 402, 600, 601, 800, 801 };
		for (int i = 0; i < ids.length; i++) {
			items.append(stored(ids[i], 20 + i));
		}
		GameHost.seed("120000000000001", "Storeton", "<CurrPopulation>60</CurrPopulation><ListBuildingBO>" + items + "</ListBuildingBO>");
		StartCityLife city = GameHost.relaunch("120000000000001");

		Dialog inventory = open(city, "mInventory");
		View page = inventory.getWindow().getDecorView();
		int cottage = slot(page, "Cottage");
		assertEquals("2", text(page, id("textView" + (1 + cottage))));
		assertEquals("1", text(page, id("textView" + (1 + slot(page, "Flower Bed")))));
		assertEquals(View.VISIBLE, inventory.findViewById(R.id.rl_inventory_tap10).getVisibility());
		inventory.findViewById(R.id.imb_next).performClick();
		GameHost.advance(100);
		assertEquals(View.VISIBLE, inventory.findViewById(R.id.rl_inventory_tap1).getVisibility());
		assertEquals(View.INVISIBLE, inventory.findViewById(R.id.rl_inventory_tap2).getVisibility());
		// A second Next wraps back to page one, where the Cottage is in its old slot.
		inventory.findViewById(R.id.imb_next).performClick();
		GameHost.advance(100);
		assertEquals(cottage, slot(page, "Cottage"));

		// Use: the Cottage goes back on the map for nothing, to be built again.
		int coins = StatsManager.getInstance().getUserCoins();
		inventory.findViewById(id("relativeLayout" + (5 + cottage))).performClick();
		inventory.findViewById(R.id.imb_use).performClick();
		GameHost.advance(500);
		GameHost.tap(city, GameConfig.getInstance().getMenu().getYes());
		// The seed puts nothing on the map, so the only building there is the one just placed.
		Building placed = GameConfig.getInstance().getBuildingHashMap().values().iterator().next();
		assertEquals("Cottage", placed.getName());
		assertFalse(placed.isConstructed());
		// The Cottage starts unbuilt and needs three construct taps.
		assertEquals("0/3", placed.getConstructText().getText());
		assertEquals(coins, StatsManager.getInstance().getUserCoins());
		page = open(city, "mInventory").getWindow().getDecorView();
		cottage = slot(page, "Cottage");
		assertEquals("1", text(page, id("textView" + (1 + cottage))));

		// Sell: 5 % of its 100 coins, and it leaves the inventory.
		page.findViewById(id("relativeLayout" + (5 + cottage))).performClick();
		page.findViewById(R.id.imb_sell).performClick();
		GameHost.advance(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirmation_yes).performClick();
		// 5 % of 100 is 5 coins.
		assertEquals(coins + 5, StatsManager.getInstance().getUserCoins());
		page = open(city, "mInventory").getWindow().getDecorView();
		assertEquals(-1, slot(page, "Cottage"));

		// A City Hall is not sold while the cap (100) without its 50 would fall below the 60 people.
		page.findViewById(id("relativeLayout" + (5 + slot(page, "City Hall")))).performClick();
		page.findViewById(R.id.imb_sell).performClick();
		GameHost.advance(100);
		assertTrue(Town.message().startsWith("Cannot remove this community building."));
		assertEquals(coins + 5, StatsManager.getInstance().getUserCoins());
	}
}
