/*
 * Drives the home screen and the pages reached from it under Robolectric, against the dealer
 * server that AppTestBase runs. Most tests first wait, through startupFetched, until the app's
 * startup fetch has stored the store name, because the screens read site settings from
 * AppConfigManager. Helpers then build IndexActivity, tap the 更多 popup and resolve started intents
 * to classes. Several tests change the server's JSON under a lock on the store before triggering a
 * fetch. The asserted texts, counts and version numbers all come from that server data.
 */
package com.t3.s4.qingweiford.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevio.LazySetting;
import com.dorrevio.application.AppConfigManager;
import com.dorrevio.application.ApplicationHelper;
import com.google.gson.JsonElement;
import com.t3.s4.qingweiford.editfuction.InquiryActivity;
import com.t3.s4.qingweiford.usercenter.ActivityMyCar;
import com.tx.ibusiness.s4.ag16.AppTestBase;
import com.tx.ibusiness.s4.ag16.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import dealerstub.DealerServer;
import t3.s4.modappointment.AppointmentActivity;
import t3.s4.modassistant.AssistantActivity;
import t3.s4.modassistant.MapWayActivity;
import t3.s4.modauth.LoginActivity;
import t3.s4.modmessage.MyMessagesActivity;
import t3.s4.modquestionnaire.QuestionnaireActivity;
import t3.s4.modrescue.RescueActivity;
import t3.s4.modsiteconfig.SiteConfigManager;
import t3.s4.modupgrade.Intents;
import t3.s4.modupgrade.LastVersionInfo;
import t3.s4.modupgrade.UpgradeManager;

/** The home screen's tiles, news banner, more popup, About and the store pages. */
public class IndexJobsTest extends AppTestBase {
	/**
	 * Store name held in the server's site config; its arrival in SiteConfig_StoreName is the sign
	 * that the startup fetch has finished.
	 */
	static final String STORE = "示例汽车成都青羊服务中心";

	/** The app's startup fetch of the site config has been stored. */
	static void startupFetched() {
		AppConfigManager config = LazySetting.getDiContainer().getComponent(AppConfigManager.class);
		// waitFor polls until the value matches; reading it once could see the config before the
		// fetch has stored it.
		waitFor("startup site config", () -> STORE.equals(config.getStringConfig("SiteConfig_StoreName")));
	}

	/**
	 * Builds the home screen only after the startup fetch, so it is created with the stored site
	 * config.
	 */
	static IndexActivity home() {
		startupFetched();
		return Robolectric.buildActivity(IndexActivity.class).setup().get();
	}

	/** Opens the home screen's 更多 popup and taps one of its entries; returns the started intent. */
	static Intent more(IndexActivity home, int entry) {
		home.findViewById(R.id.index_more).performClick();
		// The popup must be open after the 更多 tap and closed again after an entry is tapped;
		// getNextStartedActivity then takes the intent that entry started, or null if it started
		// none.
		assertTrue(home.popupWindow.isShowing());
		home.popupWindow.getContentView().findViewById(entry).performClick();
		assertFalse(home.popupWindow.isShowing());
		return shadowOf(home).getNextStartedActivity();
	}

	static Class<?> opened(Intent intent) throws ClassNotFoundException {
		// Turns the started component back into a class so tests can compare classes; an intent
		// without a component would throw here.
		return Class.forName(intent.getComponent().getClassName());
	}

	static void site(String name, String value) {
		// The change is made while holding the store's lock; every entry whose Name matches gets
		// its Value replaced, and a name with no entry changes nothing.
		synchronized (dealer.store()) {
			for (JsonElement e : dealer.store().data().getAsJsonArray("SiteConfigs"))
				if (e.getAsJsonObject().get("Name").getAsString().equals(name))
					e.getAsJsonObject().addProperty("Value", value);
		}
	}

	static int color(View dot) {
		// The banner's page dots have plain color backgrounds; a dot with any other background
		// would fail this cast.
		return ((ColorDrawable) dot.getBackground()).getColor();
	}

