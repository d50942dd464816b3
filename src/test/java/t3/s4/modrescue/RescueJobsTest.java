/*
 * Exercises the rescue screen, where calling either of two rescue numbers both reports the caller
 * and position to the dealer store and dials, and a history tab pages through stored rescues. open
 * waits until site config has delivered the night number and the screen shows its address, so
 * every test starts from a settled screen. rescues and last read back what the store recorded, per
 * customer by mobile or in the guest list. Logged-in callers are reported from their profile,
 * while guests fill a dialog first. Calls still dial when the network is off or the report fails.
 */
package t3.s4.modrescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevio.LazySetting;
import com.dorrevio.application.AppConfigManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tx.ibusiness.s4.ag16.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import t3.s4.R;
import t3.s4.modsiteconfig.SiteConfigManager;

/** Calling for rescue from RescueActivity and the rescue history. */
public class RescueJobsTest extends AppTestBase {
	/**
	 * Address the screen shows once it has resolved the current position; open waits for it and
	 * the reports must carry it.
	 */
	static final String ADDRESS = "四川省成都市锦江区东大街紫东楼段12号"; // nearest stand-in place to the default fix

	/**
	 * Waits for the night rescue number in app config before building the screen, since a screen
	 * built without it hides the night row. Then it waits for the address text.
	 */
	static RescueActivity open(Intent intent) {
		AppConfigManager config = new AppConfigManager(app());
		waitFor("site config", () -> "13800009999".equals(config.getStringConfig("SiteConfig_NightRescueTel")));
		RescueActivity a = Robolectric.buildActivity(RescueActivity.class, intent).setup().get();
		waitFor("address from the fix", () -> ADDRESS.equals(text(a, R.id.local)));
		return a;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the decor view, so any view in the window can be read.
	 */
	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Polls because dialling can follow the asynchronous report. The one-element array lets the
	 * lambda keep the Intent it found, and the action must be ACTION_CALL.
	 */
	static Intent dialed(Activity a) {
		Intent[] next = new Intent[1];
		waitFor("dialling", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CALL, next[0].getAction());
		return next[0];
	}

	/**
	 * Index 1 is the history page, as the typerescue extra and the post-call switch both show.
	 */
	static int tab(RescueActivity a) {
		return ((ViewPager) a.findViewById(R.id.container)).getCurrentItem();
	}

	/**
	 * A null owner means the guest list, which may not exist yet. An unknown mobile fails the test
	 * instead of returning null.
	 */
	static JsonArray rescues(String owner) {
		JsonObject data = dealer.store().data();
		if (owner == null)
			return data.has("_GuestRescues") ? data.getAsJsonArray("_GuestRescues") : new JsonArray();
		for (JsonElement c : data.getAsJsonArray("Customers"))
			if (owner.equals(c.getAsJsonObject().get("Mobile").getAsString()))
				return c.getAsJsonObject().getAsJsonArray("_Rescues");
		throw new AssertionError(owner);
	}

	static JsonObject last(JsonArray a) {
		return a.get(a.size() - 1).getAsJsonObject();
	}


	/**
	 * The report takes name, mobile and plate from the profile plus the resolved address and
	 * latitude. The night row's number is dialled, and the screen then moves to history.
	 */
	@Test
	public void loggedInCallReportsStoredCustomerAndPositionThenDialsNightNumberAndShowsHistory() {
		login("13800000001", "123456");
		RescueActivity a = open(new Intent());
		assertEquals("028-80000003", text(a, R.id.car_company_1));
		assertEquals("13800009999", text(a, R.id.car_company_2));
		// judgeLogin is hidden for a logged-in user and visible for a guest.
		assertEquals(View.GONE, a.findViewById(R.id.judgeLogin).getVisibility());

		a.findViewById(R.id.rel_call_2).performClick();
		assertEquals("tel:13800009999", dialed(a).getData().toString());
		JsonObject sent = last(rescues("13800000001"));
		assertEquals("张伟", sent.get("Name").getAsString());
		assertEquals("13800000001", sent.get("Mobile").getAsString());
		assertEquals("川A12345", sent.get("LicensePlate").getAsString());
		assertEquals(ADDRESS, sent.get("_Address").getAsString());
		assertEquals(30.6625, sent.get("_Latitude").getAsDouble(), 1e-6);
		waitFor("history tab after RescueSuccess", () -> tab(a) == 1);
	}

	/**
	 * A guest's call opens a dialog that checks plate, name and phone in that order and sends
	 * nothing until all three are filled. A second dialog that is cancelled neither reports nor
	 * dials.
	 */
	@Test
	public void guestMustGivePlateNameAndPhoneInTurnThenReportsAndDials_cancelSendsNothing() {
		RescueActivity a = open(new Intent());
		assertEquals(View.VISIBLE, a.findViewById(R.id.judgeLogin).getVisibility());
		int before = rescues(null).size();

		a.findViewById(R.id.rel_call_1).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		TextView plate = (TextView) d.findViewById(R.id.license_plate), name = (TextView) d.findViewById(R.id.car_owner),
				phone = (TextView) d.findViewById(R.id.phone);
		d.findViewById(R.id.submit).performClick();
		assertEquals("请填写车牌号码", plate.getError().toString());
		plate.setText("川A99999");
		d.findViewById(R.id.submit).performClick();
		assertEquals("请填写姓名", name.getError().toString());
		name.setText("王五");
		d.findViewById(R.id.submit).performClick();
		assertEquals("请填写手机号", phone.getError().toString());
		assertTrue(d.isShowing());
		// Nothing is reported while the dialog is still refusing.
		assertEquals(before, rescues(null).size());

		phone.setText("13700000003");
		d.findViewById(R.id.submit).performClick();
		assertFalse(d.isShowing());
		assertEquals("tel:028-80000003", dialed(a).getData().toString());
		JsonObject sent = last(rescues(null));
		assertEquals("王五", sent.get("Name").getAsString());
		assertEquals("13700000003", sent.get("Mobile").getAsString());
		assertEquals("川A99999", sent.get("LicensePlate").getAsString());
		assertEquals(ADDRESS, sent.get("_Address").getAsString());

		a.findViewById(R.id.rel_call_1).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		again.findViewById(R.id.cancel).performClick();
		assertFalse(again.isShowing());
		// Drains the main looper so any posted dial would already have started before the check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(a).getNextStartedActivity());
		// Only the completed first dialog added a record.
		assertEquals(before + 1, rescues(null).size());
	}

	/**
	 * Blanking the night number in the store and refetching site config makes a newly built screen
	 * hide tel_2. The value is restored in finally for the other tests.
	 */
	@Test
	public void nightRowIsHiddenWithoutANightNumber() {
		AppConfigManager config = new AppConfigManager(app());
		waitFor("site config", () -> "13800009999".equals(config.getStringConfig("SiteConfig_NightRescueTel")));
		JsonObject night = null;
		// Finds the entry by its display name. If no entry matches, night stays null and the next
		// step throws.
		for (JsonElement e : dealer.store().data().getAsJsonArray("SiteConfigs"))
			if ("夜间救援电话".equals(e.getAsJsonObject().get("Name").getAsString()))
				night = e.getAsJsonObject();
		night.addProperty("Value", "");
		try {
			// The fetch is started with a null callback, and the wait below observes its result
			// through app config.
			LazySetting.getDiContainer().getComponent(SiteConfigManager.class).getSiteConfig(null);
			waitFor("no night number", () -> "".equals(config.getStringConfig("SiteConfig_NightRescueTel")));
			RescueActivity a = Robolectric.buildActivity(RescueActivity.class).setup().get();
			assertEquals(View.GONE, a.findViewById(R.id.tel_2).getVisibility());
		} finally {
			night.addProperty("Value", "13800009999");
		}
	}

	/**
	 * With no active network, the call dials at once and shows no dialog. With the network back
	 * but the customer's _Rescues replaced by a non-array, the report fails, yet the number is
	 * still dialled and the screen stays on tab 0.
	 */
	@Test
	public void dialsAtOnceWithNoNetwork_andStillDialsWithoutHistoryWhenTheReportFails() {
		login("13800000001", "123456");
		RescueActivity a = open(new Intent());
		int before = rescues("13800000001").size();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored before the second call.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		a.findViewById(R.id.rel_call_1).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals("tel:028-80000003", dial.getData().toString());
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(cm).setActiveNetworkInfo(network);

		JsonObject customer = dealer.store().data().getAsJsonArray("Customers").get(0).getAsJsonObject();
		JsonElement kept = customer.get("_Rescues");
		customer.add("_Rescues", new JsonPrimitive("broken")); // the stand-in answers 500
		try {
			a.findViewById(R.id.rel_call_1).performClick();
			assertEquals("tel:028-80000003", dialed(a).getData().toString());
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(0, tab(a));
		} finally {
			// Restoring the real array lets the final count be read.
			customer.add("_Rescues", kept);
		}
		// Neither call added a record.
		assertEquals(before, rescues("13800000001").size());
	}

	/**
	 * The typerescue extra of 1 opens history directly. The adapter's last item is the footer, so
	 * count minus 2 is the oldest record.
	 */
	@Test
	public void historyExtraOpensTheCustomersRescues() {
		login("13800000001", "123456");
		RescueActivity a = open(new Intent().putExtra("typerescue", 1));
		assertEquals(1, tab(a));
		ListView rows = find(a.findViewById(R.id.pageListView1), ListView.class);
		waitFor("history rows", () -> rows.getAdapter().getCount() > 1);
		View row = rows.getAdapter().getView(rows.getAdapter().getCount() - 2, null, rows); // the seeded, oldest one
		assertEquals("车牌号：川A12345", text(row, R.id.LicensePlate));
		assertEquals("联系人：张伟", text(row, R.id.Name));
		assertEquals("电话：13800000001", text(row, R.id.Mobile));
		assertEquals("2026-08-03", text(row, R.id.BreakdownDateTime));
		assertEquals("处理救援时间：2026-08-03 22:15:00", text(row, R.id.Rescuetime));
		assertEquals("救援车已到达，车辆已拖回服务中心检修。", text(row, R.id.dealMsg));
		// A handled record shows the deal_have_ing icon, where pending ones show deal_ing.
		assertEquals(R.drawable.deal_have_ing,
				shadowOf(((ImageView) row.findViewById(R.id.deal_have)).getDrawable()).getCreatedFromResId());
	}

	/**
	 * Twelve pending records 9001 to 9012 are added with ascending times. Page one shows ten of
	 * them newest first (9012 down to 9003) plus the footer, giving 11 items. After 9013 appears,
	 * the page-two request returns 9003 again, and the list drops that repeat. That leaves 12
	 * records plus the footer, with 9001 at index 11.
	 */
	@Test
	public void historyPagesByTenSkipsRecordsThatShiftedAndHidesWhatPendingRowsLack() {
		JsonArray server = rescues("13900000002");
		synchronized (dealer.store()) {
			for (int i = 1; i <= 12; i++)
				server.add(rescue(9000 + i, String.format("2026-11-%02d 10:00:00", i)));
		}
		login("13900000002", "654321");
		RescueActivity a = open(new Intent().putExtra("typerescue", 1));
		ListView rows = find(a.findViewById(R.id.pageListView1), ListView.class);
		waitFor("first page", () -> rows.getAdapter().getCount() == 11);
		assertEquals("加载更多", footer(rows));
		View row = rows.getChildAt(0);
		assertEquals("2026-11-12", text(row, R.id.BreakdownDateTime));
		// Pending rows have no handling time or message, so both views are GONE.
		assertEquals(View.GONE, row.findViewById(R.id.Rescuetime).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.dealMsg).getVisibility());
		assertEquals(R.drawable.deal_ing,
				shadowOf(((ImageView) row.findViewById(R.id.deal_have)).getDrawable()).getCreatedFromResId());

		synchronized (dealer.store()) {
			server.add(rescue(9013, "2026-11-13 10:00:00")); // shifts record 9003 onto page 2
		}
		// Selecting row 9 brings the list's end into view, which requests the next page.
		rows.setSelection(9);
		waitFor("second page", () -> "没有更多了".equals(footer(rows)));
		assertEquals(12 + 1, rows.getAdapter().getCount());
		assertEquals(9001, ((Rescue) rows.getAdapter().getItem(11)).BreakdownId);
	}

	/**
	 * Builds a pending (Status 0) record for this customer with the given id and breakdown time.
	 */
	static JsonObject rescue(int id, String date) {
		JsonObject x = new JsonObject();
		x.addProperty("BreakdownId", id);
		x.addProperty("BreakdownDateTime", date);
		x.addProperty("Name", "李娜");
		x.addProperty("Mobile", "13900000002");
		x.addProperty("LicensePlate", "川AC3301");
		x.addProperty("Status", 0);
		return x;
	}

	/**
	 * The footer is the adapter's last item, and its second child holds the load-more or no-more
	 * text.
	 */
	static String footer(ListView rows) {
		ViewGroup f = (ViewGroup) rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
		return ((TextView) f.getChildAt(1)).getText().toString();
	}
}
