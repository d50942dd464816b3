/*
 * Stand-in only (no such class in Baidu's SDK): the places data behind the stand-in search and
 * location. Baidu's servers can't be had, so PoiSearch, GeoCoder and LocationClient answer from a
 * small JSON file of places around the store, read with gson on every use:
 *
 *   path: system property "baidu.places", default "stubs/places.json" (relative to the working
 *         directory; tests and start run from the repo root). A missing or unreadable file counts
 *         as no places.
 *   form: {"places": [{"name": "...", "address": "...", "category": "停车场",
 *           "lat": 30.66, "lng": 104.07, "province": "...", "city": "...", "cityCode": "75",
 *           "district": "...", "street": "..."}, ...]}
 *
 * Distances are great-circle (haversine) distances in metres.
 */
package com.baidu.mapapi.search.core;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Places {

    public static final String PROPERTY = "baidu.places";
    public static final String DEFAULT_PATH = "stubs/places.json";

    private static final String TAG = "BaiduStubPlaces";
    private static final double EARTH_RADIUS_METRES = 6371000.0;

    private Places() {
    }

    /** One entry of the places file. */
    public static final class Place {
        public String name;
        public String address;
        /** Kind of place, matched by keyword searches, e.g. 停车场, 加油站, ATM, 地址. */
        public String category;
        public double lat;
        public double lng;
        public String province;
        public String city;
        public String cityCode;
        public String district;
        public String street;

        public LatLng location() {
            return new LatLng(lat, lng);
        }

        /** True when the keyword occurs (ignoring case) in the name or the category. */
        public boolean matches(String keyword) {
            String k = keyword.toLowerCase();
            return (name != null && name.toLowerCase().contains(k))
                    || (category != null && category.toLowerCase().contains(k));
        }

        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.name = name;
            info.address = address;
            info.city = city;
            info.location = location();
            return info;
        }
    }

    private static final class PlacesFile {
        List<Place> places;
    }

    /** All places of the file; empty when the file is missing or unreadable. */
    public static List<Place> load() {
        String path = System.getProperty(PROPERTY, DEFAULT_PATH);
        try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            PlacesFile file = new Gson().fromJson(reader, PlacesFile.class);
            List<Place> places = new ArrayList<>();
            if (file != null && file.places != null) {
                for (Place p : file.places) {
                    if (p != null) places.add(p);
                }
            }
            return places;
        } catch (Exception e) {
            Log.w(TAG, "no places from " + path + ": " + e);
            return new ArrayList<>();
        }
    }

    /** The place nearest to a point, or null when there are no places. */
    public static Place nearest(LatLng from) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : load()) {
            double d = distance(from, p.location());
            if (d < bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Haversine distance between two points in metres. */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
