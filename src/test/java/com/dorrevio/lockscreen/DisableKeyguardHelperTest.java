/*
 * Checks that DisableKeyguardHelper's disable and re-enable calls turn the keyguard lock off and
 * on. The state is read through the Robolectric shadow of a lock from the same KeyguardManager.
 */
package com.dorrevio.lockscreen;

import static org.junit.Assert.*;

import android.app.KeyguardManager;
import android.content.Context;

import com.tx.ibusiness.s4.ag16.AppTestBase;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;

public class DisableKeyguardHelperTest extends AppTestBase {
	@Test
	public void disableThenReenableTheKeyguard() {
		KeyguardManager.KeyguardLock any = ((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("t");
		ShadowKeyguardManager.ShadowKeyguardLock keyguard = Shadow.extract(any);
		DisableKeyguardHelper.disableKeyguard(app());
		assertFalse(keyguard.isEnabled());
		DisableKeyguardHelper.reenableKeyguard(app());
		assertTrue(keyguard.isEnabled());
	}
}
