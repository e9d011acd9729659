/*
 * Drives the Buy cash flow through the HUD and checks that city cash reaches the balance and the
 * server only when the billing controller has been told to approve the next purchase. Each
 * purchase goes through buy, which opens the cash dialog, then the Buy cash dialog, then taps one
 * pack view by its id. order reads back the first order the game server recorded. The single test
 * runs three purchases in order: one declined, one approved while the server is up, and one
 * approved while the server is stopped, whose order must then travel with the next sync.
 */
package com.zenlenix.citylife.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.zenlenix.citylife.R;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.host.GameHost;
import com.zenlenix.citylife.managers.StatsManager;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.GameConfig;

import gameserver.GameServer;

import java.util.Map;

import net.robotmedia.billing.BillingController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J15: City cash, Buy cash, a pack; the billing stand-in pays only when the test says so. */
@RunWith(RobolectricTestRunner.class)
public class CityCashJobTest {

	private static final String DEVICE = "130000000000015";

	/**
	 * Each tap is followed by 500 ms of advanced time so that the dialog it opens is showing
	 * before ShadowDialog.getLatestDialog reads it; pack is the id of a view inside the second
	 * dialog.
	 */
	private static void buy(StartCityLife city, int pack) throws Exception {
		GameHost.tap(city, GameHost.hud("mCash"));
		GameHost.advance(500);
		ShadowDialog.getLatestDialog().findViewById(R.id.imb_buy_cash).performClick();
		GameHost.advance(500);
		ShadowDialog.getLatestDialog().findViewById(pack).performClick();
		GameHost.advance(500);
	}

	/**
	 * Gives null while no request to cl_addOrderId.aspx has been recorded, which the first
	 * purchase relies on; only the first recorded order is ever looked at.
	 */
	private static Map<String, String> order(GameServer server) {
		return server.sent("cl_addOrderId.aspx").stream().findFirst().orElse(null);
	}

	@Test
	public void cashIsCreditedOnlyWhenPaid() throws Exception {
		GameServer server = GameHost.seed(DEVICE, "Mintown", "");
		StartCityLife city = GameHost.relaunch(DEVICE);
		// No approval was set, so this purchase is refused: the balance stays at the seeded 100
		// and no order is sent.
		buy(city, R.id.rl_cc_item2);
		assertEquals("Purchase Request Cancled by User.", Town.message());
		assertEquals("100", GameConfig.getInstance().getMenu().getCashText().getText());
		assertNull(order(server));

		// An approval covers one purchase only, so it is set again before each purchase that
		// should pay.
		BillingController.approveNextPurchase();
		buy(city, R.id.rl_cc_item4);
		assertEquals("160 city cash has been added to your balance.", Town.message());
		assertEquals("260", GameConfig.getInstance().getMenu().getCashText().getText());
		// The order reaches the server after the purchase rather than at once, so the test polls
		// for it.
		GameHost.await("the order", () -> order(server) != null);
		assertEquals("160", order(server).get("cityCash"));
		assertTrue(order(server).get("orderId").matches("\\d+"));

		// With the server down the order waits for the next sync.
		server.stop();
		BillingController.approveNextPurchase();
		buy(city, R.id.rl_cc_item1);
		// With the server stopped, the test waits until StatsManager holds a pending order list
		// instead of a sent order.
		GameHost.await("the failed order", () -> StatsManager.getInstance().getPendingOrderIDList() != null);
		// Restarts on the port the game is configured with, taken as the text after the last colon
		// of the citylife.server property, since the greedy .*: removes everything up to it.
		server.start(Integer.parseInt(System.getProperty("citylife.server").replaceAll(".*:", "")));
		GameHost.pause(city);
		GameHost.await("the sync", () -> !CityLifeConfigParams.alreadySync);
		String sync = server.requests.get(server.requests.size() - 1).get("syncRequestXML");
		// 260 plus the 10 just bought gives 270, and the order left pending rides inside the sync
		// XML with its 10 cash.
		assertTrue(sync.contains("<CityCash>270</CityCash>"));
		assertTrue(sync.matches(".*<OrderIdList><OrderInfo><orderId>\\d+</orderId><cityCash>10</cityCash></OrderInfo></OrderIdList>.*"));
	}
}
