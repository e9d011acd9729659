/*
 * Exercises the city view of a relaunched game: music on the sound icon and across pause and
 * resume, one-finger drags and the zoom buttons, two-finger pinches, the menu key and city panel,
 * and the featured-app dialog. Each test seeds its own device and city name, then feeds input
 * either as HUD taps through press or as raw motion events built by touch, and reads results from
 * the ZoomCamera, HUD entities, toasts and dialogs. Time is moved on by fixed steps after each
 * input so that the game handles it before the asserts run.
 */
package com.zenlenix.citylife.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zenlenix.citylife.R;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.host.GameHost;
import com.zenlenix.citylife.tapjoy.TJFAppNotifier;
import com.zenlenix.citylife.tapjoy.TapjoyFeaturedAppObject;
import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.citylife.utils.TJFAppNotifierDisplay;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J25 music, J26 scroll and zoom, J27 HUD and city panel, J28 Tapjoy featured app. */
@RunWith(RobolectricTestRunner.class)
public class CityViewJobsTest {

	/**
	 * Every city here starts with a population of 40, which the panel test reads back as Pop:
	 * 40/100.
	 */
	private static StartCityLife city(String device, String name) throws Exception {
		GameHost.seed(device, name, "<CurrPopulation>40</CurrPopulation>");
		return GameHost.relaunch(device);
	}

	/** Taps a HUD icon and lets its tap animation run out. */
	private static void press(StartCityLife city, String icon) throws Exception {
		GameHost.tap(city, GameHost.hud(icon));
		GameHost.advance(500);
	}

