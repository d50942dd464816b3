/*
 * Stand-in for Baidu Location SDK's BDLocationListener: receives fixes from a LocationClient on
 * the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
