/*
 * Keeps one process-wide static page address, read by the violation query screen; it is empty
 * until set.
 */
package t3.s4.modassistant;

public class AssistantManager {

	private static String mViolationQueryUrl = "";

	public static String getViolationQueryUrl() {
		return mViolationQueryUrl;
	}

	public static void setViolationQueryUrl(String url) {
		mViolationQueryUrl = url;
	}
}
