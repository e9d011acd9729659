/*
 * Robolectric tests of InventoryScreen on a city seeded through GameHost. The first test stores
 * two buildings, checks their titles and paging, then picks one and expects the screen to finish
 * with that building as its result. The second stores two Cottages directly and moves a third off
 * the map, then checks that the count chosen in the remove popup does not carry over to the next
 * time the popup opens.
 */
package com.zenlenix.citylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.citylife.host.GameHost;
import com.zenlenix.citylife.objects.UserBuildingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The older inventory screen, started by an Intent as startActivityForResult would. */
@RunWith(RobolectricTestRunner.class)
public class InventoryScreenTest {

	@Test
	public void showsTheStoredItemsAndReturnsThePickedOne() throws Exception {
		// Seeds two stored buildings with ids 1 and 200; the assertion below expects their titles
		// to be Bakery and Cottage.
		GameHost.seed("120000000000003", "Oldstock", "<ListBuildingBO>"
				+ "<buildingsBO><Id>1</Id><SerialId>7</SerialId><IsInventory>1</IsInventory></buildingsBO>"
				+ "<buildingsBO><Id>200</Id><SerialId>8</SerialId><IsInventory>1</IsInventory></buildingsBO></ListBuildingBO>");
		StartCityLife city = GameHost.relaunch("120000000000003");

		InventoryScreen screen = Robolectric.buildActivity(InventoryScreen.class, new Intent(city, InventoryScreen.class))
				.setup().get();
		// The two items' slot order is not fixed, so both titles are read and put in order before
		// comparing.
		String first = title(screen, R.id.txtv_inventory_item_title_1_1), second = title(screen, R.id.txtv_inventory_item_title_1_2);
		assertEquals("Bakery Cottage", first.compareTo(second) < 0 ? first + " " + second : second + " " + first);
		// Expected to be hidden for this two-item inventory.
		assertEquals(View.GONE, screen.findViewById(R.id.RelativeLayout07).getVisibility());
		// Next followed by Previous must return to the same page, with the same item still in slot
		// 1_2.
		screen.findViewById(R.id.imgv_inventory_next_button).performClick();
		screen.findViewById(R.id.imgv_inventory_previous_button).performClick();
		assertEquals(second, title(screen, R.id.txtv_inventory_item_title_1_2));

		// Picking the icon in slot 1_2 must finish the screen and return that building as the
		// Inventory extra.
		screen.findViewById(R.id.imgv_inventory_icon_1_2).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(second, ((UserBuildingInfo) shadowOf(screen).getResultIntent().getSerializableExtra("Inventory")).getName());
	}

	@Test
	public void aChosenCountLastsOnlyWhileThePopupIsOpen() throws Exception {
		// Two stored Cottages and a third stored from the map by its details dialog: one entry counting 3.
		GameHost.seed("120000000000004", "Restock", "<CurrPopulation>10</CurrPopulation><ListBuildingBO>"
				+ "<buildingsBO><Id>1</Id><SerialId>7</SerialId><IsInventory>1</IsInventory></buildingsBO>"
				+ "<buildingsBO><Id>1</Id><SerialId>8</SerialId><IsInventory>1</IsInventory></buildingsBO>"
				+ "<buildingsBO><Id>1</Id><XPoint>1344</XPoint><YPoint>1184</YPoint><SerialId>5</SerialId><BuildHits>3</BuildHits><RemainingTime>30</RemainingTime>"
				+ "</buildingsBO></ListBuildingBO>");
		StartCityLife city = GameHost.relaunch("120000000000004");
		// Taps tile (42, 37), where the seeded placed Cottage is expected to be, and the advances
		// give the dialogs time to appear.
		GameHost.tapTile(city, 42, 37);
		GameHost.advance(200);
		// Chooses move to inventory in the details dialog, then confirms with Yes.
		ShadowDialog.getLatestDialog().findViewById(R.id.imgb_inventory_move1).performClick();
		GameHost.advance(200);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirmation_yes).performClick();

		InventoryScreen screen = Robolectric.buildActivity(InventoryScreen.class, new Intent(city, InventoryScreen.class))
				.setup().get();
		int slot = 1;
		// Slot order is not fixed, so the upper-row slots are scanned until one shows the count 3.
		while (!"3".equals(title(screen, slot(screen, "txtv_inventory_item_count", slot)))) {
			slot++;
		}
		// Two removed at once, then the one left: the popup offers 1, and a tap on the icon takes 1.
		screen.findViewById(slot(screen, "imgv_cancel_inventory_icon", slot)).performClick();
		// Plus raises the offered count from 1 to 2, and OK then removes two, leaving 1.
		screen.findViewById(R.id.imgv_removet_item_plus).performClick();
		screen.findViewById(R.id.imgv_remove_item_ok).performClick();
		assertEquals("1", title(screen, slot(screen, "txtv_inventory_item_count", slot)));
		screen.findViewById(slot(screen, "imgv_cancel_inventory_icon", slot)).performClick();
		// The popup again offers 1, not the 2 chosen before, which shows that the earlier choice
		// did not persist.
		assertEquals("Remove 1 Item ?", title(screen, R.id.txtv_remove_lower_msg));
		// Cancel removes nothing, so the count stays at 1 until the icon tap takes that item.
		screen.findViewById(R.id.imgv_remove_item_cancle).performClick();
		screen.findViewById(slot(screen, "imgv_inventory_icon", slot)).performClick();
		// The icon tap takes the last item, so the entry now reads 0.
		assertEquals("0", title(screen, slot(screen, "txtv_inventory_item_count", slot)));
	}

	/** The id of a view of an upper-row slot (1 to 5). */
	private static int slot(Activity screen, String name, int slot) {
		// Looks the id up by name in the app package. For example, slot 3 of
		// txtv_inventory_item_count resolves to txtv_inventory_item_count_1_3.
		return screen.getResources().getIdentifier(name + "_1_" + slot, "id", "com.zenlenix.citylife");
	}

	private static String title(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
