/*
 * Checks that Sandbox catches what an action throws and passes it to an ExceptionHandler. The
 * first test fails from a worker thread and from the main thread and reads the resulting toasts.
 * The second checks which registered handler is chosen for the thrown type.
 */
package com.dorrevio.errormanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrevio.LazySetting;
import com.lidroid.xutils.exception.HttpException;
import com.t3.s4.qingweiford.index.ActivityAbout;
import com.tx.ibusiness.s4.ag16.AppTestBase;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import t3.s4.general.StatusCodeErrorException;

public class SandboxTest extends AppTestBase {
	/**
	 * Each run of the returned action throws t, so every call exercises the failure path with a
	 * chosen type.
	 */
	private static Action failing(Throwable t) {
		return () -> {
			throw t;
		};
	}

	@Test
	public void sandboxHandsFailuresToTheAppsHandlerOnTheUiThread() throws Exception {
		ActivityAbout activity = Robolectric.buildActivity(ActivityAbout.class).setup().get();
		Sandbox sandbox = new Sandbox(LazySetting.getDiContainer().getComponent(ExceptionHandler.class), activity);
		Thread worker = new Thread(() -> sandbox.run(failing(new HttpException(new SocketTimeoutException("read timed out")))));
		worker.start();
		worker.join();
		// The toast for the worker-thread failure appears only after the main looper runs what was
		// posted to it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络连接失败，请重试", ShadowToast.getTextOfLatestToast());

		// On the main thread the toast is checked without idling, and it shows the exception's
		// message.
		sandbox.run(failing(new StatusCodeErrorException(2, "验证码错误")));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// A Callable that throws makes run return null.
		assertNull(sandbox.run((Callable<String>) () -> {
			throw new IllegalStateException("出错了");
		}));
		assertEquals("出错了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void handlerTakesExactTypeThenSupertypeThenDefault() {
		List<String> got = new ArrayList<String>();
		ExceptionHandler handler = new ExceptionHandler();
		handler.registerHandler(IOException.class, e -> got.add("io"));
		handler.registerHandler(FileNotFoundException.class, e -> got.add("file"));
		Sandbox sandbox = new Sandbox(handler, app());
		// FileNotFoundException takes its own entry over IOException's; SocketException has no
		// entry and falls back to IOException.
		sandbox.run(failing(new FileNotFoundException()));
		sandbox.run(failing(new SocketException()));
		// With no default registered, an Error reaches no handler; after the default is
		// registered, it is recorded as "default".
		sandbox.run(failing(new Error()));
		handler.registerDefaultHandler(e -> got.add("default"));
		sandbox.run(failing(new Error()));
		assertEquals(List.of("file", "io", "default"), got);
	}
}
