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

/** The older inventory screen, started by an Intent as startActivityForResult would. */
@RunWith(RobolectricTestRunner.class)
public class InventoryScreenTest {

	@Test
	public void showsTheStoredItemsAndReturnsThePickedOne() throws Exception {
		GameHost.seed("120000000000003", "Oldstock", "<ListBuildingBO>"
				+ "<buildingsBO><Id>1</Id><SerialId>7</SerialId><IsInventory>1</IsInventory></buildingsBO>"
				+ "<buildingsBO><Id>200</Id><SerialId>8</SerialId><IsInventory>1</IsInventory></buildingsBO></ListBuildingBO>");
		StartCityLife city = GameHost.relaunch("120000000000003");

		InventoryScreen screen = Robolectric.buildActivity(InventoryScreen.class, new Intent(city, InventoryScreen.class))
				.setup().get();
		String first = title(screen, R.id.txtv_inventory_item_title_1_1), second = title(screen, R.id.txtv_inventory_item_title_1_2);
		assertEquals("Bakery Cottage", first.compareTo(second) < 0 ? first + " " + second : second + " " + first);
		assertEquals(View.GONE, screen.findViewById(R.id.RelativeLayout07).getVisibility());
		screen.findViewById(R.id.imgv_inventory_next_button).performClick();
		screen.findViewById(R.id.imgv_inventory_previous_button).performClick();
		assertEquals(second, title(screen, R.id.txtv_inventory_item_title_1_2));

		screen.findViewById(R.id.imgv_inventory_icon_1_2).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(second, ((UserBuildingInfo) shadowOf(screen).getResultIntent().getSerializableExtra("Inventory")).getName());
	}

	private static String title(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
