/*
 * Drives AppointmentActivity's submit tab and history tab against the local dealer server,
 * checking both the screen and what the server stored. Static helpers, also used by
 * ChoosePositionJobsTest, open the form once its time slots have loaded, fill fields, answer the
 * date dialog and the car-model screen directly, and read back the current tab and the bookings
 * held in the server's JSON store. Tests that edit that store do it inside
 * synchronized(dealer.store()), since the app's request threads may read it at the same time.
 * Moving to tab 1 is the sign that the server accepted a booking.
 */
package t3.s4.modappointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import android.widget.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tx.ibusiness.s4.ag16.AppTestBase;

import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import t3.s4.R;
import t3.s4.modcarmodel.CarModelManager;

/** Booking on the 提交预约 tab and the 预约记录 tab of AppointmentActivity. */
public class AppointmentJobsTest extends AppTestBase {

	/**
	 * Opens with no intent, so on the submit tab, and returns only once the time spinner holds at
	 * least one slot.
	 */
	public static AppointmentActivity openForm() {
		AppointmentActivity a = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
		Spinner time = (Spinner) a.findViewById(R.id.myTime);
		waitFor("time slots", () -> time.getAdapter() != null && time.getAdapter().getCount() > 0);
		return a;
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/**
	 * getError is null when no error is set, which lets a test check that an error was cleared.
	 */
	public static CharSequence error(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getError();
	}

	/**
	 * Customer 0 means guest bookings under _GuestAppointments, created empty when absent so
	 * counting before the first guest booking gives 0; customer n of 1 or more is Customers[n -
	 * 1], so booked(2) reads the second customer's _Appointments. The live array is returned, so
	 * adding to it changes the store.
	 */
	public static JsonArray booked(int customer) {
		JsonObject data = dealer.store().data();
		if (customer == 0 && !data.has("_GuestAppointments"))
			data.add("_GuestAppointments", new JsonArray());
		return customer == 0 ? data.getAsJsonArray("_GuestAppointments")
				: data.getAsJsonArray("Customers").get(customer - 1).getAsJsonObject().getAsJsonArray("_Appointments");
	}

	public static void pickDate(Activity a, LocalDate day) {
		a.findViewById(R.id.myDate).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from zero, so a March date is passed as month 2.
		d.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the date callback and whatever the form posts after it, such as the slot
		// request for the new day.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void pickCar(Activity a, int series, String seriesName, int model, String modelName) {
		a.findViewById(R.id.car_value).performClick();
		// The car-model screen is not run; the form gets RESULT_OK with series id and name and
		// model id and name, as that screen would return.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
				.putExtra(CarModelManager.Result_CarSeriesId, series).putExtra(CarModelManager.Result_CarSeriesName, seriesName)
				.putExtra(CarModelManager.Result_CarModelId, model).putExtra(CarModelManager.Result_CarModelName, modelName));
	}

	/**
	 * Values that pass every check the form makes on a guest booking.
	 */
	public static void fillGuest(Activity a) {
		type(a, R.id.license_plate, "A66666");
		pickCar(a, 1, "云帆", 12, "1.6L 自动豪华型");
		type(a, R.id.mileage_number, "100");
		type(a, R.id.car_owner, "王五");
		type(a, R.id.phone, "13700000003");
	}

	public static int tab(Activity a) {
		// 0 is the submit tab, 1 the history tab.
		return ((ViewPager) a.findViewById(R.id.container)).getCurrentItem();
	}

