/*
 * Shows the store's address and phone numbers from the local site config, and lets each row start
 * a route, a phone call or the details screen. init sizes the face image, fills the rows through
 * refreshView and re-runs refreshView whenever a SiteConfigChanged broadcast arrives. refreshView
 * decides for each row whether this activity becomes its click listener, and onClick then
 * dispatches on the view id. The Get_ methods look the views up again on every call instead of
 * caching them.
 */
package com.t3.s4.qingweiford.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevio.activity.HybtActivity;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.di.DiInject;
import com.dorrevio.dispaly.DisplayHelper;
import com.dorrevio.lbs.Location;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.util.LogUtils;
import com.t3.s4.qingweiford.global.StoreSiteConfig;
import com.tx.ibusiness.s4.ag16.R;

import java.util.ArrayList;
import java.util.List;

import t3.s4.general.LocationRequest;
import t3.s4.modassistant.MapWayActivity;
import t3.s4.modauth.AuthManager;
import t3.s4.modsiteconfig.Intents;
import t3.s4.modsiteconfig.SiteConfigManager;
import t3.s4.moduserinfo.UserInfoManager;

public class ActivityCompany extends HybtActivity implements View.OnClickListener {

	@DiInject
	BitmapDisplayConfig bigPicDisplayConfig;
	@DiInject
	BitmapUtils bitmapUtils;
	@DiInject
	ApplicationHelper apphelper;
	@DiInject
	public UserInfoManager mUserInfoManager;
	@DiInject
	public AuthManager mAuthManager;
	@DiInject
	SiteConfigManager csiteconfigmanager;

	private List<BroadcastReceiver> autoDestroyReceivers = new ArrayList<BroadcastReceiver>();

