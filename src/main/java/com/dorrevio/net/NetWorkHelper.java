package com.dorrevio.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells which kind of network the device is connected through.
 */
public class NetWorkHelper {
	/**
	 * No connected network. Every other value is a ConnectivityManager.TYPE_ constant, such as
	 * TYPE_MOBILE (0) or TYPE_WIFI (1), all of them 0 or above.
	 */
	public static final int NetWork_None = -1;

	/**
	 * The type of the active network while it is connected, otherwise NetWork_None. Needs the
	 * ACCESS_NETWORK_STATE permission.
	 */
	public static int getNetWorkType(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr == null) {
			return NetWork_None;
		}
		NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnected()) {
			return NetWork_None;
		}
		return networkInfo.getType();
	}
}
