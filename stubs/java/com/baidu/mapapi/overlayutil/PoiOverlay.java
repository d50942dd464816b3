/*
 * Stand-in for the PoiOverlay helper shipped with Baidu Map SDK's samples: puts search places on a
 * BaiduMap as Markers. addToMap adds one marker for each of the first MAX_MARKERS places (the
 * app shows ten numbered cards that match markers by index); each marker's extra info holds its
 * 0-based index under "index". zoomToSpan centres the map on the markers and picks the largest
 * zoom that shows them all (see the scale model in BaiduMap). Register the overlay as the map's
 * OnMarkerClickListener to have onPoiClick(index) called for its markers.
 */
package com.baidu.mapapi.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

    public static final int MAX_MARKERS = 10;
    public static final String EXTRA_INDEX = "index";

    private final BaiduMap map;
    private final List<PoiInfo> pois = new ArrayList<>();
    private final List<Overlay> markers = new ArrayList<>();

    public PoiOverlay(BaiduMap map) {
        this.map = map;
    }

    public void setData(PoiResult result) {
        setData(result == null ? null : result.getAllPoi());
    }

    public void setData(List<PoiInfo> places) {
        pois.clear();
        if (places != null) {
            pois.addAll(places);
        }
    }

    /** Replaces this overlay's markers on the map by ones for the current data. */
    public void addToMap() {
        removeFromMap();
        for (int i = 0; i < pois.size() && i < MAX_MARKERS; i++) {
            PoiInfo poi = pois.get(i);
            if (poi == null || poi.location == null) {
                continue;
            }
            Bundle extra = new Bundle();
            extra.putInt(EXTRA_INDEX, i);
            markers.add(map.addOverlay(new MarkerOptions().position(poi.location)
                    .title(poi.name).extraInfo(extra)));
        }
    }

    public void removeFromMap() {
        for (Overlay marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    public void zoomToSpan() {
        if (markers.isEmpty()) {
            return;
        }
        double south = 90, north = -90, west = 180, east = -180;
        for (Overlay o : markers) {
            LatLng p = ((Marker) o).getPosition();
            south = Math.min(south, p.latitude);
            north = Math.max(north, p.latitude);
            west = Math.min(west, p.longitude);
            east = Math.max(east, p.longitude);
        }
        double midLat = (south + north) / 2;
        double span = Math.max(
                Places.distance(new LatLng(south, west), new LatLng(north, west)),
                Places.distance(new LatLng(midLat, west), new LatLng(midLat, east)));
        MapStatus.Builder status = new MapStatus.Builder().target(new LatLng(midLat, (west + east) / 2));
        if (span > 0) {
            // Largest zoom whose view width holds the span with a 25 % margin.
            float zoom = 21f;
            while (zoom > 3f && BaiduMap.metresAcross(zoom) < span * 1.25) {
                zoom -= 1f;
            }
            status.zoom(zoom);
        }
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(status.build()));
    }

    /** Called with the 0-based index of a tapped marker; returns true when handled. */
    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!markers.contains(marker) || marker.getExtraInfo() == null) {
            return false;
        }
        return onPoiClick(marker.getExtraInfo().getInt(EXTRA_INDEX));
    }
}
