/*
 * Wraps a Baidu LocationClient set to report Baidu lat/lng coordinates with address information
 * every 20 seconds while started. Each fix with a non-empty address is copied into a new Location,
 * stored in the static Location.Current and broadcast under Intents.LocationReceviced, where
 * ChoosePositionActivity's receiver picks it up. The listener is registered once in the
 * constructor, and start and stop only toggle the client.
 */
package t3.s4.general;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorrevio.LazySetting;
import com.dorrevio.lbs.Intents;
import com.dorrevio.lbs.Location;

public class LocationRequest {
    //定位相关
    MyLocationListenner myListener = new MyLocationListenner();
    LocationClient mLocClient = new LocationClient(LazySetting.getApplication());

    public LocationRequest() {
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");//获取百度经纬度坐标
        // 1000 * 20 = 20000 ms, so updates repeat every 20 seconds while the client runs.
        option.setScanSpan(1000 * 20);//周期捕获地理位置
        option.setIsNeedAddress(true);//设置获取地址信息
        mLocClient.setLocOption(option);
    }

    public void start() {
        mLocClient.start();
        // Asks for a fix right away instead of waiting for the first scan period.
        mLocClient.requestLocation();
    }

    public void stop() {
        mLocClient.stop();

    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes without an address string are dropped entirely, so neither Location.Current
            // nor any broadcast changes for them.
            if (!TextUtils.isEmpty(location.getAddrStr())) {
                Location loc = new Location();
                loc.Address = location.getAddrStr();
                loc.City = location.getCity();
                loc.CityCode = location.getCityCode();
                loc.District = location.getDistrict();
                loc.Latitude = location.getLatitude();
                loc.Longitude = location.getLongitude();
                loc.Province = location.getProvince();
                loc.Street = location.getStreet();
                Location.Current = loc;

                Intent intent = new Intent();
                intent.setAction(Intents.LocationReceviced);
                intent.putExtra("location", loc);
                LazySetting.getApplication().sendBroadcast(intent);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
