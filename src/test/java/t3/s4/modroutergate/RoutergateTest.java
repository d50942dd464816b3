/*
 * Checks that the welcome screen always ends by starting IndexActivity, whatever the router check
 * meets. The cases are no network, mobile data, and Wi-Fi whose DHCP gateway is loopback with
 * nothing listening, a silent listener, or a router server on port 80. A second test makes the
 * optional register due by setting the last gateway request to 0 and marking the site config as
 * just fetched. It then waits for the callback's onSuccess.
 */
package t3.s4.modroutergate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.dorrevio.LazySetting;
import com.dorrevio.application.AppConfigManager;
import com.dorrevio.timer.TimeCheck;
import com.sun.net.httpserver.HttpServer;
import com.t3.s4.qingweiford.entry.EntryActivity;
import com.t3.s4.qingweiford.index.IndexActivity;
import com.tx.ibusiness.s4.ag16.AppTestBase;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import routerstub.RouterServer;

/** The welcome step moves on to the home screen whatever the router check gives. */
public class RoutergateTest extends AppTestBase {

	@Test
	public void everyOutcomeGoesToIndex() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertWelcomeGoesToIndex();

		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
		assertWelcomeGoesToIndex();

		// Wi-Fi whose gateway is this machine: first nothing answers there, then the router stand-in.
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
		DhcpInfo dhcp = new DhcpInfo();
		// DhcpInfo holds the address as a little-endian int, so this is 127.0.0.1.
		dhcp.gateway = 0x0100007f;
		shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		assertWelcomeGoesToIndex();

		// A gateway that takes the connection and never answers.
		try (ServerSocket silent = new ServerSocket(80, 50, InetAddress.getLoopbackAddress())) {
			assertWelcomeGoesToIndex();
		}

		// The router server is stopped in finally so port 80 is free for later tests.
		HttpServer router = RouterServer.start(80);
		try {
			assertWelcomeGoesToIndex();
		} finally {
			router.stop(0);
		}
	}

	@Test
	public void optionalRegisterGoesTenMinutesAfterTheLastGatewayRequest() throws Exception {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0100007f;
		shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		// The gateway was last asked long ago; the site config has just come.
		LazySetting.getDiContainer().getComponent(AppConfigManager.class).setConfig("TimeCheck_LastRequestRoutergate", "0");
		new TimeCheck(LazySetting.getDiContainer().getComponent(AppConfigManager.class)).set("LastRequestSiteConfig");
		List<String> outcomes = new CopyOnWriteArrayList<String>();
		// The dynamic proxy records the name of every callback method invoked, so the test only
		// needs to look for onSuccess.
		IRoutergateCallback callback = (IRoutergateCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IRoutergateCallback.class }, (proxy, method, args) -> outcomes.add(method.getName()));
		HttpServer router = RouterServer.start(80);
		try {
			Routergate.registerOptional(app(), callback);
			waitFor("router answer", () -> outcomes.contains("onSuccess"));
		} finally {
			router.stop(0);
		}
	}

	private static NetworkInfo network(int type) {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}

	/**
	 * Builds the entry screen, waits for it to finish and checks that the activity it started was
	 * IndexActivity.
	 */
	private static void assertWelcomeGoesToIndex() {
		EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
		waitFor("welcome step to finish", () -> entry.isFinishing());
		assertEquals(IndexActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
	}
}
