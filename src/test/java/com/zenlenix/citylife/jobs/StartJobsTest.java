/*
 * Follows the game from SplashScreen on: first registration, a returning player's login with and
 * without saved files, the upgrade prompt, the tutorial's first build and the breaking news
 * dialog. Each test launches or relaunches a device through GameHost and then waits for screens
 * and dialogs. Requests the local game server recorded (sent, last) show what the game asked for,
 * and reflection (field) reads private views that tutorial hints and taps need. The breaking news
 * test also runs a loopback HTTP server that serves the news image.
 */
package com.zenlenix.citylife.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenlenix.citylife.Building;
import com.zenlenix.citylife.BuildingListScreen;
import com.zenlenix.citylife.Menu;
import com.zenlenix.citylife.R;
import com.zenlenix.citylife.RegistrationForm;
import com.zenlenix.citylife.SplashScreen;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.host.GameHost;
import com.zenlenix.citylife.utils.BreakingNewsDialog;
import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.citylife.utils.UpgradeDialog;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J1 first start and registration, J2 returning player, J3 tutorial, J23 breaking news: from SplashScreen on. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	/**
	 * Returns "" when there is no dialog or no such view, so await conditions can poll before the
	 * dialog appears without throwing.
	 */
	private static String text(Dialog dialog, int id) {
		View view = dialog == null ? null : dialog.findViewById(id);
		return view == null ? "" : ((TextView) view).getText().toString();
	}

	private static long sent(GameServer server, String page) {
		return server.sent(page).size();
	}

	/**
	 * Unlike a null-returning helper, this throws IndexOutOfBoundsException when the page was
	 * never requested.
	 */
	private static Map<String, String> last(GameServer server, String page) {
		List<Map<String, String>> sent = server.sent(page);
		return sent.get(sent.size() - 1);
	}

	/**
	 * The cast is unchecked; a wrong type T fails at the caller's assignment with a
	 * ClassCastException.
	 */
	private static <T> T field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		T value = (T) field.get(owner);
		return value;
	}

	private static boolean onMap(String id, int x, int y) {
		// Coordinates are truncated to int before comparing, so 1952.0 matches 1952.
		return GameConfig.getInstance().getBuildingHashMap().values().stream().anyMatch(b -> (int) b.getX() == x
				&& (int) b.getY() == y && b.getUserBuildingInfo().getBuildingId().equals(id));
	}

	private static String hint(Menu menu) throws Exception {
		// Line breaks and runs of spaces are collapsed, so a hint wrapped over several lines
		// compares as one sentence.
		return ((Text) field(menu, "tutorialText")).getText().replace('\n', ' ').replaceAll(" +", " ").trim();
	}

	@Test
	public void firstStartRegistersOnceWithAFreeValidName() throws Exception {
		GameServer server = GameHost.start("100000000000001");
		// Baseline taken before the launch, so the invalid submit can be shown to send nothing.
		long registrations = sent(server, "cl_registeruser.aspx");
		SplashScreen splash = GameHost.launch("100000000000001");
		RegistrationForm form = GameHost.follow(splash, RegistrationForm.class);
		// "Ab!c" is rejected on the device: the form stays open and the registration count is
		// unchanged.
		GameHost.submit(splash, form, "Ab!c", "12345", "");
		assertTrue(Town.message().startsWith("Please enter valid City Name"));
		assertFalse(form.isFinishing());
		assertEquals(registrations, sent(server, "cl_registeruser.aspx"));

		GameHost.submit(splash, form, "Gotham", "12345", "mayor@example.com");
		GameHost.loaded(GameHost.follow(splash, StartCityLife.class));
		Map<String, String> sentForm = last(server, "cl_registeruser.aspx");
		assertEquals("Gotham 12345 mayor@example.com", sentForm.get("name") + " " + sentForm.get("postal_code") + " " + sentForm.get("email"));
		Menu menu = GameConfig.getInstance().getMenu();
		// The HUD shows the starting coins with a grouping comma, then cash and goods.
		assertEquals("20,000 100 200", menu.getCoinText().getText() + " " + menu.getCashText().getText() + " " + menu.getGoodsText().getText());

		SplashScreen other = GameHost.launch("100000000000002");
		GameHost.submit(other, GameHost.follow(other, RegistrationForm.class), "Gotham", "54321", "");
		// A second device asking for the same city name gets the server's refusal in a dialog.
		GameHost.await("the taken name's message", () -> text(ShadowDialog.getLatestDialog(), R.id.tv_dialog_message).startsWith("City Name already exists"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		form = GameHost.follow(other, RegistrationForm.class);
		// After OK the form opens again and keeps the name that was refused.
		assertEquals("Gotham", ((EditText) form.findViewById(R.id.etxt_registration_name)).getText().toString());
	}

	@Test
	public void returningPlayerLoadsSavedFilesAndRebuildsWithoutThem() throws Exception {
		String device = "100000000000003";
		StartCityLife city = GameHost.register(device, "Harbor");
		GameServer server = GameHost.start(device);
		// BACK makes the game sync and finish; the await ends when the activity is finishing.
		city.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		GameHost.await("the sync on BACK", city::isFinishing);
		assertEquals(device, last(server, "cl_syncdata.aspx").get("imei_Number"));
		// The server's copy moves on (coins, a house) while the device keeps its files.
		server.sync(device, "<r><usersBO><Coins>12345</Coins><Energy>2</Energy><ListBuildingBO><b><Id>1</Id><XPoint>1952</XPoint>"
				+ "<YPoint>1280</YPoint><SerialId>7</SerialId><BuildHits>3</BuildHits></b></ListBuildingBO></usersBO></r>");

		GameHost.relaunch(device);
		// With the device's files present, the login does not ask for buildings ("0"), so the
		// server's coins show but the server-only house is not placed.
		assertEquals("0", last(server, "cl_login.aspx").get("IsBuildingReq"));
		assertEquals("12,345", GameConfig.getInstance().getMenu().getCoinText().getText());
		assertFalse(onMap("1", 1952, 1280));
		assertFalse(GameConfig.getInstance().isStartCityLifeTutorial());

		Application app = RuntimeEnvironment.getApplication();
		for (String file : app.fileList()) {
			app.deleteFile(file);
		}
		// Last in touch 1500 s ago: both logins of the rebuild together credit 5 energy.
		server.lastSynced(device, 1500);
		GameHost.relaunch(device);
		// With the files gone, the login asks for buildings ("1") and the house from the server is
		// placed.
		assertEquals("1", last(server, "cl_login.aspx").get("IsBuildingReq"));
		assertEquals("12,345", GameConfig.getInstance().getMenu().getCoinText().getText());
		// The synced 2 energy plus the 5 credited for 1500 s out of touch gives 7.
		assertEquals("7", GameConfig.getInstance().getMenu().getEnergyText().getText());
		assertTrue(onMap("1", 1952, 1280));

		// A newer version is out: Cancel goes on to the city. Forced: Cancel ends the game, Upgrade opens the market.
		server.currentVersion(2, false);
		SplashScreen splash = GameHost.launch(device);
		// A newer, non-forced version lets Cancel continue to the city.
		upgrade().findViewById(R.id.btn_cancel).performClick();
		GameHost.loaded(GameHost.follow(splash, StartCityLife.class));
		server.currentVersion(2, true);
		splash = GameHost.launch(device);
		upgrade().findViewById(R.id.btn_cancel).performClick();
		assertTrue(splash.isFinishing());
		// A forced Cancel finishes the splash screen without starting any activity.
		assertNull(shadowOf(splash).getNextStartedActivity());
		splash = GameHost.launch(device);
		upgrade().findViewById(R.id.btn_upgrade).performClick();
		Intent market = shadowOf(splash).getNextStartedActivity();
		// Upgrade starts an ACTION_VIEW intent for the app's market page.
		assertEquals(Intent.ACTION_VIEW + " market://details?id=com.zenlenix.citylife", market.getAction() + " " + market.getDataString());
		// The server's current version is set back to 0, non-forced, at the end of the test.
		server.currentVersion(0, false);
	}

	/** Waits for the upgrade dialog of this launch and checks the server's message in it. */
	private static Dialog upgrade() throws Exception {
		// The dialog must be both the latest and showing; the latest could be a dialog that has
		// already closed.
		GameHost.await("the upgrade dialog", () -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Version 2 is out. Please upgrade.", Town.message());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void tutorialLeadsToTheBuildingItPointsAt() throws Exception {
		StartCityLife city = GameHost.register("100000000000004", "Tutor");
		assertTrue(GameConfig.getInstance().getScene().hasChildScene());
		// The tutorial starts as a child scene; its OK button is a private field, read by
		// reflection and tapped.
		GameHost.tap(city, (Shape) field(city, "tutorialOk"));
		Menu menu = GameConfig.getInstance().getMenu();
		assertEquals("Tap Build Button on the bottom right to get started.", hint(menu));
		GameHost.tap(city, GameHost.hud("mBuildBtn"));
		GameHost.advance(500);
		assertTrue(hint(menu).endsWith("Tap on Housing Icon."));
		// Tools is off in the tutorial: tapping it leaves the build menu open.
		float housingY = GameHost.hud("mHousing").getY();
		GameHost.tap(city, GameHost.hud("mToolsBtn"));
		GameHost.advance(500);
		assertEquals(housingY, GameHost.hud("mHousing").getY(), 0.01f);
		GameHost.tap(city, GameHost.hud("mHousing"));
		GameHost.advance(500);
		// The housing list counts as ready only once its loading view is GONE.
		GameHost.await("the housing list", () -> ShadowDialog.getLatestDialog() instanceof BuildingListScreen
				&& ShadowDialog.getLatestDialog().findViewById(R.id.rl_loading_view).getVisibility() == View.GONE);
		Dialog list = ShadowDialog.getLatestDialog();
		assertEquals("Buy Cottage", text(list, R.id.txtv_select_arrow));
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.ll_housesubitem);
		// Choosing the second row while the tutorial points at the Cottage is refused, and the
		// list stays open.
		rows.getChildAt(1).findViewById(R.id.imgv_house_ok_icon_1).performClick();
		GameHost.advance(100);
		assertEquals("Please! Select the mention building.", Town.message());
		assertTrue(list.isShowing());
		rows.getChildAt(0).findViewById(R.id.imgv_house_ok_icon_1).performClick();
		GameHost.advance(100);
		assertFalse(list.isShowing());
		assertTrue(hint(menu).contains("Place the House in the red square"));
		// GameHost.place offsets -9, 7 put the Cottage at 1312,1296, as the next assert checks.
		Building house = GameHost.place(city, -9, 7); // into the red square, tiles 41-43
		assertEquals("Cottage 1312,1296", house.getName() + " " + (int) house.getX() + "," + (int) house.getY());
		assertEquals("Tap the newly placed Building.", hint(menu));
		for (int tap = 0; tap < 4; tap++) {
			// Four taps on the Cottage at 1344,1340, 300 ms apart, before the tutorial's next hint
			// is checked.
			GameHost.tapMap(city, GameConfig.getInstance().getBoundCamera(), 1344, 1340);
			GameHost.advance(300);
		}
		assertTrue(hint(menu).startsWith("Nice! you have built a beautiful House"));
	}

	@Test
	public void breakingNewsShowsOnceTheCityIsLoaded() throws Exception {
		// An image from the game's own assets serves as the news picture.
		byte[] png = Files.readAllBytes(Paths.get("src/main/assets/gfx/dialog.png"));
		// Port 0 on the loopback address lets the system pick a free port, read back through
		// getAddress().getPort().
		HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		images.createContext("/news.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		AtomicInteger asked = new AtomicInteger();
		// Each request is counted, and -1 as the response length sends a 404 with no body.
		images.createContext("/gone.png", exchange -> {
			asked.incrementAndGet();
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		images.start();
		try {
			String device = "100000000000005";
			GameHost.register(device, "Newton");
			GameHost.start(device).breakingNews("Flood warning", "The river is rising.",
					"http://127.0.0.1:" + images.getAddress().getPort() + "/news.png");
			GameHost.relaunch(device);
			GameHost.await("the news image", () -> ShadowDialog.getLatestDialog() instanceof BreakingNewsDialog
					&& ShadowDialog.getLatestDialog().findViewById(R.id.imv_breaking_news).getVisibility() == View.VISIBLE);
			Dialog news = ShadowDialog.getLatestDialog();
			assertEquals("Flood warning|The river is rising.", text(news, R.id.tv_title) + "|" + text(news, R.id.tv_news_description));
			news.findViewById(R.id.imb_cross).performClick();
			assertFalse(news.isShowing());
			// An image that can't be had is asked for once; the loader ends and the image stays hidden.
			GameHost.start(device).breakingNews("Flood warning", "The river is rising.",
					"http://127.0.0.1:" + images.getAddress().getPort() + "/gone.png");
			GameHost.relaunch(device);
			// The loader counts as ended once the image has been asked for and no thread has a
			// stack frame in BreakingNewsDialog or any of its nested classes.
			GameHost.await("the news image loader to end", () -> asked.get() > 0 && Thread.getAllStackTraces().values()
					.stream().flatMap(Arrays::stream).noneMatch(f -> f.getClassName().startsWith(BreakingNewsDialog.class.getName())));
			// Exactly one request: the failed image is not retried.
			assertEquals(1, asked.get());
			assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.imv_breaking_news).getVisibility());
		} finally {
			// Stopped in finally, so the port is released even when an assertion fails.
			images.stop(0);
		}
	}
}
