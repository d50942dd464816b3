/*
 * Stand-in for Baidu Map SDK's BaiduMap: the controller of one MapView. Nothing is rendered; it
 * keeps the state the app gives it (map status, my-location layer flag and data, overlays, touch
 * and marker-click listeners) so screens run and tests can read it back. Status changes apply at
 * once (animateMapStatus does not animate); clear() drops all overlays.
 *
 * Scale model used by the stand-in (panning in MapView, PoiOverlay.zoomToSpan): at zoom 18 the
 * view spans about 200 m across, and each zoom level less doubles that.
 */
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        /** Returns true when the click was handled. */
        boolean onMarkerClick(Marker marker);
    }

    /** Status of a fresh map: Chengdu city centre (Tianfu Square) at zoom 12. */
    static final LatLng DEFAULT_TARGET = new LatLng(30.657420, 104.065840);
    static final float DEFAULT_ZOOM = 12f;

    private MapStatus status = new MapStatus(DEFAULT_TARGET, DEFAULT_ZOOM);
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private final List<Overlay> overlays = new ArrayList<>();
    private OnMapTouchListener touchListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap() {
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update != null) {
            status = update.applyTo(status);
        }
    }

    /** Same as setMapStatus: the stand-in has nothing to animate. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    /** Stand-in only: the overlays on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    /** Removes all overlays. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * Stand-in only: what a tap on a marker of this map does. Returns the listener's answer, or
     * false when there is no listener or the marker is not on this map.
     */
    public boolean performMarkerClick(Marker marker) {
        if (markerClickListener == null || !overlays.contains(marker)) {
            return false;
        }
        return markerClickListener.onMarkerClick(marker);
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
    }

    void dispatchTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }

    /** Moves the centre by a distance in metres (east and north positive). */
    void moveCentreBy(double eastMetres, double northMetres) {
        LatLng c = status.target;
        double lat = c.latitude + northMetres / METRES_PER_DEGREE;
        double lng = c.longitude
                + eastMetres / (METRES_PER_DEGREE * Math.cos(Math.toRadians(c.latitude)));
        status = new MapStatus(new LatLng(Math.max(-85, Math.min(85, lat)), lng), status.zoom);
    }

    static final double METRES_PER_DEGREE = 111320.0;

    /** Width of ground in metres the view spans at a zoom level (see the scale model above). */
    public static double metresAcross(float zoom) {
        return 200.0 * Math.pow(2, 18 - zoom);
    }
}
