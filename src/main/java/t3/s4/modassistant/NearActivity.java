/*
 * Shows a map and searches for nearby places matching a keyword within a radius, both taken from
 * the launching intent. onCreate registers a broadcast receiver and starts a location request. The
 * first location broadcast unregisters the receiver, runs the nearby search and moves the map to
 * that point. The result callback draws markers and fills a swipeable card strip with up to ten
 * places. Tapping a marker shows the card at the same index, and each card's button opens a route
 * screen with start and end coordinates. The isUnreged flag records whether the receiver already
 * removed itself, so that onDestroy does not unregister it twice.
 */
package t3.s4.modassistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.dorrevio.activity.HybtActivity;
import com.dorrevio.dispaly.DisplayHelper;
import com.dorrevio.lbs.Intents;
import com.dorrevio.lbs.Location;
import com.dorrevio.lbs.LocationHelper;
import com.lidroid.xutils.util.LogUtils;

import java.math.BigDecimal;

import t3.s4.R;
import t3.s4.general.LocationRequest;

public class NearActivity extends HybtActivity implements
		OnGetPoiSearchResultListener, OnGetSuggestionResultListener,
		GestureDetector.OnGestureListener {
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	private BaiduMap mBaiduMap = null;
	private MapView mMapView;
	private String mKeyName = "";
	/**
	 * Default of 5 km, kept when the launching intent has no Range extra.
	 */
	private int mRange = 5;
	private ViewFlipper viewFlipper;
	private GestureDetector detector;
	Animation leftInAnimation;
	Animation leftOutAnimation;
	Animation rightInAnimation;
	Animation rightOutAnimation;
	/**
	 * Set true only inside the receiver after it unregisters itself; onDestroy unregisters only
	 * while this is false.
	 */
	private boolean isUnreged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		// The activity is its own gesture listener; only onFling changes anything, and onDown
		// returns true so the detector keeps following the gesture.
		detector = new GestureDetector(this);
		leftInAnimation = AnimationUtils.loadAnimation(this, R.anim.left_in);
		leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.left_out);
		rightInAnimation = AnimationUtils.loadAnimation(this, R.anim.right_in);
		rightOutAnimation = AnimationUtils.loadAnimation(this, R.anim.right_out);
		mKeyName = this.getIntent().getStringExtra("KeyName");		
		mRange = this.getIntent().getIntExtra("Range", mRange);
		setTitle(this.getIntent().getStringExtra("Title"));
		getSupportActionBar().setTitle(this.getIntent().getStringExtra("Title"));
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		mMapView = (MapView) findViewById(R.id.bmapview);
		mMapView.showZoomControls(true);
		mMapView.showScaleControl(true);
		mBaiduMap = mMapView.getMap();
		MapStatus ms = new MapStatus.Builder().zoom(16).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(ms);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		mBaiduMap.setMyLocationEnabled(true);

		// The receiver is registered before the location request is started; its first broadcast
		// triggers the search.
		regRecevicer();
		new LocationRequest().start();		
	}

	public void search(LatLng pos) {
		PoiNearbySearchOption po = new PoiNearbySearchOption();
		po.keyword(mKeyName);
		po.location(pos);
		// Only the first page of up to 50 results is requested; no later pages are fetched.
		po.pageCapacity(50);
		po.pageNum(0);
		// The search radius is in metres, so Range 3 becomes 3000.
		po.radius(mRange * 1000);
		mPoiSearch.searchNearby(po);

	}

	public void onGetSuggestionResult(SuggestionResult res) {
		if (res != null && res.getAllSuggestions() == null) {

		}

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(NearActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
					.show();
		}

	}

	public void onGetPoiResult(PoiResult result) {
		// A null or not-found result shows a message built from the radius and keyword, such as
		// "周围5km内没有加油站". Other error codes match neither branch and show nothing.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(NearActivity.this,
					"抱歉，周围" + mRange + "km内没有" + mKeyName, Toast.LENGTH_SHORT)
					.show();			
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Removes earlier markers before the new overlay is drawn.
			mBaiduMap.clear();
			PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
			// Registering the overlay as the marker listener routes marker taps to
			// MyPoiOverlay.onPoiClick.
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result);
			overlay.addToMap();
			overlay.zoomToSpan();
			// index starts at 1 and grows only when a card is added, so cards are numbered 1 to
			// 10. Results past the tenth get markers but no card.
			int index = 1;
			for (PoiInfo poi : result.getAllPoi()) {
				if (index <= 10) {
					viewFlipper.addView(getPoiView(poi, index++));
				}
			}

			viewFlipper.setVisibility(View.VISIBLE);
			// The strip's height is set to the measured height of the alert_info view inside it,
			// plus 2.
			viewFlipper.getLayoutParams().height = DisplayHelper
					.getViewMeasuredHeight(viewFlipper
							.findViewById(R.id.alert_info)) + 2;
			viewFlipper.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					LogUtils.d("filpper touch");
					// Returning the detector's answer lets a horizontal swipe reach onFling.
					return detector.onTouchEvent(event);
				}
			});
			return;
		}
	}

	/**
	 * Inflates one card with attachToRoot false, so the caller must add the returned view to the
	 * flipper itself.
	 */
	private View getPoiView(PoiInfo poi, int index) {
		LayoutInflater mInflater = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.item_map_way, viewFlipper,
				false);
		TextView count = (TextView) view.findViewById(R.id.count);
		count.setText(index + "");
		TextView way_name = (TextView) view.findViewById(R.id.way_name);
		way_name.setText(poi.name);
		TextView way_adr = (TextView) view.findViewById(R.id.way_adr);
		way_adr.setText(poi.address);
		TextView distent = (TextView) view.findViewById(R.id.distent);
		// Distance from the place to the stored current position; each point is passed longitude
		// first, then latitude.
		double value = LocationHelper.GpsDistens(poi.location.longitude,
				poi.location.latitude, Location.Current.Longitude,
				Location.Current.Latitude);
		// Rounds half-up to one decimal, and the int cast below then truncates: 123.46 becomes
		// 123.5 and is shown as "123m".
		double rounded = new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP)
				.doubleValue();

		distent.setText((int) rounded + "m");
		// The tag carries the PoiInfo to the shared click handler, which reads it back from the
		// clicked view.
		view.findViewById(R.id.way_go).setTag(poi);
		view.findViewById(R.id.way_go).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PoiInfo poiinfo = (PoiInfo) v.getTag();
						Intent intent = new Intent();
						intent.putExtra("Title", poiinfo.name);
						intent.putExtra("endaddress", poiinfo.address);
						// The start values are read from Location.Current when the button is
						// clicked, not when the card was built.
						intent.putExtra("startaddress",
								Location.Current.Address);
						intent.putExtra("endlongitude",
								poiinfo.location.longitude);
						intent.putExtra("endlatitude",
								poiinfo.location.latitude);
						intent.putExtra("startlongitude",
								Location.Current.Longitude);
						intent.putExtra("startlatitude",
								Location.Current.Latitude);
						intent.setClass(getBaseContext(), MapWayActivity.class);
						startActivity(intent);
					}
				});

		return view;
	}

	@Override
	public void onDestroy() {
		// Releases both search objects and turns off the location layer, then destroys the map
		// view before the superclass teardown.
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		if (mSuggestionSearch != null) {
			mSuggestionSearch.destroy();
		}
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
		// Unregistering a receiver that is no longer registered throws IllegalArgumentException,
		// hence the flag check.
		if (!isUnreged) {
			unregisterReceiver(mLocationReceiver);
		}
		mMapView.onDestroy();
		super.onDestroy();
		
	}

	@Override
	public void onResume() {
		// The map view is given the same lifecycle calls as the activity, in onResume, onPause and
		// onDestroy.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	private class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);

		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);

			// The tapped marker's index selects the card at the same position in the flipper.
			viewFlipper.setDisplayedChild(index);
			LogUtils.d("setDisplayedChild:" + index);

			return true;
		}

	}

	private BroadcastReceiver mLocationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver removes itself straight away, so only the first location broadcast
			// leads to a search.
			unregisterReceiver(mLocationReceiver);
			isUnreged = true;
			// The position arrives as a serialized Location in the "location" extra.
			Location loc = (Location) intent
					.getSerializableExtra("location");

			search(new LatLng(loc.Latitude, loc.Longitude));

			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(
					loc.Latitude, loc.Longitude));
			// Moves the map centre to the received point; the zoom level 16 set in onCreate stays.
			mBaiduMap.animateMapStatus(u);
			MyLocationData locData = new MyLocationData.Builder()
					.direction(100).latitude(loc.Latitude)
					.longitude(loc.Longitude).build();
			mBaiduMap.setMyLocationData(locData);
		}
	};

	private void regRecevicer() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intents.LocationReceviced);
		registerReceiver(mLocationReceiver, filter);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true here is required, or the detector would not report the later fling.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
		// A horizontal travel of more than 120 pixels counts as a swipe. Going from x 400 to 250
		// (150 to the left) shows the next card, and a rightward move of more than 120 shows the
		// previous one. Anything shorter returns false.
		if (e1.getX() - e2.getX() > 120) {
			viewFlipper.setInAnimation(leftInAnimation);
			viewFlipper.setOutAnimation(leftOutAnimation);
			viewFlipper.showNext();
			result = true;
		} else if (e1.getX() - e2.getX() < -120) {
			viewFlipper.setInAnimation(rightInAnimation);
			viewFlipper.setOutAnimation(rightOutAnimation);
			viewFlipper.showPrevious();
			result = true;
		}
		return result;
	}
}
