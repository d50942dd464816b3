/*
 * Lets the user pick a point on a Baidu map and returns it to the caller as a result intent
 * carrying address, latitude and longitude extras. After onStart, each location broadcast centers
 * the map on the device fix, fills the label and stops location updates. After that, each drag of
 * the map ends with a reverse geocode of the map center. The fields lat, lng and address are
 * shared by the touch, geocoder, receiver and click handlers, and submit returns whatever they
 * hold. The submit button stays disabled while a position is still being resolved.
 */
package t3.s4.general;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dorrevio.activity.HybtActivity;
import com.dorrevio.di.DiInject;
import com.dorrevio.lbs.Intents;
import com.dorrevio.lbs.Location;

import t3.s4.R;

public class ChoosePositionActivity extends HybtActivity {

    /**
     * Extra keys shared with the caller. KEY_TITLE is only read from the starting intent and
     * KEY_Address is only written to the result. KEY_LAT and KEY_LNG are read in onStart and
     * written back on submit.
     */
    public static String KEY_TITLE = "TITLE";
    public static String KEY_Address = "ADDRESS";
    public static String KEY_LAT = "LAT";
    public static String KEY_LNG = "LNG";

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Not assigned in this class. onResume starts it, onPause stops it, and the location receiver
     * also stops it after a fix arrives.
     */
    @DiInject
    private LocationRequest mLocationRequest;

    private TextView currpos;
    private ImageView imageView1;
    private Button submitButton;

    /**
     * Default title, replaced in onStart when the starting intent carries KEY_TITLE.
     */
    String title = "选择位置";

    /**
     * The current selection starts at 0, 0 with an empty address. It is overwritten by intent
     * extras, then by a location fix or by the map center on touch-up.
     */
    double lng = 0D;
    double lat = 0D;
    String address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_position);

        mMapView = (MapView) findViewById(R.id.bmapView);
        currpos = (TextView) findViewById(R.id.textViewCurrpos);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        submitButton = (Button) findViewById(R.id.submitButton);

        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);

        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Touch-down means the selection is about to change, so the button is disabled
                // until the new center is resolved.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            disableSubmit();
                            currpos.setText("位置：定位中...");
                        }
                    });
                }else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    // On release the map status target becomes the new point. lat and lng change
                    // at once, while address changes only when the reverse geocode succeeds.
                    LatLng centerPoint =  mBaiduMap.getMapStatus().target;
                    lng = centerPoint.longitude;
                    lat = centerPoint.latitude;
                    ReverseGeoCodeOption opt = new ReverseGeoCodeOption();
                    opt.location(centerPoint);
                    // geoCoder is created a few statements later in onCreate; this handler reads
                    // the field only when a touch arrives.
                    geoCoder.reverseGeoCode(opt);
                }
            }
        });

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
                // On any error code nothing is updated, so the button stays disabled and the label
                // keeps the in-progress text until another touch or fix.
                if(result.error.equals(SearchResult.ERRORNO.NO_ERROR)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            address = result.getAddress();
                            currpos.setText("位置："+address);
                            enableSubmit();
                        }
                    });
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends back the current fields with RESULT_OK; the title is not returned.
                Intent it = new Intent();
                it.putExtra(KEY_Address,address);
                it.putExtra(KEY_LAT,lat);
                it.putExtra(KEY_LNG,lng);
                setResult(RESULT_OK, it);
                finish();
            }
        });
    }


    GeoCoder geoCoder;


    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        // Each value is read only when present, so a missing extra keeps the field's current
        // value, which is the default on the first start.
        if(intent.hasExtra(KEY_TITLE)){
            title = intent.getStringExtra(KEY_TITLE);
        }

        if(intent.hasExtra(KEY_LNG)){
            lng = intent.getDoubleExtra(KEY_LNG,lng);
        }

        if(intent.hasExtra(KEY_LAT)){
            lat = intent.getDoubleExtra(KEY_LAT,lat);
        }

        setTitle(title);
        getSupportActionBar().setTitle(title);

        // Handles the Intents.LocationReceviced broadcast sent by LocationRequest's listener. The
        // fix is read from the static Location.Current rather than from the intent's extra.
        registerReleaseOnDestroyReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Location current = Location.Current;
                        LatLng me = new LatLng(current.Latitude, current.Longitude);
                        lng = current.Longitude;
                        lat = current.Latitude;

                        // Moves the map to the fix at zoom level 18 in a single status update.
                        MapStatus mMapStatus = new MapStatus.Builder().target(me).zoom(18).build();
                        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                        mBaiduMap.setMapStatus(mMapStatusUpdate);
                        //定位在一次后停止
                        mLocationRequest.stop();
                        // The label and address come straight from the fix, without a reverse
                        // geocode.
                        currpos.setText("位置："+current.Address);
                        address = current.Address;

                        enableSubmit();
                    }
                });
            }
        }, Intents.LocationReceviced);
        // Runs on every onStart, so the button starts disabled until a fix or a successful geocode
        // enables it.
        disableSubmit();
    }

    private void enableSubmit(){
        submitButton.setEnabled(true);
    }

    private void disableSubmit(){
        submitButton.setEnabled(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
        // Location updates stop while paused; onResume restarts them and asks for an immediate
        // fix.
        mLocationRequest.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
        mLocationRequest.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // Releases the geocoder created in onCreate.
        geoCoder.destroy();
    }

}
