/*
 * Follows collections from a trade-in to the sync: the seeded collection 1 is traded in through
 * the collections dialog, and its reward is checked in the inventory. A harvest then wins an item
 * of collection 5, and the next sync is read for all three changes. The collection manager's
 * private rand field is replaced by a Random seeded with 1 so that the 1 in 10 draw is fixed, and
 * a second Random with the same seed predicts which item the harvest gives. syncs and collection
 * pull the sync XML bodies and a single collection block out of what the server recorded.
 */
package com.zenlenix.citylife.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.zenlenix.citylife.Building;
import com.zenlenix.citylife.R;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.host.GameHost;
import com.zenlenix.citylife.managers.CollectionManager;
import com.zenlenix.citylife.utils.GameConfig;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J12: collections a login brings, a trade-in, and an item won by a harvest, through to the sync. */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {

	@Test
	public void tradeInACompleteCollectionAndWinAnItem() throws Exception {
		// Collection 1 starts with counts 1, 2, 1, 1, 1, so it holds one full set plus a second of
		// item 2, which shows as 2.
		GameServer server = GameHost.seed("120000000000002", "Hoardton", "<ListCollectionBO><CollectionBO><Id>1</Id>"
				+ "<OperationType>2</OperationType><CountItem1>1</CountItem1><CountItem2>2</CountItem2><CountItem3>1</CountItem3>"
				+ "<CountItem4>1</CountItem4><CountItem5>1</CountItem5></CollectionBO></ListCollectionBO>");
		StartCityLife city = GameHost.relaunch("120000000000002");

		Dialog collections = InventoryJobsTest.open(city, "mCollection");
		View page = collections.getWindow().getDecorView();
		assertEquals("Serene Collection", InventoryJobsTest.text(page, R.id.tv_collection_name_1));
		assertEquals("Bakery", InventoryJobsTest.text(page, R.id.tv_collection_item_name_1));
		assertEquals("2", InventoryJobsTest.text(page, R.id.textView2));
		assertTrue(collections.findViewById(R.id.imb_collection_item_trade_in_1).isEnabled());
		assertFalse(collections.findViewById(R.id.imb_collection_item_trade_in_2).isEnabled());
		// The trade-in takes one of each item: item 1 drops to 0 and item 2 to 1, and with a zero
		// count the button is disabled.
		collections.findViewById(R.id.imb_collection_item_trade_in_1).performClick();
		assertEquals("0", InventoryJobsTest.text(page, R.id.textView1));
		assertEquals("1", InventoryJobsTest.text(page, R.id.textView2));
		assertFalse(collections.findViewById(R.id.imb_collection_item_trade_in_1).isEnabled());
		collections.findViewById(R.id.imb_cross).performClick();
		assertEquals("Bakery", InventoryJobsTest.text(InventoryJobsTest.open(city, "mInventory").getWindow().getDecorView(), R.id.textView11));
		ShadowDialog.getLatestDialog().dismiss();

		// The 1 in 10 draw: the game's own Random, seeded so that this harvest wins an item.
		Field rand = CollectionManager.class.getDeclaredField("rand");
		rand.setAccessible(true);
		// Reflection swaps in the seeded generator so that the manager's draws can be predicted.
		rand.set(CollectionManager.getInstance(), new Random(1));
		Random draw = new Random(1);
		// A second generator with seed 1 gives the same sequence: its first draw, 5, is the 1 in
		// 10 check asserted here, and its second picks which of the five items is won.
		assertEquals(5, draw.nextInt(10));
		int item = draw.nextInt(5);

		// A Wheat Field, whose catalogue names the Village Collection (5), ripens and is harvested.
		GameHost.buy(city, "mFarming", "Wheat Field");
		GameHost.advance(500);
		GameHost.tap(city, GameConfig.getInstance().getMenu().getYes());
		// The farm is taken as the first building in the map; the name check confirms that it is
		// the Wheat Field.
		Building farm = GameConfig.getInstance().getBuildingHashMap().values().iterator().next();
		assertEquals("Wheat Field", farm.getName());
		GameHost.advance(21000);
		// The tap lands at the farm's horizontal centre, three quarters of the way down its
		// height.
		GameHost.tapMap(city, GameConfig.getInstance().getBoundCamera(), farm.getX() + farm.getWidthScaled() / 2,
				farm.getY() + farm.getHeightScaled() * 0.75f);
		GameHost.advance(100);
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals("Village Collection", InventoryJobsTest.text(toast, R.id.textView11));
		int[] counters = { R.id.textView6, R.id.textView7, R.id.textView8, R.id.textView9, R.id.textView10 };
		// counters maps item index 0 to 4 onto the toast's count views, so the drawn item's view
		// shows 1.
		assertEquals("1", InventoryJobsTest.text(toast, counters[item]));

		// Saved: the next sync carries the new item, the spent collection and the reward.
		int before = syncs(server).size();
		GameHost.pause(city);
		GameHost.await("the sync", () -> syncs(server).size() > before);
		String xml = syncs(server).get(before);
		// CountItem tags are numbered from 1 while the draw is numbered from 0, hence item + 1.
		assertTrue(collection(xml, 5).contains("<CountItem" + (item + 1) + ">1</CountItem"));
		assertTrue(collection(xml, 1).contains("<CountItem2>1</CountItem2>"));
		// The sync also holds an entry with Id 200 marked as inventory, the reward from the
		// trade-in.
		assertTrue(xml.matches(".*<Id>200</Id>.*?<IsInventory>1</IsInventory>.*"));
	}

	private static List<String> syncs(GameServer server) {
		// Keeps the syncRequestXML of each cl_syncdata.aspx request, in the order the server
		// recorded them.
		return server.sent("cl_syncdata.aspx").stream().map(r -> r.get("syncRequestXML")).toList();
	}

	private static String collection(String xml, int id) {
		// The lazy .*? stops at the first closing tag, so only the block for this id is returned;
		// the assert fails the test if there is none.
		Matcher matcher = Pattern.compile("<CollectionBO><Id>" + id + "</Id>.*?</CollectionBO>").matcher(xml);
		assertTrue(matcher.find());
		return matcher.group();
	}
}
