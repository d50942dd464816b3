/*
 * Hosts the user-center screen: the action bar in tab mode drives a ViewPager with a coupon list
 * tab and a personal info tab. A broadcast for a successful appointment switches the pager to the
 * info tab. Activity results are passed on to the fragments that are visible.
 */
package com.t3.s4.qingweiford.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.dorrevio.activity.AcationBarTabViewPager;
import com.dorrevio.activity.HybtActivity;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.di.DiInject;
import com.lidroid.xutils.util.LogUtils;
import com.tx.ibusiness.s4.ag16.R;

import java.util.List;

import t3.s4.modappointment.Intents;

public class ActivityMyCar extends HybtActivity {
	AcationBarTabViewPager tabviewpager;
	@DiInject
	ApplicationHelper mApphelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycar);


		// Tab navigation is switched on before the pager wrapper is built on this action bar.
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		ViewPager viewpager = (ViewPager) findViewById(R.id.container1);
		tabviewpager = new AcationBarTabViewPager(getSupportActionBar(),getSupportFragmentManager(), viewpager);
		// Tabs are indexed in the order they are added: coupons is 0 and info is 1.
		tabviewpager.addItem("优惠券", new youhuiFragment());
		tabviewpager.addItem("我的信息",new MyinfoFragment());

		registerReleaseOnDestroyReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				LogUtils.d("AppointmentSuccess");
				// Index 1 is the info tab, because it was added second.
				tabviewpager.switchTo(1);
			}
		}, mApphelper.getUqIntent(Intents.AppointmentSuccess));

	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onActivityResult(final int requestCode,
								 final int resultCode, final Intent intent) {
		LogUtils.d("requestcode:" + requestCode + ",resultcode:"
				+ resultCode);
		// Fragments hosted here get results only through this loop. getFragments can hold null
		// entries, hence the null check below.
		FragmentManager fm = this.getSupportFragmentManager();

		// 获取所有的Fragment(使用V4包中的方法)
		List<Fragment> fragList = fm.getFragments();

		// 遍历
		for (Fragment fra : fragList) {
			if (fra != null && fra.isVisible()) {
				fra.onActivityResult(requestCode, resultCode, intent);
			}
		}
	}
}
