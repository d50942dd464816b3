package t3.s4.modassistant;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dorrevio.activity.HybtActivity;

import java.util.ArrayList;
import java.util.List;

import t3.s4.R;

/**
 * Route screen: the title, the start and end addresses, and a map with a marker at each end.
 * Callers pass Title, startaddress and endaddress as strings, and startlatitude, startlongitude,
 * endlatitude and endlongitude as doubles.
 */
public class MapWayActivity extends HybtActivity {
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_way);

		Intent intent = getIntent();
		String title = intent.getStringExtra("Title");
		String startaddress = intent.getStringExtra("startaddress");
		String endaddress = intent.getStringExtra("endaddress");
		LatLng start = new LatLng(intent.getDoubleExtra("startlatitude", 0),
				intent.getDoubleExtra("startlongitude", 0));
		LatLng end = new LatLng(intent.getDoubleExtra("endlatitude", 0),
				intent.getDoubleExtra("endlongitude", 0));

		setTitle(title);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(title);
		}
		((TextView) findViewById(R.id.map_way_title)).setText(title);
		((TextView) findViewById(R.id.map_way_start)).setText(startaddress);
		((TextView) findViewById(R.id.map_way_end)).setText(endaddress);

		mMapView = (MapView) findViewById(R.id.map_way_map);
		BaiduMap map = mMapView.getMap();
		// A point at 0,0 is not known yet (Location.Current starts there before the first fix),
		// so it gets no marker.
		List<PoiInfo> points = new ArrayList<PoiInfo>();
		if (isKnown(start)) {
			points.add(getPoi(getString(R.string.map_way_start), startaddress, start));
		}
		if (isKnown(end)) {
			// The destination is the centre until zoomToSpan fits both markers.
			map.setMapStatus(MapStatusUpdateFactory.newLatLng(end));
			points.add(getPoi(getString(R.string.map_way_end), endaddress, end));
		}
		PoiOverlay overlay = new PoiOverlay(map);
		overlay.setData(points);
		overlay.addToMap();
		overlay.zoomToSpan();
	}

	private static boolean isKnown(LatLng point) {
		return point.latitude != 0 || point.longitude != 0;
	}

	private static PoiInfo getPoi(String name, String address, LatLng location) {
		PoiInfo poi = new PoiInfo();
		poi.name = name;
		poi.address = address;
		poi.location = location;
		return poi;
	}

	@Override
	public void onResume() {
		// MapView needs the activity's lifecycle forwarded to it.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