	@Test
	public void customerBooksFromPrefilledFormAndSeesHistoryTab() {
		AppointmentActivity a = openForm();
		// As a guest the plate field holds only A and the login prompt shows; logging in must fill
		// the form from the customer's profile and hide that prompt.
		assertEquals("A", text(a, R.id.license_plate));
		assertEquals(View.VISIBLE, a.findViewById(R.id.judgeLogin).getVisibility());
		login("13900000002", "654321");
		waitFor("form filled", () -> "AC3301".equals(text(a, R.id.license_plate)));
		assertEquals(View.GONE, a.findViewById(R.id.judgeLogin).getVisibility());
		assertEquals("晨曦 2.0L 七座商务版", text(a, R.id.car_value));
		assertEquals("李娜", text(a, R.id.car_owner));
		assertEquals("女", ((Spinner) a.findViewById(R.id.sex_value)).getSelectedItem());
		// The date defaults to tomorrow.
		assertEquals(LocalDate.now().plusDays(1).toString(), text(a, R.id.myDate));

		type(a, R.id.mileage_number, "41200");
		a.findViewById(R.id.radioServiceRepair).performClick();
		Spinner time = (Spinner) a.findViewById(R.id.myTime);
		// Slot 1 and sex index 0 are sent as the stored values below: index 0 becomes Sex 1, and
		// the repair radio becomes AppointmentType 2.
		time.setSelection(1);
		((Spinner) a.findViewById(R.id.sex_value)).setSelection(0);
		a.findViewById(R.id.Register).performClick();
		waitFor("booking answer", () -> tab(a) == 1);

		// The second customer in the store is the one logged in above.
		JsonObject sent = booked(2).get(0).getAsJsonObject();
		assertEquals("预约成功：" + LocalDate.now().plusDays(1) + " " + time.getSelectedItem() + "，预约号 "
				+ sent.get("AppointmentId"), ShadowToast.getTextOfLatestToast());
		String[] keys = { "LicensePlate", "CarModelName", "TripDistance", "AppointmentType", "Sex", "NeedPickupService" };
		// The plate typed as AC3301 is stored as 川AC3301, so the form adds the prefix.
		Object[] values = { "川AC3301", "晨曦 2.0L 七座商务版", 41200, 2, 1, false };
		for (int i = 0; i < keys.length; i++)
			assertEquals(keys[i], String.valueOf(values[i]), sent.get(keys[i]).getAsString());
	}

	@Test
	public void formRefusesMissingOrInvalidFieldsWithTheirMessages() {
		AppointmentActivity a = openForm();
		int before = booked(0).size();
		// Each press stops at the first failing field, in the order plate, car, mileage, owner,
		// phone, and shows that field's message.
		a.findViewById(R.id.Register).performClick();
		assertEquals("请填写正确的车牌号码", error(a, R.id.license_plate));

		type(a, R.id.license_plate, "a 1b23c");
		a.findViewById(R.id.Register).performClick();
		// The lowercase plate with spaces gets past the plate check; the next refusal is the car.
		assertEquals("请选择车型", error(a, R.id.car_value));
		pickCar(a, 1, "云帆", 11, "1.6L 手动舒适型");
		assertNull(error(a, R.id.car_value));

		// A mileage of 0 is refused like an empty one.
		type(a, R.id.mileage_number, "0");
		a.findViewById(R.id.Register).performClick();
		assertEquals("请填写行驶里程", error(a, R.id.mileage_number));
		type(a, R.id.mileage_number, "800");
		a.findViewById(R.id.Register).performClick();
		assertEquals("请填写车主姓名", error(a, R.id.car_owner));
		type(a, R.id.car_owner, "王五");
		a.findViewById(R.id.Register).performClick();
		assertEquals("请输入车主手机号", error(a, R.id.phone));
		// Eleven digits are not enough: this number is still refused as invalid.
		type(a, R.id.phone, "12345678901");
		a.findViewById(R.id.Register).performClick();
		assertEquals("请填写有效手机号码", error(a, R.id.phone));
		assertEquals(0, tab(a));
		// No refusal left the submit tab or sent a booking.
		assertEquals(before, booked(0).size());
	}

	@Test
	public void slotTakenMeanwhileIsTippedAndFormStays() {
		AppointmentActivity a = openForm();
		fillGuest(a);
		String slot = ((Spinner) a.findViewById(R.id.myTime)).getSelectedItem().toString();
		// Two guest bookings for tomorrow in the chosen slot are put straight into the store, so
		// the slot is taken by the time the form submits.
		synchronized (dealer.store()) {
			JsonObject other = new JsonObject();
			other.addProperty("ArrivalDate", LocalDate.now().plusDays(1) + " 00:00:00");
			other.addProperty("AppointmentTimeValue", slot);
			other.addProperty("Status", 0);
			booked(0).add(other);
			booked(0).add(other.deepCopy());
		}
		int before = booked(0).size();
		a.findViewById(R.id.Register).performClick();
		// The refusal is handled once Register is enabled again; the form stays on the submit tab
		// and nothing is stored.
		waitFor("refusal", () -> a.findViewById(R.id.Register).isEnabled());
		assertEquals(LocalDate.now().plusDays(1) + " " + slot + " 不可预约，请重新选择时段", ShadowToast.getTextOfLatestToast());
		assertEquals(0, tab(a));
		assertEquals(before, booked(0).size());
	}

