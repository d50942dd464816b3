/*
 * Starts the app the way the launcher would and follows it from application startup to a filled
 * home screen. Startup stores the site config fetched from the local dealer server and starts two
 * services, read back in start order. The test then resolves the launcher activity through the
 * package manager, runs it until it forwards to IndexActivity and finishes, and builds
 * IndexActivity from the forwarded intent. It waits for the banner and the upgrade dialog, walks
 * the visible view tree with collect to print texts and tile ids, and renders the decor view into
 * target/home.png. Every wait goes through waitFor, which pumps the main looper while network
 * answers arrive on other threads.
 */
package com.tx.ibusiness.s4.ag16;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevio.LazySetting;
import com.dorrevio.alwayson.IntegrateService;
import com.dorrevio.application.AppConfigManager;
import com.dorrevio.identification.Key;
import com.dorrevio.view.FlipImageView;
import com.t3.s4.qingweiford.global.BindPushService;
import com.t3.s4.qingweiford.global.StoreSiteConfig;
import com.t3.s4.qingweiford.index.IndexActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import t3.s4.modassistant.AssistantManager;
import t3.s4.modsiteconfig.SiteConfigManager;

/**
 * The start: the app as Android launches it (README). S4Application comes from the manifest, the
 * launcher activity is found through its intent filter, the welcome step moves on to the home
 * screen, which fills from the dealer stand-in. Prints what the home screen shows and writes
 * target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

	@Test
	public void launcherOpensFilledHomeScreen() throws Exception {
		// Reads the settings the app itself writes, so polling the store name shows when the site
		// config answer has been stored.
		AppConfigManager config = new AppConfigManager(app());
		waitFor("site config from the stand-in", () -> "示例汽车成都青羊服务中心".equals(config.getStringConfig("SiteConfig_StoreName")));
		// The assistant's violation query URL has to be on the loopback host, so it is served from
		// this machine.
		assertTrue(AssistantManager.getViolationQueryUrl().startsWith("http://127.0.0.1"));
		// AlwaysOnRecevier, fired by S4Application, starts IntegrateService and then BindPushService.
		assertEquals(IntegrateService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		// getNextStartedService takes services off a queue in start order, so these two asserts
		// also fix which service started first.
		assertEquals(BindPushService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

		// The package manager's launch intent is used so the test follows whatever activity the
		// manifest marks as launcher.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs the activity through create, start, resume and making it visible.
		Activity entry = Robolectric.buildActivity(launcher, launch).setup().get();
		// Waiting for the push token keeps the bind's answer inside this test rather than the next
		// one.
		waitFor("push token from the bind", () -> config.getStringConfig(Key.Token) != null);

		Intent next = shadowOf(entry).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		// The entry activity must both have asked for IndexActivity and have finished itself.
		assertTrue(entry.isFinishing());

		// Building from the recorded intent hands IndexActivity any extras the entry activity put
		// on it.
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
		ViewPager banner = (ViewPager) home.findViewById(R.id.viewPagernew);
		// The adapter is only checked for presence; the banner counts as filled once one is set.
		waitFor("news banner", () -> banner.getAdapter() != null);
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.indexwarpnew);
		// One indicator dot per banner page: an adapter with 3 pages must give 3 dot children.
		assertEquals(banner.getAdapter().getCount(), dots.getChildCount());
		waitFor("upgrade dialog", () -> ShadowDialog.getLatestDialog() != null);

		List<String> texts = new ArrayList<String>();
		List<String> tiles = new ArrayList<String>();
		collect(home.getWindow().getDecorView(), texts, tiles);
		StoreSiteConfig site = LazySetting.getDiContainer().getComponent(SiteConfigManager.class).getLocalSiteConfig();
		System.out.println("Home screen texts: " + texts);
		System.out.println("Home screen tiles: " + tiles);
		// getFields returns only public fields, inherited ones included, read from the stored site
		// config.
		for (Field f : StoreSiteConfig.class.getFields())
			System.out.println("Stored site config " + f.getName() + " = " + f.get(site));
		System.out.println("News banner filled from the stand-in: " + banner.getAdapter().getCount() + " pages, "
				+ dots.getChildCount() + " dots");
		System.out.println("Upgrade dialog shown: " + ShadowDialog.getLatestDialog().isShowing());

		View root = home.getWindow().getDecorView();
		// The bitmap takes the decor view's size as laid out by setup().
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// mkdirs lets the stream open on a fresh checkout; its false result when the folder exists
		// is ignored.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			// PNG is lossless, so the quality argument has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Home screen picture: target/home.png");
	}

	/**
	 * Depth first; a view that is not VISIBLE is skipped together with its whole subtree, so
	 * children of a hidden parent never appear.
	 */
	private static void collect(View view, List<String> texts, List<String> tiles) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Empty text views are left out, so only text actually shown is listed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof FlipImageView)
			tiles.add(view.getResources().getResourceEntryName(view.getId()));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts, tiles);
	}
}
