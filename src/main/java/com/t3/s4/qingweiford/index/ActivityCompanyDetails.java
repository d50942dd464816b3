/*
 * Shows the store's name, description and face image from the local site config. init creates the
 * bitmap display config before calling refreshView, which uses it, and re-runs refreshView on each
 * SiteConfigChanged broadcast. Only the face image follows config changes; the name and
 * description are read once during init.
 */
package com.t3.s4.qingweiford.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.activity.HybtActivity;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.di.DiInject;
import com.dorrevio.dispaly.DisplayHelper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.t3.s4.qingweiford.global.StoreSiteConfig;
import com.tx.ibusiness.s4.ag16.R;

import t3.s4.modauth.AuthManager;
import t3.s4.modsiteconfig.Intents;
import t3.s4.modsiteconfig.SiteConfigManager;
import t3.s4.moduserinfo.UserInfoManager;

public class ActivityCompanyDetails extends HybtActivity {

	@DiInject
	BitmapUtils bitmapUtils;
	BitmapDisplayConfig bigPicDisplayConfig;
	ImageView vFaceImage;
	@DiInject
	ApplicationHelper apphelper;
	@DiInject
	SiteConfigManager siteconfigmanager;
	@DiInject
	public UserInfoManager mUserInfoManager;
	@DiInject
	public AuthManager mAuthManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_details);
		init();
	}
	
	private void init() {
		vFaceImage = (ImageView) findViewById(R.id.FaceImage);
		// This snapshot is taken once, so the text set at the end of init does not change after
		// later broadcasts.
		StoreSiteConfig copconfig = siteconfigmanager.getLocalSiteConfig();
		bigPicDisplayConfig = new BitmapDisplayConfig();
		BitmapSize size = new BitmapSize(DisplayHelper.getDeviceWidth(getBaseContext()),
				DisplayHelper.getDeviceHeight(getBaseContext()) / 3);

		bigPicDisplayConfig.setBitmapMaxSize(size);
		// Height is (device width − 20) × 0.618; for example, a width of 720 px gives 432.6,
		// stored as 432.
		vFaceImage.getLayoutParams().height = (int) ((DisplayHelper.getDeviceWidth(getBaseContext()) - 20) * 0.618);

		// 绑定通知

		refreshView();
		registerReleaseOnDestroyReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshView();
			}
		}, apphelper.getUqIntent(Intents.SiteConfigChanged));
		// An empty description or name keeps the layout's own text.
		if (!TextUtils.isEmpty(copconfig.StoreDescription)) {
			Get_content().setText(copconfig.StoreDescription);
		}

		if (!TextUtils.isEmpty(copconfig.StoreName)) {
			Get_title().setText(copconfig.StoreName);
		}
	}

	private TextView Get_title() {
		return (TextView) findViewById(com.dorrevio.R.id.title);
	}

	private TextView Get_content() {
		return (TextView) findViewById(R.id.content);
	}

	public void refreshView() {
		String faceimguri = siteconfigmanager.getLocalSiteConfig().getFaceImage();
		if (!faceimguri.startsWith("res://")) {
			bitmapUtils.display(vFaceImage, faceimguri, bigPicDisplayConfig);
		}
	}
}
