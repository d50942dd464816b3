/*
 * Checks the paged adapter, PageListView's overlays, RichListView's header and footer, and the
 * icon views. Adapter serves pages of two from an in-memory list and answers on the main looper. A
 * request therefore stays in flight until idle() runs, which lets a test start a second load while
 * one runs. overlay reaches the view PageListView shows in place of the list.
 */
package com.dorrevio.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.dorrevio.http.ItemPageResponseBase;
import com.t3.s4.qingweiford.index.ActivityAbout;
import com.tx.ibusiness.s4.ag16.AppTestBase;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.robolectric.Robolectric;

public class ListsTest extends AppTestBase {
	static class Page extends ItemPageResponseBase<String> {
	}

	/** A screen's adapter: pages of 2 from `data`, answered later on the main thread as ApiHelper answers. */
	static class Adapter extends ApiPageListAdapter<String, Page> {
		/**
		 * data is the source of pages; events records listener calls by method name; asked records
		 * each requested page number; a non-null fail turns the next answer into a failure.
		 */
		List<String> data = new ArrayList<String>(List.of("a", "b", "c", "d", "e")), events = new ArrayList<String>();
		List<Integer> asked = new ArrayList<Integer>();
		Exception fail;

		Adapter() {
			// Five items at two per page need three requests: a and b, then c and d, then e.
			setPageSize(2);
			// The dynamic proxy implements every listener method by appending the method's name to
			// events.
			setAdapterListener((PageListBaseAdapterListener) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { PageListBaseAdapterListener.class }, (p, m, a) -> events.add(m.getName())));
			// The answer is posted rather than given at once, so nothing arrives until the main
			// looper is idled.
			setApiDataProxy((page, size, callback) -> new Handler(Looper.getMainLooper()).post(() -> {
				asked.add(page);
				Page p = new Page();
				p.Page = page;
				p.PageSize = size;
				p.Total = data.size();
				// The slice runs from (page - 1) * size to page * size, clamped to the list. Page
				// 3 gives subList(4, 5), which is "e"; empty data gives an empty page.
				p.Items.addAll(data.subList(Math.min(data.size(), page * size - size), Math.min(data.size(), page * size)));
				// The page is recorded in asked before fail is checked, so failed requests count
				// too.
				if (fail != null)
					callback.onFailure(fail);
				else
					callback.onSuccess(p);
			}));
		}

