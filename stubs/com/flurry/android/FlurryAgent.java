/*
 * Stand-in for the Flurry analytics SDK's FlurryAgent: records and sends nothing; the calls just
 * return.
 */
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void onEvent(String eventName) {
	}
}
