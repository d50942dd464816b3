/*
 * Shared string key names for the session key, token and push provider.
 */
package com.dorrevio.identification;

public class Key {
	public static String SessionKey = "SessionKey";
	public static String Token = "Token";
	public static String PushProvider = "PushProvider";
}