	/** One touch event with a finger at each x,y pair given. */
	private static void touch(StartCityLife city, int action, float... xy) {
		// xy holds x,y pairs, so the pointer count is half its length and an odd trailing value is
		// ignored; pointer ids follow the pair index, 0 for the first finger and 1 for the second.
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			points[i] = new MotionEvent.PointerCoords();
			points[i].x = xy[2 * i];
			points[i].y = xy[2 * i + 1];
		}
		long time = SystemClock.uptimeMillis();
		// Down time and event time are the same instant; the trailing values are meta state 0,
		// button state 0, x and y precision 1, then device id, edge flags, source and flags all 0.
		city.dispatchTouchEvent(MotionEvent.obtain(time, time, action, ids.length, ids, points, 0, 0, 1, 1, 0, 0, 0, 0));
		// 40 ms after each event lets the game handle it before the next one arrives.
		GameHost.advance(40);
	}

	/**
	 * Pointer actions carry the pointer index in the bits above ACTION_POINTER_INDEX_SHIFT, so
	 * these two mean the second finger, index 1, going down and going up.
	 */
	private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	private static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

	@Test
	public void soundIconPausesAndPlaysTheMusic() throws Exception {
		StartCityLife city = city("150000000000025", "Melody");
		assertTrue(city.getBackgrondMusic().isPlaying());
		press(city, "mCityNameMenuArrow");
		press(city, "mSoundEnable");
		assertFalse(city.getBackgrondMusic().isPlaying());
		assertTrue(GameHost.hud("mSoundDisable").isVisible());
		// Once muted, the music must stay off across a pause and resume; once unmuted, a pause
		// stops it and a resume starts it again.
		GameHost.pause(city);
		GameHost.resume(city);
		assertFalse(city.getBackgrondMusic().isPlaying());
		press(city, "mSoundDisable");
		assertTrue(city.getBackgrondMusic().isPlaying());
		GameHost.pause(city);
		assertFalse(city.getBackgrondMusic().isPlaying());
		GameHost.resume(city);
		assertTrue(city.getBackgrondMusic().isPlaying());
	}

	@Test
	public void dragScrollsWithinTheMapAndZoomButtonsZoom() throws Exception {
		StartCityLife city = city("150000000000026", "Scroller");
		ZoomCamera camera = (ZoomCamera) GameConfig.getInstance().getBoundCamera();
		float x = camera.getCenterX(), y = camera.getCenterY();
		touch(city, MotionEvent.ACTION_DOWN, 400, 240);
		touch(city, MotionEvent.ACTION_MOVE, 300, 200);
		touch(city, MotionEvent.ACTION_UP, 300, 200);
		// Dragging from 400,240 to 300,200 moves the finger by -100 in x and -40 in y, and the
		// camera centre moves the opposite way, by +100 and +40.
		assertEquals(x + 100, camera.getCenterX(), 0.01f);
		assertEquals(y + 40, camera.getCenterY(), 0.01f);
		touch(city, MotionEvent.ACTION_DOWN, 400, 240);
		// A drag far past the edge stops the camera at the map's corner, where its maximum x and y
		// are 90 * 32 = 2880.
		touch(city, MotionEvent.ACTION_MOVE, -3000, -3000);
		touch(city, MotionEvent.ACTION_UP, -3000, -3000);
		assertEquals(90 * 32, camera.getMaxX(), 0.01f);
		assertEquals(90 * 32, camera.getMaxY(), 0.01f);
		// In this locked corner a drag of 40 px straight down only scrolls; a tap tells it is locked.
		touch(city, MotionEvent.ACTION_DOWN, 400, 240);
		touch(city, MotionEvent.ACTION_MOVE, 400, 280);
		touch(city, MotionEvent.ACTION_UP, 400, 280);
		// Moving the finger 40 px down pulls the view up by 40, so the bottom edge goes from 2880
		// to 2840.
		assertEquals(90 * 32 - 40, camera.getMaxY(), 0.01f);
		// Nor does a slow drag, 6 px a move, down and back.
		touch(city, MotionEvent.ACTION_DOWN, 400, 240);
		// Four 6 px moves end where the finger started; the null toast afterwards shows that the
		// gesture was not taken as a tap.
		for (int at : new int[] {246, 252, 246, 240}) {
			touch(city, MotionEvent.ACTION_MOVE, 400, at);
		}
		touch(city, MotionEvent.ACTION_UP, 400, 240);
		assertNull(ShadowToast.getTextOfLatestToast());
		// A down and an up at the same spot is a tap, and on this locked area it shows the locked
		// toast.
		touch(city, MotionEvent.ACTION_DOWN, 400, 240);
		touch(city, MotionEvent.ACTION_UP, 400, 240);
		assertEquals("The required area is locked. Buy unlocked to open this", ShadowToast.getTextOfLatestToast());

		press(city, "mZoomInSprite");
		// Each zoom button press moves the factor by 0.05: one in from 1 gives 1.05, then two out
		// give 0.95.
		assertEquals(1.05f, camera.getZoomFactor(), 0.001f);
		press(city, "mZoomOutSprite");
		press(city, "mZoomOutSprite");
		assertEquals(0.95f, camera.getZoomFactor(), 0.001f);
		press(city, "mZoomDefaultSprite");
		assertEquals(1f, camera.getZoomFactor(), 0.001f);
		// The default button also recentres the camera at 1360, 1200.
		assertEquals(1360, camera.getCenterX(), 0.01f);
		assertEquals(1200, camera.getCenterY(), 0.01f);
	}

	@Test
	public void pinchZoomsBetweenHalfAndDouble() throws Exception {
		// Multitouch is declared before the city launches so that the game sees a multitouch
		// screen.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
		StartCityLife city = city("150000000000126", "Pincher");
		ZoomCamera camera = (ZoomCamera) GameConfig.getInstance().getBoundCamera();
		touch(city, MotionEvent.ACTION_DOWN, 350, 240);
		touch(city, SECOND_DOWN, 350, 240, 450, 240);
		// The fingers go from 100 px apart to 150 px, a ratio of 1.5, which is the zoom factor
		// asserted.
		touch(city, MotionEvent.ACTION_MOVE, 325, 240, 475, 240);
		assertEquals(1.5f, camera.getZoomFactor(), 0.001f);
		// A spread of 600 px, far beyond that, leaves the factor unchanged at 1.5.
		touch(city, MotionEvent.ACTION_MOVE, 100, 240, 700, 240);
		assertEquals(1.5f, camera.getZoomFactor(), 0.001f);
		touch(city, SECOND_UP, 100, 240, 700, 240);
		touch(city, MotionEvent.ACTION_UP, 100, 240);

		touch(city, MotionEvent.ACTION_DOWN, 300, 240);
		touch(city, SECOND_DOWN, 300, 240, 500, 240);
		// From 200 px apart to 100 px halves the spread, and the factor goes from 1.5 to 0.75,
		// matching 1.5 × 100 / 200.
		touch(city, MotionEvent.ACTION_MOVE, 350, 240, 450, 240);
		assertEquals(0.75f, camera.getZoomFactor(), 0.001f);
		// Closing further to 20 px apart leaves the factor at 0.75.
		touch(city, MotionEvent.ACTION_MOVE, 390, 240, 410, 240);
		assertEquals(0.75f, camera.getZoomFactor(), 0.001f);
	}

	@Test
	public void menuKeyTogglesTheHudAndThePanelShowsTheCity() throws Exception {
		StartCityLife city = city("150000000000027", "Lantern");
		// Each menu key down flips the HUD's visibility, so the second press brings it back.
		city.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(GameConfig.getInstance().getMenu().isVisible());
		city.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(GameConfig.getInstance().getMenu().isVisible());
		press(city, "mCityNameMenuArrow");
		// The panel shows the seeded city name and the seeded population of 40 against a cap of
		// 100.
		assertEquals("Lantern", ((Text) GameHost.hud("mCityNameText")).getText());
		assertEquals("Pop: 40/100", ((Text) GameHost.hud("mCityPopulationText")).getText());
		assertTrue(((Text) GameHost.hud("mCityPopulationText")).isVisible());
	}

	@Test
	public void featuredAppShowsOnlyWhenThereIsOne() throws Exception {
		city("150000000000028", "Beacon");
		// With no featured app set, none of the dialogs shown during launch may be the
		// featured-app display.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof TJFAppNotifierDisplay);
		}
		TapjoyFeaturedAppObject app = new TapjoyFeaturedAppObject();
		app.name = "Star Farm";
		app.cost = "Free";
		app.amount = "25";
		app.redirectURL = "https://apps.example/starfarm";
		// The app is set before a relaunch, so the dialog appears at startup with its name, cost
		// and amount.
		TJFAppNotifier.setFeaturedApp(app);
		StartCityLife city = GameHost.relaunch("150000000000028");
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown instanceof TJFAppNotifierDisplay && shown.isShowing());
		assertEquals("Star Farm", ((TextView) shown.findViewById(R.id.txtsetname)).getText().toString());
		assertEquals("Free", ((TextView) shown.findViewById(R.id.txtsetprice)).getText().toString());
		assertEquals("25", ((TextView) shown.findViewById(R.id.txtsetseacash)).getText().toString());
		// Download starts a view intent on the app's redirect URL and closes the dialog.
		shown.findViewById(R.id.btnDownloadApp).performClick();
		Intent store = shadowOf(city).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://apps.example/starfarm", store.getDataString());
		assertFalse(shown.isShowing());
	}
}
