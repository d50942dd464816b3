/*
 * Logs in, then builds every activity the manifest declares through a full setup with one shared
 * intent that carries the extras detail screens read, so any activity that throws while opening
 * fails the test.
 */
package com.tx.ibusiness.s4.ag16;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.t3.s4.qingweiford.index.ApiCoupon;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

import t3.s4.modcommonfailure.Commonfailure;
import t3.s4.modmessage.PushMessage;

/** Every activity the manifest declares opens on the app's resources, logged in. */
public class ManifestActivitiesTest extends AppTestBase {

	@Test
	public void everyDeclaredActivityOpens() throws Exception {
		login("13800000001", "123456");
		// The detail screens show the item their list hands them.
		ApiCoupon coupon = new ApiCoupon();
		coupon.ExpiryDate = new Date();
		PushMessage news = new PushMessage();
		news.Date = new Date();
		Intent intent = new Intent().putExtra("data", new Commonfailure()).putExtra("ApiCoupon", coupon).putExtra("Message", news);
		// GET_ACTIVITIES is needed, otherwise the activities array is not filled.
		ActivityInfo[] activities = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		for (ActivityInfo info : activities)
			Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
		// Adding or removing a declared activity changes this count and fails the test.
		assertEquals(28, activities.length);
	}
}
