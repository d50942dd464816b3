/*
 * Stand-in for Baidu Map SDK's OverlayOptions: the description BaiduMap.addOverlay turns into an
 * Overlay. The only kind here is MarkerOptions.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    OverlayOptions() {
    }

    abstract Overlay createOverlay();
}
