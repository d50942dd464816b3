package com.tx.ibusiness.s4.ag16;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorrevio.LazySetting;
import com.dorrevio.alwayson.IntegrateService;
import com.t3.s4.qingweiford.global.S4Application;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dealerstub.DealerServer;
import t3.s4.modauth.AuthManager;
import t3.s4.modmessage.MessageManager;

/**
 * Runs each test against a fresh dealer stand-in on this machine; the app reaches it through
 * the dealer.api setting that S4Application reads. Robolectric creates S4Application from the
 * manifest before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static DealerServer dealer;

	@BeforeClass
	public static void startDealer() throws Exception {
		dealer = DealerServer.start(0);
		System.setProperty("dealer.api", dealer.baseUrl());
	}

	@AfterClass
	public static void stopDealer() {
		dealer.stop();
	}

	/**
	 * Ends a test as a process would end: the answers to its requests (the start's site config
	 * among them) arrive within it rather than in the next test, once the network threads are idle
	 * twice in a row; the service parts and push modules its S4Application registered in static
	 * lists go, since Robolectric starts the next test's app in this same JVM; and the next test
	 * gets a fresh dealer stand-in, since tests change its store.
	 */
	@After
	public void endProcess() throws Exception {
		boolean[] idleBefore = { false };
		waitFor("network threads to go idle", () -> {
			boolean idle = true;
			for (Thread t : Thread.getAllStackTraces().keySet())
				if ((t.getName().equals("HttpUtils") || t.getName().equals("BitmapUtils")) && t.getState() != Thread.State.WAITING)
					idle = false;
			boolean done = idle && idleBefore[0];
			idleBefore[0] = idle;
			return done;
		});
		shadowOf(Looper.getMainLooper()).idle();
		for (Field registry : new Field[] { IntegrateService.class.getDeclaredField("Parts"), MessageManager.class.getDeclaredField("subModules") }) {
			registry.setAccessible(true);
			((List<?>) registry.get(null)).clear();
		}
		DealerServer old = dealer;
		startDealer();
		old.stop();
	}

	protected static S4Application app() {
		return S4Application.Instance;
	}

	/** Logs in through the app's own AuthManager, as LoginActivity does, and waits for the answer. */
	protected static void login(String userName, String password) {
		AuthManager auth = LazySetting.getDiContainer().getComponent(AuthManager.class);
		auth.Login(userName, password, null);
		waitFor("login", () -> auth.isLogined());
	}

	/** The first view of a type under v, depth first. */
	public static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null)
				return t;
		}
		return null;
	}

	/** Runs the main looper until the condition holds; network answers arrive from other threads. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
