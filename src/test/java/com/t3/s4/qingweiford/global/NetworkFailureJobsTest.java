package com.t3.s4.qingweiford.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.tx.ibusiness.s4.ag16.AppTestBase;
import com.tx.ibusiness.s4.ag16.R;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import t3.s4.modauth.LoginActivity;

/**
 * Network failures reach the ExceptionHandler's HttpException branch. dealer.api
 * points at a server on this machine that takes connections and never answers (a timeout), and
 * is then closed (a refused connection).
 */
public class NetworkFailureJobsTest extends AppTestBase {
	private static ServerSocket silent;

	@BeforeClass
	public static void pointAtSilentServer() throws Exception {
		silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		System.setProperty("dealer.api", "http://127.0.0.1:" + silent.getLocalPort() + "/Api/");
	}

	@AfterClass
	public static void closeSilentServer() throws Exception {
		silent.close();
	}

	private static void loginTipsRetry() throws InterruptedException {
		ShadowToast.reset();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.loginName)).setText("13800000001");
		((EditText) login.findViewById(R.id.loginPwd)).setText("123456");
		login.findViewById(R.id.Login).performClick();
		Thread.sleep(silent.isClosed() ? 0 : 5000); // the stand-in HttpUtils gives up reading after 15 s
		waitFor("failure", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络连接失败，请重试", ShadowToast.getTextOfLatestToast());
		assertTrue(login.findViewById(R.id.Login).isEnabled());
		assertFalse(login.isFinishing());
	}

	@Test
	public void timeoutThenRefusedConnectionTipRetry() throws Exception {
		loginTipsRetry();
		silent.close();
		loginTipsRetry();
	}
}
