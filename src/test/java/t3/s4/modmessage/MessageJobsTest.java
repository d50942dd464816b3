/*
 * Robolectric tests of My messages, opened from the home screen's domain_info tile for a logged-in
 * customer. A tap clears a row's unread mark, saves PushMessage as read and reports it to the
 * server. A refresh runs through SwipeRefreshLayout's private listener and reloads the rows from
 * the server. Tapping a lock-screen message opens its detail screen. Extra server messages check
 * paging by ten on scroll and the end footer, and a stopped server checks the load-failure text.
 */
package t3.s4.modmessage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.dorrevio.view.PageListView;
import com.google.gson.JsonObject;
import com.lidroid.xutils.db.sqlite.Selector;
import com.t3.s4.qingweiford.index.IndexActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import t3.s4.R;
import t3.s4.modlockscreenmessage.*;

/** My messages, opened from the home screen's domain_info tile. */
public class MessageJobsTest extends MessagingTestBase {

	/**
	 * Visibility of the row's unread mark, VISIBLE when the message is unread and GONE when it is
	 * read.
	 */
	static int mark(ListView list, int row) {
		return list.getChildAt(row).findViewById(R.id.show_line).getVisibility();
	}

	/**
	 * Logs in and opens the list from the home tile, then waits for more than one row, that is a
	 * message besides the footer; the last idle lets the row views lay out.
	 */
	static ListView open() {
		login("13800000001", "123456");
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		home.findViewById(com.tx.ibusiness.s4.ag16.R.id.domain_info).performClick();
		MyMessagesActivity screen = Robolectric.buildActivity(MyMessagesActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = find(screen.getWindow().getDecorView(), ListView.class);
		waitFor("first page", () -> list.getAdapter().getCount() > 1);
		idle();
		return list;
	}

	@Test
	public void unreadMarkStaysUntilTappedThenTheNextLoadShowsItReadAndLockMessageOpensDetail() throws Exception {
		ListView list = open();
		// The first four shown texts all belong to the first row.
		assertEquals(List.of("保养到期提醒", "点击查看锁屏消息详情。", "2026-12-12", "保养提醒"), texts(list).subList(0, 4));
		assertEquals(View.VISIBLE, mark(list, 1));
		assertEquals(View.GONE, mark(list, 2));
		// Tapping row 1 hides its mark at once, saves the stored message 111 as read and sends a
		// report that the server then records.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(View.GONE, mark(list, 1));
		assertTrue(app().getDbUtil().<PushMessage> findFirst(Selector.from(PushMessage.class).where("PushMessageId", "=", 111)).IsRead);
		waitFor("read report", () -> serverMessage(111).get("IsRead").getAsBoolean());

		// Pulled down, the spinner's animation (which Robolectric doesn't run) ends in this listener.
		PageListView pulled = (PageListView) list.getParent().getParent();
		// The private field holds the refresh listener the screen set; calling it runs the same
		// refresh a pull would.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		Object before = list.getAdapter().getItem(1);
		pulled.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(pulled)).onRefresh();
		waitFor("refreshed list", () -> !pulled.isRefreshing());
		idle();
		// The reload fills the list with new item objects: row 1 keeps the read state now held by
		// the server, and row 0 is still unread.
		assertNotSame(before, list.getAdapter().getItem(1));
		assertEquals(View.GONE, mark(list, 1));
		assertEquals(View.VISIBLE, mark(list, 0));

		// Row 0 is a lock-screen message; its detail screen starts later, not during the click,
		// hence the wait.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent[] detail = new Intent[1];
		// The one-element array lets the lambda keep the intent it consumes.
		waitFor("lock-screen message detail", () -> (detail[0] = shadowOf((MyMessagesActivity) list.getContext()).getNextStartedActivity()) != null);
		assertEquals(LockScreenMessageDetailActivity.class.getName(), detail[0].getComponent().getClassName());
		assertEquals(201, ((LockScreenMessage) detail[0].getSerializableExtra("msg")).MessageRecordId);
	}

	@Test
	public void pagesOfTenLoadOnScrollUntilTheLastPage() {
		// Twelve messages dated 1 to 12 January are added under the store's lock.
		synchronized (dealer.store()) {
			for (int i = 1; i <= 12; i++) {
				JsonObject m = new JsonObject();
				m.addProperty("PushMessageId", 1000 + i);
				m.addProperty("Title", "通知 " + i);
				m.addProperty("Date", String.format("2026-01-%02d 08:00:00", i));
				customer().getAsJsonArray("_Messages").add(m);
			}
		}
		ListView list = open();
		// The first page holds ten messages plus the footer.
		assertEquals(10 + 1, list.getAdapter().getCount());
		// Scrolling to the footer loads the next page, for fifteen messages in all plus the
		// footer.
		list.setSelection(10);
		waitFor("second page", () -> list.getAdapter().getCount() == 15 + 1);
		idle();
		// The last item is the oldest of the added messages, so the list is ordered newest first.
		assertEquals("通知 1", ((PushMessage) list.getAdapter().getItem(14)).Title);
		assertTrue(texts(list).contains("没有更多了"));
	}

	@Test
	public void failedFirstLoadShowsLoadFailed() {
		login("13800000001", "123456");
		// With the server stopped, the first load fails and the list shows its failure text.
		dealer.stop();
		MyMessagesActivity screen = Robolectric.buildActivity(MyMessagesActivity.class).setup().get();
		waitFor("load failure", () -> texts(screen.getWindow().getDecorView()).contains("加载失败"));
	}
}
