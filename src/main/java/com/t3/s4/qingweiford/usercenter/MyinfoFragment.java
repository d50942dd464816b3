/*
 * Shows the logged-in user's profile from the locally stored user info: text fields plus a car
 * model image. onCreateView inflates the layout, and init binds the views, sizes the image and
 * wires three rows: car editing, password editing and logout. onStart finishes the host activity
 * when no user is logged in. Otherwise it refills the text and reloads the image, so edits made in
 * the other screens show on return. The injected managers must be ready before onCreateView,
 * because init already reads user info.
 */
package com.t3.s4.qingweiford.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.activity.HybtFragment;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.di.DiInject;
import com.dorrevio.dispaly.DisplayHelper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.t3.s4.qingweiford.index.ActivityEditCar;
import com.t3.s4.qingweiford.index.ActivityEditPassword;
import com.tx.ibusiness.s4.ag16.R;

import java.util.ArrayList;
import java.util.List;

import t3.s4.modauth.AuthManager;
import t3.s4.modsiteconfig.SiteConfigManager;
import t3.s4.moduserinfo.BaseUserInfo;
import t3.s4.moduserinfo.UserInfoManager;

public class MyinfoFragment extends HybtFragment {
	private View infoview;
	ImageView vFaceImage;
	TextView vName, vCarModel, vLicense_plate, vPhone, vArea, vBirthday, vEmail;
	BitmapDisplayConfig bigPicDisplayConfig;
	@DiInject
	public AuthManager mAuthManager;
	@DiInject
	public UserInfoManager mUserInfoManager;
	@DiInject
	BitmapUtils bitmapUtils;
	@DiInject
	SiteConfigManager siteconfigmanager;
	@DiInject
	ApplicationHelper apphelper;
	private List<BroadcastReceiver> autoDestroyReceivers = new ArrayList<BroadcastReceiver>();
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		infoview = inflater.inflate(R.layout.fragment_myford_myinfo, null);
		init();
		return infoview;
	}

	private void init() {
		vFaceImage = ((ImageView) infoview.findViewById(R.id.RoundAngle));
		vName = ((TextView) infoview.findViewById(R.id.car_owner));
		vCarModel = ((TextView) infoview.findViewById(R.id.car_value));
		vLicense_plate = ((TextView) infoview.findViewById(R.id.license_plate));
		vPhone = ((TextView) infoview.findViewById(R.id.phone));
		vArea = ((TextView) infoview.findViewById(t3.s4.R.id.chooseArea));
		vBirthday = ((TextView) infoview.findViewById(t3.s4.R.id.chooseBri));
		vEmail = ((TextView) infoview.findViewById(R.id.email));

		// Caps decoded images at the full device width and a third of its height; a 1080x1920
		// screen gives 1080x640.
		bigPicDisplayConfig = new BitmapDisplayConfig();
		BitmapSize size = new BitmapSize(
				DisplayHelper.getDeviceWidth(getActivity().getBaseContext()),
				DisplayHelper.getDeviceHeight(getActivity()
						.getBaseContext()) / 3);
		bigPicDisplayConfig.setBitmapMaxSize(size);
		// Image height is (device width - 20) * 0.618, truncated: a width of 1080 gives 1060 *
		// 0.618 = 655.08, so 655.
		vFaceImage
				.getLayoutParams().height =
				(int) ((DisplayHelper.getDeviceWidth(getActivity()
						.getBaseContext()) - 20) * 0.618);

		// Loads the image as soon as the view exists; onStart loads it again together with the
		// text.
		refreshView();

		// Opens the car editing screen. The fields and the car model image are filled again in
		// onStart, so edits appear on return.
		infoview.findViewById(t3.s4.R.id.rel_cjgz).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MyinfoFragment.this.getActivity(),
								ActivityEditCar.class);
						MyinfoFragment.this.startActivity(intent);
					}
				});
		
		// 查看/修改密码
		infoview.findViewById(t3.s4.R.id.rel_ckxl).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MyinfoFragment.this.getActivity(),
								ActivityEditPassword.class);
						MyinfoFragment.this.startActivity(intent);
					}
				});

		infoview.findViewById(R.id.rel_logout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Order: end the session, blank the stored login fields, then close the
						// screen.
						mAuthManager.Logout();
						MyinfoFragment.this.clearpswandusername();
						MyinfoFragment.this.getActivity().finish();

					}
				});

	}

	@Override
	public void onStart() {
		super.onStart();
		// Finishing here keeps a logged-out user from seeing a stale profile, for example after
		// returning from another screen.
		if (!mUserInfoManager.isLogined()) {
			MyinfoFragment.this.getActivity().finish();
		} else {
			fill();
			refreshView();
		}

	}

	/**
	 * Name and plate are always set, even when empty or null. The other fields change only when
	 * the value is non-empty, so the layout's default text stays otherwise.
	 */
	void fill() {
		BaseUserInfo user = mUserInfoManager.getLocalUserInfo();
		vName.setText(user.Name);
		
		if(!TextUtils.isEmpty(user.CarModelName)){
			vCarModel.setText(user.CarModelName);
		}
		vLicense_plate.setText(user.LicensePlate);

		if (!TextUtils.isEmpty(user.Mobile)) {
			vPhone.setText(user.Mobile);
		}
		
		if (!TextUtils.isEmpty(user.Location)) {
			vArea.setText(user.Location);
		}
		
		if (!TextUtils.isEmpty(user.Birthday)) {
			vBirthday.setText(user.Birthday);
		}
		
		if (!TextUtils.isEmpty(user.Email)) {
			vEmail.setText(user.Email);
		}
	}

	public void refreshView() {
		String faceimguri = mUserInfoManager.getLocalUserInfo().CarModelImagePath;
		if (faceimguri != null && !faceimguri.isEmpty()
				&& !faceimguri.startsWith("res://")) {
			bitmapUtils.display(vFaceImage, faceimguri, bigPicDisplayConfig);
		}
	}

	public void clearpswandusername() {
		// Overwrites the saved name and password with empty strings instead of removing the keys;
		// commit writes them synchronously.
		SharedPreferences preferences=getActivity().getSharedPreferences("MyUserInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putString("userName", "");
		editor.putString("userPassword", "");
		editor.commit();
	}
}
