package t3.s4.modroutergate;

/**
 * Routergate.start() reports each attempt through one of these methods.
 */
public interface IRoutergateCallback {
	/**
	 * 登录成功
	 */
	void onSuccess();

	/**
	 * 登录失败
	 */
	void onFail();

	/**
	 * 超时
	 */
	void onTimeout();

	/**
	 * 无网络连接
	 */
	void onNoNetwork();

	/**
	 * 非Wifi网络
	 */
	void onNoWifi();

	/**
	 * 不是有效的路由器wifi
	 */
	void onNoInT3Wifi();
}
