/*
 * Robolectric tests that drive the car assistant screens from one to the next. Each test opens an
 * activity from an intent and clicks a view. It then takes the next started intent from the shadow
 * activity and opens the target screen with it, so each screen's extras feed the next. Small
 * static helpers do the repeated steps: opening and clicking, reading text and map markers, idling
 * the main looper before reading the card flipper, sending swipes and firing page-finished on the
 * inquiry web view. Some tests change the dealer store's server data in place before opening a
 * screen.
 */
package t3.s4.modassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.dorrevio.application.AppConfigManager;
import com.google.gson.JsonObject;
import com.t3.s4.qingweiford.index.IndexActivity;
import com.tx.ibusiness.s4.ag16.AppTestBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import t3.s4.R;
import t3.s4.modrescue.RescueActivity;

/** Route to the store, the assistant, nearby places and the violation inquiry. */
public class AssistantJobsTest extends AppTestBase {
	/**
	 * The rescue screen is expected to show this address for the default location; the route and
	 * nearby tests compare start addresses against it.
	 */
	static final String HERE = "四川省成都市锦江区东大街紫东楼段12号"; // nearest stand-in place to the default fix

	/**
	 * setup() runs create, start, resume and makes the activity visible, so the returned screen is
	 * laid out and its views can be clicked.
	 */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Returns the intent the click started, or null if it started none; getNextStartedActivity
	 * consumes it, so a later call sees only a later start.
	 */
	static Intent clicked(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Lists every overlay as "title position" in overlay order, using LatLng's own toString; each
	 * overlay is cast to Marker.
	 */
	static List<String> markers(Activity a, int mapId) {
		List<String> out = new ArrayList<String>();
		for (Overlay o : ((MapView) a.findViewById(mapId)).getMap().getOverlays())
			out.add(((Marker) o).getTitle() + " " + ((Marker) o).getPosition());
		return out;
	}

	/**
	 * The main looper is idled before the flipper is returned, so posted work that fills or hides
	 * the cards has run before callers read it.
	 */
	static ViewFlipper cards(Activity near) {
		ViewFlipper f = (ViewFlipper) near.findViewById(R.id.viewFlipper);
		shadowOf(Looper.getMainLooper()).idle();
		return f;
	}

	/**
	 * Opens the assistant with an empty intent and returns what the given button starts, so later
	 * tests get the same extras the real screen sends.
	 */
	static Intent assistant(int button) {
		return clicked(open(AssistantActivity.class, new Intent()), button);
	}

	@Test
	public void rescueTabRouteShowsTitleBothAddressesAndBothPoints() {
		RescueActivity rescue = open(RescueActivity.class, new Intent());
		// The address appears only after the location lookup completes, and the route intent
		// carries it as the start, so the test waits before clicking.
		waitFor("address from the fix", () -> HERE.equals(text(rescue.getWindow().getDecorView(), R.id.local)));
		Intent route = clicked(rescue, R.id.icon_ckxl);
		MapWayActivity way = open(MapWayActivity.class, route);
		assertEquals("到店线路", way.getSupportActionBar().getTitle());
		assertEquals("到店线路", text(way.getWindow().getDecorView(), R.id.map_way_title));
		assertEquals(HERE, text(way.getWindow().getDecorView(), R.id.map_way_start));
		String store = new AppConfigManager(app()).getStringConfig("SiteConfig_StoreAddress");
		// The end line is the configured store address followed by a fixed suffix in full-width
		// parentheses.
		assertEquals(store + "（示例汽车服务中心）", text(way.getWindow().getDecorView(), R.id.map_way_end));
		List<String> points = markers(way, R.id.map_way_map);
		// Two markers: first the start at the default coordinates, then the store; the store is
		// checked only by prefix, so its later decimal digits are not pinned.
		assertEquals(2, points.size());
		assertEquals("起点 LatLng(30.6625, 104.0715)", points.get(0));
		assertEquals(true, points.get(1).startsWith("终点 LatLng(30.66404"));
	}

	@Test
	public void homeTileOpensAssistantWhoseButtonsOpenNearbySearchesAndViolationInquiry() {
		IndexActivity home = open(IndexActivity.class, new Intent());
		Intent tile = clicked(home, R.id.domain_install);
		assertEquals(AssistantActivity.class.getName(), tile.getComponent().getClassName());
		AssistantActivity a = open(AssistantActivity.class, tile);
		// Each row holds the keyword, the title and the search range in km for the button at the
		// same index below.
		String[][] expected = { { "停车场", "用车助手-停车场", "1" }, { "加油站", "用车助手-加油站", "5" }, { "ATM", "用车助手-ATM", "3" } };
		int[] buttons = { R.id.car_park, R.id.filling_station, R.id.atm };
		for (int i = 0; i < 3; i++) {
			Intent near = clicked(a, buttons[i]);
			assertEquals(NearActivity.class.getName(), near.getComponent().getClassName());
			assertEquals(expected[i][0], near.getStringExtra("KeyName"));
			assertEquals(expected[i][1], near.getStringExtra("Title"));
			// A missing Range extra reads as the default 0 and fails the check.
			assertEquals(Integer.parseInt(expected[i][2]), near.getIntExtra("Range", 0));
		}
		// The search button opens the violation inquiry directly, with no nearby search in
		// between.
		assertEquals(ViolationinquiryActivity.class.getName(), clicked(a, R.id.search).getComponent().getClassName());
	}

	@Test
	public void parkingWithinOneKmShowsNumberedCardsWithDistanceAndGoesToTheRoute() {
		NearActivity near = open(NearActivity.class, assistant(R.id.car_park));
		assertEquals("用车助手-停车场", near.getSupportActionBar().getTitle());
		ViewFlipper f = cards(near);
		assertEquals(View.VISIBLE, f.getVisibility());
		// Only places within the 1 km range become cards, so the count checks the range filter.
		assertEquals(2, f.getChildCount()); // two more car parks lie between 1 and 5 km
		View first = f.getChildAt(0);
		// Cards are numbered from 1 and show the distance in whole metres with an "m" suffix; the
		// first card here is the nearer, 457 m against 874 m.
		assertEquals("1", text(first, R.id.count));
		assertEquals("红星路地下停车场", text(first, R.id.way_name));
		assertEquals("四川省成都市锦江区红星路三段16号", text(first, R.id.way_adr));
		assertEquals("457m", text(first, R.id.distent));
		assertEquals("874m", text(f.getChildAt(1), R.id.distent));

		// The card's go button starts the route screen with the place name as title, the current
		// address as the start, and the place's address and coordinates as the end.
		first.findViewById(R.id.way_go).performClick();
		Intent route = shadowOf(near).getNextStartedActivity();
		assertEquals(MapWayActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("红星路地下停车场", route.getStringExtra("Title"));
		assertEquals(HERE, route.getStringExtra("startaddress"));
		assertEquals("四川省成都市锦江区红星路三段16号", route.getStringExtra("endaddress"));
		// Coordinates are compared within 1e-6, which absorbs double rounding.
		assertEquals(30.6651, route.getDoubleExtra("endlatitude", 0), 1e-6);
		assertEquals(104.0752, route.getDoubleExtra("endlongitude", 0), 1e-6);
	}

	@Test
	public void noneInRangeTipsWithRange_laterFixesAddNoCards_swipesAndMarkersPickCards() {
		// Sets the location property to a point away from the default so that no car park lies
		// within 1 km; it is cleared in finally so the next screen opened here uses the default
		// again.
		System.setProperty("baidu.location", "30.50,104.00");
		try {
			NearActivity far = open(NearActivity.class, assistant(R.id.car_park));
			assertEquals(View.GONE, cards(far).getVisibility());
			// With no results the flipper is hidden and the toast names the range, 1 km, taken
			// from the intent's Range.
			assertEquals("抱歉，周围1km内没有停车场", ShadowToast.getTextOfLatestToast());
		} finally {
			System.clearProperty("baidu.location");
		}

		NearActivity near = open(NearActivity.class, assistant(R.id.atm));
		ViewFlipper f = cards(near);
		assertEquals(3, f.getChildCount());
		// Letting 45 seconds of main-looper time pass delivers later location updates, which must
		// neither rebuild nor append cards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45)); // two more fixes
		assertEquals(3, f.getChildCount());

		// A leftward drag (x from 160 to 20) shows the next card, and the reverse drag goes back
		// to the first.
		swipe(f, 160, 20);
		assertEquals(1, f.getDisplayedChild());
		swipe(f, 20, 160);
		assertEquals(0, f.getDisplayedChild());
		BaiduMap map = ((MapView) near.findViewById(R.id.bmapview)).getMap();
		// Tapping the overlay at index 2 must jump the flipper straight to card index 2, the third
		// ATM.
		map.performMarkerClick((Marker) map.getOverlays().get(2));
		assertEquals(2, f.getDisplayedChild());
		assertEquals("建设银行ATM(总府路)", text(f.getCurrentView(), R.id.way_name));
	}

	/**
	 * Sends a down, one move at the midpoint and an up at y = 50, 10 ms apart, so the view sees
	 * one horizontal drag from fromX to toX.
	 */
	static void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 50, 0));
	}

	/**
	 * Robolectric does not call page callbacks on its own, so the helper calls the activity's
	 * WebViewClient directly. It returns the URL loaded after that call, which is the javascript:
	 * the screen injects.
	 */
	static String pageFinished(Activity a) {
		WebView web = (WebView) a.findViewById(R.id.webView1);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void searchLoadsTheConfiguredQueryPageAndFillsPlateAndFrameTailForTheCustomer() {
		login("13800000001", "123456");
		AppConfigManager config = new AppConfigManager(app());
		// The query page URL is site config that arrives after start-up, so the test waits for it
		// before opening the inquiry screen.
		waitFor("site config", () -> config.getStringConfig("SiteConfig_ViolationQueryUrl") != null);
		ViolationinquiryActivity v = open(ViolationinquiryActivity.class, assistant(R.id.search));
		WebView web = (WebView) v.findViewById(R.id.webView1);
		// The page URL is the dealer API base with "/Api/" replaced by "/Violation".
		assertEquals(dealer.baseUrl().replace("/Api/", "/Violation"), shadowOf(web).getLastLoadedUrl());
		// For a logged-in customer the script removes the footer, then fills the plate field and
		// the frame field with the tail of the stored frame number.
		assertEquals("javascript:$('.foot').remove();$('#F_CARLICENCE').val('川A12345');$('#F_CARODENTIFIER').val('123456');",
				pageFinished(v));
	}

	@Test
	public void guestOnlyLosesTheFooter_aFrameNumberOfSixOrFewerIsUsedWhole() {
		ViolationinquiryActivity guest = open(ViolationinquiryActivity.class, assistant(R.id.search));
		// A guest has no car, so only the footer removal is injected.
		assertEquals("javascript:$('.foot').remove();", pageFinished(guest));

		// Customers index 1 is the second seeded customer. The frame number of their first car is
		// swapped for a six-character value with a quote and is restored as soon as login returns,
		// so the screen must use the value it received at login.
		JsonObject car = dealer.store().data().getAsJsonArray("Customers").get(1).getAsJsonObject()
				.getAsJsonArray("_Cars").get(0).getAsJsonObject();
		String frame = car.get("FrameNO").getAsString();
		car.addProperty("FrameNO", "C'3301");
		try {
			login("13900000002", "654321");
		} finally {
			car.addProperty("FrameNO", frame);
		}
		ViolationinquiryActivity customer = open(ViolationinquiryActivity.class, assistant(R.id.search));
		// A frame number of six characters is used whole, and its quote is escaped with a
		// backslash so the javascript string literal stays closed; Java doubles the backslash.
		assertEquals("javascript:$('.foot').remove();$('#F_CARLICENCE').val('川AC3301');$('#F_CARODENTIFIER').val('C\\'3301');",
				pageFinished(customer));
	}

	@Test
	public void customerWithoutAFrameNumberGetsThePlateAndAnEmptyFrame() {
		// With FrameNO removed from the car, the script must still carry the plate and an empty
		// frame value.
		dealer.store().data().getAsJsonArray("Customers").get(1).getAsJsonObject().getAsJsonArray("_Cars").get(0).getAsJsonObject()
				.remove("FrameNO");
		login("13900000002", "654321");
		ViolationinquiryActivity v = open(ViolationinquiryActivity.class, assistant(R.id.search));
		assertEquals("javascript:$('.foot').remove();$('#F_CARLICENCE').val('川AC3301');$('#F_CARODENTIFIER').val('');", pageFinished(v));
	}

	@Test
	public void comingBackKeepsTheInquiryPageAndTheNearbyMap() {
		ActivityController<ViolationinquiryActivity> c = Robolectric.buildActivity(ViolationinquiryActivity.class,
				assistant(R.id.search)).setup();
		WebView web = (WebView) c.get().findViewById(R.id.webView1);
		// Stopping and restarting keeps the same activity instance, and the same WebView must
		// still be in place, so the page is not inflated again on return.
		c.pause().stop().restart().start().resume();
		assertSame(web, c.get().findViewById(R.id.webView1));

		ActivityController<NearActivity> n = Robolectric.buildActivity(NearActivity.class, assistant(R.id.atm)).setup();
		View map = n.get().findViewById(R.id.bmapview);
		// Cards are built before the lifecycle cycle; three after it means that coming back does
		// not add a second set.
		cards(n.get());
		n.pause().stop().restart().start().resume();
		assertSame(map, n.get().findViewById(R.id.bmapview));
		assertEquals(3, cards(n.get()).getChildCount());
	}
}
