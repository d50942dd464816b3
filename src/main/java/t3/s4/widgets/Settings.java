/*
 * Static network settings: the business API base URL, the router's connect page and the gateway
 * address, all public and changeable at run time.
 */
package t3.s4.widgets;

public class Settings {
	public static String BusinessInterFaceUrl = "http://dealer.api.example/API/V3/";
	
	//路由器设备连接
	public static String RouterConnect="http://192.168.4.1/passed.html?";
	//网关ip地址
	public static String Geteway="192.168.4.1";
	
}
