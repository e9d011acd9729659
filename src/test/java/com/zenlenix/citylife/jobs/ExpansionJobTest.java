/*
 * Buys map expansion areas by tapping them on the map and pressing the cash or coin button in the
 * offer dialog. tapArea taps 240 px in from an area's position and returns the latest dialog;
 * darkened reports whether the area's object is still among the building layer's private entities.
 * The test goes through a locked area, one whose population need is not met, a cash purchase, and
 * a coin purchase once cash runs short, then reads the sync for the two areas bought.
 */
package com.zenlenix.citylife.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.zenlenix.citylife.BuyExpansionDialog;
import com.zenlenix.citylife.R;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.host.GameHost;
import com.zenlenix.citylife.managers.MapManager;
import com.zenlenix.citylife.objects.MapExpansion;
import com.zenlenix.citylife.utils.CLTwoButtonDialog;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.GameConfig;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J18: a darkened area that is not locked is bought with cash or coins and becomes buildable. */
@RunWith(RobolectricTestRunner.class)
public class ExpansionJobTest {

	private static final String DEVICE = "130000000000018";

	private static Dialog tapArea(StartCityLife city, int id) {
		// Area ids start at 1 while the expansion list is indexed from 0.
		MapExpansion area = GameConfig.getInstance().getMapExpansion(id - 1);
		GameHost.tapMap(city, GameConfig.getInstance().getBoundCamera(), area.getX() + 240, area.getY() + 240);
		GameHost.advance(500);
		return ShadowDialog.getLatestDialog();
	}

	private static boolean darkened(int id) throws Exception {
		// The layer's private mEntities list is read by reflection, which needs the layer's own
		// class to declare that field.
		Field entities = GameConfig.getInstance().getScene().getLayer(CityLifeConfigParams.BUILDING_LAYER).getClass()
				.getDeclaredField("mEntities");
		entities.setAccessible(true);
		return ((List<?>) entities.get(GameConfig.getInstance().getScene().getLayer(CityLifeConfigParams.BUILDING_LAYER)))
				.contains(GameConfig.getInstance().getMapExpansion(id - 1));
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void areasAreBoughtWithCashOrCoins() throws Exception {
		// Area 2 costs 100 cash or 10043 coins, area 3 115 cash or 12152 coins with 1250 people,
		// area 5 145 cash with 2750 people.
		GameServer server = GameHost.seed(DEVICE, "Widefield", "<CurrPopulation>1250</CurrPopulation><CityCash>145</CityCash>");
		StartCityLife city = GameHost.relaunch(DEVICE);
		Dialog before = ShadowDialog.getLatestDialog();
		// Area 6 is locked: no dialog opens, so the latest dialog is unchanged, and a toast says
		// the area is locked.
		assertSame(before, tapArea(city, 6));
		assertEquals("The required area is locked. Buy unlocked to open this", ShadowToast.getTextOfLatestToast());

		// Area 5 needs 2750 people and only 1250 live here, so the cash buy leaves it darkened and
		// the cash at 145.
		tapArea(city, 5).findViewById(R.id.imgv_buyexpansion_cash_buybutton).performClick();
		GameHost.advance(500);
		assertTrue(darkened(5));
		assertEquals("145", GameConfig.getInstance().getMenu().getCashText().getText());

		Dialog offer = tapArea(city, 2);
		assertTrue(offer instanceof BuyExpansionDialog);
		assertEquals("100 City Cash", text(offer, R.id.tv_cash_required));
		assertEquals("10043 Coins", text(offer, R.id.tv_coins_required));
		assertEquals("Population needed: 650", text(offer, R.id.tv_cash_curr_pop_required));
		// A 2 by 2 spot inside area 2 cannot be built on until the area is bought.
		assertFalse(MapManager.getInstance().verifyExpansionTilesToBuild(2016, 1184, 2, 2));
		offer.findViewById(R.id.imgv_buyexpansion_cash_buybutton).performClick();
		GameHost.advance(500);
		// 145 minus 100 leaves 45 cash, too little for area 3's 115.
		assertEquals("45", GameConfig.getInstance().getMenu().getCashText().getText());
		assertFalse(darkened(2));
		assertTrue(MapManager.getInstance().verifyExpansionTilesToBuild(2016, 1184, 2, 2));

		tapArea(city, 3).findViewById(R.id.imgv_buyexpansion_cash_buybutton).performClick();
		GameHost.advance(500);
		// The cash attempt on area 3 ends in a two-button dialog and the area stays darkened; the
		// coin button then buys it.
		assertTrue(ShadowDialog.getLatestDialog() instanceof CLTwoButtonDialog);
		assertTrue(darkened(3));
		tapArea(city, 3).findViewById(R.id.imgv_buyexpansion_coins_buybutton).performClick();
		GameHost.advance(500);
		// Coins drop by 12152 to 7,848, so 20,000 were held before.
		assertEquals("7,848", GameConfig.getInstance().getMenu().getCoinText().getText());
		assertFalse(darkened(3));

		GameHost.pause(city);
		GameHost.await("the sync", () -> !CityLifeConfigParams.alreadySync);
		// The last recorded request is the sync just sent, and it lists areas 2 and 3 as bought.
		String sync = server.requests.get(server.requests.size() - 1).get("syncRequestXML");
		assertTrue(sync.contains("<expansionsBO><Id>2</Id></expansionsBO>"));
		assertTrue(sync.contains("<expansionsBO><Id>3</Id></expansionsBO>"));
	}
}
