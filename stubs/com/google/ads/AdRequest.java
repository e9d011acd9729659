/*
 * Stand-in for the AdMob SDK's AdRequest: an empty request; nothing is ever fetched.
 */
package com.google.ads;

public class AdRequest {
}
