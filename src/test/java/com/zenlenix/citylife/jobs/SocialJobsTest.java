/*
 * Drives the social screens behind the city panel's Friends icon against a local game server:
 * news, leaderboard, neighbour invitations and visits. Each test seeds or registers cities, opens
 * a screen through open, clicks its views and waits with GameHost.await for what the player would
 * see, read by texts. Requests the server recorded (count, last) confirm how often and with what
 * fields the game asked. Other devices are simulated either by sending forms straight to the
 * server (ask) or by relaunching after deleting the app's files (device). Helpers prefer the last
 * non-progress dialog because wait dialogs keep appearing in between.
 */
package com.zenlenix.citylife.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlenix.citylife.Building;
import com.zenlenix.citylife.R;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.host.GameHost;
import com.zenlenix.citylife.managers.ConnectionManager;
import com.zenlenix.citylife.managers.MapManager;
import com.zenlenix.citylife.utils.CLConfirmationDialog;
import com.zenlenix.citylife.utils.CLDialog;
import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.citylife.utils.SocialFeatures;

import gameserver.GameServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J19-J22: the city panel's Friends icon and the social screens it opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

	@Test
	public void newsIsFetchedOnceKeptLocallyAndCleared() throws Exception {
		// This device's server is started before registration, so the news request below is
		// counted from zero.
		GameServer server = GameHost.start("900000000000001");
		StartCityLife city = GameHost.register("900000000000001", "Newsville");
		Dialog news = open(city, R.id.ib_news_social);
		GameHost.await("the news", () -> texts(news).contains("Welcome to City Life, mayor of Newsville!"));
		// Exactly one cl_getNews request so far; the reopening below must not add another.
		assertEquals(1, count(server, "cl_getNews.aspx"));
		// Accept on news with no invitation behind it: the server's answer, then the list again.
		row(news, R.id.ll_messages_n_news_base, R.id.tv_sender, "City Life").findViewById(R.id.bt_accept).performClick();
		// The server's refusal is shown in a CLDialog, and the news list behind it must still hold
		// the welcome message.
		GameHost.await("the server's answer", () -> ShadowDialog.getLatestDialog() instanceof CLDialog
				&& texts(ShadowDialog.getLatestDialog()).contains("There is no invitation from City Life.")
				&& texts(news).contains("Welcome to City Life, mayor of Newsville!"));
		news.findViewById(R.id.imb_cross).performClick();

		Dialog again = open(city, R.id.ib_news_social);
		GameHost.await("the stored news", () -> texts(again).contains("Welcome to City Life, mayor of Newsville!"));
		// Still one request: the reopened screen shows news kept on the device instead of asking
		// the server again.
		assertEquals(1, count(server, "cl_getNews.aspx"));
		again.findViewById(R.id.ib_clearall_newsdb).performClick();
		GameHost.advance(100);
		// shown is used because a wait dialog may have been shown after the confirmation dialog.
		shown(CLConfirmationDialog.class).findViewById(R.id.btn_confirmation_yes).performClick();
		GameHost.await("the cleared list", () -> texts(again).contains("All messages have been cleared."));
		// The table is empty, so Refresh asks the server for news after the last one shown: there is none.
		again.findViewById(R.id.ib_refresh_news).performClick();
		GameHost.await("no news", () -> texts(again).contains("No messages available."));
		// Refresh is the second cl_getNews request of the test.
		assertEquals(2, count(server, "cl_getNews.aspx"));

		// Two cities invite this one: Refresh lists both; Accept makes one a neighbour, Reject drops the other.
		ask("900000000000007", "cl_registeruser.aspx", "Acceptown");
		// Each other device first registers its city, then asks to add Newsville, which reaches
		// Newsville as an invitation in its news.
		ask("900000000000007", "cl_addFriend.aspx", "Newsville");
		ask("900000000000008", "cl_registeruser.aspx", "Rejectville");
		ask("900000000000008", "cl_addFriend.aspx", "Newsville");
		again.findViewById(R.id.ib_refresh_news).performClick();
		GameHost.await("the invitations", () -> texts(again).containsAll(Arrays.asList("Acceptown", "Rejectville")));
		row(again, R.id.ll_messages_n_news_base, R.id.tv_sender, "Acceptown").findViewById(R.id.bt_accept).performClick();
		GameHost.await("the accepted invitation to go", () -> !texts(again).contains("Acceptown") && texts(again).contains("Rejectville"));
		row(again, R.id.ll_messages_n_news_base, R.id.tv_sender, "Rejectville").findViewById(R.id.bt_reject).performClick();
		GameHost.await("the rejected invitation to go", () -> !texts(again).contains("Rejectville"));
		// The server's own neighbour list for Newsville, asked for directly with an empty name.
		String neighbours = ask("900000000000001", "cl_getFriends.aspx", "");
		assertTrue(neighbours.contains("Acceptown") && !neighbours.contains("Rejectville"));
		// Acceptance works both ways: Acceptown's list also holds Newsville.
		assertTrue(ask("900000000000007", "cl_getFriends.aspx", "").contains("Newsville"));
	}

	/** A request of another device's game, straight to the server. */
	private static String ask(String device, String page, String name) throws Exception {
		// PageName picks the server page, imei_Number identifies the device the request speaks
		// for, and name carries the city name, or "" when the page needs none.
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("PageName", page);
		form.put("imei_Number", device);
		form.put("name", name);
		return ConnectionManager.sendRequest(form);
	}

	@Test
	public void leaderboardRanksTheServersCities() throws Exception {
		// Population and coins are seeded in opposite orders (500 against 300, 50 against 100), so
		// the population and wealth boards rank the two cities differently.
		GameServer server = GameHost.seed("900000000000004", "Runnerup", "<CurrPopulation>300</CurrPopulation><Coins>100</Coins>");
		GameHost.seed("900000000000005", "Topton", "<CurrPopulation>500</CurrPopulation><Coins>50</Coins>");
		StartCityLife city = GameHost.relaunch("900000000000005");
		Dialog board = open(city, R.id.ib_leaderboard_social);
		// texts(board).toString() joins the list with ", ", so the ranks, names and values of the
		// two rows read "1, Topton, 500, 2, Runnerup, 300".
		GameHost.await("the population board", () -> texts(board).toString().contains("1, Topton, 500, 2, Runnerup, 300"));
		// With rows to show, the board's info message is hidden.
		assertEquals(View.GONE, board.findViewById(R.id.ln_info_msg_leaderboard).getVisibility());
		// The economy and neighbour tabs are tapped only to check that each tap loads a new board.
		tab(board, R.id.ed_economy);
		tab(board, R.id.ed_neighbour);
		tab(board, R.id.ed_wealth);
		GameHost.await("the wealth board", () -> texts(board).indexOf("Runnerup") < texts(board).indexOf("Topton"));
		tab(board, R.id.imb_weekly);
		GameHost.await("the weekly board", () -> texts(board).toString().contains("1, Topton, 500, 2, Runnerup, 300"));
		// The duration and type form fields of the last leaderboard request, the one made for the
		// weekly tap.
		assertEquals("1 0", last(server, "cl_getLeaderBoard.aspx").get("duration") + " " + last(server, "cl_getLeaderBoard.aspx").get("type"));
		// One request when the board opens and one for each of the four taps: 1 + 4 = 5.
		assertEquals(5, count(server, "cl_getLeaderBoard.aspx"));
	}

	/** Taps a tab or a duration of the leaderboard: the tap returns before the server answers, and the new board follows. */
	private static void tab(Dialog board, int id) throws Exception {
		// The adapter is captured by identity before the click, so a freshly loaded board shows as
		// a different adapter object.
		ListView list = board.findViewById(R.id.lv_data);
		ListAdapter shown = list.getAdapter();
		board.findViewById(id).performClick();
		// The click has not swapped the adapter yet, which shows that it returned before the
		// server answered.
		assertSame(shown, list.getAdapter());
		GameHost.await("the board", () -> list.getAdapter() != shown);
	}

	@Test
	public void neighboursInviteAcceptAndVisit() throws Exception {
		// The three cities are seeded with no content; the server returned by the first seed is
		// the one stopped and inspected later.
		GameServer server = GameHost.seed("900000000000002", "Bridgeton", "");
		GameHost.seed("900000000000006", "Centerville", "");
		GameHost.seed("900000000000003", "Avalon", "");
		// Centerville invites Bridgeton from its own device before Avalon's two invitations.
		invite(device("900000000000006"), "Bridgeton", "Invitation has been send to Bridgeton");
		StartCityLife city = device("900000000000003");
		// A single space counts as no valid name and gives the validation message.
		invite(city, " ", "Please enter valid city name.");
		invite(city, "Bridgeton", "Invitation has been send to Bridgeton");
		// Asking again while the first invitation is unanswered gives the pending message rather
		// than a second invitation.
		invite(city, "Bridgeton", "An invitation between you and Bridgeton is pending.");

		Dialog invited = open(device("900000000000002"), R.id.ib_friends_social);
		invited.findViewById(R.id.btn_invitation_neighbors).performClick();
		GameHost.await("two invitations", () -> texts(invited).containsAll(Arrays.asList("Centerville", "Avalon")));
		// Rejecting Centerville removes its row; it must not show among the neighbours afterwards.
		row(invited, R.id.ll_neighbor_list, R.id.tv_cityname_neighbor, "Centerville").findViewById(R.id.ib_reject_neighbor).performClick();
		GameHost.await("the rejected invitation to go", () -> !texts(invited).contains("Centerville"));
		row(invited, R.id.ll_neighbor_list, R.id.tv_cityname_neighbor, "Avalon").findViewById(R.id.ib_accept_neighbor).performClick();
		GameHost.await("the accepted invitation to go", () -> !texts(invited).contains("Avalon"));
		invited.findViewById(R.id.btn_viewfriends_neighbors).performClick();
		// Only the accepted city, Avalon, is now a neighbour of Bridgeton.
		GameHost.await("Avalon as the only neighbour", () -> texts(invited).contains("Avalon") && !texts(invited).contains("Centerville"));
		invited.findViewById(R.id.imb_cross).performClick();

		// J22. The cities as their games would sync them (a device's buildings would stay in this JVM's
		// singletons if built here): Bridgeton has two houses and a road, Avalon a house.
		server.sync("900000000000002", "<CityLife><usersBO><ListBuildingBO>" + Town.building(1, 1312, 1280, 1, 4)
				+ Town.building(2, 1408, 1280, 2, 4) + Town.road(42, 36, 10) + Town.road(43, 36, 10) + Town.road(44, 36, 10)
				+ "</ListBuildingBO></usersBO></CityLife>");
		// Avalon's house goes to the server too, so relaunching Avalon after deleting files loads
		// it onto Avalon's own map.
		server.sync("900000000000003", "<CityLife><usersBO><ListBuildingBO>" + Town.building(2, 1216, 1280, 7, 4) + "</ListBuildingBO></usersBO></CityLife>");
		city = device("900000000000003");
		GameConfig config = GameConfig.getInstance();
		// Avalon's own coin and level texts are kept to check that the visit leaves them as they
		// were.
		String coins = config.getMenu().getCoinText().getText(), level = config.getMenu().getLevelText().getText();
		// The tile under Avalon's house is recorded; it must not be "$", the id a bare tile shows,
		// and must be the same after coming home.
		String house = tile(1216, 1304);
		assertNotEquals("$", house);
		// The first visit finds the server down: the wait ends in the failure; the next visit goes.
		StartCityLife visitor = city;
		Dialog down = open(city, R.id.ib_friends_social);
		GameHost.await("Bridgeton as a neighbour", () -> texts(down).contains("Bridgeton"));
		server.stop();
		down.findViewById(R.id.ib_visit_neighbor).performClick();
		// The visit fails cleanly: the wait dialog has gone and a CLDialog shows the
		// not-responding message.
		GameHost.await("the failed visit", () -> !visitor.isWaitDialogShowing() && ShadowDialog.getLatestDialog() instanceof CLDialog
				&& Town.message().equals(visitor.getString(R.string.server_not_responding)));
		// Restarted on the port taken from after the last colon of the citylife.server property.
		server.start(Integer.parseInt(System.getProperty("citylife.server").replaceAll(".*:", "")));
		Dialog neighbours = open(city, R.id.ib_friends_social);
		GameHost.await("Bridgeton as a neighbour", () -> texts(neighbours).contains("Bridgeton"));
		neighbours.findViewById(R.id.ib_visit_neighbor).performClick();
		// The friend view is on once the game flags it and has built the friend menu.
		GameHost.await("Bridgeton's city", () -> config.isFriendView() && config.getFriendMenu() != null);
		// The visit asks for the same userid that the latest invitations request carried.
		assertEquals(last(server, "cl_getInvitations.aspx").get("userid"), last(server, "cl_viewFriendCity.aspx").get("userid"));
		// A TreeSet of "x,y" strings sorts the positions, so the comparison does not depend on map
		// order.
		TreeSet<String> places = new TreeSet<String>();
		for (Building building : config.getFriendBuildingHashMap().values()) {
			places.add((int) building.getX() + "," + (int) building.getY());
		}
		// Only Bridgeton's two houses are buildings here; its three roads are map tiles.
		assertEquals("[1312,1280, 1408,1280]", places.toString());
		// Coordinates are the tile's column and row times 32 px: column 43, row 36 holds the road
		// synced for Bridgeton.
		assertEquals("R", tile(43 * 32, 36 * 32));
		GameHost.advance(500);
		Text name = (Text) field(config.getFriendMenu(), "mCityNameText");
		// The name and its visibility are joined so one assert checks both: "Bridgeton" alone
		// would mean the text is hidden.
		assertEquals("Bridgeton shown", name.getText() + (name.isVisible() ? " shown" : ""));
		// Tapping a house in the neighbour's city must open no dialog, so the number of shown
		// dialogs stays the same.
		int dialogs = ShadowDialog.getShownDialogs().size();
		GameHost.tapMap(city, city.getEngine().getCamera(), 1344, 1340);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		GameHost.tap(city, (Shape) field(config.getFriendMenu(), "mHomeBtn"));
		GameHost.await("the way home", () -> !config.isFriendView() && config.getFriendMenu() == null);
		// Back home, Bridgeton's road tile is bare again, Avalon's house tile is restored, and the
		// HUD keeps Avalon's own values.
		assertEquals("$", tile(43 * 32, 36 * 32));
		assertEquals(house, tile(1216, 1304));
		assertEquals(coins, config.getMenu().getCoinText().getText());
		assertEquals(level, config.getMenu().getLevelText().getText());
	}

	/** Opens the city panel, taps its Friends icon and picks a choice of the social menu. */
	private static Dialog open(StartCityLife city, int choice) throws Exception {
		// The Friends icon belongs to the city panel; when it is hidden, the panel's arrow is
		// tapped first to open it.
		Shape friends = GameHost.hud("mFriend");
		if (!friends.isVisible()) {
			GameHost.tap(city, GameHost.hud("mCityNameMenuArrow"));
			GameHost.advance(500);
		}
		GameHost.tap(city, friends);
		GameHost.advance(500);
		// The SocialFeatures menu is looked up with shown, because a wait dialog may have been
		// opened after it.
		shown(SocialFeatures.class).findViewById(choice).performClick();
		GameHost.advance(100);
		return shown(Dialog.class);
	}

	/** Opens the neighbours' Add new tab, adds a city by name and waits for the game's answer. */
	private static void invite(StartCityLife city, String name, String answer) throws Exception {
		// Each call opens the neighbours screen anew and closes it at the end, so calls can follow
		// one another.
		Dialog view = open(city, R.id.ib_friends_social);
		// The list must finish loading before the Add new tab is used, or the tab's views may be
		// replaced under the test.
		GameHost.await("the neighbour list", () -> !city.isWaitDialogShowing());
		view.findViewById(R.id.btn_addfriend_tab).performClick();
		((EditText) view.findViewById(R.id.ed_neighbor_name)).setText(name);
		view.findViewById(R.id.btn_addfriend_neighbors).performClick();
		// The dialog and its message must both match, so an earlier CLDialog with another answer
		// does not end the wait.
		GameHost.await(answer, () -> ShadowDialog.getLatestDialog() instanceof CLDialog && answer.equals(Town.message()));
		// Dismissed so that the next call's await cannot find this dialog still on top.
		ShadowDialog.getLatestDialog().dismiss();
		view.findViewById(R.id.imb_cross).performClick();
	}

	/** The row of a list (neighbours, news) whose given text view shows this city. */
	private static View row(Dialog view, int listId, int nameId, String city) {
		// Rows without the named text view are skipped; no match fails the test with an
		// AssertionError that names the city.
		ViewGroup list = (ViewGroup) view.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(nameId);
			if (name != null && city.equals(name.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row for " + city);
	}

	/** The game on another device: the files here are the device before's, not its own, so its city comes from the server. */
	private static StartCityLife device(String deviceId) throws Exception {
		// Deleting every file in the app's files directory stops the relaunched game from loading
		// the previous device's saved city.
		for (File file : RuntimeEnvironment.getApplication().getFilesDir().listFiles()) {
			file.delete();
		}
		return GameHost.relaunch(deviceId);
	}

	/** The last dialog of this kind that was shown (wait dialogs come and go meanwhile). */
	private static <T extends Dialog> T shown(Class<T> type) {
		// The shown dialogs are searched from newest to oldest, and ProgressDialogs are skipped
		// because they are wait dialogs.
		for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
			Dialog dialog = ShadowDialog.getShownDialogs().get(i);
			if (type.isInstance(dialog) && !(dialog instanceof ProgressDialog)) {
				return type.cast(dialog);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/**
	 * Takes pixel coordinates and returns the local id of the map tile that contains them.
	 */
	private static String tile(float x, float y) {
		return MapManager.getInstance().getMapTile(x, y).getLocalId();
	}

	/**
	 * Reads a private field by reflection; only fields declared on the owner's own class are
	 * found.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static int count(GameServer server, String page) {
		return server.sent(page).size();
	}

	/**
	 * Gives null when the page was never requested, rather than failing on an empty list.
	 */
	private static Map<String, String> last(GameServer server, String page) {
		List<Map<String, String>> sent = server.sent(page);
		return sent.isEmpty() ? null : sent.get(sent.size() - 1);
	}

	/** The texts the player sees in a dialog. */
	private static ArrayList<String> texts(Dialog dialog) {
		// Collects texts depth first in view order; a view that is not VISIBLE is skipped together
		// with everything below it.
		ArrayList<String> texts = new ArrayList<String>();
		collect(dialog.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, ArrayList<String> texts) {
		if (view.getVisibility() == View.VISIBLE) {
			// Buttons and EditTexts are TextViews too, so their labels and contents are collected
			// as well.
			if (view instanceof TextView) {
				texts.add(((TextView) view).getText().toString());
			}
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
