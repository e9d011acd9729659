/*
 * Walks the same path as the tests, from launch through registration to the loaded city, but takes
 * the device ID and form values from system properties and prints every visible text instead of
 * asserting. mDialogs is a cursor into the shown-dialog list, so each dialog is printed once
 * across the two dialogs() calls. The run stops early unless the splash screen goes on to
 * StartCityLife.
 */
package com.zenlenix.citylife.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlenix.citylife.Building;
import com.zenlenix.citylife.Menu;
import com.zenlenix.citylife.RegistrationForm;
import com.zenlenix.citylife.SplashScreen;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.managers.StatsManager;
import com.zenlenix.citylife.utils.GameConfig;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): a new device launches the game, fills the registration form with the system
 * properties city.name, city.postalCode and city.email, and plays on until its city is loaded,
 * printing each screen's and dialog's texts, then the HUD and the buildings on the map.
 * Not a test: its name keeps it out of the suite, and it checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayCity {

	/**
	 * Index of the next shown dialog still to print.
	 */
	private int mDialogs;

	@Test
	public void play() throws Exception {
		SplashScreen splash = GameHost.launch(System.getProperty("city.device", "356938035643809"));
		print("Screen SplashScreen", splash.getWindow().getDecorView());
		RegistrationForm form = GameHost.follow(splash, RegistrationForm.class);
		// The empty defaults make the form refuse the submission, as RegistrationFormTest shows,
		// so without city.name the run prints the refusal dialog and stops.
		GameHost.submit(splash, form, System.getProperty("city.name", ""),
				System.getProperty("city.postalCode", ""), System.getProperty("city.email", ""));
		print("Screen RegistrationForm, filled in and submitted", form.getWindow().getDecorView());
		// Only a finishing form has handed its result to the splash screen; the wait then ends on
		// the next started activity or on a new dialog, such as a server error. A form that is not
		// finishing already shows its dialog.
		if (form.isFinishing()) {
			GameHost.await("the server's answer", () -> shadowOf(splash).peekNextStartedActivity() != null
					|| ShadowDialog.getShownDialogs().size() > mDialogs);
		}
		dialogs();
		Intent next = shadowOf(splash).peekNextStartedActivity();
		// Any other outcome, such as a refusal or an error dialog, ends the run after the dialogs
		// are printed.
		if (next == null || !next.getComponent().getClassName().equals(StartCityLife.class.getName())) {
			return;
		}
		// Waits until the menu and scene exist and the load timer has run before anything is read
		// from GameConfig.
		GameHost.loaded(GameHost.follow(splash, StartCityLife.class));
		dialogs();
		Menu menu = GameConfig.getInstance().getMenu();
		StatsManager stats = StatsManager.getInstance();
		// The HUD figures are read from the menu's text sprites, so they show what the player
		// sees.
		System.out.println("== City " + stats.getUserName() + ": coins " + menu.getCoinText().getText()
				+ ", city cash " + menu.getCashText().getText() + ", supplies " + menu.getGoodsText().getText()
				+ ", energy " + menu.getEnergyText().getText() + ", XP " + menu.getLevelText().getText()
				+ " (level " + stats.getUserLevel() + "), population " + stats.getUserCityCurPopulation()
				+ "/" + stats.getUserCityMaxPopulation());
		System.out.println("== Buildings on the map: " + GameConfig.getInstance().getBuildingHashMap().size());
		for (Building building : GameConfig.getInstance().getBuildingHashMap().values()) {
			System.out.println("  " + building.getName() + " at " + (int) building.getX() + "," + (int) building.getY());
		}
	}

	private void dialogs() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Carries on from where the last call stopped: after 1 dialog was printed and 3 are shown,
		// this prints entries 1 and 2 and leaves mDialogs at 3.
		for (; mDialogs < shown.size(); mDialogs++) {
			print("Dialog " + shown.get(mDialogs).getClass().getSimpleName(), shown.get(mDialogs).getWindow().getDecorView());
		}
	}

	private static void print(String title, View root) {
		System.out.println("== " + title);
		texts(root);
	}

	/**
	 * Walks the view tree depth-first; a view that is not VISIBLE is skipped together with its
	 * whole subtree.
	 */
	private static void texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Newlines are flattened so that each view prints on one line; empty texts print
			// nothing.
			System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
		}
		// The instanceof test sits in the loop condition, so a view that is not a group runs zero
		// iterations.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i));
		}
	}
}
