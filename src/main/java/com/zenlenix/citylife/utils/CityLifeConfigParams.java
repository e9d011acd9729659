package com.zenlenix.citylife.utils;

import javax.crypto.SecretKey;

import android.graphics.Typeface;
import android.os.PowerManager;

/**
 * Process-wide settings and state: screen size, scene layers, building type codes, the save-file
 * key, the device identity sent with every request and the GameConfig instance.
 */
public class CityLifeConfigParams {

	/**
	 * Null until assigned at startup. The dialogs pass these to setTypeface, so assign them before
	 * any dialog opens.
	 */
	public static class TypeFaces {
		public static Typeface BOLD;
		public static Typeface ITALIC;
		public static Typeface BOLD_ITALIC;
	}

	/**
	 * Statics live as long as the process, so all of this resets when the process is killed and
	 * restarted.
	 */
	public static int CAMERA_WIDTH;
	public static int CAMERA_HEIGHT;
	public static boolean LOW_SCREEN_RESOLUTION = false;

	/** Scene layers: the map tiles, the buildings, and the markers drawn over them. */
	public static final int TILE_LAYER = 0;
	public static final int BUILDING_LAYER = 1;
	public static final int MENU_LAYER = 2;
	/**
	 * Must stay one more than the highest layer index above.
	 */
	public static final int LAYER_COUNT = 3;

	/** Building type codes (type 6, storage, has none). */
	public static final String HOUSES = "1";
	public static final String BUSINESS = "2";
	public static final String DECORATION = "3";
	public static final String COMMUNITY_BUILDING = "4";
	public static final String FARMING = "5";

	/** Size of the map expansion array; expansion rectangles use the indices 1 to 24. */
	public static final int EXPANSION_COUNT = 25;

	/**
	 * Null until set. Sealing and reading the user file depend on it.
	 */
	public static SecretKey KEY;
	public static String DEVICE_IDENTIFIER;
	public static String VERSION_CODE;
	public static String MARKET_URL;
	public static String CITY_NAME;
	public static String POSTAL_CODE;
	public static String EMAIL_ADDRESS;

	/** Seconds the city was offline, given by the server at login. */
	public static int OFFLINE_TIME;
	public static long LAST_SESSION_TIME;
	public static boolean GAME_PAUSED;
	public static boolean alreadySync = false;

	/**
	 * The single GameConfig instance shared across screens.
	 */
	public static GameConfig mGameInstance;
	public static PowerManager.WakeLock wakelock;

	/** Set while a building is picked up for moving. */
	private static boolean selected = false;

	public static int getCameraWidth() {
		return CAMERA_WIDTH;
	}

	public static int getCameraHeight() {
		return CAMERA_HEIGHT;
	}

	public static boolean isSelected() {
		return selected;
	}

	public static void setSelected(boolean pSelected) {
		selected = pSelected;
	}
}
