/*
 * Screen for calling a tow rescue: a Baidu map centred on the device, the day and night rescue
 * numbers from the local site config, and a login prompt shown while no user is logged in. init
 * wires the views and registers two broadcast receivers. One takes a single location fix to update
 * the address text and the map; the other re-checks the login prompt when user info changes.
 * Tapping a number runs submit, which reports position and contact details through RescueManager
 * before dialling when online, and dials at once when offline. onDestroy releases the map and
 * unregisters whichever receivers are still registered.
 */
package t3.s4.modrescue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.dorrevio.activity.HybtFragment;
import com.dorrevio.alert.AlertHelper;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.di.DiInject;
import com.dorrevio.errormanager.ExceptionHandler;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.http.ResponseBase;
import com.dorrevio.lbs.Location;
import com.dorrevio.net.NetWorkHelper;

import t3.s4.R;
import t3.s4.general.LocationRequest;
import t3.s4.modassistant.MapWayActivity;
import t3.s4.modauth.AuthManager;
import t3.s4.modauth.LoginBar;
import t3.s4.modcommonfailure.CommonfailureActivity;
import t3.s4.modsiteconfig.SiteConfig;
import t3.s4.modsiteconfig.SiteConfigManager;
import t3.s4.moduserinfo.UserInfoManager;

/**
 * 我要拖车
 */

public class SubmitRescueFragment extends HybtFragment {

	/**
	 * These DiInject fields are read from init onward and are never assigned in this class.
	 */
	@DiInject
	RescueManager mRescueManager;
	View mView;
	@DiInject
	AlertHelper mAlertHelper;
	@DiInject
	UserInfoManager mUserInfoManager;
	@DiInject
	SiteConfigManager mSiteConfigManager;
	@DiInject
	ExceptionHandler mExceptionHandler;
	@DiInject
	ApplicationHelper mApphelper;
	@DiInject
	AuthManager mAuthManager;
	/**
	 * Login state last applied to the prompt; initUI compares against it to skip visibility
	 * changes when nothing changed.
	 */
	boolean mInitLoginState = false;
	private MapView vBaiduMap;
	private BaiduMap mBaiduMap = null;
	private TextView vMyPosition;
	private TextView vRescueTel;
	private TextView vNightRescueTel;
	private View vCallrescueTel, vCallNightRescueTel, vNightRescueTelWarp;
	private View vViewLine;
	private View vViewCommonFailure;
	private LinearLayout vJudgeLogin;
	/** loginBar布局组件 */
	private LoginBar loginBar1;

