package t3.s4.widgets;

public class StringUtil {

	/**
	 * True for null and "" only, so a string of spaces is not empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
