/*
 * Covers the My car screen reached from the home screen's user tile: its coupons tab, paged ten at
 * a time with load-more and pull-to-refresh, and its info tab with profile, password and logout
 * links. openMyCar logs in and follows the real tile, so each test starts as a user would.
 * couponList waits until the list holds a given number of coupon rows and is shown, and texts
 * flattens a view into the strings a user sees, which most assertions compare. One test grows the
 * server's coupon data through reflection before login, so the list needs more than one page.
 */
package com.t3.s4.qingweiford.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevio.LazySetting;
import com.dorrevio.application.AppConfigManager;
import com.dorrevio.view.PageListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.t3.s4.qingweiford.index.ActivityCouponsDetails;
import com.t3.s4.qingweiford.index.ActivityEditCar;
import com.t3.s4.qingweiford.index.ActivityEditPassword;
import com.t3.s4.qingweiford.index.IndexActivity;
import com.tx.ibusiness.s4.ag16.AppTestBase;
import com.tx.ibusiness.s4.ag16.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import dealerstub.DealerStore;
import t3.s4.modauth.AuthManager;

/** My car from the home screen's user tile, its coupons tab and its info tab. */
public class MyCarJobsTest extends AppTestBase {

	/** Logs in, taps the home screen's user tile and opens what it starts. */
	private static ActivityMyCar openMyCar(String user, String password) {
		login(user, password);
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		home.findViewById(R.id.domain_user).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		// The tile goes to My car only for a logged-in user, so this also confirms the login.
		assertEquals(ActivityMyCar.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ActivityMyCar.class, next).setup().get();
	}

	private static ListView couponList(ActivityMyCar car, int rows) {
		ListView list = find(car.findViewById(R.id.pagerView2), ListView.class);
		// The adapter holds one row beyond the coupons, so rows coupons means a count of rows + 1;
		// isShown also waits for the coupons tab to be on screen.
		waitFor(rows + " coupons", () -> list.getAdapter().getCount() - 1 == rows && list.isShown());
		return list;
	}

	@Test
	public void userTileOpensCouponAndInfoTabs() {
		ActivityMyCar car = openMyCar("13800000001", "123456");
		assertEquals(2, car.getSupportActionBar().getTabCount());
		assertEquals("优惠券", car.getSupportActionBar().getTabAt(0).getText());
		assertEquals("我的信息", car.getSupportActionBar().getTabAt(1).getText());
		ViewPager pager = (ViewPager) car.findViewById(R.id.container1);
		// Selecting a tab moves the pager to the same index.
		car.getSupportActionBar().getTabAt(1).select();
		assertEquals(1, pager.getCurrentItem());
		car.getSupportActionBar().getTabAt(0).select();
		assertEquals(0, pager.getCurrentItem());

		car.findViewById(R.id.rel_cjgz).performClick(); // a saved profile brings My car back on its info tab
		ActivityEditCar edit = Robolectric.buildActivity(ActivityEditCar.class, shadowOf(car).getNextStartedActivity()).setup().get();
		edit.findViewById(R.id.btn_submit).performClick();
		// The save finishes asynchronously, so both the pager and the selected tab are polled
		// until they show the info tab.
		waitFor("info tab", () -> pager.getCurrentItem() == 1 && car.getSupportActionBar().getSelectedNavigationIndex() == 1);
	}

	@Test
	public void couponsShowTotalsAndOpenDetails() {
		ActivityMyCar car = openMyCar("13800000001", "123456");
		ListView list = couponList(car, 3);
		assertEquals("3", ((TextView) car.findViewById(R.id.couponsNum)).getText().toString());
		assertEquals("1", ((TextView) car.findViewById(R.id.couponsNum2)).getText().toString());
		List<String> row = texts(list.getChildAt(0));
		assertEquals(List.of("保养工时代金券", "有效期:2027年06月30日", "编码：CP-2026-0001", "未使用"), row);

		// A row tap opens ActivityCouponsDetails, whose texts appear in a different order from the
		// row: title, code, status, expiry, then the terms.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(car).getNextStartedActivity();
		assertEquals(ActivityCouponsDetails.class.getName(), intent.getComponent().getClassName());
		ActivityCouponsDetails details = Robolectric.buildActivity(ActivityCouponsDetails.class, intent).setup().get();
		assertEquals(List.of("保养工时代金券", "编码：CP-2026-0001", "未使用", "有效期:2027年06月30日", "保养工时费抵扣 100 元，每次限用一张。"),
				texts(details.findViewById(R.id.Explain).getParent()));
	}

