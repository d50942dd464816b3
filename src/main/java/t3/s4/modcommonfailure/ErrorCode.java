/*
 * Named numeric error codes: 0 and 1001–1005 for server and account states, 8001–8002 for network
 * failures.
 */
package t3.s4.modcommonfailure;

public class ErrorCode {
	public static int FAIL = 0;
	public static int SERVERERROR = 1001;
	public static int AGREEMENTEXPIRES = 1002;
	public static int LOGINTIMEOUT = 1003;
	public static int ACCOUNTFREEZE = 1004;
	public static int SOFTEXPIRES = 1005;

	public static int NETWORKDISCONNECT = 8001;
	public static int CONNECTTIMEOUT = 8002;

}
