/*
 * Tests ChoosePositionActivity as the appointment form opens it and as opened with an empty
 * intent. open waits until the submit button is enabled, which marks that the picker has its
 * position and address; touch sends a down or up event to the map at a fixed x and a chosen y, and
 * a down/up pair at different y drags the map centre. The first test follows a picked address back
 * into the form and into the booking the dealer server stores; the second drags the centre so far
 * that no address comes back.
 */
package t3.s4.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.tx.ibusiness.s4.ag16.AppTestBase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import t3.s4.R;
import t3.s4.modappointment.AppointmentActivity;
import t3.s4.modappointment.AppointmentJobsTest;

/** The position picker (ChoosePositionActivity) as the appointment form's pick-up row opens it. */
public class ChoosePositionJobsTest extends AppTestBase {

	private static ChoosePositionActivity open(Intent intent) {
		ChoosePositionActivity p = Robolectric.buildActivity(ChoosePositionActivity.class, intent).setup().get();
		// The submit button doubles as the ready signal: it is enabled only when an address for
		// the centre is shown.
		waitFor("location fix", () -> p.findViewById(R.id.submitButton).isEnabled());
		return p;
	}

	private static void touch(View map, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Both events use x = 100, so only y differs; down at 100 and up at 500 is a 400-pixel
		// drag downward.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
	}

	private static String shown(ChoosePositionActivity p) {
		return ((TextView) p.findViewById(R.id.textViewCurrpos)).getText().toString();
	}

	@Test
	public void pickupAddressPickedOnTheMapIsSent() {
		AppointmentActivity form = AppointmentJobsTest.openForm();
		// The pick-up choice row (liner_jiechefuwu) is hidden by SubmitAppointmentFragment itself; its button still works.
		form.findViewById(R.id.RadioYes).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.CarPosition).getVisibility());
		form.findViewById(R.id.map).performClick();
		// The started-for-result intent is kept so the picker's answer can be handed back to the
		// form later.
		Intent toPicker = shadowOf(form).getNextStartedActivityForResult().intent;

		ChoosePositionActivity p = open(toPicker);
		assertEquals("选择接车地址", p.getSupportActionBar().getTitle());
		assertEquals("位置：四川省成都市锦江区东大街紫东楼段12号", shown(p));
		MapView map = (MapView) p.findViewById(R.id.bmapView);
		// The map opens centred on the first position fix, 30.6625 by 104.0715.
		assertEquals(30.6625, map.getMap().getMapStatus().target.latitude, 1e-6);
		assertEquals(104.0715, map.getMap().getMapStatus().target.longitude, 1e-6);

		touch(map, MotionEvent.ACTION_DOWN, 100);
		// A touch down clears the address to the locating text and disables submit until the new
		// centre has an address.
		assertEquals("位置：定位中...", shown(p));
		assertFalse(p.findViewById(R.id.submitButton).isEnabled());
		touch(map, MotionEvent.ACTION_UP, 500);
		waitFor("address of the centre", () -> p.findViewById(R.id.submitButton).isEnabled());
		assertEquals("位置：四川省成都市锦江区红星路三段20号", shown(p));
		LatLng centre = map.getMap().getMapStatus().target;
		// Dragging downward moved the centre north, at least 0.001 degrees above the first fix's
		// 30.6625.
		assertTrue(centre.latitude > 30.6635);

		p.findViewById(R.id.submitButton).performClick();
		assertTrue(p.isFinishing());
		Intent picked = shadowOf(p).getResultIntent();
		assertEquals("四川省成都市锦江区红星路三段20号", picked.getStringExtra("ADDRESS"));
		assertEquals(centre.latitude, picked.getDoubleExtra("LAT", 0), 1e-9);
		assertEquals(centre.longitude, picked.getDoubleExtra("LNG", 0), 1e-9);
		// receiveResult passes the picker's code and intent to the form as an answer to the
		// original request.
		shadowOf(form).receiveResult(toPicker, shadowOf(p).getResultCode(), picked);
		assertEquals("四川省成都市锦江区红星路三段20号", ((TextView) form.findViewById(R.id.adress)).getText().toString());

		AppointmentJobsTest.fillGuest(form);
		form.findViewById(R.id.Register).performClick();
		waitFor("booking answer", () -> AppointmentJobsTest.tab(form) == 1);
		JsonObject sent = AppointmentJobsTest.booked(0).get(0).getAsJsonObject();
		assertTrue(sent.get("NeedPickupService").getAsBoolean());
		assertEquals("四川省成都市锦江区红星路三段20号", sent.get("CarLocation").getAsString());
		// Here the coordinates have gone through the booking request into the server's JSON, and
		// are compared to 1e-5 rather than 1e-9.
		assertEquals(centre.latitude, sent.get("Latitude").getAsDouble(), 1e-5);
		assertEquals(centre.longitude, sent.get("Longitude").getAsDouble(), 1e-5);
	}

	@Test
	public void centreWithNoKnownAddressCannotBeSubmitted() {
		ChoosePositionActivity p = open(new Intent());
		// With no extras the picker uses its default title.
		assertEquals("选择位置", p.getSupportActionBar().getTitle());
		View map = p.findViewById(R.id.bmapView);
		touch(map, MotionEvent.ACTION_DOWN, 0);
		// A 200000-pixel drag throws the centre far off; one second of looper time later the label
		// still shows locating and submit stays disabled.
		touch(map, MotionEvent.ACTION_UP, 200000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("位置：定位中...", shown(p));
		assertFalse(p.findViewById(R.id.submitButton).isEnabled());
		touch(map, MotionEvent.ACTION_DOWN, 200000);
		// Dragging back the same distance returns the centre to where an address is found, and
		// submit is enabled again.
		touch(map, MotionEvent.ACTION_UP, 0);
		waitFor("address again", () -> p.findViewById(R.id.submitButton).isEnabled());
	}
}