	@Test
	public void customerWithASavedCarBooksAnotherCar() {
		// Logging in before the form opens makes it open already filled with the customer's saved
		// car.
		login("13900000002", "654321");
		AppointmentActivity a = openForm();
		assertEquals("晨曦 2.0L 七座商务版", text(a, R.id.car_value));
		pickCar(a, 1, "云帆", 12, "1.6L 自动豪华型");
		type(a, R.id.mileage_number, "41200");
		a.findViewById(R.id.Register).performClick();
		waitFor("booking answer", () -> tab(a) == 1);
		// The stored model name joins series and model with a space, 云帆 then 1.6L 自动豪华型.
		assertEquals("云帆 1.6L 自动豪华型", booked(2).get(booked(2).size() - 1).getAsJsonObject().get("CarModelName").getAsString());
	}

	@Test
	public void withNoFreeSlotSubmitTipsForATimeAndSendsNothing() {
		// Capacity 0 leaves tomorrow with no free slot.
		dealer.store().data().getAsJsonObject("AppointmentSlots").addProperty("Capacity", 0);
		// openForm is not used here, since it waits for a non-empty slot list, which would time
		// out after 20 seconds.
		AppointmentActivity a = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
		waitFor("fully booked", () -> (LocalDate.now().plusDays(1) + " 已约满，请选择其他日期").equals(ShadowToast.getTextOfLatestToast()));
		fillGuest(a);
		int before = booked(0).size();
		a.findViewById(R.id.Register).performClick();
		// With no time chosen, Register only shows a toast and sends no request.
		assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
		assertEquals(0, tab(a));
		assertEquals(before, booked(0).size());
	}

