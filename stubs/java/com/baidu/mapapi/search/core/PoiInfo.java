/*
 * Stand-in for Baidu Map SDK's PoiInfo: one place found by a search (name, address, city and
 * position), here taken from the stand-in places file (see Places).
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String name;
    public String address;
    public String city;
    public LatLng location;

    public PoiInfo() {
    }

    @Override
    public String toString() {
        return "PoiInfo(" + name + ", " + address + ", " + location + ")";
    }
}
