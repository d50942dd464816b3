/*
 * Exercises IndexMorePopWindow on its own, hosted by an ActivityAbout. load and then showWindow,
 * in that order, drop the menu at an anchor, ask the server for its version and show a badge when
 * that version is newer. The test reads the version answer from the app's broadcast log, then taps
 * About and checks that the popup closed and gave up its receiver.
 */
package com.t3.s4.qingweiford.index;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.tx.ibusiness.s4.ag16.*;

import org.junit.Test;
import org.robolectric.Robolectric;

import t3.s4.modupgrade.GetSoftVersionResponse;
import t3.s4.widgets.ActivityUtil;

public class IndexMorePopWindowTest extends AppTestBase {
	@Test
	public void showWindowDropsTheMenuAsksTheServerVersionAndShowsTheBadge() {
		ActivityAbout activity = Robolectric.buildActivity(ActivityAbout.class).setup().get();
		View anchor = activity.findViewById(R.id.imageView1);
		IndexMorePopWindow more = new IndexMorePopWindow(activity);
		more.load(anchor);
		more.showWindow(anchor);

		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The popup is 140 dp wider than the anchor, converted to pixels with the screen density
		// and rounded; e.g. a density of 1.5 adds 210 px.
		assertEquals(anchor.getWidth() + Math.round(140 * activity.getResources().getDisplayMetrics().density), popup.getWidth());
		String answered = new ActivityUtil(app()).getCompletAction(GetSoftVersionResponse.class);
		waitFor("version answer", () -> shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> answered.equals(i.getAction())));
		Intent answer = shadowOf(app()).getBroadcastIntents().stream().filter(i -> answered.equals(i.getAction())).findFirst().get();
		assertEquals(dealer.store().data().getAsJsonObject("SoftVersion").get("VersionNo").getAsString(),
				((GetSoftVersionResponse) answer.getSerializableExtra(ActivityUtil.Extra_Response)).VersionNo);
		// The stand-in's 1.1 is newer than the app's 1.0.
		View badge = popup.getContentView().findViewById(R.id.ico_msg_sum);
		waitFor("badge", () -> badge.getVisibility() == View.VISIBLE);

		popup.getContentView().findViewById(R.id.about).performClick();
		assertEquals(ActivityAbout.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(popup.isShowing());
		// The closed menu lets go of its receiver.
		assertTrue(shadowOf(app()).getRegisteredReceivers().stream().noneMatch(w -> w.broadcastReceiver == more.receiver));
	}
}