	/**
	 * 定位监听器
	 */
	private BroadcastReceiver mLocationReceiver = new BroadcastReceiver() {
		// Handles only the first location broadcast: it unregisters itself at once and sets
		// isUnreged, so onDestroy does not unregister it a second time, which Android rejects with
		// IllegalArgumentException.
		@Override
		public void onReceive(Context context, Intent intent) {
			isUnreged=true;
			getActivity().unregisterReceiver(mLocationReceiver);
			// The address is shown only when non-empty, so a fix without an address keeps the text
			// already there.
			if (Location.Current != null&&!TextUtils.isEmpty(Location.Current.Address)) {
				vMyPosition.setText(Location.Current.Address);
			}
			// 有定位时将地图移到当前位置
			if (Location.Current != null) {
				// Moves only the map centre, so the zoom of 16 set in init is kept; the location
				// data with a fixed direction of 100 then draws the marker enabled in init.
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(
						Location.Current.Latitude, Location.Current.Longitude));
				mBaiduMap.animateMapStatus(u);
				MyLocationData locData = new MyLocationData.Builder()
						.direction(100).latitude(Location.Current.Latitude)
						.longitude(Location.Current.Longitude).build();

				mBaiduMap.setMyLocationData(locData);

			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// init must run after inflation because it looks up every view through mView.
		mView = inflater.inflate(R.layout.fragment_submit_rescue, null);
		init();
		return mView;
	}
	
	
       /**
        * Passes false so the prompt is touched only when the login state has actually flipped.
        */
       private BroadcastReceiver loginChagedReceiver=new BroadcastReceiver(){
		
		@Override
		public void onReceive(Context context, Intent intent) {
			initUI(false);
		}
		};
		
	private void init() {
		// Seeds mInitLoginState before initUI(true) runs, so the later broadcast comparison starts
		// from the state at creation.
		if (mUserInfoManager.isLogined()) {
			mInitLoginState = true;
		}
		vJudgeLogin = (LinearLayout) mView.findViewById(R.id.judgeLogin);
		loginBar1 = (LoginBar) mView.findViewById(R.id.loginBar1);
		vBaiduMap = (MapView) mView.findViewById(R.id.bmapView);
		vBaiduMap.showZoomControls(true);
		vBaiduMap.showScaleControl(true);
		mBaiduMap = vBaiduMap.getMap();
		MapStatus ms = new MapStatus.Builder().zoom(16).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(ms);

		mBaiduMap.setMapStatus(mMapStatusUpdate);
		mBaiduMap.setMyLocationEnabled(true);

		vMyPosition = (TextView) mView.findViewById(R.id.local);
		vRescueTel = (TextView) mView.findViewById(R.id.car_company_1);
		vNightRescueTel = (TextView) mView.findViewById(R.id.car_company_2);
		vCallrescueTel = mView.findViewById(R.id.rel_call_1);
		vCallNightRescueTel = mView.findViewById(R.id.rel_call_2);
		vNightRescueTelWarp = mView.findViewById(R.id.tel_2);
		vViewLine = mView.findViewById(R.id.icon_ckxl);
		vViewCommonFailure = mView.findViewById(R.id.icon_cjgz);

		loginBar1.setTitle("登录后可使用完整功能");

		SiteConfig config = mSiteConfigManager.getLocalSiteConfig();
		vRescueTel.setText(config.getRescueTel());
		// With no night number the whole night row is hidden instead of showing an empty label.
		if (TextUtils.isEmpty(config.getNightRescueTel())) {
			vNightRescueTelWarp.setVisibility(View.GONE);
		} else {
			vNightRescueTel.setText(config.getNightRescueTel());
		}
		initUI(true);
		
		vViewCommonFailure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), CommonfailureActivity.class);
				startActivity(intent);

			}
		});
		vViewLine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("Title", "到店线路");
				// The destination is the configured store address plus a fixed suffix; its
				// coordinates are put as double extras.
				intent.putExtra(
						"endaddress",
						mSiteConfigManager.getLocalSiteConfig()
								.getStoreAddress() + "（示例汽车服务中心）");
				// The start point is read from Location.Current at click time, not when the view
				// was built.
				intent.putExtra("startaddress", Location.Current.Address);
				intent.putExtra("endlongitude",
						(double) mSiteConfigManager.getLocalSiteConfig()
								.getLongitude());
				intent.putExtra("endlatitude",
						(double) mSiteConfigManager.getLocalSiteConfig()
								.getLatitude());
				intent.putExtra("startlongitude", Location.Current.Longitude);
				intent.putExtra("startlatitude", Location.Current.Latitude);
				intent.setClass(getActivity(), MapWayActivity.class);
				startActivity(intent);

			}
		});

		vCallrescueTel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each button re-reads the config when tapped, so the dialled number can differ
				// from the label set in init if the config changes afterwards.
				submit(mSiteConfigManager.getLocalSiteConfig().getRescueTel());
			}

		});

		vCallNightRescueTel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit(mSiteConfigManager.getLocalSiteConfig()
						.getNightRescueTel());
			}
		});

		// Shows any cached address at once; the fresh fix requested next arrives through
		// mLocationReceiver.
		if (Location.Current != null&&!TextUtils.isEmpty(Location.Current.Address)) {
			vMyPosition.setText(Location.Current.Address);
		}
		new LocationRequest().start();
		IntentFilter filterloc = new IntentFilter();
		filterloc.addAction(com.dorrevio.lbs.Intents.LocationReceviced);
		getActivity().registerReceiver(mLocationReceiver, filterloc);
		IntentFilter filter = new IntentFilter();
		// The action name goes through getUqIntent, the same way submit builds the RescueSuccess
		// broadcast.
		filter.addAction(mApphelper
				.getUqIntent(t3.s4.moduserinfo.Intents.UserInfoChanged));
		// 注册广播
		getActivity().registerReceiver(loginChagedReceiver, filter);
		
	}
	/**
	 * True once mLocationReceiver has unregistered itself; read by onDestroy.
	 */
	boolean isUnreged;
	/**
	 * The report is best-effort: on success or failure of the send, tel is dialled. Example:
	 * online and logged in, a failed send only stops the waiting indicator and then dials.
	 */
	private void submit(final String tel) {
		// 若未联网
		if (NetWorkHelper.getNetWorkType(getActivity()) == NetWorkHelper.NetWork_None) {
			Uri uri = Uri.parse("tel:" + tel);
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			getActivity().startActivity(intent);
		} else {
			// 判断是否登陆
			if (mAuthManager.isLogined()) {
				RescueRequest request = new RescueRequest();
				// Position and user details are copied only when a fix exists; otherwise the
				// request carries only the fields submitRescue adds.
				if (Location.Current != null) {
				request.Address=Location.Current.Address;
				request.Latitude=Location.Current.Latitude;
				request.Longitude=Location.Current.Longitude;
				request.Name=mUserInfoManager.getLocalUserInfo().Name;
				request.Mobile=mUserInfoManager.getLocalUserInfo().Mobile;
				request.LicensePlate=mUserInfoManager.getLocalUserInfo().LicensePlate;

				}
				// The waiting indicator is stopped first in both callbacks, before dialling.
				getHybtActivity().startWaiting("正在报告地址位置，请稍等...");
				mRescueManager.submitRescue(request,
						new IApiCallback<ResponseBase>() {
							@Override
							public void onFailure(Exception exception) {
								getHybtActivity().stopWaiting();
								Uri uri = Uri.parse("tel:" + tel);
								Intent intent = new Intent(Intent.ACTION_CALL,
										uri);
								getActivity().startActivity(intent);

							}

							@Override
							public void onSuccess(ResponseBase response) {
								getHybtActivity().stopWaiting();
								// Only StatusCode 1 sends the RescueSuccess broadcast; any other
								// code still goes on to dial.
								if (response.StatusCode == 1) {
									getActivity().sendBroadcast(new Intent(mApphelper.getUqIntent(Intents.RescueSuccess)));
								}
								Uri uri = Uri.parse("tel:" + tel);
								Intent intent = new Intent(Intent.ACTION_CALL,
										uri);
								getActivity().startActivity(intent);
							}

						});
			} else {
				// 未登陆
				RescueDialog dialog = new RescueDialog(getActivity(),
						R.style.translucentdialog);
				dialog.setClickListener(new RescueDialog.ClickListener() {

					@Override
					public void onSumit(String name, String stel,
							String license_plate) {
						// Not logged in: nothing is sent until the dialog reports name, phone and
						// plate through onSumit.
						RescueRequest request = new RescueRequest();
						// Same rule as the logged-in path: the dialog's values are kept only when
						// a fix exists.
						if (Location.Current != null) {
						request.Address=Location.Current.Address;
						request.Latitude=Location.Current.Latitude;
						request.Longitude=Location.Current.Longitude;
						request.Name=name;
						request.Mobile=stel;
						request.LicensePlate=license_plate;
						}
						getHybtActivity()
								.startWaiting("正在报告地址位置，请稍等...");
						mRescueManager.submitRescue(request,
								new IApiCallback<ResponseBase>() {
									@Override
									public void onFailure(Exception exception) {
										getHybtActivity().stopWaiting();
										Uri uri = Uri.parse("tel:" + tel);
										Intent intent = new Intent(
												Intent.ACTION_CALL, uri);
										getActivity().startActivity(intent);

									}

									@Override
									public void onSuccess(ResponseBase response) {
										getHybtActivity().stopWaiting();
										// As above, only StatusCode 1 broadcasts RescueSuccess
										// before the call is placed.
										if (response.StatusCode == 1) {
											getActivity().sendBroadcast(new Intent(mApphelper.getUqIntent(Intents.RescueSuccess)));
										}
										Uri uri = Uri.parse("tel:" + tel);
										Intent intent = new Intent(
												Intent.ACTION_CALL, uri);
										getActivity().startActivity(intent);
									}

								});
					}
				});
				dialog.show();
			}
		}
	}

	@Override
	public void onDestroy() {
		// The map is cleared and destroyed before the receivers are removed; mBaiduMap is set in
		// init.
		if (mBaiduMap != null) {
			mBaiduMap.clear();
		}
		vBaiduMap.onDestroy();
		// The location receiver may already have removed itself; the login receiver is always
		// still registered here, so it is unregistered without a check.
		if(!isUnreged){
		getActivity().unregisterReceiver(mLocationReceiver);
		}
		// 反注册
		getActivity().unregisterReceiver(loginChagedReceiver);
		super.onDestroy();
	}
	
	/**
	 * Example: logged out at creation, so init shows the prompt. A later broadcast with the state
	 * still logged out compares false with false and skips; after login, false against true hides
	 * the prompt.
	 */
	private void initUI(boolean alwaysinit) {
		boolean oldstate = mInitLoginState;
		mInitLoginState = mUserInfoManager.isLogined();
		if (oldstate != mInitLoginState || alwaysinit) {
			if (!(mUserInfoManager.isLogined())) {
				vJudgeLogin.setVisibility(View.VISIBLE);
			} else {
				vJudgeLogin.setVisibility(View.GONE);
			}
			
		}
		
	}
}
