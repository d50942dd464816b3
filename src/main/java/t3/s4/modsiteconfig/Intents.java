package t3.s4.modsiteconfig;

/**
 * Intent action常量
 * 
 */
public final class Intents {
	// 系统配置项更新事件
	public static String SiteConfigChanged = "SiteConfigChanged";
}
