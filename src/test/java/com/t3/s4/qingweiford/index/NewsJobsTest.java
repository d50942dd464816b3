/*
 * Follows news from the home banner into PushNews and PushNewsDetails for a logged-in user,
 * against the dealer server. A tap on an unread item hides its mark and opens the details. That
 * tap must also report the read state to the server, so that reopening the list shows the same
 * marks. find and call come from MessagingTestBase.
 */
package com.t3.s4.qingweiford.index;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.tx.ibusiness.s4.ag16.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import t3.s4.modlockscreenmessage.MessagingTestBase;
import t3.s4.modmessage.PushMessage;

/** News, opened from the home screen's banner. */
public class NewsJobsTest extends MessagingTestBase {

	static ListView newsList() {
		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals(PushNews.class.getName(), opened.getComponent().getClassName());
		PushNews news = Robolectric.buildActivity(PushNews.class, opened).setup().get();
		ListView list = find(news.getWindow().getDecorView(), ListView.class);
		// The adapter holds one row more than marks reads, so a count above one means news has
		// arrived; idling the looper then lays out the rows so getChildAt works.
		waitFor("news", () -> list.getAdapter().getCount() > 1);
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	static List<Integer> marks(ListView list) {
		List<Integer> marks = new ArrayList<Integer>();
		// The last adapter row is skipped, and each remaining row gives the visibility of its
		// show_line mark; e.g. a count of 4 yields three marks.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++)
			marks.add(list.getChildAt(i).findViewById(R.id.show_line).getVisibility());
		return marks;
	}

	static boolean serverRead(int id) {
		for (JsonElement m : call("/PushMessage/GetNewsMessages").getAsJsonArray("Items"))
			if (m.getAsJsonObject().get("PushMessageId").getAsInt() == id)
				return m.getAsJsonObject().get("IsRead").getAsBoolean();
		// An id the server does not list counts as unread.
		return false;
	}

	@Test
	public void bannerOpensNewsWhereATapMarksItReadAndOpensItsDetails() {
		login("13800000001", "123456");
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		ViewPager banner = (ViewPager) home.findViewById(R.id.viewPagernew);
		waitFor("news banner", () -> banner.getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idle();
		banner.getChildAt(0).performClick();

		ListView list = newsList();
		assertEquals("岚峰四驱旗舰型到店", ((PushMessage) list.getAdapter().getItem(1)).Title);
		assertEquals(List.of(View.VISIBLE, View.VISIBLE, View.VISIBLE), marks(list));
		// Tapping the row at position 1 hides only its mark, turning VISIBLE into GONE at index 1.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(List.of(View.VISIBLE, View.GONE, View.VISIBLE), marks(list));

		PushNewsDetails details = Robolectric.buildActivity(PushNewsDetails.class,
				shadowOf((PushNews) list.getContext()).getNextStartedActivity()).setup().get();
		assertEquals("岚峰四驱旗舰型到店", ((TextView) details.findViewById(R.id.textTitle)).getText().toString());
		assertEquals("2026-11-20 10:30:00", ((TextView) details.findViewById(R.id.textTime)).getText().toString());
		assertEquals("岚峰 2.0T 四驱旗舰型现车到店，欢迎预约试驾。",
				shadowOf((WebView) details.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data);
		ImageView image = (ImageView) details.findViewById(R.id.RoundAngle);
		waitFor("news image", () -> image.getDrawable() != null);

		// Waits until the server lists item 102 as read before reopening the news, so the second
		// list's marks come from the server's state.
		waitFor("read report", () -> serverRead(102));
		banner.getChildAt(0).performClick();
		assertEquals(List.of(View.VISIBLE, View.GONE, View.VISIBLE), marks(newsList()));
	}
}
