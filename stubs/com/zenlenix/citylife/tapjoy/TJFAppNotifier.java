/*
 * Stand-in for the Tapjoy SDK's TJFAppNotifier (carried in the game's own package): no Tapjoy
 * service is asked. There is no featured app unless a test supplies one with setFeaturedApp();
 * the next notifier then shows it once in the game's TJFAppNotifierDisplay, on the main thread.
 */
package com.zenlenix.citylife.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlenix.citylife.utils.TJFAppNotifierDisplay;

public class TJFAppNotifier {

	private static final String TAG = "TJFAppNotifier";
	private static TapjoyFeaturedAppObject sFeaturedApp = null;

	public TJFAppNotifier(final Context context) {
		final TapjoyFeaturedAppObject featuredApp = sFeaturedApp;
		sFeaturedApp = null;
		if (featuredApp == null) {
			TapjoyLog.i(TAG, "No featured app to show");
			return;
		}
		TapjoyLog.i(TAG, "Showing featured app " + featuredApp.name);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				new TJFAppNotifierDisplay(context, featuredApp).show();
			}
		});
	}

	/** For tests only: the featured app the next TJFAppNotifier shows. */
	public static void setFeaturedApp(TapjoyFeaturedAppObject featuredApp) {
		sFeaturedApp = featuredApp;
	}
}
