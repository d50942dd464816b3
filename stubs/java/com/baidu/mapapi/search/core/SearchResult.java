/*
 * Stand-in for Baidu Map SDK's SearchResult: the base of every search result, carrying its error
 * code. The stand-in search gives NO_ERROR, RESULT_NOT_FOUND (nothing matched) or
 * SEARCH_OPTION_ERROR (a required option was missing).
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        SEARCH_OPTION_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;

    public SearchResult() {
    }
}
