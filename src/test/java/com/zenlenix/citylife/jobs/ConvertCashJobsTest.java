/*
 * Checks the two cash converters opened from the HUD coin and supplies icons, each in a city
 * seeded with 5 city cash. open relaunches a fresh city and returns the dialog the icon opened;
 * convert types an amount, taps Convert and reports the alert text only when a new dialog with a
 * message appeared. Each test runs bad input, too much cash and then a valid amount, in that
 * order, because each conversion changes the balance the next step sees.
 */
package com.zenlenix.citylife.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlenix.citylife.Menu;
import com.zenlenix.citylife.R;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.host.GameHost;
import com.zenlenix.citylife.utils.BuyCityCashDialog;
import com.zenlenix.citylife.utils.ConvertCashIntoCoinsDialog;
import com.zenlenix.citylife.utils.ConvertCashIntoSuppliesDialog;
import com.zenlenix.citylife.utils.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J16 and J17: the Coins and Supplies icons turn city cash into coins (1:100) and supplies (1:35, within storage). */
@RunWith(RobolectricTestRunner.class)
public class ConvertCashJobsTest {

	/**
	 * Set by open and read by the tests for string resources, so open must run before them.
	 */
	private StartCityLife mCity;

	private Dialog open(String device, String name, boolean coins) throws Exception {
		GameHost.seed(device, name, "<CityCash>5</CityCash>");
		mCity = GameHost.relaunch(device);
		Menu menu = GameConfig.getInstance().getMenu();
		GameHost.tap(mCity, coins ? menu.getCoinIcon() : menu.getGoodsIcon());
		GameHost.advance(500);
		return ShadowDialog.getLatestDialog();
	}

	/** Types the amount, taps Convert and gives the alert shown, if any. */
	private String convert(Dialog dialog, String amount) {
		// Recording the latest dialog before the click lets convert tell a new alert from the
		// converter still being the latest dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_cash_amount)).setText(amount);
		dialog.findViewById(R.id.imb_convert_coins).performClick();
		GameHost.advance(500);
		Dialog shown = ShadowDialog.getLatestDialog();
		// Null when no new dialog opened, or when the new one has no message view, as with the Buy
		// cash dialog.
		return shown == before || shown.findViewById(R.id.tv_dialog_message) == null ? null
				: ((TextView) shown.findViewById(R.id.tv_dialog_message)).getText().toString();
	}

	@Test
	public void cashIntoCoins() throws Exception {
		Dialog dialog = open("130000000000016", "Coinford", true);
		Menu menu = GameConfig.getInstance().getMenu();
		assertTrue(dialog instanceof ConvertCashIntoCoinsDialog);
		assertEquals(mCity.getString(R.string.valid_cash_amount_integer), convert(dialog, "1.5"));
		assertEquals(mCity.getString(R.string.valid_cash_amount_positive), convert(dialog, "0"));
		// Asking for 6 of the 5 cash held shows a toast naming the 5 and opens the Buy cash dialog
		// instead of an alert.
		convert(dialog, "6");
		assertEquals(mCity.getString(R.string.valid_cash_amount_not_enough, "5"), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog() instanceof BuyCityCashDialog);
		assertEquals("5", menu.getCashText().getText());
		convert(dialog, "3");
		assertFalse(dialog.isShowing());
		// 3 cash at 1:100 gives 300 coins, leaving 2 cash; 20,300 means 20,000 coins were held
		// before.
		assertEquals("2", menu.getCashText().getText());
		assertEquals("20,300", menu.getCoinText().getText());
	}

	@Test
	public void cashIntoSuppliesWithinStorage() throws Exception {
		// 200 supplies of 300 stored: room for 100.
		Dialog dialog = open("130000000000017", "Storeham", false);
		Menu menu = GameConfig.getInstance().getMenu();
		assertTrue(dialog instanceof ConvertCashIntoSuppliesDialog);
		assertEquals(mCity.getString(R.string.valid_cash_amount_positive), convert(dialog, "-2"));
		convert(dialog, "6");
		assertEquals(mCity.getString(R.string.msg_not_enough_citycash), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog() instanceof BuyCityCashDialog);
		// 3 cash would give 105 supplies at 1:35, more than the 100 of room, so nothing is
		// converted and the supplies stay at 200.
		assertEquals(mCity.getString(R.string.msg_supplies_capacity_exceeds), convert(dialog, "3"));
		assertEquals("200", menu.getGoodsText().getText());
		// 2 cash gives 70 supplies, taking them from 200 to 270 and leaving 3 cash.
		convert(dialog, "2");
		assertFalse(dialog.isShowing());
		assertEquals("3", menu.getCashText().getText());
		assertEquals("270", menu.getGoodsText().getText());
	}
}
