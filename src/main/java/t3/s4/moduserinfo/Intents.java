/*
 * Action name broadcast through getUqIntent after user info is saved.
 */
package t3.s4.moduserinfo;

public final class Intents {
	public static String UserInfoChanged = "UserInfoChanged";
}
