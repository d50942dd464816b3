/*
 * Stand-in for Baidu Map SDK's PoiResult: one page of places found by PoiSearch, nearest first.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {

    private final List<PoiInfo> pois;

    PoiResult(ERRORNO error, List<PoiInfo> pois) {
        this.error = error;
        this.pois = pois;
    }

    /** The places of this page; empty unless error is NO_ERROR. */
    public List<PoiInfo> getAllPoi() {
        return new ArrayList<>(pois);
    }
}
