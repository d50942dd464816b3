/*
 * Callback interface whose single method is handed a Location.
 */
package com.dorrevio.lbs;

public interface LocationCallback {
	void onRecevice(Location location);
}
