/*
 * Robolectric tests of the common faults list reached from the rescue tab. Rows and the detail
 * screen load their titles and content as HTML into WebViews, so the helpers read what was passed
 * to loadDataWithBaseURL. A depth-first search finds the paged list's shown status text. The
 * server's CommonFaults data is swapped to force a failed load, and then grown to fourteen entries
 * so that two pages load; the original data is put back in finally.
 */
package t3.s4.modcommonfailure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tx.ibusiness.s4.ag16.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import t3.s4.R;
import t3.s4.modrescue.RescueActivity;

/** The common faults list (icon_cjgz on the rescue tab) and a fault's detail. */
public class CommonfailureJobsTest extends AppTestBase {


	/**
	 * Returns the HTML last given to loadDataWithBaseURL, which shows that titles are rendered as
	 * HTML, not as plain text.
	 */
	static String html(View w) {
		return shadowOf((WebView) w).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Depth-first search for the first TextView that is shown under root, returning its text or
	 * null when none is found; it reads the paged list's state message.
	 */
	static String shown(View root) {
		if (root instanceof TextView && root.isShown())
			return ((TextView) root).getText().toString();
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				String s = shown(((ViewGroup) root).getChildAt(i));
				if (s != null)
					return s;
			}
		return null;
	}

	@Test
	public void rescueTabOpensFaultsWithHtmlTitlesAndATapShowsTitleAndContent() {
		Activity rescue = Robolectric.buildActivity(RescueActivity.class).setup().get();
		rescue.findViewById(R.id.icon_cjgz).performClick();
		Intent open = shadowOf(rescue).getNextStartedActivity();
		Activity faults = Robolectric.buildActivity(CommonfailureActivity.class, open).setup().get();
		ListView rows = find(faults.findViewById(R.id.pageListView1), ListView.class);
		// Four seeded faults plus the footer row, which the adapter count includes.
		waitFor("faults", () -> rows.getAdapter().getCount() == 4 + 1);
		// Rows 0 and 3 are the first and last fault, each shown in its row's content WebView.
		assertEquals("<b>发动机故障灯亮起</b>", html(rows.getChildAt(0).findViewById(R.id.content)));
		assertEquals("<b>刹车时方向盘抖动</b>", html(rows.getChildAt(3).findViewById(R.id.content)));

		// Position 2 opens the detail of the third fault, and the started intent carries what that
		// detail shows.
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		Intent detail = shadowOf(faults).getNextStartedActivity();
		assertEquals(CommonfailureDetailActivity.class.getName(), detail.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(CommonfailureDetailActivity.class, detail).setup().get();
		assertEquals("<b>空调制冷效果差</b>", html(shown.findViewById(R.id.detailed_title)));
		assertEquals("<p>请先检查空调滤芯是否脏堵，其次可能是冷媒不足，建议到店加注并检漏。</p>", html(shown.findViewById(R.id.detailed)));
	}

	@Test
	public void failedLoadSaysSo_moreThanTenFaultsComeInTwoPages() {
		JsonObject data = dealer.store().data();
		JsonElement kept = data.get("CommonFaults");
		// Putting a string where the array belongs makes the server's answer fail.
		data.add("CommonFaults", new JsonPrimitive("broken")); // the stand-in answers 500
		Activity failed = Robolectric.buildActivity(CommonfailureActivity.class).setup().get();
		View box = failed.findViewById(R.id.pageListView1);
		waitFor("failure view", () -> "加载失败".equals(shown(box)));

		// The copy lets the ten faults added below leave the kept array untouched, so finally
		// restores the original four.
		JsonArray faults = kept.deepCopy().getAsJsonArray();
		// Ids 5 to 14 make fourteen faults, more than ten, so the list needs two pages.
		for (int id = 5; id <= 14; id++) {
			JsonObject f = new JsonObject();
			f.addProperty("CommonFaultId", id);
			f.addProperty("Title", "<b>故障" + id + "</b>");
			f.addProperty("Content", "<p>" + id + "</p>");
			faults.add(f);
		}
		data.add("CommonFaults", faults);
		try {
			Activity paged = Robolectric.buildActivity(CommonfailureActivity.class).setup().get();
			ListView rows = find(paged.findViewById(R.id.pageListView1), ListView.class);
			// All fourteen faults plus the footer, which shows that both pages have loaded.
			waitFor("both pages", () -> rows.getAdapter().getCount() == 14 + 1);
			// The rows keep the server's order across the page boundary.
			for (int i = 0; i < 14; i++)
				assertEquals(faults.get(i).getAsJsonObject().get("CommonFaultId").getAsInt(),
						((Commonfailure) rows.getAdapter().getItem(i)).CommonFaultId);
			// The footer at position 14 says there is no more to load.
			View footer = rows.getAdapter().getView(14, null, rows);
			assertEquals("没有更多了", shown(footer));
		} finally {
			data.add("CommonFaults", kept);
		}
	}
}
