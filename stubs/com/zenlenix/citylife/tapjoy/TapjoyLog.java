/*
 * Stand-in for the Tapjoy SDK's TapjoyLog (carried in the game's own package): logs through
 * android.util.Log once logging is enabled.
 */
package com.zenlenix.citylife.tapjoy;

import android.util.Log;

public class TapjoyLog {

	private static boolean sEnabled = false;

	public static void enableLogging(boolean enable) {
		sEnabled = enable;
	}

	public static void i(String tag, String msg) {
		if (sEnabled) {
			Log.i(tag, msg);
		}
	}
}
