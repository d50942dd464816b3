/*
 * Stand-in for Baidu Map SDK's GeoCoder: a small working replacement for Baidu's reverse
 * geocoding, answering from the stand-in places file (see core.Places). reverseGeoCode names the
 * address of the nearest place, if one lies within MAX_DISTANCE_METRES (the file only covers the
 * area around the store); otherwise RESULT_NOT_FOUND; SEARCH_OPTION_ERROR without a point. The
 * result is posted to the listener on the main thread; after destroy() nothing more is delivered.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    /** Farthest a place may be from the point to name it. */
    public static final double MAX_DISTANCE_METRES = 50000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnGetGeoCoderResultListener listener;
    private volatile boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Returns false (and delivers SEARCH_OPTION_ERROR) when no point is given. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            deliver(new ReverseGeoCodeResult(SearchResult.ERRORNO.SEARCH_OPTION_ERROR, null, null));
            return false;
        }
        Places.Place nearest = Places.nearest(option.location);
        if (nearest == null
                || Places.distance(option.location, nearest.location()) > MAX_DISTANCE_METRES) {
            deliver(new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null,
                    option.location));
        } else {
            deliver(new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, nearest.address,
                    option.location));
        }
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private void deliver(final ReverseGeoCodeResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener l = listener;
                if (!destroyed && l != null) {
                    l.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }
}
