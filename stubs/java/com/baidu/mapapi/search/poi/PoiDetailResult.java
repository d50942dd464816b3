/*
 * Stand-in for Baidu Map SDK's PoiDetailResult: the result type of a place-detail search. The
 * stand-in never makes one (the app asks for no details); it exists for the listener's form.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    public PoiDetailResult() {
    }
}