	@Test
	public void typedPickupAddressIsSentWithoutThePickedPoint() {
		AppointmentActivity a = openForm();
		fillGuest(a);
		a.findViewById(R.id.RadioYes).performClick();
		a.findViewById(R.id.map).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
				.putExtra("ADDRESS", "四川省成都市锦江区红星路三段20号").putExtra("LAT", 30.664043).putExtra("LNG", 104.07409));
		// Typing over the address the map filled in drops the picked point: the booking carries
		// the typed text and coordinates of exactly 0.
		type(a, R.id.adress, "成都市青羊区示例大道 100 号");
		a.findViewById(R.id.Register).performClick();
		waitFor("booking answer", () -> tab(a) == 1);
		JsonObject sent = booked(0).get(booked(0).size() - 1).getAsJsonObject();
		assertEquals("成都市青羊区示例大道 100 号", sent.get("CarLocation").getAsString());
		assertEquals(0.0, sent.get("Latitude").getAsDouble(), 0);
		assertEquals(0.0, sent.get("Longitude").getAsDouble(), 0);
	}

	@Test
	public void timeSlotsFollowTheChosenDate() {
		AppointmentActivity a = openForm();
		// Finds the first Saturday at least two days ahead: from a Thursday that is two days out,
		// from a Friday eight.
		LocalDate saturday = LocalDate.now().plusDays(2);
		while (saturday.getDayOfWeek() != DayOfWeek.SATURDAY)
			saturday = saturday.plusDays(1);
		pickDate(a, saturday);
		Spinner time = (Spinner) a.findViewById(R.id.myTime);
		// A weekend day offers 4 slots, the first at 09:00.
		waitFor("weekend slots", () -> time.getAdapter().getCount() == 4);
		assertEquals("09:00", time.getAdapter().getItem(0));

		pickDate(a, LocalDate.now().minusDays(1));
		// A past date is refused with a toast.
		waitFor("refusal", () -> "不能预约今天之前的日期".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void historyTabPagesTenAtATimeAndRefreshes() throws Exception {
		login("13800000001", "123456");
		// Adds 13 copies of the customer's first booking with ids 900 to 912, creation dates
		// falling with i, Status cycling 0, 1, 2 and type cycling 1, 2, 3, each without a reply;
		// with the original that makes 14 bookings.
		synchronized (dealer.store()) {
			for (int i = 0; i < 13; i++) {
				JsonObject o = booked(1).get(0).getAsJsonObject().deepCopy();
				o.addProperty("AppointmentId", 900 + i);
				o.addProperty("CreateDate", "2026-10-" + (30 - i));
				o.addProperty("Status", i % 3);
				o.addProperty("AppointmentType", 1 + i % 3);
				o.remove("Reply");
				booked(1).add(o);
			}
		}
		AppointmentActivity a = Robolectric.buildActivity(AppointmentActivity.class,
				new Intent(app(), AppointmentActivity.class).putExtra("type", 1)).setup().get();
		assertEquals(1, tab(a));
		SwipeRefreshLayout pages = (SwipeRefreshLayout) a.findViewById(R.id.pageListView1);
		// The list sits as the first child of the first child of the refresh layout.
		ListView list = (ListView) ((ViewGroup) pages.getChildAt(0)).getChildAt(0);
		// The first page holds 10 rows plus one footer row, 11 items.
		waitFor("first page", () -> list.getAdapter().getCount() == 11);
		// One more idle lets the rows settle before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListAdapter rows = list.getAdapter();
		int[] icons = { R.drawable.deal_ing, R.drawable.deal_have, R.drawable.deal_error };
		String[] types = { "服务类型：保养", "服务类型：维修", "服务类型：保养/维修" };
		AppointmentItem first = (AppointmentItem) rows.getView(0, null, list);
		String[] shown = { "川A12345", "云帆 1.6L 自动豪华型", "20000公里", "到店时间：2026-09-12 09:30", "联系人：张伟", "电话：13800000001" };
		int[] ids = { R.id.LicensePlate, R.id.textTitle, R.id.text_time, R.id.textTime, R.id.textPeople, R.id.textTel };
		for (int i = 0; i < ids.length; i++)
			assertEquals(shown[i], ((TextView) first.findViewById(ids[i])).getText().toString());
		assertEquals(View.GONE, first.findViewById(R.id.dealMsg).getVisibility());
		for (int i = 0; i < 10; i++) {
			AppointmentItem row = (AppointmentItem) rows.getView(i, null, list);
			// Row i is copy i: Status 0, 1 and 2 give the in-progress, done and error icons, and
			// types 1, 2 and 3 give the three service labels.
			assertEquals(icons[i % 3], shadowOf(((ImageView) row.findViewById(R.id.deal_have)).getDrawable()).getCreatedFromResId());
			assertEquals(types[i % 3], ((TextView) row.findViewById(R.id.type)).getText().toString());
		}
		// The footer's second child is its label.
		assertEquals("加载更多", ((TextView) ((ViewGroup) rows.getView(10, null, list)).getChildAt(1)).getText().toString());

		// Selecting the footer row asks for the next page: 4 more rows plus the footer make 15.
		list.setSelection(10);
		waitFor("second page", () -> list.getAdapter().getCount() == 15);
		AppointmentItem seeded = (AppointmentItem) rows.getView(13, null, list);
		// Row 13 is the original booking, the only one that kept its reply, so its message is
		// shown.
		assertEquals("已为您安排 9:30 工位，请准时到店。", ((TextView) seeded.findViewById(R.id.dealMsg)).getText().toString());
		assertEquals("没有更多了", ((TextView) ((ViewGroup) rows.getView(14, null, list)).getChildAt(1)).getText().toString());

		list.setSelection(0);
		synchronized (dealer.store()) {
			JsonObject o = booked(1).get(0).getAsJsonObject().deepCopy();
			o.addProperty("AppointmentId", 999);
			o.addProperty("LicensePlate", "川A6B789");
			o.addProperty("CreateDate", "2026-12-01 10:00:00");
			booked(1).add(o);
		}
		// SwipeRefreshLayout keeps its listener in the private mListener; calling it runs the same
		// refresh as a pull gesture.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(pages)).onRefresh();
		// A refresh reloads from the first page, 10 rows plus footer, and the new booking, created
		// last, comes first.
		waitFor("refresh", () -> list.getAdapter().getCount() == 11 && !pages.isRefreshing());
		assertEquals("川A6B789", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.LicensePlate)).getText().toString());
	}
}
