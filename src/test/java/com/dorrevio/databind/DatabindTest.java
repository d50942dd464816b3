/*
 * Checks that binding text in a view's content description is evaluated against context data and
 * applied to the view. host opens an activity and sets name and count, which every expression
 * reads. The first test renders through setContentView; the second builds views from attribute
 * sets and calls TempUtils.inject twice.
 */
package com.dorrevio.databind;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.*;
import android.widget.*;

import com.dorrevio.dispaly.DisplayHelper;
import com.t3.s4.qingweiford.index.ActivityAbout;
import com.tx.ibusiness.s4.ag16.*;

import org.junit.*;
import org.robolectric.Robolectric;

public class DatabindTest extends AppTestBase {
	ActivityAbout activity;

	@Before
	public void host() {
		activity = Robolectric.buildActivity(ActivityAbout.class).setup().get();
		// All expected values follow from these two: for example, the height $count * 30 gives 60.
		TempUtils.setContextData("name", "张三");
		TempUtils.setContextData("count", 2);
	}

	/**
	 * The cast is unchecked, so a wrong target type fails with ClassCastException where the result
	 * is assigned.
	 */
	private static <T extends View> T bound(View view, String bindings) {
		view.setContentDescription(bindings);
		return (T) view;
	}

	/**
	 * The constructor receives the binding as android:contentDescription, as if the view were
	 * inflated from XML.
	 */
	private static AttributeSet xml(String bindings) {
		return Robolectric.buildAttributeSet().addAttribute(android.R.attr.contentDescription, bindings).build();
	}

	/**
	 * A fixed 50 by 50 size, so a binding that sets no usable size leaves 50.
	 */
	private static <T extends View> T built(T view) {
		view.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
		return view;
	}

	@Test
	public void setContentViewRendersBindingsOfInflatedViews() {
		ViewGroup page = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.activity_about, null);
		// With count 2, "$count > 0" holds and the title is expected to be VISIBLE.
		TextView title = bound(page.findViewById(R.id.textViewText), "{text#你好，$name,visibility#$count > 0}");
		// "$count == 0" is false for count 2, so this view is expected to be GONE.
		View version = bound(page.findViewById(R.id.textViewVersion), "{visibility#$count == 0}");
		ImageView logo = bound(page.findViewById(R.id.imageView1),
				"{url#" + dealer.baseUrl().replace("Api/", "images/logo.png") + ",width#$util.getDeviceWidthPixels($this) / 2}");
		// Inflating into page attaches the item layout, so its EditText is rendered with the rest.
		EditText edit = bound(activity.getLayoutInflater().inflate(R.layout.item_questionnaire_singleline, page).findViewById(R.id.editText1),
				"{hint#请输入$name,height#$count * 30}");
		activity.setContentView(page);

		assertEquals("你好，张三", title.getText().toString());
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals(View.GONE, version.getVisibility());
		assertEquals("请输入张三", edit.getHint().toString());
		assertEquals(60, edit.getLayoutParams().height);
		assertEquals(DisplayHelper.getDeviceWidthPixels(activity) / 2, logo.getLayoutParams().width);
		// The layout's own icon is a bitmap too: wait for the stand-in's 320 px picture.
		waitFor("picture from the url", () -> logo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 320);
	}

	@Test
	public void expressionsComputeOrFallBackAndEachViewRendersOnce() {
		TempUtils.setContextData("icon", R.drawable.hybt_wifi);
		// "$count - 1" is computed as 2 - 1, giving "1".
		TextView sum = built(new TextView(activity, xml("{text#$count - 1}")));
		// The dash between words is kept as text, not subtracted; width#$name yields no number, so
		// width stays 50.
		TextView words = built(new TextView(activity, xml("{text#第$count页 - 共5页,width#$name}")));
		// The comma stays inside the text value, giving "张三,2", while visibility#false hides the
		// view.
		TextView listed = built(new TextView(activity, xml("{text#$name,$count,visibility#false}")));
		// A visibility that is not a condition leaves the view VISIBLE; height is 2 + 1 = 3.
		TextView odd = built(new TextView(activity, xml("{visibility#$name,height#$count + 1}")));
		ImageView icon = built(new ImageView(activity, xml("{url#$icon}")));
		TextView plain = built(new TextView(activity, xml("返回")));
		// A Button is expected to be left alone: it keeps its raw description and has empty text.
		Button button = built(new Button(activity, xml("{text#$name}")));
		LinearLayout row = new LinearLayout(activity);
		for (View v : new View[] { sum, words, listed, odd, icon, plain, button })
			row.addView(v);
		TempUtils.inject(row, activity);
		// Because each view renders only once, the second inject leaves "张三" in place even though
		// name has changed.
		TempUtils.setContextData("name", "李四");
		TempUtils.inject(row, activity);

		assertEquals("1", sum.getText().toString());
		assertEquals("第2页 - 共5页", words.getText().toString());
		assertEquals(50, words.getLayoutParams().width);
		assertEquals("张三,2", listed.getText().toString());
		assertEquals(View.GONE, listed.getVisibility());
		assertEquals(View.VISIBLE, odd.getVisibility());
		assertEquals(3, odd.getLayoutParams().height);
		assertEquals(R.drawable.hybt_wifi, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals("返回", plain.getContentDescription().toString());
		assertEquals("{text#$name}", button.getContentDescription().toString());
		assertEquals("", button.getText().toString());
	}
}
