/*
 * Constant action string for an intent that signals a received location.
 */
package com.dorrevio.lbs;

public class Intents {
	public static String LocationReceviced = "com.dorrevio.lbs.LocationReceviced";
}
