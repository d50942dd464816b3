/*
 * Stand-in for Baidu Location SDK's LocationClient: a pretend device position. There is no GPS or
 * network locating; the fix comes from the system property "baidu.location" = "lat,lng" (decimal
 * degrees), by default DEFAULT_LATITUDE,DEFAULT_LONGITUDE, a point a few hundred metres from the
 * store (StoreSiteConfig's default coordinates) in Chengdu. When the option asks for an address,
 * the address parts are those of the nearest place of the stand-in places file (see
 * com.baidu.mapapi.search.core.Places), whatever its distance; with no places they stay null.
 *
 * start() posts one fix to the registered listeners on the main thread, then one every scan span
 * (if it is at least 1000 ms) until stop(). requestLocation() while started asks for a fix now;
 * a fix already waiting to be delivered is not doubled, so start() followed at once by
 * requestLocation() gives one fix.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationClient {

    public static final String PROPERTY = "baidu.location";
    public static final double DEFAULT_LATITUDE = 30.662500;
    public static final double DEFAULT_LONGITUDE = 104.071500;

    private static final String TAG = "BaiduStubLocation";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = makeFix();
            for (BDLocationListener l : listeners) {
                l.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                mainHandler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        started = true;
        fixNow();
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(fix);
    }

    public void requestLocation() {
        if (started) {
            fixNow();
        }
    }

    private void fixNow() {
        mainHandler.removeCallbacks(fix);
        mainHandler.post(fix);
    }

    private BDLocation makeFix() {
        BDLocation location = new BDLocation();
        location.latitude = DEFAULT_LATITUDE;
        location.longitude = DEFAULT_LONGITUDE;
        String setting = System.getProperty(PROPERTY);
        if (setting != null) {
            try {
                String[] parts = setting.split(",");
                double lat = Double.parseDouble(parts[0].trim());
                double lng = Double.parseDouble(parts[1].trim());
                location.latitude = lat;
                location.longitude = lng;
            } catch (RuntimeException e) {
                Log.w(TAG, "ignoring " + PROPERTY + "=" + setting + ", expected lat,lng");
            }
        }
        if (option.needAddress) {
            Places.Place place = Places.nearest(new LatLng(location.latitude, location.longitude));
            if (place != null) {
                location.addrStr = place.address;
                location.province = place.province;
                location.city = place.city;
                location.cityCode = place.cityCode;
                location.district = place.district;
                location.street = place.street;
            }
        }
        return location;
    }
}