		public boolean isin(String item) { return getItems().contains(item); }
		public View getView(int position, View convertView, ViewGroup parent) { return new TextView(parent.getContext()); }
	}

	ActivityAbout activity;

	@Before
	public void host() {
		activity = Robolectric.buildActivity(ActivityAbout.class).setup().get();
	}

	private static void idle() {
		// Runs posted answers and any work delayed within one second of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** What PageListView shows in place of the list. */
	private static View overlay(PageListView list) {
		// Relies on PageListView's child layout: the last child wraps the overlays, and the shown
		// one is the first child of the wrapper's second child.
		ViewGroup warp = (ViewGroup) list.getChildAt(list.getChildCount() - 1);
		return ((ViewGroup) warp.getChildAt(1)).getChildAt(0);
	}

	@Test
	public void pageListLoadsEveryPageThenShowsNoDataAfterEmptyRefresh() {
		PageListView list = (PageListView) activity.getLayoutInflater().inflate(t3.s4.R.layout.activity_commonfailure, null);
		Adapter adapter = new Adapter();
		list.setAdapter(adapter);
		// Before any load, the overlay is the loading view.
		assertTrue(overlay(list) instanceof RotateLoadingView);
		activity.setContentView(list);
		// Once attached, the list keeps asking until all five items are in, with requests 1, 2 and
		// 3.
		idle();
		assertEquals(List.of(1, 2, 3), adapter.asked);
		assertEquals(5, adapter.getCount());

		adapter.data.clear();
		// Refreshing empty data leaves no rows and switches the overlay to the "暂无数据" message with
		// its container visible.
		adapter.refresh();
		idle();
		assertEquals(0, adapter.getCount());
		assertEquals("暂无数据", ((CenterIconView) overlay(list)).getText());
		assertEquals(View.VISIBLE, ((View) overlay(list).getParent()).getVisibility());
	}

	@Test
	public void failuresKeepRowsAndNoRequestStartsWhileOneRuns() {
		Adapter adapter = new Adapter();
		adapter.loadNext();
		idle();
		adapter.fail = new Exception("offline");
		// This load is still in flight when refresh is called, so that refresh is ignored: events
		// hold no beforeRefresh for it.
		adapter.loadNext();
		adapter.refresh();
		idle();
		// This refresh runs on its own and fails, leaving the page-1 rows.
		adapter.refresh();
		idle();
		assertEquals(List.of("beforeLoadNext", "loadNextSuccess", "beforeLoadNext", "loadNextFail", "beforeRefresh", "refreshFail"),
				adapter.events);
		assertEquals(2, adapter.getCount());
		adapter.fail = null;
		// Data becomes b, a, b, c, d, e, so page 2 is "b", "c"; the rows read a, b, c, so the
		// repeated "b" is not added again.
		adapter.data.add(0, "b");
		adapter.loadNext();
		idle();
		// After the failed refresh, loadNext still asks for page 2, not page 3.
		assertEquals(List.of(1, 2, 1, 2), adapter.asked);
		assertEquals(List.of("a", "b", "c"), List.of(adapter.getItem(0), adapter.getItem(1), adapter.getItem(2)));
	}

	@Test
	public void richListHidesHeaderAndAsksNextPageOnceUntilLoaded() {
		RichListView list = new RichListView(activity, Robolectric.buildAttributeSet().build());
		List<String> calls = new ArrayList<String>();
		list.setDataProxy(new RichListView.DataProxy() {
			public void loadNext(RichListView l) { calls.add("next"); }
			public void refresh(RichListView l) { calls.add("refresh"); }
		});
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, List.of("a", "b")));
		activity.setContentView(list);
		idle();
		// Position 1 is first, so the header at position 0 is out of view.
		assertEquals(1, list.getFirstVisiblePosition());
		// Showing a short list asks for the next page once on its own.
		assertEquals(List.of("next"), calls);
		Button footer = (Button) list.findViewById(R.id.drop_down_list_footer_button);
		assertEquals("正在加载下一页", footer.getText().toString());
		// The screen-tall space under the button paints nothing of its own.
		assertEquals(0, ((ColorDrawable) ((View) footer.getParent().getParent()).getBackground()).getAlpha());
		// While that load is pending, reaching the bottom adds no call; footerLoadSuccess makes
		// the next onBottom ask again.
		list.onBottom();
		assertEquals(1, calls.size());
		list.footerLoadSuccess();
		list.onBottom();
		assertEquals(2, calls.size());
	}

	private static ImageView icon(CenterIconView view) {
		return (ImageView) view.getChildAt(0);
	}

	@Test
	public void iconViewsTakeIconTextAndAnimationFromXml() {
		// The icon and the animation are given as resource references that the attribute set
		// resolves.
		CenterIconView center = new CenterIconView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.text, "加载失败")
				.addAttribute(R.attr.iconrsid, "@drawable/hybt_wifi").addAttribute(R.attr.iconanimation, "@anim/rotate").build());
		assertEquals("加载失败", center.getText());
		assertEquals(R.drawable.hybt_wifi, shadowOf(icon(center).getDrawable()).getCreatedFromResId());
		assertNotNull(icon(center).getAnimation());

		// With no attributes, NoNetView still shows hybt_wifi without animation, while
		// RotateLoadingView shows hybt_loading and animates.
		NoNetView nonet = new NoNetView(activity, Robolectric.buildAttributeSet().build());
		assertEquals(R.drawable.hybt_wifi, shadowOf(icon(nonet).getDrawable()).getCreatedFromResId());
		assertNull(icon(nonet).getAnimation());
		RotateLoadingView loading = new RotateLoadingView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.text, "加载中...").build());
		assertEquals("加载中...", loading.getText());
		assertEquals(R.drawable.hybt_loading, shadowOf(icon(loading).getDrawable()).getCreatedFromResId());
		assertNotNull(icon(loading).getAnimation());
	}
}