	/** Customer 2 gets 11 more coupons on the server: 12 in all, one expired, one used, one without code or terms. */
	@Test
	public void couponsPageByTenWithLoadMoreAndRefresh() throws Exception {
		// The store's data field is private, so it is opened by reflection, and the JSON is
		// changed in place before any coupons are fetched.
		Field data = DealerStore.class.getDeclaredField("data");
		data.setAccessible(true);
		// Customers index 1 is customer 2, the one who logs in with 13900000002 below.
		JsonArray coupons = ((JsonObject) data.get(dealer.store())).getAsJsonArray("Customers").get(1).getAsJsonObject().getAsJsonArray("_Coupons");
		for (int i = 1; i <= 11; i++) {
			JsonObject c = new JsonObject();
			c.addProperty("CouponId", 900 + i);
			c.addProperty("Title", "券" + i);
			// Coupon 11 gets no Content or Code, coupon 10 an expiry in the past and coupon 9
			// status 1, which the list shows as 已使用.
			if (i != 11) c.addProperty("Content", "<b>第" + i + "张</b>");
			if (i != 11) c.addProperty("Code", "C" + i);
			c.addProperty("ExpiryDate", i == 10 ? "2020-01-01 00:00:00" : "2030-01-31 12:00:00");
			c.addProperty("Status", i == 9 ? 1 : 0);
			coupons.add(c);
		}
		ActivityMyCar car = openMyCar("13900000002", "654321");
		ListView list = couponList(car, 10);
		assertEquals("12", ((TextView) car.findViewById(R.id.couponsNum)).getText().toString());
		assertEquals("10", ((TextView) car.findViewById(R.id.couponsNum2)).getText().toString());

		// Scrolling to position 10, the row after the first page, triggers the next page; a short
		// idle lets the scroll handling run before waiting for 12 rows.
		list.setSelection(10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		couponList(car, 12);
		// With all 12 loaded, the last row reads 没有更多了.
		assertEquals("[没有更多了]", texts(list.getChildAt(list.getChildCount() - 1)).toString());
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		// Only on-screen rows are children, so a list position becomes a child index by
		// subtracting the first visible position; e.g. position 9 with first visible 3 is child 6.
		assertEquals(List.of("券9", "有效期:2030年01月31日", "编码：C9", "已使用"), texts(list.getChildAt(9 - list.getFirstVisiblePosition())));

		list.setSelection(11);
		shadowOf(Looper.getMainLooper()).idle();
		View last = list.getChildAt(11 - list.getFirstVisiblePosition());
		// Coupon 11 has no code, so its row has no code line, because texts skips empty and hidden
		// text views.
		assertEquals(List.of("券11", "有效期:2030年01月31日", "未使用"), texts(last));
		list.performItemClick(last, 11, 11);
		ActivityCouponsDetails plain = Robolectric.buildActivity(ActivityCouponsDetails.class, shadowOf(car).getNextStartedActivity()).setup().get();
		// Its details page likewise has no code and no terms.
		assertEquals(List.of("券11", "未使用", "有效期:2030年01月31日"), texts(plain.findViewById(R.id.Explain).getParent()));

		list.setSelection(10);
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(10 - list.getFirstVisiblePosition()), 10, 10);
		ActivityCouponsDetails expired = Robolectric.buildActivity(ActivityCouponsDetails.class, shadowOf(car).getNextStartedActivity()).setup().get();
		// A past expiry shows 已过期 even though the status is 0, and the HTML content appears as the
		// plain text 第10张.
		assertEquals(List.of("券10", "编码：C10", "已过期", "有效期:2020年01月01日", "第10张"), texts(expired.findViewById(R.id.Explain).getParent()));

		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// A refresh reloads from the first page, so the list drops back to 10 rows and starts with
		// the original coupon again.
		pull((PageListView) car.findViewById(R.id.pagerView2));
		couponList(car, 10);
		assertEquals("保养工时代金券", texts(list.getChildAt(0)).get(0));
	}

