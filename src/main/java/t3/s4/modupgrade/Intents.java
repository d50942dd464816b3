/*
 * Action names that UpgradeManager broadcasts after a version check, plus the key of the extra
 * that carries the newer version's details.
 */
package t3.s4.modupgrade;

public final class Intents {	
	public static String HavaNewVersion="HavaNewVersion";//有新版本
	public static String NoHavaNewVersion="NoHavaNewVersion";//没新版本
	public static String NoReceviceVersionData="NoReceviceVersionData";//检测新版本失败
	
	public static String VersionExtra="version";
	
}
