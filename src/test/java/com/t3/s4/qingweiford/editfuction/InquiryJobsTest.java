/*
 * Checks the consultation screen against the server of MessagingTestBase. It covers sent text and
 * photos, the type each consultation carries, replies arriving by poll, failed sends, older
 * records loaded from the header, and recreation. open keeps the ActivityController so the @After
 * method can pause, stop and destroy the screen, ending its poll. rows reads the shown tab's
 * records through the adapter.
 */
package com.t3.s4.qingweiford.editfuction;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.*;

import com.dorrevio.LazySetting;
import com.google.gson.JsonArray;
import com.t3.s4.qingweiford.index.IndexActivity;
import com.tx.ibusiness.s4.ag16.R;

import java.io.File;
import java.util.*;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import t3.s4.modlockscreenmessage.MessagingTestBase;

/**
 * Consultation (InquiryActivity, from the home tile domain_consult). Its poll is a
 * java.util.Timer (first after 1 s, then every 5 s) on real time, which Robolectric's clock doesn't drive.
 */
public class InquiryJobsTest extends MessagingTestBase {
	/**
	 * Set by open and read by stopThePoll and recreatedScreenListsAsBefore.
	 */
	ActivityController<InquiryActivity> controller;

	@After
	public void stopThePoll() {
		// Null in any test that opens no screen.
		if (controller != null)
			controller.pause().stop().destroy();
	}

	InquiryActivity open(Intent intent) {
		// setup creates, starts and resumes the screen; a null intent opens it with no extras.
		controller = Robolectric.buildActivity(InquiryActivity.class, intent).setup();
		return controller.get();
	}

	static void send(InquiryActivity screen, String text) {
		((EditText) screen.findViewById(R.id.editText1)).setText(text);
		screen.findViewById(R.id.imageViewSendText).performClick();
		// Runs what the click posts to the main looper before the caller reads rows.
		idle();
	}

	/** The rows of the shown tab as they read, "我:" or "客服:" and the text. */
	static List<String> rows(InquiryActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		List<String> rows = new ArrayList<String>();
		// Starts at 1 because position 0 is the header view.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Sender decides which text view holds the message and which prefix is used.
			rows.add(((InquiryRecord) list.getAdapter().getItem(i)).Sender == InquiryRecord.Sender_Me
					? "我:" + ((TextView) row.findViewById(R.id.textViewTextme)).getText()
					: "客服:" + ((TextView) row.findViewById(R.id.textViewTextServer)).getText());
		}
		return rows;
	}

	static JsonArray consultations() {
		// Null until the server has the customer's first consultation, which is why the tests wait
		// on it.
		return customer().getAsJsonArray("_Consultations");
	}

	@Test
	public void textShowsAtOnceGoesWithTheTabTypeAndTheDealerReplyLandsByPoll() {
		login("13800000001", "123456");
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		home.findViewById(R.id.domain_consult).performClick();
		// The tile's started intent is taken from the home screen's shadow and used to open the
		// screen.
		InquiryActivity screen = open(shadowOf(home).getNextStartedActivity());
		ActionBar bar = screen.getSupportActionBar();
		// The three tab titles joined must read "投诉", "咨询", "答疑".
		assertEquals("投诉咨询答疑", "" + bar.getTabAt(0).getText() + bar.getTabAt(1).getText() + bar.getTabAt(2).getText());
		// The third tab is selected before sending; the server is expected to record Type 2 for
		// it.
		bar.getTabAt(2).select();
		idle();
		send(screen, "冷车启动异响");
		// The message shows before the server has it.
		assertEquals(List.of("我:冷车启动异响"), rows(screen));
		waitFor("consult", () -> consultations() != null);
		assertEquals(2, consultations().get(0).getAsJsonObject().get("Type").getAsInt());

		// The poll runs on real time, so the test waits instead of idling.
		waitFor("dealer reply by poll", () -> rows(screen).size() == 2);
		assertTrue(rows(screen).get(1).startsWith("客服:您好，关于“冷车启动异响”："));
		// Only tab 1 gets an icon. Selecting it clears the icon and shows a server reply first.
		assertNotNull(bar.getTabAt(1).getIcon());
		assertNull(bar.getTabAt(0).getIcon());
		bar.getTabAt(1).select();
		idle();
		assertNull(bar.getTabAt(1).getIcon());
		assertTrue(rows(screen).get(0).startsWith("客服:张先生您好"));
	}

	@Test
	public void cameraPhotoIsStoredShownAndUploadedAsAFilePart() {
		login("13800000001", "123456");
		InquiryActivity screen = open(null);
		screen.findViewById(R.id.imageViewSendPhoto).performClick();
		IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera result is a 40 by 30 bitmap under "data", the thumbnail extra of
		// ACTION_IMAGE_CAPTURE.
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, photo);
		idle();

		// Row 1's record holds the path of the stored photo file, whose length must match the
		// FileSize the server records.
		File stored = new File(((InquiryRecord) ((ListView) screen.findViewById(R.id.listView1)).getAdapter().getItem(1)).Image);
		assertTrue(stored.length() > 0);
		waitFor("upload", () -> consultations() != null);
		assertEquals(stored.length(), consultations().get(0).getAsJsonObject().get("FileSize").getAsLong());
		ImageView shown = (ImageView) screen.findViewById(R.id.imageViewMeSend);
		waitFor("photo shown", () -> shown.isShown() && shown.getDrawable() != null);
	}

	@Test
	public void refusedOrFailedSendTipsNetworkErrorAndMarksTheMessageFailed() {
		// No one is logged in, so the server refuses the first send; the server is then stopped,
		// so the second cannot connect.
		InquiryActivity screen = open(null);
		send(screen, "未登录");
		waitFor("refusal", () -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		// Reset so the next wait sees a new toast rather than the first one.
		ShadowToast.reset();
		dealer.stop();
		send(screen, "服务器不在");
		waitFor("failure", () -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		idle();
		// Both failures end with "(发送失败)" appended to the row.
		assertEquals(List.of("我:未登录(发送失败)", "我:服务器不在(发送失败)"), rows(screen));
	}

	@Test
	public void headerLoadsOlderRecordsFiveAtATimeUntilNoneAreLeft() {
		InquiryManager manager = LazySetting.getDiContainer().getComponent(InquiryManager.class);
		// Seven type-0 records and one type-1 record; the opening tab lists only the latest five
		// of type 0.
		for (int i = 1; i <= 7; i++)
			manager.addTextInquiryInLocal("问" + i, 0);
		manager.addTextInquiryInLocal("咨询", 1);
		InquiryActivity screen = open(null);
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		View header = list.getAdapter().getView(0, null, list);
		assertEquals(List.of("我:问3", "我:问4", "我:问5", "我:问6", "我:问7"), rows(screen));
		assertEquals(View.VISIBLE, header.getVisibility());
		// One click loads the two older records left, so all seven show and the header hides.
		header.performClick();
		assertEquals(List.of("我:问1", "我:问2", "我:问3", "我:问4", "我:问5", "我:问6", "我:问7"), rows(screen));
		assertEquals(View.GONE, header.getVisibility());
	}

	/** The screen made again by the system, as on rotation, lists as before. */
	@Test
	public void recreatedScreenListsAsBefore() {
		LazySetting.getDiContainer().getComponent(InquiryManager.class).addTextInquiryInLocal("投诉", 0);
		InquiryActivity screen = open(null);
		assertEquals(List.of("我:投诉"), rows(screen));

		// recreate replaces the activity, and controller.get() then returns the new instance.
		controller.recreate();
		idle();
		assertEquals(List.of("我:投诉"), rows(controller.get()));
	}
}
