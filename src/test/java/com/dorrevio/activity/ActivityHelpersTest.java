/*
 * Runs ActivityAbout under Robolectric to check three activity helpers: the lazy-behavior hooks
 * around each lifecycle step, AcationBarTabViewPager keeping action bar tabs and pager pages in
 * step, and FragmentTabListener putting the selected tab's fragment into its container.
 */
package com.dorrevio.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.AttributeSet;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorrevio.LazySetting;
import com.t3.s4.qingweiford.index.ActivityAbout;
import com.tx.ibusiness.s4.ag16.*;

import java.lang.reflect.Proxy;
import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivityHelpersTest extends AppTestBase {
	@Test
	public void lazyBehaviorHooksWrapEachLifecycleStep() {
		ActivityLazyBehavior app = LazySetting.getActivityLazyBehavior();
		List<String> seen = new ArrayList<String>();
		// The proxy records each hook's name and then forwards the call to the saved behavior;
		// List.add returns true, so every call is forwarded.
		LazySetting.setActivityLazyBehavior((ActivityLazyBehavior) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ActivityLazyBehavior.class }, (p, m, args) -> seen.add(m.getName()) ? m.invoke(app, args) : null));
		Robolectric.buildActivity(ActivityAbout.class).setup().pause().stop().destroy();
		// The expected list has no entry for stop(), so the test requires that stopping calls no
		// hook.
		assertEquals(List.of("onCreating", "onCreated", "setContentViewing", "setContentViewed", "onStarting", "onStarted",
				"onResumeing", "onResumed", "onPauseing", "onPaused", "onDestroying", "onDestroyed"), seen);
	}

	private static ActivityAbout tabbed(int containerId) {
		ActivityAbout activity = Robolectric.buildActivity(ActivityAbout.class).setup().get();
		activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		AttributeSet xml = Robolectric.buildAttributeSet().build();
		// R.id.container gets a ViewPager for the pager test; any other id gets a FrameLayout for
		// fragments.
		ViewGroup container = containerId == R.id.container ? new ViewPager(activity, xml) : new FrameLayout(activity, xml);
		container.setId(containerId);
		activity.setContentView(container);
		return activity;
	}

	@Test
	public void tabsAndPagesFollowEachOther() {
		ActivityAbout activity = tabbed(R.id.container);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.container);
		AcationBarTabViewPager tabs = new AcationBarTabViewPager(activity.getSupportActionBar(), activity.getSupportFragmentManager(), pager);
		tabs.addItem("提交预约", new Fragment());
		tabs.addItem("预约记录", new Fragment());
		// Running the main looper's queued work lets the posted tab and adapter updates finish
		// before the page count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getAdapter().getCount());

		// Both directions are checked: switching the tab moves the pager, and moving the pager
		// selects the tab.
		tabs.switchTo(1);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(0, activity.getSupportActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void fragmentTabListenerSwapsTheSelectedTabsFragment() {
		ActivityAbout activity = tabbed(R.id.container1);
		ActionBar bar = activity.getSupportActionBar();
		FragmentTabListener listener = new FragmentTabListener(R.id.container1);
		List<Object> selected = new ArrayList<Object>();
		listener.setCallback((tab, fragment) -> selected.add(fragment));
		Fragment coupons = new Fragment(), info = new Fragment();
		ActionBar.Tab first = bar.newTab().setText("优惠券"), second = bar.newTab().setText("我的信息");
		listener.addItem(first, coupons);
		listener.addItem(second, info);
		bar.addTab(first);
		bar.addTab(second);
		// Fragment transactions are committed asynchronously, so they are run now before the
		// container is inspected.
		activity.getSupportFragmentManager().executePendingTransactions();
		assertSame(coupons, activity.getSupportFragmentManager().findFragmentById(R.id.container1));

		bar.selectTab(second);
		activity.getSupportFragmentManager().executePendingTransactions();
		assertSame(info, activity.getSupportFragmentManager().findFragmentById(R.id.container1));
		// Adding the first tab selects it, so coupons is recorded before info.
		assertEquals(List.of(coupons, info), selected);
	}
}
