/*
 * Checks AContainer's typed view lookup on a real ActivityAbout: a found view comes back as its
 * own type and is kept, a lookup that finds nothing gives null and is tried again later, and
 * asking for the wrong type throws ClassCastException.
 */
package com.dorrevio.acontainer;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.t3.s4.qingweiford.index.ActivityAbout;
import com.tx.ibusiness.s4.ag16.*;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AContainerTest extends AppTestBase {
	@Test
	public void viewLookupIsTypedAndCachedButMissesAreNot() {
		ActivityAbout activity = Robolectric.buildActivity(ActivityAbout.class).setup().get();
		AContainer container = new AContainer(activity);
		TextView version = container.view().TextView(R.id.textViewVersion);
		assertSame(activity.findViewById(R.id.textViewVersion), version);
		assertNull(container.view().TextView(R.id.about));

		activity.setContentView(R.layout.list_more);
		assertSame(activity.findViewById(R.id.about), container.view().TextView(R.id.about));
		// The version view from the old layout is still returned after setContentView, so the
		// first hit was kept and not looked up again.
		assertSame(version, container.view().TextView(R.id.textViewVersion));
		try {
			container.view().ImageView(R.id.about);
			fail("a TextView is no ImageView");
		} catch (ClassCastException expected) {
		}
	}
}