	@Test
	public void homeTilesOpenTheirScreens() throws Exception {
		IndexActivity home = home();
		// tiles and screens are parallel arrays: the tile at index i must start the screen at
		// index i, and before login the user tile leads to LoginActivity.
		int[] tiles = { R.id.domain_install, R.id.domain_oper, R.id.domain_rescueinstall, R.id.domain_questionnaire,
				R.id.domain_consult, R.id.domain_info, R.id.domain_user };
		Class<?>[] screens = { AssistantActivity.class, AppointmentActivity.class, RescueActivity.class,
				QuestionnaireActivity.class, InquiryActivity.class, MyMessagesActivity.class, LoginActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i], opened(next));
		}
		// The user tile is tapped again because the loop already took its intent from the queue;
		// this time the extras must name the app package and the home screen as the caller.
		home.findViewById(R.id.domain_user).performClick();
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(app().getPackageName(), login.getStringExtra("frompackage"));
		assertEquals(IndexActivity.class.getName(), login.getStringExtra("fromclass"));

		// After login the same tile leads to My car instead of the login screen.
		login("13800000001", "123456");
		home.findViewById(R.id.domain_user).performClick();
		assertEquals(ActivityMyCar.class, opened(shadowOf(home).getNextStartedActivity()));
	}

	@Test
	public void newsBannerShowsOnePagePerNewsAndOpensPushNews() throws Exception {
		IndexActivity home = home();
		ViewPager banner = (ViewPager) home.findViewById(R.id.viewPagernew);
		waitFor("news banner", () -> banner.getAdapter() != null);
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.indexwarpnew);
		// Three pages and three dots, one per news item; the first dot is red for the selected
		// page and the others white.
		assertEquals(3, banner.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertEquals(Color.RED, color(dots.getChildAt(0)));
		assertEquals(Color.WHITE, color(dots.getChildAt(2)));
		// With news present FaceImage is left INVISIBLE; the unreachable-server test shows it
		// VISIBLE when no news arrives.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.FaceImage).getVisibility());

		banner.getChildAt(0).performClick();
		// The banner page starts its activity through the application context, so the intent is
		// read from the app's shadow rather than the activity's.
		assertEquals(PushNews.class, opened(shadowOf(app()).getNextStartedActivity()));
	}

	/** The mend: the refresh that a SiteConfigChanged brings redraws the dots instead of adding more. */
	@Test
	public void siteConfigChangeRefreshesBannerWithMatchingDots() {
		IndexActivity home = home();
		ViewPager banner = (ViewPager) home.findViewById(R.id.viewPagernew);
		waitFor("news banner", () -> banner.getAdapter() != null);
		// Kept so the test can tell a new adapter from the old one; only a replaced adapter shows
		// that the refresh has happened.
		Object first = banner.getAdapter();
		synchronized (dealer.store()) {
			// Removing one of the three news items means the refreshed banner should have 3 - 1 =
			// 2 pages and 2 dots.
			dealer.store().data().getAsJsonArray("NewsMessages").remove(0);
		}
		// Asks for the site config again; the resulting refresh is what the wait below detects.
		// The null argument is passed as it stands.
		LazySetting.getDiContainer().getComponent(SiteConfigManager.class).getSiteConfig(null);
		waitFor("refreshed banner", () -> banner.getAdapter() != first);
		// Exactly one NewsOK receiver must remain after the refresh, so repeated refreshes do not
		// stack receivers.
		assertEquals(1, shadowOf(app()).getReceiversForIntent(new Intent("NewsOK")).size());

		LinearLayout dots = (LinearLayout) home.findViewById(R.id.indexwarpnew);
		assertEquals(2, banner.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		assertEquals(Color.RED, color(dots.getChildAt(0)));
		// Moving to the second page must move the red mark: dot 0 turns white and dot 1 red, which
		// would not hold if dots from before the refresh were still attached.
		banner.setCurrentItem(1);
		assertEquals(Color.WHITE, color(dots.getChildAt(0)));
		assertEquals(Color.RED, color(dots.getChildAt(1)));
	}

	/** The home screen's receivers take no other app's news and go with the screen. */
	@Test
	public void homeReceiversTakeOnlyTheAppsNewsAndGoWithTheScreen() throws Exception {
		startupFetched();
		ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
		ViewPager banner = (ViewPager) controller.get().findViewById(R.id.viewPagernew);
		waitFor("news banner", () -> banner.getAdapter() != null);
		Object own = banner.getAdapter();
		// A second package is installed so that a broadcast can come from a context whose package
		// is not the app's.
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		shadowOf(app().getPackageManager()).installPackage(other);
		app().createPackageContext(other.packageName, 0).sendBroadcast(
				new Intent("NewsOK").putExtra("NewsMessage", new ArrayList<String>(List.of("其他应用的消息"))));
		// Runs the main looper so any delivered broadcast is handled before the check; the adapter
		// must still be the same object, meaning the foreign news was ignored.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(own, banner.getAdapter());

		// Tearing the screen down through pause, stop and destroy must unregister both its NewsOK
		// receiver and its new-version receiver.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(app()).getReceiversForIntent(new Intent("NewsOK")).isEmpty());
		// The new-version action is app-specific: getUqIntent builds it from
		// Intents.HavaNewVersion.
		assertTrue(shadowOf(app()).getReceiversForIntent(new Intent(app().getUqIntent(t3.s4.modupgrade.Intents.HavaNewVersion))).isEmpty());
	}

	@Test
	public void morePopupOpensIntroductionAndAbout() throws Exception {
		IndexActivity home = home();
		assertEquals(ActivityCompany.class, opened(more(home, t3.s4.R.id.introduction)));
		assertEquals(ActivityAbout.class, opened(more(home, t3.s4.R.id.about)));
	}

	@Test
	public void aboutFindsNewVersionAndUpgradeEnqueuesDownload() {
		// About is built from the intent the popup started, so it receives whatever extras the
		// home screen passed.
		Intent intent = more(home(), t3.s4.R.id.about);
		ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class, intent).setup().get();
		assertEquals("V 1.0", ((TextView) about.findViewById(R.id.textViewVersion)).getText().toString());
		TextView result = (TextView) about.findViewById(R.id.textViewText);
		// The app reports V 1.0 and the server offers 1.1, so the asynchronous check ends with the
		// new-version text.
		waitFor("version check", () -> "发现新版本点击更新".equals(result.getText().toString()));

		about.findViewById(R.id.imageView3).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("最新版本：1.1"));
		// Accepting the dialog must enqueue exactly one DownloadManager request, whose URI is the
		// server base with Api/ replaced, e.g. a base ending in Api/ then ends in
		// Download/dealer-app-1.1.apk.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("download", () -> "正在下载新版本".equals(ShadowToast.getTextOfLatestToast()));
		ShadowDownloadManager downloads = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		assertEquals(dealer.baseUrl().replace("Api/", "Download/dealer-app-1.1.apk"),
				shadowOf(downloads.getRequest(0)).getUri().toString());
	}

	@Test
	public void aboutWithoutNewerVersionOffersNoUpgrade() {
		synchronized (dealer.store()) {
			// Setting the server's VersionNo to the app's own 1.0 makes the versions equal, so no
			// upgrade is offered.
			dealer.store().data().getAsJsonObject("SoftVersion").addProperty("VersionNo", "1.0");
		}
		ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
		TextView result = (TextView) about.findViewById(R.id.textViewText);
		waitFor("version check", () -> "当前为最新版".equals(result.getText().toString()));
		about.findViewById(R.id.imageView3).performClick();
		// With no newer version, tapping the upgrade image must show no dialog at all.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void versionCheckComparesVersionsPartByPart() {
		startupFetched();
		// Package version 1.9.2 against server 1.10 tests part-by-part numeric comparison: 10 > 9
		// in the second part makes 1.10 newer, whereas a plain string comparison would put "1.10"
		// before "1.9.2".
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.9.2";
		synchronized (dealer.store()) {
			dealer.store().data().getAsJsonObject("SoftVersion").addProperty("VersionNo", "1.10");
		}
		// A one-element array lets the anonymous receiver, which may only capture effectively
		// final locals, hand its result back.
		LastVersionInfo[] found = { null };
		app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				found[0] = (LastVersionInfo) intent.getSerializableExtra(Intents.VersionExtra);
			}
		}, new IntentFilter(new ApplicationHelper(app()).getUqIntent(Intents.HavaNewVersion)));
		// checkVersion is called directly, and its result arrives only as the HavaNewVersion
		// broadcast caught above.
		LazySetting.getDiContainer().getComponent(UpgradeManager.class).checkVersion();
		waitFor("newer version", () -> found[0] != null);
		assertEquals("1.10", found[0].VersionNo);
	}

	@Test
	public void unreachableServerKeepsFaceImageAndReportsNoVersionData() throws Exception {
		// startDealer replaces the dealer field and the previous server is then stopped; from here
		// on the test expects the app's calls to fail.
		DealerServer old = dealer;
		startDealer();
		old.stop();
		// Set by the NewsFAULT broadcast, which signals that the news fetch failed.
		boolean[] newsFault = { false };
		app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				newsFault[0] = true;
			}
		}, new IntentFilter("NewsFAULT"));

		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		waitFor("news failure", () -> newsFault[0]);
		// On failure the banner gets no adapter and no dots, and FaceImage stays VISIBLE in their
		// place.
		assertNull(((ViewPager) home.findViewById(R.id.viewPagernew)).getAdapter());
		assertEquals(0, ((LinearLayout) home.findViewById(R.id.indexwarpnew)).getChildCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.FaceImage).getVisibility());

		ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class, more(home, t3.s4.R.id.about)).setup().get();
		TextView result = (TextView) about.findViewById(R.id.textViewText);
		// With no server answer, About reports that there is no version data instead of either
		// version text.
		waitFor("version check", () -> "暂无版本数据".equals(result.getText().toString()));
	}

	@Test
	public void companyShowsStoreCallsNumbersAndOpensRouteAndDetails() throws Exception {
		ActivityCompany company = Robolectric.buildActivity(ActivityCompany.class, more(home(), t3.s4.R.id.introduction)).setup().get();
		// Store name, title, address and phone texts all come from the site config stored at
		// startup.
		assertEquals(STORE, ((TextView) company.findViewById(R.id.storename)).getText().toString());
		assertEquals(STORE + "介绍", ((TextView) company.findViewById(com.dorrevio.R.id.title)).getText().toString());
		assertEquals("成都市青羊区示例大道 88 号", ((TextView) company.findViewById(R.id.car_company)).getText().toString());
		assertEquals("028-80000005", ((TextView) company.findViewById(R.id.car_call_7)).getText().toString());

		// company_3 places a call with ACTION_CALL, and the number it dials, 028-80000002, differs
		// from the one shown in car_call_7.
		company.findViewById(R.id.company_3).performClick();
		Intent call = shadowOf(company).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:028-80000002", call.getDataString());

		// company_1 opens MapWayActivity with the store address and coordinates as extras; the
		// doubles are compared within 1e-5.
		company.findViewById(R.id.company_1).performClick();
		Intent route = shadowOf(company).getNextStartedActivity();
		assertEquals(MapWayActivity.class, opened(route));
		assertEquals("成都市青羊区示例大道 88 号（示例汽车门店）", route.getStringExtra("endaddress"));
		assertEquals(30.664043, route.getDoubleExtra("endlatitude", 0), 1e-5);
		assertEquals(104.07409, route.getDoubleExtra("endlongitude", 0), 1e-5);

		// company_8 opens the details page, whose face image loads asynchronously, so the test
		// polls until it holds the server's 320x200 picture.
		company.findViewById(R.id.company_8).performClick();
		Intent next = shadowOf(company).getNextStartedActivity();
		assertEquals(ActivityCompanyDetails.class, opened(next));
		ActivityCompanyDetails details = Robolectric.buildActivity(ActivityCompanyDetails.class, next).setup().get();
		assertEquals(STORE, ((TextView) details.findViewById(com.dorrevio.R.id.title)).getText().toString());
		assertTrue(((TextView) details.findViewById(R.id.content)).getText().toString().startsWith("集整车销售"));
		ImageView face = (ImageView) details.findViewById(R.id.FaceImage);
		waitFor("face image from the stand-in", () -> isStandInPicture(face));
	}

	/** The stand-in's pictures are 320x200; the placeholder is square. */
	static boolean isStandInPicture(ImageView view) {
		Drawable d = view.getDrawable();
		// Checks the 8:5 ratio by cross-multiplying in integers, e.g. 320 * 5 == 200 * 8 == 1600,
		// while a square of side s gives 5s != 8s. A drawable that is not a bitmap gives false.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() * 5 == ((BitmapDrawable) d).getBitmap().getHeight() * 8;
	}

	/**
	 * Empty values on the server leave the defaults: no sale number ("暂无电话"), and the res://
	 * face image, which the details page does not load.
	 */
	@Test
	public void emptySiteValuesShowNoPhoneAndKeepThePlaceholder() throws Exception {
		startupFetched();
		// Both values must be emptied on the server and fetched before the pages are built, so the
		// test waits for SiteConfigChanged first.
		site("首页图", "");
		site("销售热线电话", "");
		boolean[] changed = { false };
		app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				changed[0] = true;
			}
		}, new IntentFilter(app().getUqIntent(t3.s4.modsiteconfig.Intents.SiteConfigChanged)));
		LazySetting.getDiContainer().getComponent(SiteConfigManager.class).getSiteConfig(null);
		waitFor("site config fetch", () -> changed[0]);
		ActivityCompany company = Robolectric.buildActivity(ActivityCompany.class).setup().get();
		assertEquals("暂无电话", ((TextView) company.findViewById(R.id.car_call_2)).getText().toString());

		ActivityCompanyDetails details = Robolectric.buildActivity(ActivityCompanyDetails.class).setup().get();
		ImageView face = (ImageView) details.findViewById(R.id.FaceImage);
		Drawable placeholder = face.getDrawable();
		// No event marks an image that is never loaded, so the test waits a fixed 1.5 s and then
		// checks that the drawable is still the same placeholder object.
		long end = System.currentTimeMillis() + 1500;
		waitFor("a while", () -> System.currentTimeMillis() > end);
		assertSame(placeholder, face.getDrawable());
		assertFalse(isStandInPicture(face));
	}
}
