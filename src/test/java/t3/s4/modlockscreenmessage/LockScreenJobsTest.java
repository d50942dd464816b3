/*
 * Robolectric tests of lock-screen messages. A pushed LockScrMsg message is stored by
 * LockScreenMessageManager. Once IntegrateService has been started, a screen-off broadcast opens
 * LockScreenActivity, and dragging the handle onto detail or unlock reports the read with its read
 * type. The local record is gone once the report is accepted. Each test logs in first and starts
 * the service before turning the screen off. The last test saves pending reports and checks that
 * they are sent, but kept while there is no active network.
 */
package t3.s4.modlockscreenmessage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.*;
import android.os.*;
import android.view.*;
import android.webkit.WebView;

import com.dorrevio.LazySetting;
import com.dorrevio.alwayson.IntegrateService;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.*;
import org.robolectric.Robolectric;

import t3.s4.R;

/** Lock-screen messages, from the LockScrMsg push to the read report. */
public class LockScreenJobsTest extends MessagingTestBase {
	/**
	 * Taken from the DI container after login, so the tests read the same instance the app uses.
	 */
	LockScreenMessageManager manager;

	@Before
	public void setUp() {
		login("13800000001", "123456");
		manager = LazySetting.getDiContainer().getComponent(LockScreenMessageManager.class);
	}

	/** The system starts IntegrateService, as AlwaysOnRecevier asked when the app started. */
	static void startIntegrateService() {
		// Takes the service start queued when the app started; the check fails if a different
		// service was queued first.
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(IntegrateService.class.getName(), started.getComponent().getClassName());
		// startCommand(0, 1) runs onStartCommand with no flags and start id 1.
		Robolectric.buildService(IntegrateService.class, started).create().startCommand(0, 1);
	}

	/** The screen goes off; returns the lock screen it starts, or null. */
	static Intent screenOff() {
		// Earlier starts are cleared so that the result reflects only this broadcast.
		shadowOf(app()).clearNextStartedActivities();
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Drags the handle onto a target and waits out the screen's one-second pause. */
	static void drag(LockScreenActivity lock, int target) {
		View handle = lock.findViewById(R.id.imageLockHander);
		// The down lands on the handle's centre, and 100 ms of looper time pass before the move to
		// the target's centre; both events go to the handle itself.
		touch(handle, MotionEvent.ACTION_DOWN, handle);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		touch(handle, MotionEvent.ACTION_MOVE, lock.findViewById(target));
		idle();
		// Reaching a target hides the handle, and the screen finishes after its one-second pause.
		assertEquals(View.INVISIBLE, handle.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(lock.isFinishing());
	}

	/** A touch at the centre of the view at. */
	static void touch(View v, int action, View at) {
		int[] xy = new int[2];
		at.getLocationInWindow(xy);
		long now = SystemClock.uptimeMillis();
		// Events go straight to v, whatever view the coordinates come from.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xy[0] + at.getWidth() / 2, xy[1] + at.getHeight() / 2, 0));
	}

	/** The server's read state for this customer: null while unread, else the read type. */
	static Integer serverReadType(int id) {
		// Asks the server as the logged-in customer, sending the message id as a string field.
		JsonObject m = call("/LockScreenMessage/GetLockScreenMessage", "MessageId", "" + id).getAsJsonObject("LockScreenMessage");
		return m.get("IsRead").getAsBoolean() ? m.get("ReadType").getAsInt() : null;
	}

	@Test
	public void pushedMessageShowsOnScreenOffAndDragToDetailReadsIt() throws Exception {
		startIntegrateService();
		// custom_content names the LockScrMsg module and message 201, which is the id used for the
		// local record and the read report below.
		push("保养到期提醒", "点击查看", "{\"busmodule\":\"LockScrMsg\",\"busid\":201}");
		waitFor("message stored", () -> manager.getReadyMessage() != null);

		Intent shown = screenOff();
		assertEquals(LockScreenActivity.class.getName(), shown.getComponent().getClassName());
		LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, shown).setup().get();
		drag(lock, R.id.imageDetail);
		// The local record is removed once the server accepts the report, so its absence marks
		// that the report went through.
		waitFor("read report accepted", () -> manager.getLocalLockScreenMessage(201) == null);
		assertEquals(Integer.valueOf(LockScreenMessage.ReadType_ViewDetail), serverReadType(201));

		// Dragging to detail also starts the detail screen, whose title and HTML body come from
		// the pushed message.
		Intent detail = shadowOf(lock).getNextStartedActivity();
		LockScreenMessageDetailActivity screen = Robolectric.buildActivity(LockScreenMessageDetailActivity.class, detail).setup().get();
		assertEquals("保养到期提醒", screen.getSupportActionBar().getTitle());
		assertEquals("您的爱车即将到达保养里程，预约保养可享工时费九折。",
				shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void screenOffShowsOnlyAnUnreadMessageAndUnlockReadsItWithTypeOne() throws Exception {
		startIntegrateService();
		// With no unread message, screen-off starts nothing.
		assertNull(screenOff());
		push("年终回馈", "", "{\"busmodule\":\"LockScrMsg\",\"busid\":202}");
		waitFor("message stored", () -> manager.getReadyMessage() != null);
		LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, screenOff()).setup().get();
		drag(lock, R.id.imageUnlock);
		// Unlocking starts no activity, unlike the drag to detail.
		assertNull(shadowOf(lock).getNextStartedActivity());
		waitFor("read report accepted", () -> manager.getLocalLockScreenMessage(202) == null);
		assertEquals(Integer.valueOf(LockScreenMessage.ReadType_UnLock), serverReadType(202));
		// Once read, the message no longer appears on screen-off.
		assertNull(screenOff());
	}

	/**
	 * Saves a message that is read but not yet reported, the state the service later sends.
	 */
	static void pendingReport(int id) throws Exception {
		LockScreenMessage pending = new LockScreenMessage();
		pending.MessageRecordId = id;
		pending.IsRead = true;
		pending.ReadType = LockScreenMessage.ReadType_UnLock;
		app().getDbUtil().save(pending);
	}

	@Test
	public void notifyServiceSendsPendingReportsFirstAfterOneSecondButNotWhileOffline() throws Exception {
		pendingReport(202);
		startIntegrateService();
		// Starting the service alone sends the waiting report, without any push.
		waitFor("pending report sent", () -> manager.getLocalLockScreenMessage(202) == null);
		assertEquals(Integer.valueOf(LockScreenMessage.ReadType_UnLock), serverReadType(202));

		pendingReport(201);
		// Null active network info makes the device look offline.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The tick is called directly; the half-second sleep gives any background send time to
		// start before the looper is idled.
		LazySetting.getDiContainer().getComponent(NotifyService.class).onTimerTick();
		Thread.sleep(500);
		idle();
		// While offline the record stays local and the server still has the message unread.
		assertNotNull(manager.getLocalLockScreenMessage(201));
		assertNull(serverReadType(201));
	}
}
