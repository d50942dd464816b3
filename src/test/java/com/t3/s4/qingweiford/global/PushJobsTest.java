/*
 * Checks push handling through broadcasts to the app's receiver. Binding saves a token that
 * reaches the server, and a message shows a notification, opens the screen for its busmodule and
 * is reported as reached. Messages for other customers are dropped only while someone is logged
 * in, and BindPushService starts push on user present. The helpers run BindPushService as the
 * system would, list notifications in a sorted readable form, and read the push token the server
 * stores for this device.
 */
package com.t3.s4.qingweiford.global;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.ConnectivityManager;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.dorrevio.LazySetting;
import com.dorrevio.application.AppConfigManager;
import com.dorrevio.identification.*;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;

import dealerstub.DealerStore;
import t3.s4.modlockscreenmessage.MessagingTestBase;

/** Push, through the push stand-in's broadcasts to MyPushMessageReceiver. */
public class PushJobsTest extends MessagingTestBase {

	/** The system starts BindPushService as AlwaysOnRecevier asks on a broadcast. */
	static void systemBroadcast(String action) {
		// A null action sends nothing and only runs services already queued.
		if (action != null)
			app().sendBroadcast(new Intent(action));
		idle();
		// Drains the started-service queue; only BindPushService requests are built and started,
		// and the rest are dropped.
		for (Intent started; (started = shadowOf(app()).getNextStartedService()) != null;)
			if (started.getComponent().getClassName().equals(BindPushService.class.getName()))
				Robolectric.buildService(BindPushService.class, started).create().startCommand(0, 1);
		// Runs work the service posted.
		idle();
	}

	/** Each notification as "title/text -> screen it opens, its extra". */
	static List<String> notifications() {
		List<String> shown = new ArrayList<String>();
		for (Notification n : shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			Intent opens = shadowOf(n.contentIntent).getSavedIntent();
			// Only the first extra key is read, so each entry shows at most one extra.
			String extra = opens.getExtras() == null ? "" : opens.getExtras().keySet().iterator().next();
			// The regex drops everything up to the last dot, leaving the simple class name.
			shown.add(shadowOf(n).getContentTitle() + "/" + shadowOf(n).getContentText() + " -> " + opens.getComponent().getClassName()
					.replaceAll(".*\\.", "") + (extra.isEmpty() ? "" : " " + extra + "=" + opens.getExtras().get(extra)));
		}
		// Sorting makes the comparison independent of posting order; it orders by code point, so
		// "券" comes before "援", which comes before "约".
		Collections.sort(shown);
		return shown;
	}

	@SuppressWarnings("unchecked")
	static String serverPushToken() {
		// Holds the store's monitor while reading its private map.
		synchronized (dealer.store()) {
			try {
				// Read by reflection because the field is private; it is keyed by this device's
				// identifier.
				Field terminals = DealerStore.class.getDeclaredField("terminals");
				terminals.setAccessible(true);
				JsonObject t = ((Map<String, JsonObject>) terminals.get(dealer.store())).get(new IdentifierHelper(app()).getIdentifier());
				// Null until the terminal has a PushToken, which the caller's wait treats as not
				// yet arrived.
				return t.has("PushToken") ? t.get("PushToken").getAsString() : null;
			} catch (ReflectiveOperationException e) {
				// A reflection error becomes a test failure rather than a checked exception.
				throw new AssertionError(e);
			}
		}
	}

	@Test
	public void bindSavesTheTokenAndAMessageNotifiesAndIsReported() throws Exception {
		login("13800000001", "123456");
		AppConfigManager config = LazySetting.getDiContainer().getComponent(AppConfigManager.class);
		// The connectivity broadcast starts BindPushService, which stores the token and the
		// provider.
		systemBroadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		String token = config.getStringConfig(Key.Token);
		assertEquals("baidu", config.getStringConfig(Key.PushProvider));
		waitFor("UpdateTerminal", () -> token.equals(serverPushToken()));

		// The "|1" after the title is not shown, as the title in the next assertion proves.
		push("新回复|1", "试驾已预留", "{\"busmodule\":\"CustomerMessage\",\"busid\":111}");
		assertEquals(List.of("新回复/试驾已预留 -> InquiryActivity"), notifications());
		waitFor("delivery report", () -> serverMessage(111).has("_Reached"));
	}

	@Test
	public void eachBusmoduleOpensItsScreen() throws Exception {
		login("13800000001", "123456");
		push("券", "a", "{\"busmodule\":\"Coupons\",\"busid\":1}");
		push("约", "b", "{\"busmodule\":\"Appointments\",\"busid\":301}");
		push("援", "c", "{\"busmodule\":\"BreakdownRescues\",\"busid\":401}");
		// Appointments add type=1 and BreakdownRescues add typerescue=1; Coupons add no extra.
		assertEquals(List.of("券/a -> ActivityMyCar", "援/c -> RescueActivity typerescue=1", "约/b -> AppointmentActivity type=1"),
				notifications());

		// A notification click arrives as this broadcast, and NewsMsg opens PushNews.
		app().sendBroadcast(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICK).setPackage(app().getPackageName())
				.putExtra("title", "冬季关爱").putExtra("description", "d").putExtra("custom_content", "{\"busmodule\":\"NewsMsg\",\"busid\":101}"));
		idle();
		assertEquals("com.t3.s4.qingweiford.index.PushNews", shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void messageForAnotherCustomerIsDroppedOnlyWhileOneIsLoggedIn() throws Exception {
		// With no one logged in, a message marked for customer 2 still notifies.
		push("券|2", "给李娜", "{\"busmodule\":\"Coupons\",\"busid\":4}");
		assertEquals(1, notifications().size());
		login("13800000001", "123456");
		// Logged in as customer 1, messages for customer 2 are dropped whether marked by the title
		// suffix or by customerid.
		push("券|2", "给李娜", "{\"busmodule\":\"Coupons\",\"busid\":4}");
		push("券", "给李娜", "{\"busmodule\":\"Coupons\",\"busid\":4,\"customerid\":2}");
		assertEquals(1, notifications().size());
		push("券|1", "给张伟", "{\"busmodule\":\"Coupons\",\"busid\":1}");
		assertEquals(2, notifications().size());
	}

	@Test
	public void bindPushServiceStartsPushAgainOnUserPresent() {
		AppConfigManager config = LazySetting.getDiContainer().getComponent(AppConfigManager.class);
		systemBroadcast(null);
		assertNull(config.getStringConfig(Key.Token));
		// A sticky restart after the process was killed brings a null intent.
		Robolectric.buildService(BindPushService.class).create().get().onStartCommand(null, 0, 1);
		assertNull(config.getStringConfig(Key.Token));
		// User present starts the service, which then stores a token.
		systemBroadcast(Intent.ACTION_USER_PRESENT);
		assertNotNull(config.getStringConfig(Key.Token));
	}
}
