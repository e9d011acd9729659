/*
 * Checks that a construct tap which reaches the XP threshold levels the city up, even after a
 * failed first attempt. The seed leaves the city one XP short with a Cottage still unbuilt. The
 * server is stopped for the first tap on the Cottage and restarted on the same port for the
 * second. Only the second request reaches the server, so it records one level-up request, and the
 * level-up screen and HUD texts are then checked.
 */
package com.zenlenix.citylife.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.zenlenix.citylife.Building;
import com.zenlenix.citylife.LevelupScreen;
import com.zenlenix.citylife.Menu;
import com.zenlenix.citylife.R;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.host.GameHost;
import com.zenlenix.citylife.utils.GameConfig;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J14: construct taps bring XP to the login's threshold; cl_getLevelup gives the next level with energy refilled. */
@RunWith(RobolectricTestRunner.class)
public class LevelUpJobTest {

	private static final String DEVICE = "130000000000014";

	/**
	 * Counts the cl_getLevelup requests the server recorded with the form field level set to "1".
	 */
	private static long levelUps(GameServer server) {
		return server.sent("cl_getLevelup.aspx").stream().filter(r -> "1".equals(r.get("level"))).count();
	}

	@Test
	public void reachingTheThresholdLevelsUp() throws Exception {
		// One XP short of level 1's 25, with a cottage still to build.
		GameServer server = GameHost.seed(DEVICE, "Stepton", "<Xp>24</Xp><ListBuildingBO><buildingsBO><Id>1</Id>"
				+ "<XPoint>1312</XPoint><YPoint>1184</YPoint><SerialId>5</SerialId><OperationType>1</OperationType>"
				+ "<BuildHits>0</BuildHits><RoadType>-1</RoadType></buildingsBO></ListBuildingBO>");
		StartCityLife city = GameHost.relaunch(DEVICE);
		Menu menu = GameConfig.getInstance().getMenu();
		// Tapping the level icon shows the next-level message; at this point the game has made no
		// level-up request.
		GameHost.tap(city, GameHost.hud("mLevel"));
		GameHost.advance(500);
		assertEquals(city.getString(R.string.next_level_message, "1", "1"), Town.message());

		// The first try finds the server down; the next tap asks again.
		Building cottage = GameConfig.getInstance().getBuildingHashMap().values().iterator().next();
		server.stop();
		// The tap point is offset from the Cottage's x and y so that it lands on the building's
		// sprite rather than on its top edge.
		GameHost.tapMap(city, GameConfig.getInstance().getBoundCamera(), cottage.getX() + 32, cottage.getY() + 40);
		// The stopped server cannot answer, so the game shows the not-responding message instead
		// of levelling up.
		GameHost.await("the failure", () -> Town.message().equals(city.getString(R.string.server_not_responding)));
		// The port is whatever follows the last colon of the citylife.server property; for example
		// "localhost:8123" gives 8123.
		server.start(Integer.parseInt(System.getProperty("citylife.server").replaceAll(".*:", "")));
		GameHost.tapMap(city, GameConfig.getInstance().getBoundCamera(), cottage.getX() + 32, cottage.getY() + 40);
		GameHost.await("the level-up", () -> ShadowDialog.getLatestDialog() instanceof LevelupScreen);
		Dialog levelUp = ShadowDialog.getLatestDialog();
		assertEquals(city.getString(R.string.level_up, 2), ((TextView) levelUp.findViewById(R.id.tv_levelup_message)).getText().toString());
		// The attempt made while the server was stopped left no record, so exactly one level-up
		// request is counted.
		assertEquals(1, levelUps(server));
		assertEquals("32", menu.getEnergyText().getText());
		assertEquals("26", menu.getLevelText().getText());
	}
}
