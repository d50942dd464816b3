/*
 * Stand-in for Baidu Map SDK's Overlay: something added to a BaiduMap (here only Markers), with
 * the extra-info bundle given at creation. It draws nothing; the map keeps it in its overlay list.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {

    BaiduMap map;
    Bundle extraInfo;

    Overlay() {
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    /** Takes this overlay off its map. */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
