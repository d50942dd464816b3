/*
 * Holds the broadcast name that makes RescueActivity switch to its history tab.
 */
package t3.s4.modrescue;

public class Intents {
	public static String RescueSuccess = "RescueSuccess";
}
