package android.support.v7.appcompat;

/**
 * appcompat's resource ids under fixed names for the app's code. appcompat 25 has no such class
 * of its own.
 */
public final class SupportR {
	/**
	 * appcompat's R.id.home: the id of the home item, and of the home view in the support action
	 * bar before API 11.
	 */
	public static final int id_home = R.id.home;
}
