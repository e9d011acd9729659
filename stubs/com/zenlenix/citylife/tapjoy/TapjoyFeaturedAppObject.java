/*
 * Stand-in for the Tapjoy SDK's TapjoyFeaturedAppObject (carried in the game's own package): the
 * featured app's details that TJFAppNotifierDisplay shows.
 */
package com.zenlenix.citylife.tapjoy;

public class TapjoyFeaturedAppObject {

	public String name;
	public String cost;
	public String amount;
	public String iconURL;
	public String redirectURL;
}
