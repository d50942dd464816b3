/*
 * Stand-in for Baidu Map SDK's PoiSearch: a small working replacement for Baidu's place search,
 * answering from the stand-in places file (see core.Places). searchNearby keeps the places whose
 * name or category contains the keyword and whose haversine distance from the centre is within
 * the radius, sorts them nearest first and returns the requested page. The result is posted to
 * the listener on the main thread: NO_ERROR with the page, RESULT_NOT_FOUND when the page is
 * empty, SEARCH_OPTION_ERROR when keyword or centre is missing. After destroy() nothing more is
 * delivered.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnGetPoiSearchResultListener listener;
    private volatile boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Returns false (and delivers SEARCH_OPTION_ERROR) when keyword or centre is missing. */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option == null || TextUtils.isEmpty(option.keyword) || option.location == null) {
            deliver(new PoiResult(SearchResult.ERRORNO.SEARCH_OPTION_ERROR, new ArrayList<PoiInfo>()));
            return false;
        }
        final LatLng centre = option.location;
        List<Places.Place> found = new ArrayList<>();
        for (Places.Place p : Places.load()) {
            if (p.matches(option.keyword) && Places.distance(centre, p.location()) <= option.radius) {
                found.add(p);
            }
        }
        Collections.sort(found, new Comparator<Places.Place>() {
            @Override
            public int compare(Places.Place a, Places.Place b) {
                return Double.compare(Places.distance(centre, a.location()),
                        Places.distance(centre, b.location()));
            }
        });

        int size = Math.max(1, option.pageCapacity);
        int from = Math.max(0, option.pageNum) * size;
        List<PoiInfo> page = new ArrayList<>();
        for (int i = from; i < found.size() && i < from + size; i++) {
            page.add(found.get(i).toPoiInfo());
        }
        deliver(new PoiResult(page.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
                : SearchResult.ERRORNO.NO_ERROR, page));
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private void deliver(final PoiResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGetPoiSearchResultListener l = listener;
                if (!destroyed && l != null) {
                    l.onGetPoiResult(result);
                }
            }
        });
    }
}
