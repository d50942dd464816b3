/*
 * Stand-in for Baidu Map SDK's GeoCodeResult: the result type of forward geocoding (address to
 * point). The stand-in never makes one (the app only reverse-geocodes); it exists for the
 * listener's form.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    public GeoCodeResult() {
    }
}
