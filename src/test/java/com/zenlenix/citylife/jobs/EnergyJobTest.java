package com.zenlenix.citylife.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlenix.citylife.BuyEnergyScreen;
import com.zenlenix.citylife.Menu;
import com.zenlenix.citylife.R;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.host.GameHost;
import com.zenlenix.citylife.utils.BuyCityCashDialog;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.GameConfig;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J13: energy comes back one every 300 s, on the HUD timer, over a pause and while offline; the
 * Energy icon's shop turns city cash into energy. StartCityLife is instrumented so that its wall
 * clock (the pause credit) moves with the looper's clock, as a phone's does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zenlenix.citylife.StartCityLife")
public class EnergyJobTest {

	private static final String DEVICE = "130000000000013";

	private static Menu menu() {
		return GameConfig.getInstance().getMenu();
	}

	private static BuyEnergyScreen shop(StartCityLife city) throws Exception {
		GameHost.tap(city, GameHost.hud("mEnergy"));
		GameHost.advance(500);
		return (BuyEnergyScreen) ShadowDialog.getLatestDialog();
	}

	/**
	 * Pauses and waits until the sync that the pause starts has finished.
	 */
	private static void leave(StartCityLife city) throws Exception {
		GameHost.pause(city);
		GameHost.await("the sync", () -> !CityLifeConfigParams.alreadySync);
	}

	@Test
	public void energyRegainsAndIsBoughtWithCash() throws Exception {
		GameServer server = GameHost.seed(DEVICE, "Voltburg", "<Energy>22.0</Energy><CityCash>4</CityCash>");
		StartCityLife city = GameHost.relaunch(DEVICE);
		// One 300 s period regains one energy: 22 to 23.
		GameHost.advance(300000);
		assertEquals("23", menu().getEnergyText().getText());
		// The countdown restarted; where it stands depends on the real time login took (OfflineTime).
		assertTrue(menu().getEnergyTimerText().getText().matches("[0-4]:[0-5]\\d"));

		leave(city);
		// 600 s while paused is two periods: 23 to 25 on the resume.
		GameHost.advance(600000);
		GameHost.resume(city);
		assertEquals("25", menu().getEnergyText().getText());

		leave(city);
		// The server reports the last sync 600 s back, so the relaunch credits two more: 25 to 27.
		server.lastSynced(DEVICE, 600);
		city = GameHost.relaunch(DEVICE);
		assertEquals("27", menu().getEnergyText().getText());

		// Pack 2 costs 5 of the 4 cash held; pack 3 fills the 3 missing for 3.
		shop(city).findViewById(R.id.imgv_pkg2_buy_button).performClick();
		GameHost.advance(500);
		// Refused for lack of cash: a toast, the Buy cash dialog, and energy left at 27.
		assertEquals(city.getString(R.string.msg_not_enough_citycash), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog() instanceof BuyCityCashDialog);
		assertEquals("27", menu().getEnergyText().getText());
		shop(city).findViewById(R.id.imgv_pkg3_buy_button).performClick();
		// 27 + 3 = 30 energy, and 4 - 3 = 1 cash.
		assertEquals("30", menu().getEnergyText().getText());
		assertEquals("1", menu().getCashText().getText());
	}
}