	/** Pull-to-refresh: what SwipeRefreshLayout calls once the user's pull is released past the threshold. */
	private static void pull(PageListView view) throws Exception {
		// mListener is private in SwipeRefreshLayout, so reflection reads it; this relies on
		// PageListView being a SwipeRefreshLayout with a listener already set.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
	}

	@Test
	public void infoShowsStoredUserLinksAndLogsOut() throws Exception {
		ActivityMyCar car = openMyCar("13800000001", "123456");
		// Saved before logout so that the server can later be asked whether this ticket still
		// works.
		String ticket = LazySetting.getDiContainer().getComponent(AppConfigManager.class).getStringConfig("SessionKey");
		// The logout row's parent is the info panel whose texts are listed below.
		View info = (View) car.findViewById(R.id.rel_logout).getParent();
		assertEquals(List.of("车主", "张伟", "车型", "云帆 1.6L 自动豪华型", "车牌号", "川A12345", "手机号", "13800000001", "所在地区", "武侯区",
				"生日", "1985-06-15", "邮箱", "zhangwei@example.com", "修改资料", "修改密码", "退出登录"), texts(info));

		car.findViewById(R.id.rel_cjgz).performClick();
		assertEquals(ActivityEditCar.class.getName(), shadowOf(car).getNextStartedActivity().getComponent().getClassName());
		car.findViewById(R.id.rel_ckxl).performClick();
		assertEquals(ActivityEditPassword.class.getName(), shadowOf(car).getNextStartedActivity().getComponent().getClassName());

		car.findViewById(R.id.rel_logout).performClick();
		assertTrue(car.isFinishing());
		assertFalse(LazySetting.getDiContainer().getComponent(AuthManager.class).isLogined());
		// Logout leaves userName as an empty string rather than removing it; a removed key would
		// return the null default instead.
		assertEquals("", car.getSharedPreferences("MyUserInfo", Context.MODE_PRIVATE).getString("userName", null));
		DealerStore.Req asTicket = new DealerStore.Req(Map.of("AuthenticationTicket", ticket), Map.of());
		// The server learns of the logout asynchronously; the wait ends once a coupon request with
		// the old ticket returns StatusCode -3, and an exception from the store fails the test.
		waitFor("server told", () -> {
			try {
				return dealer.store().call("/ApiCoupon/GetCoupons", asTicket).get("StatusCode").getAsInt() == -3;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void infoKeepsPlaceholdersAndClosesWithoutLogin() {
		ActivityMyCar car = openMyCar("13900000002", "654321");
		AppConfigManager config = LazySetting.getDiContainer().getComponent(AppConfigManager.class);
		// With these two configs removed, a new My car shows the 未填写 placeholders, while the
		// stored location still shows.
		config.removeConfig("UserInfo_Email");
		config.removeConfig("UserInfo_Birthday");
		ActivityMyCar again = Robolectric.buildActivity(ActivityMyCar.class).setup().get();
		assertEquals("未填写", ((TextView) again.findViewById(R.id.email)).getText().toString());
		assertEquals("未填写", ((TextView) again.findViewById(R.id.chooseBri)).getText().toString());
		assertEquals("锦江区", ((TextView) again.findViewById(R.id.chooseArea)).getText().toString());
		assertFalse(again.isFinishing());

		// Without a SessionKey, the screen finishes as soon as it is set up.
		config.removeConfig("SessionKey");
		assertTrue(Robolectric.buildActivity(ActivityMyCar.class).setup().get().isFinishing());
	}

	/** The texts a user sees in a view, in layout order. */
	static List<String> texts(Object view) {
		// Takes Object so that callers can pass getParent() results without casting; a parent that
		// is not a View fails the cast.
		List<String> out = new ArrayList<String>();
		collect((View) view, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A hidden view hides its whole subtree, so none of its texts are collected.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		// Depth-first in child order, which gives the layout order the assertions expect.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}
}