	ImageView cFaceImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company);
		init();
	}

	private void init() {
		cFaceImage = (ImageView) findViewById(R.id.FaceImage);
		bigPicDisplayConfig = new BitmapDisplayConfig();
		// Caps decoded bitmaps at the screen width and a third of its height; on a 1080×1920
		// screen that is 1080×640.
		BitmapSize size = new BitmapSize(DisplayHelper.getDeviceWidth(getBaseContext()), DisplayHelper.getDeviceHeight(getBaseContext()) / 3);

		bigPicDisplayConfig.setBitmapMaxSize(size);
		// Sets the image height to 0.618 of the width less 20 px: a width of 1080 gives (1080 −
		// 20) × 0.618 = 655.08, truncated to 655.
		cFaceImage.getLayoutParams().height = (int) ((DisplayHelper.getDeviceWidth(getBaseContext()) - 20) * 0.618);

		// 绑定通知

		refreshView();
		// Each config change rebuilds the rows, so a number that becomes empty or filled switches
		// its row between the placeholder and a live listener.
		registerReleaseOnDestroyReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshView();
			}
		}, apphelper.getUqIntent(Intents.SiteConfigChanged));

		new LocationRequest().start();
	}

	private RelativeLayout Get_company_1() {
		return (RelativeLayout) findViewById(R.id.company_1);
	}

	private RelativeLayout Get_company_2() {
		return (RelativeLayout) findViewById(R.id.company_2);
	}

	private RelativeLayout Get_company_3() {
		return (RelativeLayout) findViewById(R.id.company_3);
	}

	private RelativeLayout Get_company_4() {
		return (RelativeLayout) findViewById(R.id.company_4);
	}

	private RelativeLayout Get_company_7() {
		return (RelativeLayout) findViewById(R.id.company_7);
	}

	private RelativeLayout Get_company_8() {
		return (RelativeLayout) findViewById(R.id.company_8);
	}

	private TextView Get_car_company() {
		return (TextView) findViewById(R.id.car_company);
	}

	private TextView Get_car_call_2() {
		return (TextView) findViewById(R.id.car_call_2);
	}

	private TextView Get_car_call_3() {
		return (TextView) findViewById(R.id.car_call_3);
	}

	private TextView Get_car_call_4() {
		return (TextView) findViewById(R.id.car_call_4);
	}

	private TextView Get_car_call_7() {
		return (TextView) findViewById(R.id.car_call_7);
	}

	private TextView Get_title() {
		return (TextView) findViewById(com.dorrevio.R.id.title);
	}
	
	private TextView Get_storename()
	{
		return (TextView) findViewById(R.id.storename);
	}

	@Override
	public void onClick(View v) {

		// Any exception in a branch is logged and the click is ignored. That covers a failed
		// config read, and a SecurityException from placing a call without the CALL_PHONE
		// permission.
		try {
			switch (v.getId()) {
			case R.id.company_1:
				Intent intent = new Intent();
				intent.putExtra("Title", "到店线路");
				// The route extras hold the store as the end and Location.Current as the start.
				// The casts make putExtra take its double overload, so these extras are stored as
				// doubles whatever numeric type the config getters return.
				intent.putExtra("endaddress", csiteconfigmanager.getLocalSiteConfig().getStoreAddress()+ "（示例汽车门店）");
				intent.putExtra("startaddress", Location.Current.Address);
				intent.putExtra("endlongitude", (double) csiteconfigmanager.getLocalSiteConfig().getLongitude());
				intent.putExtra("endlatitude", (double) csiteconfigmanager.getLocalSiteConfig().getLatitude());
				intent.putExtra("startlongitude", Location.Current.Longitude);
				intent.putExtra("startlatitude", Location.Current.Latitude);
				intent.setClass(this, MapWayActivity.class);
				startActivity(intent);
				break;

			case R.id.company_2:
				// Each call row dials the text currently shown in its label. refreshView makes the
				// row clickable only when that label holds a configured number rather than the
				// placeholder.
				Call(Get_car_call_2().getText().toString());
				break;
			case R.id.company_3:
				Call(Get_car_call_3().getText().toString());
				break;
			case R.id.company_4:
				Call(Get_car_call_4().getText().toString());
				break;
			case R.id.company_7:
				Call(Get_car_call_7().getText().toString());
				break;
			case R.id.company_8:
				Intent intent1 = new Intent();
				intent1.setClass(this, ActivityCompanyDetails.class);
				startActivity(intent1);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setNoMobleNumber(RelativeLayout view) {
		// A number that is gone takes its earlier Call listener with it.
		view.setOnClickListener(null);
		try {
			// Assumes the row's first child is a RelativeLayout whose first child is the icon; any
			// other layout throws, which is logged and leaves the icon unchanged.
			ImageView icon = (ImageView) ((RelativeLayout) view.getChildAt(0)).getChildAt(0);
			icon.setImageResource(R.drawable.icon_no_call);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts ACTION_CALL with a tel: URI built from the raw text, so no characters are removed or
	 * escaped; unlike onClick, this method does not catch failures.
	 */
	public void Call(String tel) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
		startActivity(intent);
	}

	/**
	 * Called once from init and again for each SiteConfigChanged broadcast. Each field shows
	 * either a placeholder or its value, and only the value case attaches this activity as the
	 * row's click listener.
	 */
	public void refreshView() {
		// The local config must be a StoreSiteConfig; any other type throws ClassCastException.
		StoreSiteConfig copconfig = csiteconfigmanager.getLocalSiteConfig();
		if (TextUtils.isEmpty(copconfig.StoreAddress)) {
			Get_car_company().setText("暂无公司地址");
		} else {
			Get_car_company().setText(copconfig.StoreAddress);
			// The address row gets a listener only here; an empty address changes just its text.
			Get_company_1().setOnClickListener(this);
		}
		if (TextUtils.isEmpty(copconfig.SaleTel)) {
			Get_car_call_2().setText("暂无电话");
			setNoMobleNumber(Get_company_2());
		} else {
			Get_car_call_2().setText(copconfig.SaleTel);
			Get_company_2().setOnClickListener(this);
		}
		if (TextUtils.isEmpty(copconfig.AfterSaleTel)) {
			Get_car_call_3().setText("暂无电话");
			setNoMobleNumber(Get_company_3());
		} else {
			Get_car_call_3().setText(copconfig.AfterSaleTel);
			Get_company_3().setOnClickListener(this);
		}
		if (TextUtils.isEmpty(copconfig.RescueTel)) {
			Get_car_call_4().setText("暂无电话");
			setNoMobleNumber(Get_company_4());

		} else {
			Get_car_call_4().setText(copconfig.RescueTel);
			Get_company_4().setOnClickListener(this);
		}
		if (TextUtils.isEmpty(copconfig.AppointmentTel)) {
			Get_car_call_7().setText("暂无电话");
			setNoMobleNumber(Get_company_7());

		} else {
			Get_car_call_7().setText(copconfig.AppointmentTel);
			LogUtils.d("预约电话：" + copconfig.AppointmentTel);
			Get_company_7().setOnClickListener(this);
		}

		if (TextUtils.isEmpty(copconfig.StoreName)) {
			Get_title().setText("暂无");
		} else {
			// The title gets a suffix meaning "introduction", and the details row becomes
			// clickable only when a store name exists.
			Get_title().setText(copconfig.StoreName + "介绍");
			Get_company_8().setOnClickListener(this);
		}
		
		// The store name label keeps its layout text when the name is empty.
		if(!TextUtils.isEmpty(copconfig.StoreName))
		{
			Get_storename().setText(copconfig.StoreName);
		}
	}
}
