/*
 * Tests the site-config path from the dealer store into app config, the typed local object and the
 * screens. site changes store values, and a fetch is triggered either by opening the home screen
 * once the hourly gate has passed or by calling getSiteConfig directly. A receiver for the
 * SiteConfigChanged broadcast and a callback record what came back. After each test a fresh dealer
 * server replaces the one the test changed.
 */
package t3.s4.modsiteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.dorrevio.LazySetting;
import com.dorrevio.application.AppConfigManager;
import com.dorrevio.http.IApiCallback;
import com.google.gson.JsonElement;
import com.t3.s4.qingweiford.global.StoreSiteConfig;
import com.t3.s4.qingweiford.index.ActivityCompany;
import com.t3.s4.qingweiford.index.IndexActivity;
import com.tx.ibusiness.s4.ag16.AppTestBase;
import com.tx.ibusiness.s4.ag16.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import dealerstub.DealerServer;

/** The site config is fetched, stored and broadcast, and screens show what was stored. */
public class SiteConfigJobsTest extends AppTestBase {
	static final String STORE = "示例汽车成都青羊服务中心";

	/** Tests change the stand-in's data: the next test gets a fresh one. */
	@After
	public void freshDealer() throws Exception {
		// Holds on to the current server because startDealer replaces dealer, and stops it only
		// after the new one is up.
		DealerServer old = dealer;
		startDealer();
		old.stop();
	}

	static SiteConfigManager manager() {
		return LazySetting.getDiContainer().getComponent(SiteConfigManager.class);
	}

	static AppConfigManager config() {
		return LazySetting.getDiContainer().getComponent(AppConfigManager.class);
	}

	/**
	 * Sets Value on every entry whose Name matches; an unknown name changes nothing.
	 */
	static void site(String name, String value) {
		synchronized (dealer.store()) {
			for (JsonElement e : dealer.store().data().getAsJsonArray("SiteConfigs"))
				if (e.getAsJsonObject().get("Name").getAsString().equals(name))
					e.getAsJsonObject().addProperty("Value", value);
		}
	}

	static String title(ActivityCompany company) {
		return ((TextView) company.findViewById(R.id.storename)).getText().toString();
	}

	@Test
	public void changedStoreNameShowsAfterTheNextFetchOnly() {
		// The startup fetch must land first, since the hourly gate counts from it.
		waitFor("startup site config", () -> STORE.equals(config().getStringConfig("SiteConfig_StoreName")));
		site("4s店名称", "示例汽车高新店");
		ActivityCompany company = Robolectric.buildActivity(ActivityCompany.class).setup().get();

		// Within the hour since the startup fetch, opening home fetches nothing.
		Robolectric.buildActivity(IndexActivity.class).setup();
		// A fixed 1.5 s pause gives any wrongly triggered fetch time to reach the screen.
		long end = System.currentTimeMillis() + 1500;
		waitFor("a while", () -> System.currentTimeMillis() > end);
		assertEquals(STORE, title(company));

		// Backdates the last fetch by 3,700,000 ms, about 61.7 minutes, just past the hour, so the
		// next home screen fetches again.
		config().setConfig("TimeCheck_LastRequestSiteConfig", String.valueOf(System.currentTimeMillis() - 3700000));
		Robolectric.buildActivity(IndexActivity.class).setup();
		waitFor("fetched and broadcast", () -> "示例汽车高新店".equals(title(company)));
		assertEquals("示例汽车高新店", ((StoreSiteConfig) manager().getLocalSiteConfig()).StoreName);
		// The page title follows the new store name too.
		assertEquals("示例汽车高新店介绍", ((TextView) company.findViewById(com.dorrevio.R.id.title)).getText().toString());
	}

	/** Numbers are parsed into the typed fields; a failed fetch keeps what was stored and broadcasts nothing. */
	@Test
	public void coordinatesAreParsedAndFailedFetchKeepsThem() throws Exception {
		waitFor("startup site config", () -> STORE.equals(config().getStringConfig("SiteConfig_StoreName")));
		// Coordinates are stored as strings and must come back as floats.
		site("百度地图纬度坐标", "30.5");
		site("百度地图经度坐标", "104.25");
		boolean[] broadcasts = { false };
		app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts[0] = true;
			}
		}, new IntentFilter(app().getUqIntent(Intents.SiteConfigChanged)));
		// Holds either the response or the exception, so one wait covers both outcomes.
		Object[] outcome = new Object[1];
		IApiCallback<GetSiteConfigsResponse> callback = new IApiCallback<GetSiteConfigsResponse>() {
			@Override
			public void onSuccess(GetSiteConfigsResponse response) {
				outcome[0] = response;
			}

			@Override
			public void onFailure(Exception e) {
				outcome[0] = e;
			}
		};
		manager().getSiteConfig(callback);
		waitFor("fetch", () -> outcome[0] != null && broadcasts[0]);
		assertEquals(30.5f, manager().getLocalSiteConfig().getLatitude(), 0f);
		assertEquals(104.25f, manager().getLocalSiteConfig().getLongitude(), 0f);

		// The fetch after this swap is expected to fail, and the coordinates stored earlier must
		// survive it.
		DealerServer old = dealer;
		startDealer();
		old.stop();
		outcome[0] = null;
		broadcasts[0] = false;
		manager().getSiteConfig(callback);
		waitFor("failed fetch", () -> outcome[0] != null);
		assertTrue(outcome[0] instanceof Exception);
		waitFor("looper", () -> true);
		// A failed fetch sends no SiteConfigChanged broadcast.
		assertFalse(broadcasts[0]);
		assertEquals(30.5f, manager().getLocalSiteConfig().getLatitude(), 0f);
	}
}
