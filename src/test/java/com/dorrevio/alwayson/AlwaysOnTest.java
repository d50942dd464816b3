/*
 * Checks the always-on services under Robolectric: AlwaysOnRecevier's start order on a broadcast,
 * IntegrateService passing each lifecycle step to its registered parts in order, and a timer part
 * stopping on destroy and starting again when the service is recreated. Each test swaps a static
 * registry for its own entries and puts the old entries back.
 */
package com.dorrevio.alwayson;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Looper;

import com.t3.s4.qingweiford.global.BindPushService;
import com.tx.ibusiness.s4.ag16.AppTestBase;

import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

public class AlwaysOnTest extends AppTestBase {
	/** Sets a process-wide registry (Robolectric runs every test's app in one JVM); returns what it held. */
	private static List<Object> registry(Class<?> clazz, String name, List<Object> keep) throws Exception {
		Field field = clazz.getDeclaredField(name);
		field.setAccessible(true);
		// The old entries are copied before the clear, because the field holds the same list
		// object that is then emptied and refilled.
		List<Object> list = (List<Object>) field.get(null), was = new ArrayList<Object>(list);
		list.clear();
		list.addAll(keep);
		return was;
	}

	@Test
	public void receiverStartsIntegrateServiceThenRegisteredServicesThenRunnables() throws Exception {
		// Startup work is drained and earlier starts are cleared, so only services started by this
		// broadcast are seen.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowApplication shadow = shadowOf(app());
		shadow.clearStartedServices();
		List<Intent> started = new ArrayList<Intent>();
		// The runnable takes the next two started services when it runs, so it only sees them if
		// both were started before the runnables.
		List<Object> was = registry(AlwaysOnRecevier.class, "runnables", List.of((Runnable) () -> started.addAll(List.of(
				shadow.getNextStartedService(), shadow.getNextStartedService()))));
		app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		registry(AlwaysOnRecevier.class, "runnables", was);
		assertEquals(IntegrateService.class.getName(), started.get(0).getComponent().getClassName());
		assertEquals(BindPushService.class.getName(), started.get(1).getComponent().getClassName());
		// The broadcast's own action is passed on to BindPushService.
		assertEquals(Intent.ACTION_USER_PRESENT, started.get(1).getAction());
	}

	@Test
	public void integrateServiceCallsPartsInEachStepInOrder() throws Exception {
		List<String> calls = new ArrayList<String>();
		List<Object> was = registry(IntegrateService.class, "Parts", List.of());
		for (String name : new String[] { "a", "b" })
			IntegrateService.register(new ServicePart() {
				public void onCreate(Context context) { calls.add("create " + name); }
				public int onStartCommand(Intent intent, int flags, int startId) { calls.add("start " + name + " " + startId); return 0; }
				public void onDestory() { calls.add("destroy " + name); }
			});
		// The start id 7 reaches each part unchanged.
		Robolectric.buildService(IntegrateService.class).create().startCommand(0, 7).destroy();
		registry(IntegrateService.class, "Parts", was);
		assertEquals(List.of("create a", "create b", "start a 7", "start b 7", "destroy a", "destroy b"), calls);
	}

	@Test
	public void timerPartStopsWithTheServiceAndStartsAgainWhenItIsRecreated() throws Exception {
		AtomicInteger ticks = new AtomicInteger();
		List<Object> was = registry(IntegrateService.class, "Parts", List.of(new TimerServicePart(10, 0) {
			public void onTimerTick() { ticks.incrementAndGet(); }
		}));
		try {
			for (int i = 0; i < 2; i++) {
				int before = ticks.get();
				ServiceController<IntegrateService> service = Robolectric.buildService(IntegrateService.class).create();
				// Two ticks past the count at creation show the timer is running.
				waitFor("ticks", () -> ticks.get() > before + 1);
				service.destroy();
				// The first sleep lets a tick already under way finish; no new tick in the next
				// 200 ms shows the timer stopped.
				Thread.sleep(50);
				int stopped = ticks.get();
				Thread.sleep(200);
				assertEquals(stopped, ticks.get());
			}
		} finally {
			registry(IntegrateService.class, "Parts", was);
		}
	}
}
