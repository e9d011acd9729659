/*
 * Edits a seeded city, then checks what leaving the game sends. A pause while the server is
 * stopped leaves the edits pending. The next pause sends them in one syncRequestXML, which the
 * server's login reply then reflects. Back then sends a second sync without the deletes and ends
 * the process.
 */
package com.zenlenix.citylife.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.zenlenix.citylife.R;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.host.GameHost;
import com.zenlenix.citylife.managers.ConnectionManager;
import com.zenlenix.citylife.managers.InventoryManager;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.DataReaderWriter;
import com.zenlenix.citylife.utils.GameConfig;

import gameserver.GameServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowProcess;

/** J24: pause and Back send the city to the server; a failed sync keeps the changes for the next one. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {

	private static final String DEVICE = "150000000000024";

	/**
	 * A seed entry with OperationType 1 and 9 build hits; id 400, a road tile, takes a column and
	 * row and RoadType 10, while any other id takes map pixels and RoadType -1.
	 */
	private static String entry(int id, int x, int y, int serial) {
		return "<buildingsBO><Id>" + id + "</Id><XPoint>" + x + "</XPoint><YPoint>" + y + "</YPoint><SerialId>" + serial
				+ "</SerialId><OperationType>1</OperationType><BuildHits>9</BuildHits><RoadType>"
				+ (id == 400 ? 10 : -1) + "</RoadType></buildingsBO>";
	}

	/**
	 * Only recorded cl_syncdata requests whose XML carries a ListCollectionBO count as the game's
	 * syncs, in the order the server recorded them.
	 */
	private static List<Map<String, String>> syncs(GameServer server) {
		return server.sent("cl_syncdata.aspx").stream()
				.filter(r -> r.get("syncRequestXML").contains("<ListCollectionBO>")).toList();
	}

	/**
	 * Waits until CityLifeConfigParams.alreadySync is false again, which the test takes as the end
	 * of the pause's sync, whether or not it reached the server.
	 */
	private static void paused(StartCityLife city) throws Exception {
		GameHost.pause(city);
		GameHost.await("the sync", () -> !CityLifeConfigParams.alreadySync);
	}

	/**
	 * True while the stored user info's isSynced() is true or the first stored inventory item
	 * still has a nonzero OperationType.
	 */
	private static boolean pending(StartCityLife city) throws Exception {
		return DataReaderWriter.readUserInfoFromFile(city).isSynced()
				|| DataReaderWriter.readUserInventoryInFile(city).get(0).getOperationType() != 0;
	}

	@Test
	public void pauseAndBackSyncTheCity() throws Exception {
		// A cottage with a road below it, a flower bed beside it.
		GameServer server = GameHost.seed(DEVICE, "Harbor", "<ListBuildingBO>" + entry(1, 1312, 1184, 5)
				+ entry(401, 1408, 1216, 6) + entry(400, 41, 39, 0) + entry(400, 42, 39, 0) + entry(400, 43, 39, 0)
				+ "</ListBuildingBO>");
		StartCityLife city = GameHost.relaunch(DEVICE);
		GameConfig game = GameConfig.getInstance();
		// The flower bed goes to the inventory; the road tile 43,39 is removed.
		GameHost.tapMap(city, game.getBoundCamera(), 1424, 1232);
		GameHost.advance(300);
		ShadowDialog.getLatestDialog().findViewById(R.id.imgb_inventory_move1).performClick();
		GameHost.advance(300);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirmation_yes).performClick();
		GameHost.tap(city, GameHost.hud("mInventoryBtn"));
		GameHost.advance(300);
		GameHost.tap(city, GameHost.hud("mRemoveBtn"));
		GameHost.advance(300);
		// 43 * 32 + 16 = 1392 and 39 * 32 + 16 = 1264, the middle of road tile 43,39, tapped with
		// remove on.
		GameHost.tapMap(city, game.getBoundCamera(), 43 * 32 + 16, 39 * 32 + 16);
		String item = "<Id>401</Id><XPoint>0</XPoint><YPoint>0</YPoint><SerialId>"
				+ InventoryManager.getInstance().getInventory().get(0).getSerialId() + "</SerialId>";

		// The server is down: the pause's sync fails and the changes stay pending.
		server.stop();
		paused(city);
		assertTrue(pending(city));
		// Restarts on the port named in the citylife.server property, taken as whatever follows
		// its last colon.
		server.start(Integer.parseInt(System.getProperty("citylife.server").replaceAll(".*:", "")));
		GameHost.resume(city);
		GameHost.advance(300);
		paused(city);
		String sent = syncs(server).get(0).get("syncRequestXML");
		assertTrue(sent.contains("<Coins>" + game.getMenu().getCoinText().getText().replace(",", "") + "</Coins>"));
		// The cottage goes as an update, OperationType 2, with whatever time its timer had left.
		assertTrue(sent.matches(".*<SerialId>5</SerialId><RemainingTime>-?\\d+</RemainingTime><OperationType>2</OperationType>.*"));
		assertTrue(sent.contains(item + "<RemainingTime>0</RemainingTime><OperationType>1</OperationType><IsInventory>1</IsInventory>"));
		// The flower bed's map entry, serial 6, and the removed road tile both go as deletes,
		// OperationType 3.
		assertTrue(sent.contains("<SerialId>6</SerialId><RemainingTime>0</RemainingTime><OperationType>3</OperationType>"));
		assertTrue(sent.contains("<XPoint>43</XPoint><YPoint>39</YPoint><SerialId>4339</SerialId><RemainingTime>0</RemainingTime><OperationType>3</OperationType>"));
		assertTrue(sent.contains("<ListCollectionBO><CollectionBO><Id>"));
		assertTrue(sent.contains("<ListExpansionBO><expansionsBO><Id>1</Id></expansionsBO></ListExpansionBO>"));
		assertFalse(pending(city));

		// The server holds the city as synced: its login reply.
		HashMap<String, String> login = new HashMap<String, String>();
		login.put("PageName", "cl_login.aspx");
		login.put("imei_Number", DEVICE);
		// A bare login request sent straight to the server, to read what it now stores rather than
		// what the game shows.
		String held = ConnectionManager.sendRequest(login);
		assertTrue(held.contains("<Id>1</Id><XPoint>1312</XPoint><YPoint>1184</YPoint><SerialId>5</SerialId>"));
		assertTrue(held.contains(item));
		assertFalse(held.contains("<SerialId>6</SerialId>"));
		assertTrue(held.contains("<XPoint>42</XPoint><YPoint>39</YPoint>"));
		assertFalse(held.contains("<XPoint>43</XPoint><YPoint>39</YPoint>"));

		// Back syncs again, without the deletes already sent, and ends the game.
		GameHost.resume(city);
		city.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		GameHost.await("the game to finish", city::isFinishing);
		assertEquals(2, syncs(server).size());
		// The first sync already carried the deletes, so the second must carry none.
		assertFalse(syncs(server).get(1).get("syncRequestXML").contains("<OperationType>3</OperationType>"));
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(city);
		// Destroying the finished activity must kill the game's own process, as ShadowProcess
		// records.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
